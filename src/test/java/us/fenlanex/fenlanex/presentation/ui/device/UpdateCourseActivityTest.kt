/*
 * Searches for a course by name on the update-course screen, reached from a legacy device's
 * my-device screen. It checks that the chosen course reaches the device as a file with a good CRC,
 * and that the retry dialog ends on its success title.
 */
package us.fenlanex.fenlanex.presentation.ui.device

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import stubs.device.FakeDevice
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.ui.device.mydevice.MyDeviceActivity
import us.fenlanex.fenlanex.presentation.ui.device.updatecourse.UpdateCourseActivity

class UpdateCourseActivityTest : DeviceScreenTest() {
    @Test
    fun aCourseFoundByNameIsSentToTheM3() {
        val device = FakeDevice("00:11:22:33:44:75", "T31", legacy = true, courseCount = 2)
        val myDevice = open<MyDeviceActivity>(myDevices(homeWithDevice(199, device))).get()
        myDevice.view<View>(R.id.btnUpdateCourseM3).performClick()
        val screen = open<UpdateCourseActivity>(nextScreen()).get()

        // Found by name; a tap sends it.
        screen.view<EditText>(R.id.search_edt).setText("Harrow")
        val list = screen.view<RecyclerView>(R.id.list)
        // Search results arrive after the text is set, so the row is awaited before the tap that
        // uses !!.
        idleUntil { list.row("Harrow Vale Golf Club") != null }
        list.row("Harrow Vale Golf Club")!!.performClick()

        idleUntil { device.files.isNotEmpty() }
        // The sent file must be type 1 here, against type 2 for firmware, and must have crcOk
        // true.
        assertEquals(1, device.files[0].type)
        assertTrue(device.files[0].crcOk)
        // The retry dialog follows the sync through to done.
        val title = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_Title)!!
        idleUntil { title.text == screen.getString(R.string.dialog_title_success) }
    }
}
