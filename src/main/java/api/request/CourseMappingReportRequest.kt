package api.request

import com.google.gson.annotations.SerializedName

/** A member's report that a course's mapping is wrong on the given holes. */
class CourseMappingReportRequest(
    @SerializedName("id_member") val id_member: Int,
    @SerializedName("id_course") val id_course: String,
    @SerializedName("holes") val holes: ArrayList<Int>,
    @SerializedName("description") val description: String
)
