package api.request

import m4.c_2

/**
 * Both the old and new password are sent together with the member id.
 */
class PasswordChangeRequest(
    @c_2("id_member") val memberId : Int,
    @c_2("oldPassword") val oldPassword : String,
    @c_2("newPassword") val newPassword : String
)
