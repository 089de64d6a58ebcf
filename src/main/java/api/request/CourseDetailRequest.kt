/*
 * Gson request body for one course's details, always sending detailLevel 2.
 */
package api.request

import com.google.gson.annotations.SerializedName

class CourseDetailRequest(
    @SerializedName("id_course") val courseId : String
) {
    @SerializedName("detailLevel") val detailLevel = 2
}
