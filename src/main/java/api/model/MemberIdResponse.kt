/*
 * Reply carrying only the id_member value plus the shared status fields.
 */
package api.model

import com.google.gson.annotations.SerializedName

class MemberIdResponse(
  @SerializedName("id_member") val memberId: Int
) : BaseResponse()
