/*
 * Country loading starts once, when the view model is built. register creates the account and,
 * only on success, logs in with the same email and password. The login outcome and network errors
 * reach the screen through the base channels under the names memberLogin and networkErrors.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import app.ui.base.BaseViewModel
import countries.CountryOptions
import golfapi.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import us.fenlanex.fenlanex.R

/**
 * Sign-up: loads the server's countries, checks and registers the new member, then logs in. An
 * existing member on the attach-login page logs in instead.
 */
class SignUpViewModel : BaseViewModel() {
    /**
     * Another name for the same base errorEvents, not a copy.
     */
    val networkErrors get() = errorEvents

    /**
     * Another name for the base connectionEvents, which carry the login outcome.
     */
    val memberLogin get() = connectionEvents

    val countryData = MutableLiveData<CountryOptions?>()

    init {
        // Runs once at construction. On failure, countryData stays unset and the error is posted.
        launch(Dispatchers.IO) {
            when (val result = getRepository().fetchCountries().await()) {
                is ApiResult.Success -> countryData.postValue(CountryOptions.create(result.data))
                is ApiResult.Failure -> errorEvents.postValue(result.error)
            }
        }
    }

    /** Remembers whether the member signed up from GB or IE, where the login prompt applies. */
    fun setGbOrIe(gbOrIe: Boolean) {
        // Stored through the repository so that it lasts beyond this screen.
        getRepository().setLoggedInFromGbr(gbOrIe)
    }

    fun attemptLogin(email: String, password: String) = login(email, password)

    /** Accepts this app's terms for a member the server holds for another partner, then logs in. */
    fun loginMember(email: String, password: String) = signUp(email, password)

    /**
     * Valid exactly when registrationError finds no failing field.
     */
    fun isValidRegistration(firstName: String, lastName: String, email: String, password: String): Boolean =
        registrationError(firstName, lastName, email, password) == 0

    /** The message for the first field that fails, or 0 when all pass. */
    fun registrationError(firstName: String, lastName: String, email: String, password: String): Int = when {
        // The checks stop at the first failure: a filled form with a bad email and a short
        // password reports only the email error.
        !areAllFieldsFilled(firstName, lastName, email, password) -> R.string.error_fill_in
        !isValidEmail(email) -> R.string.error_enter_valid_email
        !isValidPassword(password) -> R.string.error_short_password
        else -> 0
    }

    fun register(firstName: String, lastName: String, email: String, password: String, countryId: Int) {
        launch(Dispatchers.IO) {
            // countryId is sent as given, and login only follows a successful account creation.
            when (val result = getRepository().createAccount(firstName, lastName, email, password, countryId).await()) {
                is ApiResult.Success -> login(email, password)
                is ApiResult.Failure -> errorEvents.postValue(result.error)
            }
        }
    }
}
