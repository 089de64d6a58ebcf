package us.fenlanex.fenlanex.presentation.ui.device

import android.content.Context
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.device.FakeDevice
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.ui.device.mydevice.MyDeviceActivity
import us.fenlanex.fenlanex.presentation.ui.device.pair.PairDeviceActivity
import us.fenlanex.fenlanex.repository.FenlanexRepository

class PairDeviceActivityTest : DeviceScreenTest() {
    @Test
    fun aNewM5IsPickedFoundRegisteredAndOpensMyDevice() {
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        val device = FakeDevice("00:11:22:33:44:77", "Fenlanex_M5 4777", legacy = false)
        device.advertise()
        val next = myDevices(loggedInHome())
        assertScreen(PairDeviceActivity::class.java, next)
        val screen = open<PairDeviceActivity>(next).get()

        // The server's products; the M5 picked.
        val products = screen.view<RecyclerView>(R.id.recyclerView)
        idleUntil { products.row("M5 Watch") != null }
        products.row("M5 Watch")!!.performClick()
        screen.view<View>(R.id.noNearbyCentresText).performClick()
        grantRequested(screen)

        // The tutorial starts the scan; the device is found, connected and registered on the server.
        idleUntil { screen.findViewById<View>(R.id.myDevicesButton)?.isShown == true }
        idleUntil { koin<FenlanexRepository>().getProducts().isNotEmpty() }
        val product = koin<FenlanexRepository>().getProducts().single()
        assertEquals(192, product.id_product)
        assertEquals(device.imei, product.serialNumber)
        assertEquals(device.address, product.macAddress)
        idleUntil { device.registered }

        screen.view<View>(R.id.myDevicesButton).performClick()
        val opened = nextScreen()
        assertScreen(MyDeviceActivity::class.java, opened)
        val myDevice = open<MyDeviceActivity>(opened).get()
        assertEquals("SN: ${device.imei}", myDevice.view<TextView>(R.id.tvDeviceSNM5).text.toString())
    }
}
