/*
 * Callback a login page uses to hand the entered email and password to its host.
 */
package login

import app.ui.base.FragmentCallbacks

/** The attach-login page asks to log in an existing member. */
interface LoginListener : FragmentCallbacks {
    fun onLoginRequested(email: String, password: String)
}
