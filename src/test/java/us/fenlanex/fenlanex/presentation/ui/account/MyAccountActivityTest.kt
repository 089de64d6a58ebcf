/*
 * Opens My Account through Home's side menu after the demo member logs in. It then checks a
 * profile edit, a password change, the units switch and logout, and the messages for a wrong
 * current password or a mismatched confirmation.
 */
package us.fenlanex.fenlanex.presentation.ui.account

import android.view.View
import android.widget.CompoundButton
import android.widget.Spinner
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.ui.ScreenTest
import us.fenlanex.fenlanex.presentation.ui.home.HomeActivity
import us.fenlanex.fenlanex.presentation.ui.login.LoginActivity
import us.fenlanex.fenlanex.repository.FenlanexRepository
import us.fenlanex.fenlanex.repository.prefs.PrefsStore

class MyAccountActivityTest : ScreenTest() {
    @Test
    fun aMemberEditsTheAccountChangesThePasswordAndLogsOut() {
        val screen = openFromMenu()
        assertEquals("Alex", screen.view<TextView>(R.id.thirdEditText).text.toString())
        assertEquals("demo@example.com", screen.view<TextView>(R.id.secondEditText).text.toString())

        val country = screen.view<Spinner>(R.id.spinner)
        assertEquals("United Kingdom", (country.selectedView as TextView).text)
        screen.view<TextView>(R.id.thirdEditText).text = "Sam"
        country.pickRow("Germany")
        assertEquals("Germany", (country.selectedView as TextView).text)
        // Fields in order: current password, new password, confirmation.
        fillPasswords(screen, "Demo#2024", "Green#2026", "Green#2026")
        screen.view<View>(R.id.submitButton).performClick()
        // Submitting answers over the network, so the test waits for the success dialog instead of
        // asserting at once.
        waitUntil { dialogMessage() == text(R.string.change_account_success_message) }
        // The backend now holds 276, the id this test expects for the Germany row picked above.
        assertEquals(276, savedCountryId())

        val units = screen.view<CompoundButton>(R.id.switchButton)
        val wasOn = units.isChecked
        units.performClick()
        // The switch writes straight to PrefsStore, so the stored flag is the opposite of its
        // starting state.
        assertEquals(!wasOn, GlobalContext.get().get<PrefsStore>().isUnits())

        screen.view<View>(R.id.logoutButton).performClick()
        assertEquals(LoginActivity::class.java.name, nextScreen().component?.className)
        assertFalse(GlobalContext.get().get<FenlanexRepository>().isLoggedIn())
        // The backend takes the new password, so the change reached the server; this login also
        // renews the member's key.
        assertTrue(backendAccepts("demo@example.com", "Green#2026"))
    }

    @Test
    fun aWrongOrUnconfirmedPasswordShowsItsMessage() {
        val screen = openFromMenu()
        fillPasswords(screen, "Wrong#2024", "Green#2026", "Green#2026")
        screen.view<View>(R.id.submitButton).performClick()
        // No wait here: the message must be showing as soon as the click returns.
        assertEquals(text(R.string.error_current_password_wrong), dialogMessage())

        fillPasswords(screen, "Demo#2024", "Green#2026", "Green#2027")
        screen.view<View>(R.id.submitButton).performClick()
        // The right current password with a differing confirmation gives the mismatch message.
        assertEquals(text(R.string.error_password_not_matches), dialogMessage())
    }

    /** The side menu's item 5 opens My Account for a member; the form shows once the profile is loaded. */
    private fun openFromMenu(): MyAccountActivity {
        open<HomeActivity>(memberLogsIn()).get().pickMenuItem("5")
        val intent = nextScreen()
        assertEquals(MyAccountActivity::class.java.name, intent.component?.className)
        val screen = open<MyAccountActivity>(intent).get()
        // The scroll view turns visible once the profile has loaded; until then the fields may be
        // empty.
        waitUntil { screen.view<View>(R.id.scrollView).visibility == View.VISIBLE }
        return screen
    }

    private fun fillPasswords(screen: MyAccountActivity, old: String, new: String, confirm: String) {
        screen.view<TextView>(R.id.sixthEditText).text = old
        screen.view<TextView>(R.id.fifthEditText).text = new
        screen.view<TextView>(R.id.firstEditText).text = confirm
    }
}
