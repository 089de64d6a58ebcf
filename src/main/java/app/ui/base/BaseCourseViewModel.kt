package app.ui.base

import android.location.Location
import androidx.lifecycle.I_2
import golfapi.ApiResult
import city.CityListResponse
import course.CourseListResponse
import course.CourseQuickSearchResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.model.CourseStore

/**
 * Holds one shared CourseStore in courseResult. Each load updates it in place and republishes it,
 * or creates it on first use.
 */
abstract class BaseCourseViewModel : BaseViewModel() {

    val courseResult = I_2<CourseStore?>()

    private var cityJob: Job = Job()
    protected var locationJob: Job = Job()
    private var pendingJob: Job = Job()

    fun cancelLocationJob() {
        // Cancelling only stops the job. A later launch assigns a new one.
        if (!locationJob.isCancelled) locationJob.cancel()
    }

    fun cancelCityJob() {
        if (!cityJob.isCancelled) cityJob.cancel()
    }

    /**
     * isCourseList chooses which store section receives the response. It also tags a failure as
     * primary, so the error is routed to the Main or Secondary list.
     */
    protected fun loadCoursesByLocation(location: Location, isCourseList: Boolean) = launch(Dispatchers.IO) {

        val courseRequest = repository().getCourses(location)

        // A failed request never touches the stored data. Only the exception is published.
        when (val result = courseRequest.await()) {
            is ApiResult.Success -> if (courseResult.e() != null) {
                if (isCourseList) (courseResult.e() as CourseStore?)?.updateCourseList(result.value as CourseListResponse?)
                else (courseResult.e() as CourseStore?)?.updateCourseByCityList(result.value as CourseListResponse?)
                courseResult.k(courseResult.e())
            } else {
                val courseData = CourseStore()

                if (isCourseList) courseData.updateCourseList(result.value as CourseListResponse?)
                else courseData.updateCourseByCityList(result.value as CourseListResponse?)

                courseResult.k(courseData)
            }
            is ApiResult.Failure -> {
                // The primary flag is set before publishing, so handleException can tell the main
                // list from the secondary one.
                result.exception.setPrimary(isCourseList)
                errorEvent().k(result.exception)
            }
        }
    }

    protected fun loadCourseListByLocation(location: Location) = launch(Dispatchers.IO) {
        val courseRequest = repository().getCourses(location)

        when (val result = courseRequest.await()) {
            is ApiResult.Success -> if (courseResult.e() != null) {
                (courseResult.e() as CourseStore?)?.updateCourseList(result.value as CourseListResponse?)
                courseResult.k(courseResult.e())
            } else {
                val courseData = CourseStore()
                courseData.updateCourseList(result.value as CourseListResponse?)
                courseResult.k(courseData)
            }
            is ApiResult.Failure -> {
                result.exception.setPrimary(true)
                errorEvent().k(result.exception)
            }
        }
    }

    abstract fun updateCoursesForLocation(location: Location, isCourseList: Boolean)

    fun searchByCity(cityName: String) {
        // A new search cancels any search still running, so an older query cannot publish its
        // results after a newer one.
        if (!cityJob.isCancelled) cityJob.cancel()

        cityJob = launch(Dispatchers.IO) {
            //Retrieve cities & quick search in parallel
            val cityRequest = repository().searchCities(cityName)
            // Both requests are started before either is awaited, so they run at the same time.
            val quickRequest = repository().quickSearchCourses(cityName)
            val cityResult = cityRequest.await()
            val quickResult = quickRequest.await()
            updateSearchResults(cityResult, quickResult)
        }
    }

    private fun updateSearchResults(cityResult: ApiResult<*>, quickResult: ApiResult<*>) {
        // Results are stored only when both calls succeed. If both fail, only the city error is
        // published.
        if (cityResult is ApiResult.Success && quickResult is ApiResult.Success) {
            if (courseResult.e() != null) {
                (courseResult.e() as CourseStore?)?.updateSearchData(cityResult.value as CityListResponse?, quickResult.value as CourseQuickSearchResponse?)
                courseResult.k(courseResult.e())
            } else {
                val courseData = CourseStore()
                courseData.updateSearchData(cityResult.value as CityListResponse?, quickResult.value as CourseQuickSearchResponse?)
                courseResult.k(courseData)
            }
        } else if (cityResult is ApiResult.Failure) {
            errorEvent().k(cityResult.exception)
        } else if (quickResult is ApiResult.Failure) {
            errorEvent().k(quickResult.exception)
        }
    }

    override fun cancelJobs() {
        super.cancelJobs()
        if (!cityJob.isCancelled) cityJob.cancel()
        if (!locationJob.isCancelled) locationJob.cancel()
    }
}
