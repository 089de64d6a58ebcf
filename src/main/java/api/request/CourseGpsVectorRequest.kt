/*
 * Request body that sends only a nullable course id, keyed "id_course".
 */
package api.request

import com.google.gson.annotations.SerializedName

class CourseGpsVectorRequest(
    @field:SerializedName("id_course") val courseId: String?
)
