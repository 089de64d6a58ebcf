/*
 * Loads course data on the IO dispatcher and publishes it through courseResult, while failures go
 * to errorEvents. Nearby-course loads and city searches each await their repository calls, then
 * either change the CourseStore already published and post that same instance again, or fill the
 * store from sharedStore and post it, so every kind of result collects in one store. searchByCity
 * keeps a single search running by cancelling the previous cityJob first, and cancelJobs also
 * stops the city and location jobs on top of the base cancellation.
 */
package app.ui.base

import android.location.Location
import androidx.lifecycle.MutableLiveData
import golfapi.ApiResult
import city.CityListResponse
import course.CourseListResponse
import course.CourseQuickSearchResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.model.CourseStore

abstract class BaseCourseViewModel : BaseViewModel() {

    /**
     * Posting the same instance again after changing it in place still reaches observers, because
     * LiveData dispatches every posted value without comparing it to the last one.
     */
    val courseResult = MutableLiveData<CourseStore?>()

    private var cityJob: Job = Job()
    protected var locationJob: Job = Job()
    private var pendingJob: Job = Job()

    /**
     * Holds the store made before any value has been delivered, so a second load that finishes in
     * that window reuses it.
     */
    private var createdStore: CourseStore? = null

    // Returns the published store, or the one already created for it, so loads that finish
    // before the first post is delivered all share one instance.
    @Synchronized
    private fun sharedStore(): CourseStore =
        courseResult.value ?: createdStore ?: CourseStore().also { createdStore = it }

    fun cancelLocationJob() {
        if (!locationJob.isCancelled) locationJob.cancel()
    }

    fun cancelCityJob() {
        if (!cityJob.isCancelled) cityJob.cancel()
    }

    /**
     * isCourseList picks which part of the store the nearby results fill: true goes to
     * updateCourseList, false goes to updateCourseByCityList. The same flag is stamped on a
     * failure's error through setPrimary before that error is posted.
     */
    protected fun loadCoursesByLocation(location: Location, isCourseList: Boolean) = launch(Dispatchers.IO) {

        val courseRequest = getRepository().fetchNearbyCourses(location)

        when (val result = courseRequest.await()) {
            is ApiResult.Success -> if (courseResult.value != null) {
                if (isCourseList) (courseResult.value as CourseStore?)?.updateCourseList(result.data as CourseListResponse)
                else (courseResult.value as CourseStore?)?.updateCourseByCityList(result.data as CourseListResponse)
                courseResult.postValue(courseResult.value)
            } else {
                val courseData = sharedStore()

                if (isCourseList) courseData.updateCourseList(result.data as CourseListResponse)
                else courseData.updateCourseByCityList(result.data as CourseListResponse)

                courseResult.postValue(courseData)
            }
            is ApiResult.Failure -> {
                result.error.setPrimary(isCourseList)
                errorEvents.postValue(result.error)
            }
        }
    }

    /**
     * Same flow as loadCoursesByLocation with isCourseList fixed to true, so results always fill
     * the course list and failures are always marked primary.
     */
    protected fun loadCourseListByLocation(location: Location) = launch(Dispatchers.IO) {
        val courseRequest = getRepository().fetchNearbyCourses(location)

        when (val result = courseRequest.await()) {
            is ApiResult.Success -> if (courseResult.value != null) {
                (courseResult.value as CourseStore?)?.updateCourseList(result.data as CourseListResponse)
                courseResult.postValue(courseResult.value)
            } else {
                val courseData = sharedStore()
                courseData.updateCourseList(result.data as CourseListResponse)
                courseResult.postValue(courseData)
            }
            is ApiResult.Failure -> {
                result.error.setPrimary(true)
                errorEvents.postValue(result.error)
            }
        }
    }

    abstract fun updateCoursesForLocation(location: Location, isCourseList: Boolean)

    /**
     * Both requests are started before either is awaited, so the city lookup and the quick search
     * run at the same time.
     */
    fun searchByCity(cityName: String) {
        if (!cityJob.isCancelled) cityJob.cancel()

        cityJob = launch(Dispatchers.IO) {
            //Retrieve cities & quick search in parallel
            val cityRequest = getRepository().searchCities(cityName)
            val quickRequest = getRepository().searchCourses(cityName)
            val cityResult = cityRequest.await()
            val quickResult = quickRequest.await()
            updateSearchResults(cityResult, quickResult)
        }
    }

    /**
     * The store changes only when both calls succeed. If both fail, only the city error is posted.
     */
    private fun updateSearchResults(cityResult: ApiResult<*>, quickResult: ApiResult<*>) {
        if (cityResult is ApiResult.Success && quickResult is ApiResult.Success) {
            if (courseResult.value != null) {
                (courseResult.value as CourseStore?)?.updateSearchData(cityResult.data as CityListResponse, quickResult.data as CourseQuickSearchResponse)
                courseResult.postValue(courseResult.value)
            } else {
                val courseData = sharedStore()
                courseData.updateSearchData(cityResult.data as CityListResponse, quickResult.data as CourseQuickSearchResponse)
                courseResult.postValue(courseData)
            }
        } else if (cityResult is ApiResult.Failure) {
            errorEvents.postValue(cityResult.error)
        } else if (quickResult is ApiResult.Failure) {
            errorEvents.postValue(quickResult.error)
        }
    }

    /**
     * The location job is cancelled here too, so a load still in flight cannot post into a view
     * model being torn down.
     */
    override fun cancelJobs() {
        super.cancelJobs()
        if (!cityJob.isCancelled) cityJob.cancel()
        if (!locationJob.isCancelled) locationJob.cancel()
    }
}
