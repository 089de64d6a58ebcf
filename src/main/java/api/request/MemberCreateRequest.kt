package api.request

import m4.c_2

/**
 * Data class, so equals and toString include the password.
 */
data class MemberCreateRequest (
    @c_2("firstName") val firstName  : String,
    @c_2("lastName") val lastName : String,
    @c_2("email") val email : String,
    @c_2("password") val password : String,
    @c_2("id_country") val  countryId : Int
){
    /**
     * Always sent as 1; building this request implies the terms were agreed.
     */
    @c_2("termsAgreed") private val termsAgreed = 1
}
