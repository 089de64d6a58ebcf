package api.request

import m4.c_2

/**
 * The password property is named pass but serialized under the key password.
 */
class LoginRequest (
    @c_2("email") val email : String,
    @c_2("password") val pass : String
)
