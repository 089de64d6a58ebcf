/*
 * Keeps the latest course, city and tee lists in memory, and records in updatedDataType which kind
 * of data changed last. Each update method sets that tag, clears only its own lists and refills
 * them by mapping response rows into Course or City objects. updateWithData takes over another
 * store's state by reference.
 */
package app.model

import city.CityListResponse
import course.CourseListResponse
import course.CourseQuickSearchResponse
import app.ui.base.CourseType

class CourseStore {
    var courseList: ArrayList<Course> = arrayListOf()

    var citySearchList: ArrayList<City> = arrayListOf()

    var courseSearchList: ArrayList<Course> = arrayListOf()

    var courseByCityList: ArrayList<Course> = arrayListOf()

    var teeboxList: ArrayList<Tee> = arrayListOf()

    /**
     * Set by each update method to the type of the list it just refilled.
     */
    var updatedDataType: CourseType = CourseType.Main

    fun updateCourseByCityList(data: CourseListResponse) {
        updatedDataType = CourseType.Secondary
        // The list is refilled in place, so any other holder of this instance, such as a store
        // that took it via updateWithData, sees the new rows.
        courseByCityList.clear()
        data.courseList.forEach {
            val course = Course(
                CourseType.Secondary,
                it.courseId,
                it.courseName,
                it.courseCity,
                it.courseState,
                it.countryShort,
                it.isGPSAvailable
            )
            courseByCityList.add(course)
        }
    }

    fun updateCourseList(data: CourseListResponse) {
        updatedDataType = CourseType.Main
        courseList.clear()
        data.courseList.forEach {
            val course = Course(
                CourseType.Main,
                it.courseId,
                it.courseName,
                it.courseCity,
                it.courseState,
                it.countryShort,
                it.isGPSAvailable
            )
            courseList.add(course)
        }
    }

    fun updateSearchData(cityData: CityListResponse, courseData: CourseQuickSearchResponse) {
        updatedDataType = CourseType.Search
        citySearchList.clear()
        courseSearchList.clear()
        cityData.cityList.forEach {
            // Coordinates stay null when the response leaves them null.
            val city = City(
                it.cityName,
                it.stateShort,
                it.countryFull,
                it.latitude?.toDouble(),
                it.longitude?.toDouble()
            )
            citySearchList.add(city)
        }
        courseData.courseList.forEach {
            // Quick-search rows are built with a GPS value of 1, so each reports isGPSAvailable as
            // true.
            val course = Course(
                CourseType.Search,
                it.courseId,
                it.courseName,
                it.courseCity,
                it.courseState,
                it.countryShort,
                1
            )
            courseSearchList.add(course)
        }
    }

    fun updateWithData(other: CourseStore) {
        updatedDataType = other.updatedDataType
        // Lists are shared, not copied, so later in-place updates on either store show in both.
        courseList = other.courseList
        citySearchList = other.citySearchList
        courseSearchList = other.courseSearchList
        courseByCityList = other.courseByCityList
        teeboxList = other.teeboxList
    }
}
