/*
 * Request body that holds only a nullable course id, sent under "id_course".
 */
package api.request

import com.google.gson.annotations.SerializedName

class CourseElevationRequest(
    @field:SerializedName("id_course") val courseId: String?
)
