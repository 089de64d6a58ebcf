/*
 * Callbacks a sign-up page uses to ask its host to move forward or back.
 */
package email

import app.ui.base.FragmentCallbacks

/** A sign-up page's back and next buttons. */
interface NavigationListener : FragmentCallbacks {
    fun onNextClicked()

    fun onBackClicked()
}
