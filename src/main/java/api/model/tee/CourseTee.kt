/*
 * Gson maps the reply's teesList and holesCount, and each tee's id, name, colour string and
 * per-hole yards; absent keys leave null, since every field defaults to null.
 */
package api.model.tee

import api.model.BaseResponse
import com.google.gson.annotations.SerializedName

/** A course's tees, with the yards of each hole from each tee. */
class CourseTee(
    @SerializedName("teesList") val teesList: ArrayList<TeeItem>? = null,
    @SerializedName("holesCount") val courseHolesCount: Int? = null
) : BaseResponse()

class TeeItem(
    @SerializedName("id_courseTee") val teeId: Int? = null,
    @SerializedName("teeName") val teeName: String? = null,
    @SerializedName("teeColorValue") val teeColor: String? = null,
    @SerializedName("ydsHole") val ydsHole: ArrayList<Int>? = null
)
