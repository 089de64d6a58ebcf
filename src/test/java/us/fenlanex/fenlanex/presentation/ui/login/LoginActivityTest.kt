/*
 * Tests the path from splash through login to home. splashThenNext opens splash, idles the main
 * looper for two seconds and returns the screen started next. That screen is login when no session
 * is saved and home when one is. The tests also cover a server error, a malformed email that never
 * reaches the server, the backend being down at splash, and the login screen's links.
 */
package us.fenlanex.fenlanex.presentation.ui.login

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlinx.coroutines.runBlocking
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.ui.ScreenTest
import us.fenlanex.fenlanex.presentation.ui.forgotpass.ForgotPassActivity
import us.fenlanex.fenlanex.presentation.ui.home.HomeActivity
import us.fenlanex.fenlanex.presentation.ui.signup.SignUpActivity
import us.fenlanex.fenlanex.presentation.ui.splash.SplashActivity

class LoginActivityTest : ScreenTest() {
    private fun splashThenNext(): Intent {
        open<SplashActivity>()
        // Idling two seconds of looper time runs whatever splash posted within that span, so the
        // next screen has started before nextScreen reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return nextScreen()
    }

    @Test
    fun splashLeadsToLoginAndAMemberLogsInToHome() {
        assertEquals(LoginActivity::class.java.name, splashThenNext().component?.className)
        // The member owns a device on the server, registered from an earlier session.
        saveSession()
        // The await inside runBlocking holds the test until the update has finished. It stores
        // M5-0001 with id 192, two nulls and 0 as the last argument.
        runBlocking { repository().updateAddress("M5-0001", 192, null, null, 0).await() }
        repository().logout()

        logIn("demo@example.com", "Demo#2024")
        assertEquals(HomeActivity::class.java.name, nextScreen().component?.className)
        assertTrue(repository().isLoggedIn())
        // After the login, the repository's products must list only M5-0001, the one stored before
        // logging out.
        assertEquals(listOf("M5-0001"), repository().getProducts().map { it.productSerialNumber })
    }

    @Test
    fun aWrongPasswordShowsTheServersErrorAndABadEmailIsRefusedBeforeAnyRequest() {
        logIn("demo@example.com", "Wrong#2024")
        // The dialog must show the server's error text exactly.
        waitUntil { dialogMessage() == "The password is wrong." }
        assertFalse(repository().isLoggedIn())

        // With the server stopped, the local validation message still showing proves the malformed
        // email was refused before any request. No activity may have started either.
        server.stop()
        logIn("demo.example.com", "Demo#2024")
        waitUntil { dialogMessage() == RuntimeEnvironment.getApplication().getString(R.string.msg_email_id_not_valid) }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun aSavedSessionLogsInSilentlyAndWithTheBackendDownEndsAtLogin() {
        saveSession()
        // With a saved session, splash goes straight to home.
        assertEquals(HomeActivity::class.java.name, splashThenNext().component?.className)

        // Stopping the server makes the silent login fail. button2, the dialog's negative button,
        // then leads to login.
        server.stop()
        open<SplashActivity>()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitUntil { dialogMessage() == RuntimeEnvironment.getApplication().getString(R.string.error_connectivity) }
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.button2)!!.performClick()
        assertEquals(LoginActivity::class.java.name, nextScreen().component?.className)
    }

    @Test
    fun linksOpenTheirPagesAndScreens() {
        val screen = open<LoginActivity>().get()
        val app = RuntimeEnvironment.getApplication()
        screen.view<TextView>(R.id.tvTermsAndConditions).performClick()
        // Each link is checked by the intent it starts: two by their data URL and two by their
        // component class.
        assertEquals(app.getString(R.string.tnc_url), nextScreen().data.toString())
        screen.view<TextView>(R.id.tvPrivacyPolicy).performClick()
        assertEquals(app.getString(R.string.privacy_policy_url), nextScreen().data.toString())
        screen.view<TextView>(R.id.tvForgotPass).performClick()
        assertEquals(ForgotPassActivity::class.java.name, nextScreen().component?.className)
        screen.view<TextView>(R.id.tvSignUp).performClick()
        assertEquals(SignUpActivity::class.java.name, nextScreen().component?.className)
    }
}
