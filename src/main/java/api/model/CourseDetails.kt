/*
 * Gson reply models for a course lookup. Because every constructor parameter has a default, Kotlin
 * also emits a no-argument constructor, so keys missing from the reply keep these defaults.
 */
package api.model

import Eb.GlfCourse
import com.google.gson.annotations.SerializedName

class CourseDetails(
  @SerializedName("glfCourse") val glfCourse: GlfCourse? = null,
  @SerializedName("id_course") val courseId: Int = 0,
  @SerializedName("totalCourses") val totalCourses: Int = 0,
  @SerializedName("sector51") val sector51: String? = null,
  @SerializedName("setupType") val setupType: String? = null,
  @SerializedName("bCustom") val bCustom: Int? = 0,
  @SerializedName("glsData") val glsData: String? = null
) : BaseResponse() {
  /**
   * True only when bCustom is exactly 1. Null, 0 and any other value all count as not custom.
   */
  val isCustomCourse: Boolean
    get() = bCustom != null && bCustom == 1
}
