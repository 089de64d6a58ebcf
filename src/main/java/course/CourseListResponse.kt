/*
 * Models the course list reply for Gson by the SerializedName keys; courseList starts empty, so a
 * reply without that key gives an empty list.
 */
package course

import api.model.BaseResponse
import com.google.gson.annotations.SerializedName

/** Courses near a location. */
class CourseListResponse(
    @SerializedName("courseList") val courseList: ArrayList<CourseItem> = arrayListOf()
) : BaseResponse()

/**
 * Also used by CourseQuickSearchResponse. gpsAvailable arrives as a nullable Int, not a Boolean,
 * and every field may be null.
 */
class CourseItem(
    @SerializedName("id_course") val courseId: String? = null,
    @SerializedName("courseName") val courseName: String? = null,
    @SerializedName("city") val courseCity: String? = null,
    @SerializedName("stateShort") val courseState: String? = null,
    @SerializedName("countryShort") val countryShort: String? = null,
    @SerializedName("gpsAvailable") val isGPSAvailable: Int? = null
)
