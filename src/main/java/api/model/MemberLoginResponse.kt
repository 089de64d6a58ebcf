/*
 * Login reply with the member's numeric id and a secretKey string, alongside the shared status
 * fields.
 */
package api.model

import com.google.gson.annotations.SerializedName

class MemberLoginResponse(
  @SerializedName("id_member") val memberId: Int,
  @SerializedName("secretKey") val secretKey: String
) : BaseResponse() {
  override fun toString(): String = "MemberLoginResponse(memberId=$memberId, secretKey='$secretKey')"
}
