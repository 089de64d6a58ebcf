package us.fenlanex.fenlanex.presentation.ui.device

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import repository.product.Product
import stubs.device.FakeDevice
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.ui.device.mydevice.DeviceListActivity
import us.fenlanex.fenlanex.presentation.ui.device.mydevice.MyDeviceActivity
import us.fenlanex.fenlanex.repository.prefs.PrefsStore

/** The old trolley has no link the app can open (its GATT ids are not in the project): its update waits for one. */
class OldTrolleyTest : DeviceScreenTest() {
    @Test
    fun theOldTrolleysSectionShowsItUnconnectedAndItsUpdateWaitsForALink() {
        registeredOnServer(178, "GC0042-7")
        koin<PrefsStore>().saveProduct(Product(id_product = 178, serialNumber = "GC0042-7"), null)
        val home = homeWithDevice(192, FakeDevice("00:11:22:33:44:78", "Fenlanex_M5", legacy = false))
        val list = open<DeviceListActivity>(myDevices(home)).get()
        list.view<RecyclerView>(R.id.list).row("Golf Cart")!!.performClick()
        val screen = open<MyDeviceActivity>(nextScreen()).get()

        assertEquals(View.VISIBLE, screen.view<View>(R.id.layoutConnect).visibility)
        assertEquals("SN: GC0042", screen.view<TextView>(R.id.tvDeviceSNConnect).text.toString())
        assertEquals(screen.getString(R.string.status_not_connected), screen.view<TextView>(R.id.tvConnectionStatusConnect).text.toString())
        // Enable notification (which leads to the trolley's update) needs the link first.
        assertFalse(screen.view<View>(R.id.btnPrimaryConnect).isClickable)
    }
}
