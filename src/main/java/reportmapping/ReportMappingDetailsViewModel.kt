/*
 * Runs two independent server calls on IO coroutines: loadHoleCount posts the course's layoutHoles
 * to holeCount, and sendReport posts true to reportSent. Both post failures to the shared
 * errorEvents stream, and every result arrives through postValue.
 */
package reportmapping

import androidx.lifecycle.MutableLiveData
import app.ui.base.BaseViewModel
import golfapi.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Sends a member's report that a course is mapped wrongly on some holes. Failures go to errorEvents. */
class ReportMappingDetailsViewModel : BaseViewModel() {
    /** True once the server has taken the report. */
    val reportSent = MutableLiveData<Boolean?>()

    /** The course's number of holes, for the hole picker. */
    val holeCount = MutableLiveData<Int?>()

    fun loadHoleCount(courseId: String) {
        launch(Dispatchers.IO) {
            when (val result = getRepository().getCourseInfo(courseId).await()) {
                is ApiResult.Success -> holeCount.postValue(result.data.layoutHoles)
                is ApiResult.Failure -> errorEvents.postValue(result.error)
            }
        }
    }

    /**
     * The holes list and the description are sent as given, with no check here for an empty list
     * or blank text. reportSent only ever receives true and stays null until a success.
     */
    fun sendReport(courseId: String, holes: ArrayList<Int>, description: String) {
        launch(Dispatchers.IO) {
            when (val result = getRepository().reportMappingIssue(courseId, holes, description).await()) {
                is ApiResult.Success -> reportSent.postValue(true)
                is ApiResult.Failure -> errorEvents.postValue(result.error)
            }
        }
    }
}
