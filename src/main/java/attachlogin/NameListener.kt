/*
 * Extends NavigationListener; the country arrives as a numeric id, not a name.
 */
package attachlogin

import email.NavigationListener

/** The name and country page hands on what was entered. */
interface NameListener : NavigationListener {
    fun onNameEntered(firstName: String, lastName: String, countryId: Int)
}
