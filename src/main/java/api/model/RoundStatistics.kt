package api.model

import m4.c_2

/**
 * Every field may be null. The per-hole arrays can also hold null entries, so check each element
 * before doing arithmetic.
 */
class RoundStatistics (

  @c_2("courseName") val courseName: String? = null,
  @c_2("holeFairways") val holeFairways: Array<Int?>? = null,
  @c_2("holeGreens") val holeGreens: Array<Int?>? = null,
  @c_2("holePenalties") val holePenalties: Array<Int?>? = null,
  @c_2("holePutts") val holePutts: Array<Int?>? = null,
  @c_2("holeScores") val holeScores: Array<Int?>? = null,
  @c_2("id_course") val id_course: String? = null,
  @c_2("id_courseTeeType") val id_courseTeeType: Int? = null,
  @c_2("roundDate") val roundDate: String? = null,
  @c_2("roundType") val roundType: Int? = null,
  @c_2("totalFairways") val totalFairways: Int? = null,
  @c_2("totalGreens") val totalGreens: Int? = null,
  @c_2("totalPutts") val totalPutts: Int? = null,
  @c_2("totalScore") val totalScore: Int? = null,
  @c_2("averageFairways") val averageFairways: Double? = null,
  @c_2("averageGreens") val averageGreens: Double? = null,
  @c_2("averagePutts") val averagePutts: Double? = null

) : BaseResponse()
