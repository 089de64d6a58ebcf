package api.request

import m4.c_2

class TermsAcceptRequest(
    @c_2("email") val email: String
) {
    /**
     * Constant 1, so this request can only record acceptance, never withdrawal.
     */
    @c_2("termsAgreed") private val termsAgreed = 1
}
