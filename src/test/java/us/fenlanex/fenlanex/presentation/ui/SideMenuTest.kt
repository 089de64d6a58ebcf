package us.fenlanex.fenlanex.presentation.ui

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.ui.guest.GuestTermsActivity
import us.fenlanex.fenlanex.presentation.ui.home.HomeActivity
import us.fenlanex.fenlanex.presentation.ui.login.LoginActivity
import us.fenlanex.fenlanex.presentation.ui.signup.SignUpActivity
import us.fenlanex.fenlanex.repository.FenlanexRepository

/** The side menu's account items: a member gets log out, a guest gets sign up and log in. */
class SideMenuTest : ScreenTest() {
    @Test
    fun aMemberLogsOutFromTheMenu() {
        val home = open<HomeActivity>(memberLogsIn()).get()
        home.pickMenuItem("6")
        assertEquals(LoginActivity::class.java.name, nextScreen().component?.className)
        assertFalse(GlobalContext.get().get<FenlanexRepository>().isLoggedIn())
    }

    @Test
    fun aGuestIsOfferedSignUpAndLogIn() {
        open<LoginActivity>().get().view<View>(R.id.tvContinueAsGuest).performClick()
        val guest = open<GuestTermsActivity>(nextScreen()).get()
        guest.view<View>(R.id.termsCheckButton).performClick()
        guest.view<View>(R.id.continueButton).performClick()
        val home = open<HomeActivity>(nextScreen()).get()

        home.pickMenuItem("5")
        assertEquals(SignUpActivity::class.java.name, nextScreen().component?.className)
        home.pickMenuItem("6")
        val login = nextScreen()
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        assertTrue(login.getBooleanExtra(home.loginFromAppKey, false))
    }
}
