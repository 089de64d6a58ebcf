package app.location

import android.location.Location
import androidx.lifecycle.I_2
import app.ui.base.BaseCourseViewModel

class CourseLocationListener : BaseCourseViewModel() {
  override fun updateCoursesForLocation(location: Location, force: Boolean) {
    // A forced lookup runs alongside any pending one and is tracked with addJob; a normal lookup
    // replaces the pending one.
    when (force) {
      true -> addJob(loadCoursesByLocation(location = location, forceToNetworkCall = force))
      false -> {
        // cancel the pending lookup before starting a new one
        if (getLocationJob().isCancelled.not()) {
          getLocationJob().a()
        }
        // Only one non-forced location job is kept, so a newer location always supersedes the
        // older request.
        setLocationJob(loadCoursesByLocation(location = location, forceToNetworkCall = force))
      }
    }
  }

  fun getCourseLiveData(): I_2 = getRepository().getCourseLiveData()

  /**
   * The selection is keyed by both courseResult.id and the given courseId.
   */
  fun selectCourse(courseId: String) {
    getRepository().selectCourse(courseResult.id, courseId)
  }
}
