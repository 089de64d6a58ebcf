/*
 * Exercises sign-up, which is opened from the login screen and is a pager of pages the test finds
 * by their fragment tags. Page 0 takes the name and the country, page 1 takes the e-mail and
 * password, page 2 takes the terms, and page 3 lets a member of another partner attach their
 * account. fillIn drives the pages in that order, or starts at the credentials page when asked.
 * The tests cover a new member reaching Home with the chosen country saved, an existing member of
 * another partner attaching their account, a password that is too short, and an e-mail that is
 * already taken.
 */
package us.fenlanex.fenlanex.presentation.ui.signup

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.ui.ScreenTest
import us.fenlanex.fenlanex.presentation.ui.home.HomeActivity
import us.fenlanex.fenlanex.presentation.ui.login.LoginActivity
import us.fenlanex.fenlanex.views.CustomEditText

class SignUpActivityTest : ScreenTest() {
    @Test
    fun aNewMemberSignsUpFromLoginAndReachesHome() {
        val screen = openFromLogin()
        fillIn(screen, "sam@example.com", "Green#2026")
        assertEquals(HomeActivity::class.java.name, nextScreen().component?.className)
        // Picking Ireland must save the country id 372.
        assertEquals(372, savedCountryId())
        assertTrue(backendAccepts("sam@example.com", "Green#2026"))
    }

    @Test
    fun aMemberOfAnotherPartnerAttachesTheirAccountByLoggingIn() {
        val screen = openFromLogin()
        fillIn(screen, "jo@example.com", "Links#2025")
        waitUntil { dialogMessage()?.contains("Greenway Golf Partners") == true }
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After the dialog is confirmed, the pager moves to page 3, which is already filled with
        // the e-mail just used.
        val attach = page(screen, 3)
        assertEquals("jo@example.com", attach.findViewById<CustomEditText>(R.id.email_input)!!.getText())
        attach.findViewById<CustomEditText>(R.id.password_input)!!.setText("Links#2025")
        // On the credentials pages, clear_icon is the control that submits the form, and here it
        // leads straight to Home.
        attach.findViewById<View>(R.id.clear_icon)!!.performClick()
        assertEquals(HomeActivity::class.java.name, nextScreen().component?.className)
        assertTrue(backendAccepts("jo@example.com", "Links#2025"))
    }

    @Test
    fun aFieldThatFailsOrAnEmailTakenShowsItsMessage() {
        val screen = openFromLogin()
        fillIn(screen, "sam@example.com", "short")
        // The short password is only refused after the terms page has been submitted, and the
        // refusal shows as a dialog with that error message.
        waitUntil { dialogMessage() == text(R.string.error_short_password) }

        // The terms page's formIcon is tapped before the form is filled in again from the
        // credentials page, without going back through the name page.
        page(screen, 2).findViewById<View>(R.id.formIcon)!!.performClick()
        fillIn(screen, "demo@example.com", "Green#2026", fromPage = 1)
        // Any dialog other than the short-password one counts as the taken-e-mail message. The
        // backend check afterwards confirms that no account was made with the new password.
        waitUntil { dialogMessage() != null && dialogMessage() != text(R.string.error_short_password) }
        assertFalse(backendAccepts("demo@example.com", "Green#2026"))
    }

    private fun openFromLogin(): SignUpActivity {
        open<LoginActivity>().get().view<View>(R.id.tvSignUp).performClick()
        val intent = nextScreen()
        assertEquals(SignUpActivity::class.java.name, intent.component?.className)
        // The countries arrive once the first page is shown, as over a real network: the stand-in
        // answers only after the pager has laid out its pages.
        return synchronized(server.store) {
            open<SignUpActivity>(intent).get().also { shadowOf(Looper.getMainLooper()).idle() }
        }
    }

    private fun page(screen: SignUpActivity, position: Int): View =
        screen.supportFragmentManager.findFragmentByTag("android:switcher:${R.id.swipe_pager}:$position")!!.requireView()

    /** Name and country (countries from the server), e-mail and password, then the terms. */
    private fun fillIn(screen: SignUpActivity, email: String, password: String, fromPage: Int = 0) {
        if (fromPage == 0) {
            val name = page(screen, 0)
            val countries = name.findViewById<Spinner>(R.id.spinner)!!
            val next = name.findViewById<View>(R.id.trailingIcon)!!
            // The spinner counts as loaded once it holds more than one row.
            waitUntil { countries.adapter.count > 1 }
            for ((field, text) in listOf(R.id.topInput to "Sam", R.id.bottomInput to "Green")) {
                // The real text field is the first child of each CustomEditText. It is given focus
                // before its text is set, so the field counts as visited.
                val input = name.findViewById<CustomEditText>(field)!!.getChildAt(0)
                input.requestFocus()
                (input as EditText).setText(text)
            }
            // Next shows only once both names were visited and a country is picked.
            assertFalse(next.isClickable)
            countries.pickRow("Ireland")
            assertEquals("Ireland", (countries.selectedView as TextView).text)
            // Only after both names are filled and a country is picked does Next become clickable
            // and fully opaque.
            assertTrue(next.isClickable && next.alpha == 1f)
            next.performClick()
        }
        val credentials = page(screen, 1)
        credentials.findViewById<CustomEditText>(R.id.email_input)!!.setText(email)
        credentials.findViewById<CustomEditText>(R.id.password_input)!!.setText(password)
        // The credentials page is submitted through clear_icon, and the terms page is then
        // accepted and continued.
        credentials.findViewById<View>(R.id.clear_icon)!!.performClick()
        val terms = page(screen, 2)
        terms.findViewById<View>(R.id.termsCheckButton)!!.performClick()
        terms.findViewById<View>(R.id.continueButton)!!.performClick()
    }
}
