/*
 * Gson body recording terms acceptance for an email, with termsAgreed always 1.
 */
package api.request

import com.google.gson.annotations.SerializedName

class TermsAcceptRequest(
    @SerializedName("email") val email: String
) {
    @SerializedName("termsAgreed") private val termsAgreed = 1
}
