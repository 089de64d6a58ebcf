package app.location

import android.location.Location
import app.ui.base.BaseCourseViewModel

/**
 * The course-search view model of every search screen (course search, report-issue search, update
 * course): nearby courses, courses of a city, and city and quick search from the base.
 */
class CourseLocationListener : BaseCourseViewModel() {
  override fun updateCoursesForLocation(location: Location, isCourseList: Boolean) {
    // A main-list lookup runs alongside any pending one (the view model's scope keeps it); a
    // by-city lookup replaces the pending one.
    when (isCourseList) {
      true -> loadCoursesByLocation(location = location, isCourseList = isCourseList)
      false -> {
        // cancel the pending lookup before starting a new one
        if (locationJob.isCancelled.not()) {
          locationJob.cancel()
        }
        // Only one by-city location job is kept, so a newer location always supersedes the
        // older request.
        locationJob = loadCoursesByLocation(location = location, isCourseList = isCourseList)
      }
    }
  }
}
