package subscription

import androidx.lifecycle.I_2
import app.ui.base.BaseViewModel
import golfapi.ApiResult
import kotlinx.coroutines.launch

class SubscriptionViewModel : BaseViewModel() {
    val successData: I_2<Boolean?> = I_2()

    fun updateSubscriptionExpiry(standardSubscriptionExpireDate: String, premiumSubscriptionExpireDate: String, countryId: Int?) {
        addJob(launch {
            when (val serverSubscriptionResult = repository.updateSubscription(
                currentRelationship!!.relationshipId,
                1,
                standardSubscriptionExpireDate,
                premiumSubscriptionExpireDate
            ).await()) {
                is ApiResult.Success -> {
                    when (val golfCourseListResult = repository.fetchElevationData().await()) {
                        is ApiResult.Success -> {
                            repository.saveRecord(golfCourseListResult.value)
                            successData.k(true)
                        }
                        else -> {
                            val exception = (golfCourseListResult as? ApiResult.Failure)?.exception
                            networkError.k(exception)
                        }
                    }
                }

                else -> {
                    val exception = (serverSubscriptionResult as? ApiResult.Failure)?.exception
                    networkError.k(exception)
                }
            }
        })
    }
}
