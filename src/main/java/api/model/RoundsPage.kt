package api.model

import m4.c_2

/**
 * roundsList starts as an empty list, so a caller can loop over it without a null check.
 */
class RoundsPage (
  @c_2("page") val page: Int? = null,
  @c_2("totalpages") val totalpages: Int? = null,
  @c_2("totalRecords") val totalRecords: Int? = null,
  @c_2("roundsList") val roundsList: ArrayList<RoundSummary> = ArrayList()
) : BaseResponse()
