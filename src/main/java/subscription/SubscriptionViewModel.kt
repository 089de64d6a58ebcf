/*
 * Holds the subscription flow's state. startSync posts a syncing event before connecting the
 * selected device. updateSubscriptionExpiry sends both expiry dates to the server, and only on
 * success refetches and saves the member products. It then posts true to successData or posts the
 * failure to networkError. The request runs in a coroutine registered through setJob.
 */
package subscription

import androidx.lifecycle.MutableLiveData
import app.ui.base.AlertChannel
import app.ui.base.BaseViewModel
import golfapi.ApiResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import repository.product.Product
import us.fenlanex.fenlanex.bluetooth.ForegroundProductSyncManager.ForegroundSyncEvent

class SubscriptionViewModel : BaseViewModel() {
    /**
     * The getter calls getRepository on every access rather than caching the result.
     */
    private val repository @JvmName("repositoryOf") get() = getRepository()
    val successData: MutableLiveData<Boolean?> = MutableLiveData()
    /**
     * This is the base class's errorEvents stream, so failures posted here reach every observer of
     * that stream.
     */
    val networkError get() = errorEvents

    /** The device-sync steps the host shows for an M5 device. */
    val syncEvents = AlertChannel<ForegroundSyncEvent?>()

    val product: Product? get() = getSelectedDevice()

    fun getSelectedProduct(): Product? = getSelectedDevice()

    /**
     * Reports the sync as running, then connects the selected device, which receives the product's
     * renewed subscription.
     */
    fun startSync() {
        syncEvents.post(ForegroundSyncEvent.Syncing())
        connectSelectedDevice()
    }

    private fun addJob(newJob: Job) = setJob(newJob)

    fun updateSubscriptionExpiry(standardSubscriptionExpireDate: String, premiumSubscriptionExpireDate: String, countryId: Int?) {
        addJob(launch {
            // A device must be selected, otherwise the !! throws inside the coroutine.
            when (val serverSubscriptionResult = repository.memberProductUpdate(
                getSelectedDevice()!!.relationshipId,
                1,
                standardSubscriptionExpireDate,
                premiumSubscriptionExpireDate
            ).await()) {
                is ApiResult.Success -> {
                    // The product list is fetched only after the server accepts the update, so the
                    // saved record reflects the new expiry.
                    when (val golfCourseListResult = repository.fetchMemberProducts().await()) {
                        is ApiResult.Success -> {
                            repository.saveRecord(golfCourseListResult.data)
                            // postValue is used because it can be called from any thread,
                            // including from this coroutine.
                            successData.postValue(true)
                        }
                        else -> {
                            // A result that is neither Success nor Failure posts null as the
                            // error.
                            val exception = (golfCourseListResult as? ApiResult.Failure)?.error
                            networkError.postValue(exception)
                        }
                    }
                }

                else -> {
                    val exception = (serverSubscriptionResult as? ApiResult.Failure)?.error
                    networkError.postValue(exception)
                }
            }
        })
    }
}
