/*
 * Gson fills both lists and each item's par and handicap arrays from the JSON keys named in
 * SerializedName; a key absent from the reply leaves null.
 */
package api.model.scorecard

import api.model.BaseResponse
import com.google.gson.annotations.SerializedName

/** A course's par and handicap per hole, for men's and women's tees. */
class CourseScorecard(
    @SerializedName("scorecardList") val scorecardList: ArrayList<ScorecardItem>? = null,
    @SerializedName("wmnScorecardList") val wmnScorecardList: ArrayList<ScorecardItem>? = null
) : BaseResponse()

class ScorecardItem(
    @SerializedName("parHole") val parArray: ArrayList<Int>? = null,
    @SerializedName("hcpHole") val hcpArray: ArrayList<Int>? = null
)
