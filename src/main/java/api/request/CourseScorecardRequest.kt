/*
 * Request body whose single field, a nullable course id, is sent as "id_course".
 */
package api.request

import com.google.gson.annotations.SerializedName

class CourseScorecardRequest(
    @field:SerializedName("id_course") val courseId: String?
)
