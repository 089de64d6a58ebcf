package us.fenlanex.fenlanex.presentation.ui.device

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import stubs.device.FakeDevice
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.ui.device.mydevice.DeviceListActivity
import us.fenlanex.fenlanex.presentation.ui.device.mydevice.MyDeviceActivity
import us.fenlanex.fenlanex.presentation.ui.device.pair.PairDeviceActivity

class DeviceListActivityTest : DeviceScreenTest() {
    @Test
    fun listsTheMembersDevicesOpensTheTappedOneAndAddsOne() {
        // Products 192 and 199 with serials FX4471 and FX4472; the second fake device is legacy.
        val home = homeWithDevices(Triple(192, FakeDevice("00:11:22:33:44:71", "Fenlanex_M5", legacy = false), "FX4471"),
            Triple(199, FakeDevice("00:11:22:33:44:72", "T31", legacy = true), "FX4472"))
        val next = myDevices(home)
        assertScreen(DeviceListActivity::class.java, next)

        val screen = open<DeviceListActivity>(next).get()
        val list = screen.view<RecyclerView>(R.id.list)
        assertEquals(2, list.adapter!!.itemCount)
        // The M3 Trolley row belongs to the second device, as the serial FX4472 on the opened
        // screen confirms.
        list.row("M3 Trolley")!!.performClick()
        val opened = nextScreen()
        assertScreen(MyDeviceActivity::class.java, opened)
        val device = open<MyDeviceActivity>(opened).get()
        assertEquals(View.VISIBLE, device.view<View>(R.id.layoutM3).visibility)
        assertEquals("SN: FX4472", device.view<TextView>(R.id.tvDeviceSNM3).text.toString())

        // Add a device: pairing opens.
        assertEquals(screen.getString(R.string.label_device_add_device), screen.view<TextView>(R.id.listTitle).text.toString())
        screen.view<View>(R.id.listTitle).performClick()
        // The tap asks for permissions first; granting them lets the pairing screen start.
        grantRequested(screen)
        assertScreen(PairDeviceActivity::class.java, nextScreen())
    }
}
