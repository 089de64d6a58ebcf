package course

import api.model.BaseResponse
import com.google.gson.annotations.SerializedName

/** Courses whose name matches a search. */
class CourseQuickSearchResponse(
    @SerializedName("courseList") val courseList: ArrayList<CourseItem> = arrayListOf()
) : BaseResponse()
