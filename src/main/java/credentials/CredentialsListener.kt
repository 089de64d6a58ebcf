/*
 * Extends NavigationListener with a callback that takes the password first, then the e-mail.
 */
package credentials

import email.NavigationListener

/** The e-mail and password page hands on what was entered. */
interface CredentialsListener : NavigationListener {
    fun onCredentialsEntered(password: String, email: String)
}
