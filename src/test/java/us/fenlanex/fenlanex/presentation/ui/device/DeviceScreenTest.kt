/*
 * Base of the device screen tests: before each test it grants the Bluetooth, location and
 * notification permissions and turns the shadow adapter on. homeWithDevices registers each product
 * on the backend and stores it in PrefsStore with its fake device's address. It then logs in and
 * waits until every link is connected and stable, so a test starts on Home with all devices
 * connected. Other helpers open My Devices, grant whatever a screen last asked for, advance the
 * looper clock for timer-driven sessions and find list rows by scrolling.
 */
package us.fenlanex.fenlanex.presentation.ui.device

import android.Manifest
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import app.bluetooth.BluetoothState
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import repository.product.Product
import stubs.device.FakeDevice
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.bluetooth.BluetoothService
import us.fenlanex.fenlanex.presentation.ui.ScreenTest
import us.fenlanex.fenlanex.presentation.ui.home.HomeActivity
import us.fenlanex.fenlanex.repository.prefs.PrefsStore
import java.time.Duration

/** Device screens: the demo member with Bluetooth on and its permissions granted, against the device stand-in. */
abstract class DeviceScreenTest : ScreenTest() {
    protected val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun radioOn() {
        // JUnit runs this after ScreenTest's startBackend, so the backend is already up;
        // permissions and radio are set before any screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
    }

    protected inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    /** Registers a product to the demo member on the server, as an earlier pairing did. */
    protected fun registeredOnServer(productId: Int, serial: String) {
        val login = JsonObject().apply { addProperty("email", "demo@example.com"); addProperty("password", "Demo#2024") }
        // A backend login gives the key that authorises the license call.
        val key = server.store.answer("MemberLogin", login, null, server.url).body["secretKey"].asString
        val product = JsonObject().apply { addProperty("id_product", productId); addProperty("serialNumber", serial) }
        // Registers the product and serial directly in the store, not through the app's network
        // path.
        server.store.answer("MemberProductLicense", product, key, server.url)
    }

    /**
     * The demo member paired [device] as [productId] before (the server holds the product, the phone
     * its address), logs in and lands on Home; the app then connects to the device.
     */
    protected fun homeWithDevice(productId: Int, device: FakeDevice, serial: String = "FX$productId"): HomeActivity =
        homeWithDevices(Triple(productId, device, serial))

    protected fun homeWithDevices(vararg devices: Triple<Int, FakeDevice, String>): HomeActivity {
        devices.forEachIndexed { index, (productId, device, serial) ->
            registeredOnServer(productId, serial)
            // relationshipId counts from 1 in argument order; the fake device's address becomes
            // the product's macAddress, as the phone keeps it after pairing.
            koin<PrefsStore>().saveProduct(Product(relationshipId = index + 1, id_product = productId, serialNumber = serial)
                .apply { macAddress = device.address }, null)
        }
        val home = loggedInHome()
        // Login starts Bluetooth once more after Home opens (BaseViewModel.login), which rebuilds the
        // links: wait until the same links stay connected for a while.
        var links: Set<Any> = emptySet()
        // Done when every device is connected and the set equals the one from the previous poll;
        // each failing poll sleeps 300 ms, so stability spans at least one gap. With no devices
        // the first poll already matches.
        idleUntil {
            // Only devices both flagged connected and in the CONNECTED state count.
            val now = koin<BluetoothService>().getFoundDevices().filter { it.isConnected && it.connectionState == BluetoothState.CONNECTED }.toSet()
            (now.size == devices.size && now == links).also { links = now; if (!it) Thread.sleep(300) }
        }
        return home
    }

    /** The demo member logs in and lands on Home. */
    protected fun loggedInHome(): HomeActivity = open<HomeActivity>(memberLogsIn()).get()

    /** Home's My Devices, the Bluetooth permissions granted: the screen it opens. */
    protected fun myDevices(home: HomeActivity): Intent {
        home.view<View>(R.id.myDevicesButton).performClick()
        grantRequested(home)
        return nextScreen()
    }

    /** Runs the main looper's clock on until the condition holds (the device session waits on timers). */
    protected fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "condition not reached" }
            // idleFor moves the looper clock 50 ms each round so delayed timers fire; the deadline
            // is 20 s of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /** Answers the screen's last permission request as granted, as the system dialog does. */
    protected fun grantRequested(activity: Activity) {
        // Every requested permission is answered with PERMISSION_GRANTED under the request's own
        // code.
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
    }

    /** The list's row showing [text], scrolled to (rows may fill the screen); null when none shows it. */
    protected fun RecyclerView.row(text: String): View? {
        (0 until childCount).map { getChildAt(it) }.firstOrNull { it.shows(text) }?.let { return it }
        // When no laid-out row shows the text, each position is scrolled to and laid out by idling
        // before its holder is checked; shows matches any part of a text, ignoring case.
        for (position in 0 until (adapter?.itemCount ?: 0)) {
            scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            findViewHolderForAdapterPosition(position)?.itemView?.takeIf { it.shows(text) }?.let { return it }
        }
        return null
    }

    protected fun assertScreen(expected: Class<*>, intent: Intent) =
        assertEquals(expected.name, intent.component?.className)
}
