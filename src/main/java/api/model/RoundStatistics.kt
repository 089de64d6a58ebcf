/*
 * Statistics for one round: per-hole arrays of fairways, greens, penalties, putts and scores, with
 * round totals and averages, the course, tee type, date and round type.
 */
package api.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so Kotlin also emits a no-argument constructor and keys absent
 * from the reply stay null. The per-hole arrays themselves allow null entries.
 */
class RoundStatistics (

  @SerializedName("courseName") val courseName: String? = null,
  @SerializedName("holeFairways") val holeFairways: Array<Int?>? = null,
  @SerializedName("holeGreens") val holeGreens: Array<Int?>? = null,
  @SerializedName("holePenalties") val holePenalties: Array<Int?>? = null,
  @SerializedName("holePutts") val holePutts: Array<Int?>? = null,
  @SerializedName("holeScores") val holeScores: Array<Int?>? = null,
  @SerializedName("id_course") val id_course: String? = null,
  @SerializedName("id_courseTeeType") val id_courseTeeType: Int? = null,
  @SerializedName("roundDate") val roundDate: String? = null,
  @SerializedName("roundType") val roundType: Int? = null,
  @SerializedName("totalFairways") val totalFairways: Int? = null,
  @SerializedName("totalGreens") val totalGreens: Int? = null,
  @SerializedName("totalPutts") val totalPutts: Int? = null,
  @SerializedName("totalScore") val totalScore: Int? = null,
  @SerializedName("averageFairways") val averageFairways: Double? = null,
  @SerializedName("averageGreens") val averageGreens: Double? = null,
  @SerializedName("averagePutts") val averagePutts: Double? = null

) : BaseResponse()
