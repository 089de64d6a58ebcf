/*
 * Drives HomeActivity with no saved session under a GB locale. The prompt's login button hands off
 * to LoginActivity and closes Home. Its play-golf button dismisses the prompt and marks the
 * repository as guest.
 */
package us.fenlanex.fenlanex.presentation.ui

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.ui.home.HomeActivity
import us.fenlanex.fenlanex.presentation.ui.login.LoginActivity
import us.fenlanex.fenlanex.repository.FenlanexRepository

/** In GB and IE a screen asks a player who is neither member nor guest to log in or play as a guest. */
@Config(qualifiers = "en-rGB")
class LoginPromptTest : ScreenTest() {
    @Test
    fun theLoginPromptLogsInOrPlaysOnAsGuest() {
        val first = open<HomeActivity>().get()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_login_logout)!!.performClick()
        assertEquals(LoginActivity::class.java.name, nextScreen().component?.className)
        // Choosing login closes Home as well as starting LoginActivity.
        assertTrue(first.isFinishing)

        val home = open<HomeActivity>().get()
        val prompt = ShadowDialog.getLatestDialog()
        prompt.findViewById<View>(R.id.btn_play_golf)!!.performClick()
        assertFalse(prompt.isShowing)
        assertTrue(GlobalContext.get().get<FenlanexRepository>().isGuest())
        // After recreation the latest dialog must not be showing, so the guest choice keeps the
        // prompt away on a new Home.
        home.recreate()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
