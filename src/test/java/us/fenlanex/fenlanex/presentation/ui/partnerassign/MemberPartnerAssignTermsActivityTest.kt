/*
 * Walks a member who belongs to another partner through logging in, accepting this partner's terms
 * and reaching Home. The backend is checked before and after, so the test proves the credentials
 * only work once the terms have been accepted. The terms screen's result is passed back to the
 * login screen by hand, which then opens Home.
 */
package us.fenlanex.fenlanex.presentation.ui.partnerassign

import android.app.Activity
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.ui.ScreenTest
import us.fenlanex.fenlanex.presentation.ui.home.HomeActivity

class MemberPartnerAssignTermsActivityTest : ScreenTest() {
    @Test
    fun aMemberOfAnotherPartnerAcceptsTheTermsAndIsLoggedIn() {
        // Before the terms are accepted, the backend must refuse these credentials.
        assertFalse(backendAccepts("jo@example.com", "Links#2025"))
        val login = logIn("jo@example.com", "Links#2025")
        // Login answers with a dialog that names the member's other partner, and its positive
        // button (button1) leads on to the terms screen.
        waitUntil { dialogMessage()?.contains("Greenway Golf Partners") == true }
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1)!!.performClick()
        val intent = nextScreen()
        assertEquals(MemberPartnerAssignTermsActivity::class.java.name, intent.component?.className)

        val screen = open<MemberPartnerAssignTermsActivity>(intent).get()
        screen.view<View>(R.id.termsCheckButton).performClick()
        screen.view<View>(R.id.continueButton).performClick()
        // The terms screen hands its result back to Login, which opens Home.
        waitUntil { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The result is handed to the login screen by hand, with the same code and intent the
        // terms screen finished with.
        shadowOf(login).receiveResult(intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        assertEquals(HomeActivity::class.java.name, nextScreen().component?.className)
        // Once the terms are accepted, the same credentials must now work.
        assertTrue(backendAccepts("jo@example.com", "Links#2025"))
    }
}
