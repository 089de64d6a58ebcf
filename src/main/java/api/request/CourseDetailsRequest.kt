/*
 * Request body that sends the course id under "id_course", along with three fixed integer options
 * that every instance serializes unchanged.
 */
package api.request

import com.google.gson.annotations.SerializedName

class CourseDetailsRequest(
    @field:SerializedName("id_course") val courseId: String
) {
    @SerializedName("countryFormat")
    private val countryFormat: Int = 1

    @SerializedName("detailLevel")
    private val detailLevel: Int = 2

    @SerializedName("stateFormat")
    private val stateFormat: Int = 4
}
