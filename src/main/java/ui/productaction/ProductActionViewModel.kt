/*
 * Asks the repository to fetch a course list for the selected device and routes the awaited
 * outcome to either result or errorEvents.
 */
package ui.productaction

import androidx.lifecycle.I_2
import app.ui.base.BaseViewModel
import golfapi.ApiResult
import kotlinx.coroutines.launch

class ProductActionViewModel : BaseViewModel() {

    private var _result = I_2<Any?>()
    val result: I_2<Any?> get() = _result

    /**
     * A null result or any result that is not a Failure passes null to errorEvents, because the
     * safe cast yields null.
     */
    private fun handleResult(result: ApiResult?) {
        when (result) {
            is ApiResult.Success -> _result.k(result.value)
            else -> errorEvents.k((result as? ApiResult.Failure)?.value)
        }
    }

    fun linkProduct(pairToken: String?) {
        // The job is registered with addJob.
        addJob(launch {
            // With no selected device nothing is fetched and no event is sent.
            selectedDevice?.let { product ->
                handleResult(repository.fetchCourseList(
                    product.id_product,
                    repository.stateCount,
                    product.relationshipId,
                    pairToken
                ).await())
            }
        })
    }
}
