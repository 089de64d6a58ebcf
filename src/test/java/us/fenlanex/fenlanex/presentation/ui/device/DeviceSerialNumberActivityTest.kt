/*
 * Opens the my-device screen for a legacy device with serial FX4474, taps its serial-number row
 * and checks the screen that tap starts.
 */
package us.fenlanex.fenlanex.presentation.ui.device

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.junit.Test
import stubs.device.FakeDevice
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.ui.device.deviceSN.DeviceSerialNumberActivity
import us.fenlanex.fenlanex.presentation.ui.device.mydevice.MyDeviceActivity

class DeviceSerialNumberActivityTest : DeviceScreenTest() {
    @Test
    fun theM3SerialLineOpensTheSerialNumber() {
        val device = FakeDevice("00:11:22:33:44:74", "T31", legacy = true)
        val myDevice = open<MyDeviceActivity>(myDevices(homeWithDevice(199, device, "FX4474"))).get()
        myDevice.view<View>(R.id.tvDeviceSNM3).performClick()
        val screen = open<DeviceSerialNumberActivity>(nextScreen()).get()
        val text = screen.view<TextView>(R.id.action).text.toString()
        // startsWith fixes the title and the two newlines that follow it, while contains only
        // needs the serial to appear somewhere after; the text itself is the failure message.
        assertTrue(text, text.startsWith("M3 Trolley\n\n") && text.contains("FX4474"))
    }
}
