/*
 * Exercises the pairing screen from choosing a product to a registered device. pickProduct turns
 * location on, makes the device advertise and waits for the product row. It then taps the row,
 * taps on past the tutorial and grants what was asked. Each test then waits for the repository to
 * hold the product and the device to report registered. After that it follows the next screen: the
 * my-device screen, or the course search when pairing started from play.
 */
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
import us.fenlanex.fenlanex.presentation.ui.misanex.course.SelectCourseActivity

class PairDeviceActivityTest : DeviceScreenTest() {
    /**
     * The default device that pickProduct finds, of the non-legacy kind.
     */
    private val device = FakeDevice("00:11:22:33:44:77", "Fenlanex_M5 4777", legacy = false)

    /** Picks the product from the server's products; the tutorial then starts the scan, which finds the device. */
    private fun pickProduct(screen: PairDeviceActivity, product: String = "M5 Watch", found: FakeDevice = device) {
        // Location is switched on in the shadow LocationManager before any scan can begin.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLocationEnabled(true)
        // advertise is called before the product is picked, so the device can already be found
        // when the scan starts.
        found.advertise()
        val products = screen.view<RecyclerView>(R.id.recyclerView)
        // row returns null until the product is listed, and the !! on the next line depends on
        // this wait.
        idleUntil { products.row(product) != null }
        products.row(product)!!.performClick()
        // Tapping noNearbyCentresText moves on to the scan, and grantRequested follows it to
        // answer the permission request made there.
        screen.view<View>(R.id.noNearbyCentresText).performClick()
        grantRequested(screen)
    }

    @Test
    fun aNewM5IsPickedFoundRegisteredAndOpensMyDevice() {
        // A logged-in home with no products sends myDevices to the pairing screen instead of the
        // my-device screen.
        val next = myDevices(loggedInHome())
        assertScreen(PairDeviceActivity::class.java, next)
        val screen = open<PairDeviceActivity>(next).get()
        pickProduct(screen)

        // Found, connected and registered on the server and the device.
        idleUntil { screen.findViewById<View>(R.id.myDevicesButton)?.isShown == true }
        // The repository is awaited separately, because the button showing does not by itself show
        // that the product was stored.
        idleUntil { koin<FenlanexRepository>().getProducts().isNotEmpty() }
        val product = koin<FenlanexRepository>().getProducts().single()
        // The stored product must have id 192, the device's imei as serialNumber and its address
        // as macAddress.
        assertEquals(192, product.id_product)
        assertEquals(device.imei, product.serialNumber)
        assertEquals(device.address, product.macAddress)
        idleUntil { device.registered }

        screen.view<View>(R.id.myDevicesButton).performClick()
        val opened = nextScreen()
        assertScreen(MyDeviceActivity::class.java, opened)
        val myDevice = open<MyDeviceActivity>(opened).get()
        // The serial row shows "SN: " followed by the same imei.
        assertEquals("SN: ${device.imei}", myDevice.view<TextView>(R.id.tvDeviceSNM5).text.toString())
        idleUntil { myDevice.view<TextView>(R.id.tvConnectionStatusM5).text.toString() == text(R.string.status_connected) }
    }

    @Test
    fun aNewM3IsPairedAndMyDeviceShowsItConnected() {
        val screen = open<PairDeviceActivity>(myDevices(loggedInHome())).get()
        // Picks the legacy product by its own name and passes a different device, which
        // pickProduct then advertises in place of the default.
        pickProduct(screen, "M3 Trolley", FakeDevice("00:11:22:33:44:81", "M3 Trolley", legacy = true))
        idleUntil { koin<FenlanexRepository>().getProducts().isNotEmpty() }
        screen.view<View>(R.id.myDevicesButton).performClick()
        val myDevice = open<MyDeviceActivity>(nextScreen()).get()
        idleUntil { myDevice.view<TextView>(R.id.tvConnectionStatusM3).text.toString() == text(R.string.status_connected) }
    }

    @Test
    fun pairingStartedFromPlayGoesOnToTheCourseSearch() {
        val home = loggedInHome()
        // Started from home's misaNexButton instead of myDevices, so the pairing screen opens in
        // its play flow.
        home.view<View>(R.id.misaNexButton).performClick()
        val screen = open<PairDeviceActivity>(nextScreen()).get()
        // The play tutorial's "pair a device" leads to the products.
        screen.view<View>(R.id.captionText).performClick()
        pickProduct(screen)

        // Both conditions must hold together: descriptionText shows and the device is registered.
        // In this flow myDevicesButton stays GONE and descriptionText leads on to course
        // selection.
        idleUntil { screen.findViewById<View>(R.id.descriptionText)?.isShown == true && device.registered }
        assertEquals(View.GONE, screen.view<View>(R.id.myDevicesButton).visibility)
        screen.view<View>(R.id.descriptionText).performClick()
        assertScreen(SelectCourseActivity::class.java, nextScreen())
    }
}
