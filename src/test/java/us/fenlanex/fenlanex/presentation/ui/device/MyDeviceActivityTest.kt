/*
 * Covers the my-device screen for the non-legacy device: what it shows, the manual link, removal
 * and disconnecting. Each test builds a home screen holding one device, takes the intent that
 * myDevices returns, opens that screen and drives its buttons. removeTheM5 is shared by both tests
 * and ends with the screen finishing and the repository holding no products. The second test also
 * checks that a forgotten device stays forgotten after loggedInHome rebuilds the links from what
 * the phone stored.
 */
package us.fenlanex.fenlanex.presentation.ui.device

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.device.FakeDevice
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.ui.device.devicesettings.DeviceSettingsActivity
import us.fenlanex.fenlanex.presentation.ui.device.mydevice.MyDeviceActivity

class MyDeviceActivityTest : DeviceScreenTest() {
    @Test
    fun myDevicesShowsTheConnectedM5AndRemovesItFromServerAndDevice() {
        val device = FakeDevice("00:11:22:33:44:70", "Fenlanex_M5", legacy = false)
        val home = homeWithDevice(192, device, "FX4470")
        val next = myDevices(home)
        // myDevices returns an intent rather than a screen, so its target class is checked before
        // the screen is opened from it.
        assertScreen(MyDeviceActivity::class.java, next)

        val screen = open<MyDeviceActivity>(next).get()
        assertEquals(View.VISIBLE, screen.view<View>(R.id.layoutM5).visibility)
        assertEquals("M5 Watch", screen.view<TextView>(R.id.tvDeviceNameM5).text.toString())
        assertEquals("SN: FX4470", screen.view<TextView>(R.id.tvDeviceSNM5).text.toString())
        // The status text is awaited rather than read once, because it has to reach
        // status_connected first.
        idleUntil { screen.view<TextView>(R.id.tvConnectionStatusM5).text.toString() == screen.getString(R.string.status_connected) }

        // The user manual opens in the browser.
        screen.view<View>(R.id.btnPrimaryM5).performClick()
        // The primary button's started intent must carry url_m3_user_manual as its data string.
        assertEquals(screen.getString(R.string.url_m3_user_manual), nextScreen().dataString)

        // Remove while connected: the device is told too.
        removeTheM5(screen)
        // After removal while connected, the device's relationshipId must read 1.
        assertEquals(1, device.relationshipId)
    }

    /** Remove: the dialog asks about removal; confirmed (its box ticked), the server drops the product and the screen closes. */
    private fun removeTheM5(screen: MyDeviceActivity) {
        screen.view<View>(R.id.btnSecondaryM5).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.window!!.decorView.shows(text(R.string.msg_disconnect_new_device_alert)))
        // The no-show-again toggle is clicked before continuing.
        dialog.findViewById<View>(R.id.noShowAgainToggle)!!.performClick()
        dialog.findViewById<View>(R.id.dialogContinueWithoutPairing)!!.performClick()
        // Waiting for isFinishing first makes sure the repository check runs only after the
        // removal has gone through.
        idleUntil { screen.isFinishing }
        // The repository comes from Koin, and an empty product list means the only product is
        // gone.
        assertTrue(koin<us.fenlanex.fenlanex.repository.FenlanexRepository>().getProducts().isEmpty())
    }

    @Test
    fun disconnectForgetsTheM5AcrossARestartThenPairsAgainOrRemovesIt() {
        val device = FakeDevice("00:11:22:33:44:79", "Fenlanex_M5", legacy = false)
        val screen = open<MyDeviceActivity>(myDevices(homeWithDevice(192, device))).get()
        val button = screen.view<TextView>(R.id.pairDeviceButtonM5)
        // The button reads disconnect_string only once the device is connected, so this wait marks
        // the connected state.
        idleUntil { button.text.toString() == screen.getString(R.string.disconnect_string) }

        button.performClick()
        // One tap flips the button to connect_string and the status to not connected, with no wait
        // in between, and the found-device list must then be empty.
        assertEquals(screen.getString(R.string.connect_string), button.text.toString())
        assertEquals(screen.getString(R.string.status_not_connected), screen.view<TextView>(R.id.tvConnectionStatusM5).text.toString())
        assertTrue(koin<us.fenlanex.fenlanex.bluetooth.BluetoothService>().getFoundDevices().isEmpty())
        // The dialog shown after disconnecting is dismissed before the next taps.
        ShadowDialog.getLatestDialog().dismiss()

        // Connect leads to pairing.
        button.performClick()
        // With the device forgotten, the same button now starts the pairing screen.
        assertScreen(us.fenlanex.fenlanex.presentation.ui.device.pair.PairDeviceActivity::class.java, nextScreen())

        // Settings while disconnected: the prompt says so, and its button opens them.
        screen.view<View>(R.id.btnSettingsM5).performClick()
        assertEquals(text(R.string.msg_open_settings_disconnected), dialogMessage())
        // The button that opens settings is the AlertDialog's negative button, and it is labelled
        // device_settings.
        val open = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(text(R.string.device_settings), open.text.toString())
        open.performClick()
        // The main looper is idled after the click so that the settings screen's start is recorded
        // before nextScreen reads it.
        shadowOf(Looper.getMainLooper()).idle()
        assertScreen(DeviceSettingsActivity::class.java, nextScreen())

        // Logging in again builds the links from what the phone stored, as a restart does: the M5 stays forgotten.
        loggedInHome()
        // The found-device list must still be empty after logging in again. The same old screen is
        // then used to remove the product.
        assertTrue(koin<us.fenlanex.fenlanex.bluetooth.BluetoothService>().getFoundDevices().isEmpty())
        removeTheM5(screen)
    }
}
