package api.model

import m4.c_2

/**
 * memberId and secretKey are non-null types, but a reply missing them is not rejected here.
 */
class MemberLoginResponse(
  @c_2("id_member") val memberId: Int,
  @c_2("secretKey") val secretKey: String
) : BaseResponse() {
  override fun toString(): String = "MemberLoginResponse(memberId=$memberId, secretKey='$secretKey')"
}
