/*
 * Delegates to BaseViewModel's checks and login and to the repository's saved credentials.
 */
package viewmodels

import app.ui.base.BaseViewModel

/** The member login screen: saved credentials, their checks, and the login itself. */
class LoginViewModel : BaseViewModel() {
    fun getSavedEmail(): String = getRepository().getEmail()

    fun getSavedPassword(): String = getRepository().getPassword()

    fun isEmailValid(email: String): Boolean = isValidEmail(email)

    /**
     * Both checks must pass. && skips the password check when the email already fails.
     */
    fun isValidCredentials(email: String, password: String): Boolean =
        isValidEmail(email) && isValidPassword(password)

    /**
     * The login outcome arrives through the base view model's channels.
     */
    fun loginUser(email: String, password: String) = login(email, password)

    /** Remembers that this member logged in from GB or IE, where the login prompt applies. */
    fun setRegionFlag(gbOrIe: Boolean) {
        getRepository().setLoggedInFromGbr(gbOrIe)
    }
}
