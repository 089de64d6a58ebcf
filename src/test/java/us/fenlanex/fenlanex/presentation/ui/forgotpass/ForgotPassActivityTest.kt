/*
 * Tests the password reset screen as reached from login. openFromLogin taps the login link, checks
 * the class of the intent that was started and opens that intent. Each test then enters an email,
 * taps next and reads the message of the dialog that shows.
 */
package us.fenlanex.fenlanex.presentation.ui.forgotpass

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.ui.ScreenTest
import us.fenlanex.fenlanex.presentation.ui.login.LoginActivity
import us.fenlanex.fenlanex.views.CustomEditText

class ForgotPassActivityTest : ScreenTest() {
    @Test
    fun aMemberAsksForAResetFromLoginAndIsToldToCheckTheirMail() {
        val screen = openFromLogin()
        screen.view<CustomEditText>(R.id.searchInput).setText("demo@example.com")
        screen.view<View>(R.id.ivNext).performClick()
        waitUntil { dialogMessage() == text(R.string.check_email) }
    }

    @Test
    fun anInvalidOrUnknownEmailShowsItsMessage() {
        val screen = openFromLogin()
        screen.view<CustomEditText>(R.id.searchInput).setText("demo@")
        screen.view<View>(R.id.ivNext).performClick()
        // A malformed address is rejected with no wait, so the message is read straight after the
        // tap.
        assertEquals(text(R.string.error_enter_valid_email), dialogMessage())

        screen.view<CustomEditText>(R.id.searchInput).setText("nobody@example.com")
        screen.view<View>(R.id.ivNext).performClick()
        // For a well-formed but unknown address, the wait needs a message that is neither null nor
        // the format error, and that message must not be the check-email text either.
        waitUntil { dialogMessage() != null && dialogMessage() != text(R.string.error_enter_valid_email) }
        assertNotEquals(text(R.string.check_email), dialogMessage())
    }

    private fun openFromLogin(): ForgotPassActivity {
        open<LoginActivity>().get().view<View>(R.id.tvForgotPass).performClick()
        val intent = nextScreen()
        // Comparing the component class name makes sure the link targets this screen before it is
        // built.
        assertEquals(ForgotPassActivity::class.java.name, intent.component?.className)
        return open<ForgotPassActivity>(intent).get()
    }
}
