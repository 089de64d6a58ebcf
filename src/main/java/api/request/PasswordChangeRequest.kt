/*
 * Gson body for changing a member's password, sending the old and new values together.
 */
package api.request

import com.google.gson.annotations.SerializedName

class PasswordChangeRequest(
    @SerializedName("id_member") val memberId : Int,
    @SerializedName("oldPassword") val oldPassword : String,
    @SerializedName("newPassword") val newPassword : String
)
