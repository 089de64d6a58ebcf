/*
 * Tests the home screen's list of nearby courses. Each test sets the permission, GPS and network
 * state before opening home, then sends a fix and waits for the list rows. The rows are either two
 * seed courses or a single upper-case message, for no permission, GPS off or a failed request.
 * Tapping a course row opens pairing with that course's id, and the error row's link retries the
 * request once back online.
 */
package us.fenlanex.fenlanex.presentation.ui.home

import android.content.DialogInterface
import android.content.pm.PackageManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.ui.RoundsScreenTest
import us.fenlanex.fenlanex.presentation.ui.device.pair.PairDeviceActivity
import us.fenlanex.fenlanex.presentation.ui.myrounds.roundlist.MyRoundsListActivity

class HomeActivityTest : RoundsScreenTest() {
    @Test
    fun listsTheCoursesNearTheFixAndOpensTheirScreens() {
        gps()
        memberLogsIn()
        val home = open<HomeActivity>().get()
        // The fix at 52.2, -1.5 is sent after home has opened, and the list must then fill with
        // the two seed courses near it.
        fix(52.2, -1.5)
        val list = home.view<RecyclerView>(R.id.itemList)
        waitUntil { list.rows().size == 2 }
        // substringBefore cuts each row at " Brindlecombe", so only the names are compared, in the
        // order the list shows them.
        assertEquals(listOf("Harrow Vale Golf Club", "Oakmere Links"), list.rows().map { it.substringBefore(" Brindlecombe") })

        list.row("Oakmere Links").performClick()
        val pairing = nextScreen()
        assertEquals(PairDeviceActivity::class.java.name, pairing.component?.className)
        // The course id travels as a string extra under home.courseIdKey, and the tapped course's
        // id is 1002.
        assertEquals("1002", pairing.getStringExtra(home.courseIdKey))

        home.view<View>(R.id.myRoundsButton).performClick()
        assertEquals(MyRoundsListActivity::class.java.name, nextScreen().component?.className)
    }

    @Test
    fun withoutPermissionOrGpsTheListSaysWhy() {
        gps(granted = false)
        val denied = open<HomeActivity>()
        val home = denied.get()
        val asked = shadowOf(home).lastRequestedPermission
        assertEquals(home.locationRequestCode, asked.requestCode)
        // The denial is delivered by calling onRequestPermissionsResult with the code and
        // permissions of the last request, and PERMISSION_DENIED for each of them.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        // The list must then hold a single row, the no-permission message in upper case.
        assertEquals(listOf(home.getString(R.string.location_no_permission).uppercase()), home.view<RecyclerView>(R.id.itemList).rows())

        // The first home is paused, stopped and destroyed before GPS is turned off and a second
        // home opens.
        denied.pause().stop().destroy()
        gps(enabled = false)
        val noGps = open<HomeActivity>().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitUntil { noGps.view<RecyclerView>(R.id.itemList).rows() == listOf(noGps.getString(R.string.location_disabled).uppercase()) }
    }

    @Test
    fun theErrorRowRetriesTheNearbyCourses() {
        gps()
        online(false)
        val home = open<HomeActivity>().get()
        fix(52.2, -1.5)
        val list = home.view<RecyclerView>(R.id.itemList)
        val offline = home.getString(R.string.error_generic).uppercase()
        // While offline, the list must show only the generic error in upper case.
        waitUntil { list.rows() == listOf(offline) }

        online(true)
        // tapLink acts on the error row's message view, and once back online the retry brings back
        // both courses.
        list.getChildAt(0).findViewById<TextView>(R.id.errorMessage)!!.tapLink()
        waitUntil { list.rows().size == 2 }
    }
}
