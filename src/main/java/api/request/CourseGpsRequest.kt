/*
 * Request body that holds a nullable course id, which is its only serialized field.
 */
package api.request

import com.google.gson.annotations.SerializedName

class CourseGpsRequest(
    @field:SerializedName("id_course") val courseId: String?
)
