/*
 * Gson body for creating a member from names, email, password and countryId, which is sent as
 * id_country.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class MemberCreateRequest (
    @SerializedName("firstName") val firstName  : String,
    @SerializedName("lastName") val lastName : String,
    @SerializedName("email") val email : String,
    @SerializedName("password") val password : String,
    @SerializedName("id_country") val  countryId : Int
){
    /**
     * Always sent as 1; no constructor parameter can change it.
     */
    @SerializedName("termsAgreed") private val termsAgreed = 1
}
