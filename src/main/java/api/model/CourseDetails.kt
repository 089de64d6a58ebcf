package api.model

import Eb.GlfCourse
import m4.c_2

class CourseDetails(
  @c_2("glfCourse") val glfCourse: GlfCourse? = null,
  @c_2("id_course") val courseId: Int = 0,
  @c_2("totalCourses") val totalCourses: Int = 0,
  @c_2("sector51") val sector51: String? = null,
  @c_2("setupType") val setupType: String? = null,
  @c_2("bCustom") val bCustom: Int? = 0,
  @c_2("glsData") val glsData: String? = null
) : BaseResponse() {
  /**
   * A null bCustom, or any value other than 1, means the course is not custom.
   */
  val isCustomCourse: Boolean
    get() = bCustom != null && bCustom == 1
}
