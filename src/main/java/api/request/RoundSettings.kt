/*
 * Gson round-settings body keyed by email; courseId may be null and the other settings are
 * optional vars set after construction.
 */
package api.request

import com.google.gson.annotations.SerializedName

class RoundSettings (
    @SerializedName("email") val email: String,
    @SerializedName("id_course") val courseId : String?
) {
    @SerializedName("autoAdvance") var autoAdvance : Int? = null
    @SerializedName("gpsDistances") var gpsDistances : Int? =  null
    @SerializedName("holeArray") var holeArray : ArrayList<Int>? = null
    @SerializedName("note") var note : String? = null
}
