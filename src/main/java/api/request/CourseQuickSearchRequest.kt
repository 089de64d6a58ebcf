/*
 * Search body that sends the course name with a public, fixed "results" value of 30.
 */
package api.request

import com.google.gson.annotations.SerializedName

class CourseQuickSearchRequest(
    @field:SerializedName("courseName") val courseName: String
) {
    @SerializedName("results")
    val results: Int = 30
}
