/*
 * Uses ScreenTest's helpers: saveSession stores a member session, open starts an activity, and
 * nextScreen returns the next intent started. Menu items are found by their view tags. The
 * SlidingMenu is found by walking up the parents of item "1", and the menu button toggles it. The
 * second test reaches Home as a guest and checks where the same tags lead for a guest.
 */
package app.ui.base

import android.view.View
import l1inc.com.starterpack.controls.slidingmenu.SlidingMenu
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.ui.ScreenTest
import us.fenlanex.fenlanex.presentation.ui.account.MyAccountActivity
import us.fenlanex.fenlanex.presentation.ui.device.pair.PairDeviceActivity
import us.fenlanex.fenlanex.presentation.ui.guest.GuestTermsActivity
import us.fenlanex.fenlanex.presentation.ui.signup.SignUpActivity
import us.fenlanex.fenlanex.presentation.ui.home.HomeActivity
import us.fenlanex.fenlanex.presentation.ui.login.LoginActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.course.SelectCourseActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.instructions.InstructionsActivity
import us.fenlanex.fenlanex.presentation.ui.support.SupportActivity

/** The side menu of layout_menu, as Home's menu button opens it: a member's items, then a guest's. */
class SideMenuTest : ScreenTest() {
    @Test
    fun theMenuOpensClosesAndStartsEachItemsScreen() {
        // The session is saved before Home opens, so Home starts as a member's screen.
        saveSession()
        val home = open<HomeActivity>().get()
        val item = home.window.decorView.findViewWithTag<View>("1")
        // Walks up the parent chain until null and takes the first SlidingMenu. first() throws if
        // there is none.
        val menu = generateSequence(item) { it.parent as? View }.filterIsInstance<SlidingMenu>().first()
        // Each click of the menu button toggles the menu, so two clicks open it and close it
        // again.
        home.view<View>(R.id.menuButton).performClick()
        assertTrue(menu.isMenuShowing())
        home.view<View>(R.id.menuButton).performClick()
        assertFalse(menu.isMenuShowing())

        // mapOf keeps insertion order, so "6", which logs the member out, is clicked last, after
        // every other item has been checked.
        val screens = mapOf(
            "1" to HomeActivity::class, "2" to SelectCourseActivity::class, "4" to PairDeviceActivity::class,
            "5" to MyAccountActivity::class, "7" to InstructionsActivity::class, "8" to SupportActivity::class,
            "6" to LoginActivity::class
        )
        for ((tag, screen) in screens) {
            home.window.decorView.findViewWithTag<View>(tag).performClick()
            // Each click must start exactly the activity mapped to its tag.
            assertEquals(screen.java.name, nextScreen().component?.className)
        }
        // Item 6 logged the member out.
        assertFalse(repository().isLoggedIn())
    }

    @Test
    fun aGuestIsOfferedSignUpAndLogIn() {
        // Reaches Home as a guest the way the app does: continue as guest, tick the terms, then
        // continue.
        open<LoginActivity>().get().view<View>(R.id.tvContinueAsGuest).performClick()
        val guest = open<GuestTermsActivity>(nextScreen()).get()
        guest.view<View>(R.id.termsCheckButton).performClick()
        guest.view<View>(R.id.continueButton).performClick()
        val home = open<HomeActivity>(nextScreen()).get()

        // For a guest, "5" leads to sign-up instead of the account screen, and "6" opens Login
        // with the loginFromAppKey extra set to true.
        home.pickMenuItem("5")
        assertEquals(SignUpActivity::class.java.name, nextScreen().component?.className)
        home.pickMenuItem("6")
        val login = nextScreen()
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        assertTrue(login.getBooleanExtra(home.loginFromAppKey, false))
    }
}
