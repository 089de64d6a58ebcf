package api.model

import m4.c_2

/**
 * memberId is non-null in Kotlin but is filled by reflection, so a missing field leaves it at 0.
 */
class MemberIdResponse(
  @c_2("id_member") val memberId: Int
) : BaseResponse()
