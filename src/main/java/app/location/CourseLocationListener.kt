package app.location

import android.location.Location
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

  fun getCourseLiveData() = getBluetoothController().observeStatus()

  /**
   * Sends the course to the selected device; its progress comes through getCourseLiveData.
   */
  fun selectCourse(courseId: String) {
    getBluetoothController().setDeviceName(getSelectedDevice(), courseId)
  }
}
