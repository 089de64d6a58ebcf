package response

import com.google.gson.annotations.SerializedName

/** One played round in the member's round list. */
class RoundListItem(
    @SerializedName("id_handicap") val id_handicap: Int = 0,
    @SerializedName("id_course") val id_course: String? = null,
    @SerializedName("courseName") val courseName: String? = null,
    @SerializedName("roundDate") val roundDate: String? = null,
    @SerializedName("totalScore") val totalScore: Int? = null
)
