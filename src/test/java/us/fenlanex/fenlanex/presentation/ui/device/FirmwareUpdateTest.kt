/*
 * Runs a firmware update for a legacy device from its my-device screen. The update button opens a
 * dialog, and the dialog's own update button becomes visible once the newer server firmware is
 * offered. After the dialog title reaches the success string, the device must hold exactly one
 * file, and it must match the server's stored firmware.
 */
package us.fenlanex.fenlanex.presentation.ui.device

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import stubs.device.FakeDevice
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.ui.device.mydevice.MyDeviceActivity

class FirmwareUpdateTest : DeviceScreenTest() {
    @Test
    fun theServersNewerFirmwareGoesToTheM3WithProgress() {
        val device = FakeDevice("00:11:22:33:44:76", "T31", legacy = true)
        val screen = open<MyDeviceActivity>(myDevices(homeWithDevice(199, device))).get()
        screen.view<View>(R.id.btnUpdateDeviceM3).performClick()

        // The device runs 1.2.3, the server offers 1.9.0: the dialog offers the update.
        val dialog = ShadowDialog.getLatestDialog()
        val update = dialog.findViewById<View>(R.id.btn_Update)!!
        // The dialog's update button is awaited until it is VISIBLE, because clicking it before
        // then would not start the update.
        idleUntil { update.visibility == View.VISIBLE }
        update.performClick()

        val title = dialog.findViewById<TextView>(R.id.tv_Title)!!
        idleUntil { title.text == screen.getString(R.string.firmware_updater_dialog_success) }
        // single() fails unless exactly one file reached the device. That file's type must be 2,
        // crcOk must be true, and its bytes must equal the stored firmware file.
        val file = device.files.single()
        assertEquals(2, file.type)
        assertTrue(file.crcOk)
        assertTrue(file.data.contentEquals(server.store.file("firmware.example.com/199-1.9.0.bin")))
    }
}
