/*
 * Checks the e-mail, then asks the repository for a reset on an IO coroutine. The reply goes to
 * passwordResetFlow and any failure to the shared errorEvents stream, both through postValue
 * because the work runs off the main thread.
 */
package passwordreset

import androidx.lifecycle.MutableLiveData
import app.ui.base.BaseViewModel
import golfapi.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.models.PasswordReset

/** Forgot password: checks the e-mail and asks the server to send the reset. */
class ForgotPassViewModel : BaseViewModel() {
    private val passwordReset = MutableLiveData<PasswordReset?>()

    fun errorFlow() = errorEvents

    fun passwordResetFlow() = passwordReset

    fun isEmailValid(email: String): Boolean = isValidEmail(email)

    /**
     * Meant for after isEmailValid has failed: blank text maps to the fill-in message and any
     * other text to the enter-valid one.
     */
    fun getEmailErrorRes(email: String): Int =
        if (email.isBlank()) R.string.error_fill_in else R.string.error_enter_valid_email

    fun resetPassword(email: String) {
        launch(Dispatchers.IO) {
            when (val result = getRepository().resetPassword(email).await()) {
                is ApiResult.Success -> passwordReset.postValue(result.data)
                is ApiResult.Failure -> errorEvents.postValue(result.error)
            }
        }
    }
}
