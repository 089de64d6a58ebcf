/*
 * Tests the guest terms screen, opened from login's guest link. With the default locale only one
 * checkbox row shows; ticking it makes continue clickable, and continuing starts home with the
 * repository in guest mode. Under the en-rGB qualifier a second row shows, and continue stays
 * unclickable until both boxes are ticked.
 */
package us.fenlanex.fenlanex.presentation.ui.guest

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.annotation.Config
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.ui.ScreenTest
import us.fenlanex.fenlanex.presentation.ui.home.HomeActivity
import us.fenlanex.fenlanex.presentation.ui.login.LoginActivity
import us.fenlanex.fenlanex.presentation.ui.signup.SignUpActivity
import us.fenlanex.fenlanex.repository.FenlanexRepository

class GuestTermsActivityTest : ScreenTest() {
    @Test
    fun aGuestAcceptsTheTermsFromLoginAndPlaysOnHome() {
        val screen = openFromLogin()
        assertEquals(View.GONE, screen.view<View>(R.id.secondRow).visibility)
        screen.view<View>(R.id.joinNowButton).performClick()
        // joinNowButton leads to sign-up without any box being ticked.
        assertEquals(SignUpActivity::class.java.name, nextScreen().component?.className)

        screen.view<View>(R.id.termsCheckButton).performClick()
        assertTrue(screen.view<View>(R.id.continueButton).isClickable)
        screen.view<View>(R.id.continueButton).performClick()
        assertEquals(HomeActivity::class.java.name, nextScreen().component?.className)
        // isGuest is read from the repository held in the global Koin context.
        assertTrue(GlobalContext.get().get<FenlanexRepository>().isGuest())
    }

    @Test
    @Config(qualifiers = "en-rGB")
    fun inGreatBritainBothBoxesAreNeeded() {
        val screen = openFromLogin()
        assertEquals(View.VISIBLE, screen.view<View>(R.id.secondRow).visibility)
        screen.view<View>(R.id.termsCheckButton).performClick()
        // One box is not enough here: continue stays unclickable until termsCheckButton2 is ticked
        // as well.
        assertFalse(screen.view<View>(R.id.continueButton).isClickable)
        screen.view<View>(R.id.termsCheckButton2).performClick()
        assertTrue(screen.view<View>(R.id.continueButton).isClickable)
    }

    private fun openFromLogin(): GuestTermsActivity {
        open<LoginActivity>().get().view<View>(R.id.tvContinueAsGuest).performClick()
        val intent = nextScreen()
        assertEquals(GuestTermsActivity::class.java.name, intent.component?.className)
        return open<GuestTermsActivity>(intent).get()
    }
}
