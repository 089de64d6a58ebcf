/*
 * Walks the support screen from the home menu: menu item "8" must start SupportActivity. Each
 * clickable view is then checked by the intent it starts next or by the panel it reveals. Finally
 * the menu button must show the view tagged "8" again.
 */
package us.fenlanex.fenlanex.presentation.ui.support

import android.Manifest
import android.content.Intent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.ui.ScreenTest
import us.fenlanex.fenlanex.presentation.ui.home.HomeActivity
import us.fenlanex.fenlanex.presentation.ui.reportissue.selectcourse.ReportSelectCourseActivity

class SupportActivityTest : ScreenTest() {
    @Test
    fun supportFromTheMenuReportsMailsBrowsesCallsAndOpensItsPanels() {
        open<HomeActivity>(memberLogsIn()).get().pickMenuItem("8")
        val intent = nextScreen()
        assertEquals(SupportActivity::class.java.name, intent.component?.className)
        val screen = open<SupportActivity>(intent).get()

        screen.view<View>(R.id.reportIssueButton).performClick()
        assertEquals(ReportSelectCourseActivity::class.java.name, nextScreen().component?.className)
        screen.view<View>(R.id.value_text).performClick()
        // EXTRA_EMAIL holds a string array, and single() fails unless exactly one recipient, the
        // support address, is set.
        assertEquals(text(R.string.support_email), nextScreen().getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        screen.view<View>(R.id.caption_text).performClick()
        assertEquals(text(R.string.support_website), nextScreen().dataString)
        // ACTION_CALL needs CALL_PHONE, so the permission is granted on the application's shadow
        // before the phone text is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE)
        screen.view<View>(R.id.action_text).performClick()
        assertEquals(Intent.ACTION_CALL, nextScreen().action)

        screen.view<View>(R.id.action_layout).performClick()
        assertEquals(View.VISIBLE, screen.view<View>(R.id.content_layout).visibility)
        screen.view<View>(R.id.top_layout).performClick()
        assertEquals(View.VISIBLE, screen.view<View>(R.id.footer_layout).visibility)
        screen.view<View>(R.id.included).findViewById<View>(R.id.menuButton)!!.performClick()
        // isShown is true only when the view and all its ancestors are visible, so this checks
        // that the opened menu is really on screen.
        assertTrue(screen.window.decorView.findViewWithTag<View>("8").isShown)
    }
}
