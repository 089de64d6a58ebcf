/*
 * Reply that pairs a course id with two nullable JSON URL strings.
 */
package api.model

import com.google.gson.annotations.SerializedName

class CourseUrls (
  @SerializedName("id_course") var id_course: String?,
  @SerializedName("jsonUrl") var jsonUrl: String?,
  @SerializedName("jsonFullUrl") var jsonFullUrl: String?
) : BaseResponse()
