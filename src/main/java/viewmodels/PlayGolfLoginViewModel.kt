/*
 * Exposes the base error and connection channels under this screen's own names; loginUser
 * delegates to the base login.
 */
package viewmodels

import app.ui.base.BaseViewModel

/** The play-golf login: a member logs in without leaving the screen that opened it. */
class PlayGolfLoginViewModel : BaseViewModel() {
    val networkErrorFlow get() = errorEvents

    val memberLoginFlow get() = connectionEvents

    fun loginUser(email: String, password: String) = login(email, password)
}
