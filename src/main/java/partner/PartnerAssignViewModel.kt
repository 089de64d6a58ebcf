/*
 * Gives this screen's names to the base view model's shared error and connection streams. It also
 * forwards login to the base class's signUp and the terms flag to the repository.
 */
package partner

import app.ui.base.BaseViewModel

/**
 * Partner terms: a member whose login the server refused as assigned to another partner accepts
 * this app's terms on the server, then logs in.
 */
class PartnerAssignViewModel : BaseViewModel() {
    val networkError get() = errorEvents

    val loginResult get() = connectionEvents

    /** Records the terms acceptance for the e-mail on the server, then logs in. */
    fun memberLogin(email: String, password: String) = signUp(email, password)

    /** Remembers whether the terms were accepted in GB or IE, where the login prompt applies. */
    fun saveTermsState(gbOrIe: Boolean) {
        getRepository().setLoggedInFromGbr(gbOrIe)
    }
}
