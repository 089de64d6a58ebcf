/*
 * Drives the device settings screen, reached from the my-device screen, for both device kinds.
 * Each test opens the my-device screen for one device and taps its settings button. It then opens
 * the screen that tap started and checks which switches and buttons show. It also checks what
 * reaches the device: settings flags, a permission request on the way, or a fresh registration.
 */
package us.fenlanex.fenlanex.presentation.ui.device

import android.Manifest
import android.view.View
import android.widget.CompoundButton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import stubs.device.FakeDevice
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.ui.device.devicesettings.DeviceSettingsActivity
import us.fenlanex.fenlanex.presentation.ui.device.mydevice.MyDeviceActivity

class DeviceSettingsActivityTest : DeviceScreenTest() {
    /**
     * Expected switch labels, in the same order that shownSwitches reads the switches. lazy delays
     * the text() calls until a test first reads the list, rather than running them when the test
     * class is built.
     */
    private val notificationSwitches by lazy { listOf(R.string.label_device_calls, R.string.label_device_sms,
        R.string.label_device_emails, R.string.label_device_app_notifications).map { text(it) } }

    /** The words of the switches the screen shows. */
    private fun shownSwitches(screen: DeviceSettingsActivity) = listOf(R.id.switchTwo, R.id.switchFour, R.id.switchThree,
        R.id.switchOne, R.id.switchFive).map { screen.view<CompoundButton>(it) }.filter { it.isShown }.map { it.text.toString() }

    @Test
    fun callSwitchAsksForItsPermissionAndSettingsAreWrittenToTheDevice() {
        val device = FakeDevice("00:11:22:33:44:73", "Fenlanex_M5", legacy = false)
        val myDevice = open<MyDeviceActivity>(myDevices(homeWithDevice(192, device))).get()
        // The device must report 0x73 before the settings button is tapped, so the later waits
        // start from a known value.
        idleUntil { device.settingsFlags == 0x73 }
        myDevice.view<View>(R.id.btnSettingsM5).performClick()
        val screen = open<DeviceSettingsActivity>(nextScreen()).get()
        assertEquals(notificationSwitches, shownSwitches(screen))
        // The non-legacy device shows fullButton and hides metersButton.
        assertTrue(screen.view<View>(R.id.fullButton).isShown)
        assertFalse(screen.view<View>(R.id.metersButton).isShown)

        // Without the phone permission the call switch shows off; turning it on asks for it.
        val call = screen.view<CompoundButton>(R.id.switchTwo)
        assertEquals(false, call.isChecked)
        call.performClick()
        // The first permission asked for must be READ_PHONE_STATE. Granting all three in the
        // shadow application, then calling grantRequested, is what lets the switch read checked.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(screen).lastRequestedPermission.requestedPermissions[0])
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_CONTACTS)
        grantRequested(screen)
        assertTrue(call.isChecked)
        // Turning the call switch on must leave the device flags at 0x73.
        idleUntil { device.settingsFlags == 0x73 }

        // Basic notifications: the full bits go.
        screen.view<View>(R.id.basicButton).performClick()
        // Going from 0x73 to 0x03 clears only the 0x70 bits and keeps the low 0x03.
        idleUntil { device.settingsFlags == 0x03 }
    }

    @Test
    fun theM3sSettingsShowOnlyItsNotificationSwitches() {
        val myDevice = open<MyDeviceActivity>(myDevices(homeWithDevice(199, FakeDevice("00:11:22:33:44:82", "T31", legacy = true)))).get()
        myDevice.view<View>(R.id.btnSettingsM3).performClick()
        val screen = open<DeviceSettingsActivity>(nextScreen()).get()
        assertEquals(notificationSwitches, shownSwitches(screen))
        // The OR fails the test if either button shows, so the legacy screen must hide both
        // fullButton and metersButton.
        assertFalse(screen.view<View>(R.id.fullButton).isShown || screen.view<View>(R.id.metersButton).isShown)
    }

    @Test
    fun syncSubscriptionsRegistersTheM5AgainOnTheDevice() {
        val device = FakeDevice("00:11:22:33:44:80", "Fenlanex_M5", legacy = false)
        val myDevice = open<MyDeviceActivity>(myDevices(homeWithDevice(192, device))).get()
        idleUntil { device.registered }
        // Resetting registered and registration after the first registration means the next wait
        // can only pass through the sync tap.
        device.registered = false
        device.registration = null
        myDevice.view<View>(R.id.btnSettingsM5).performClick()
        val screen = open<DeviceSettingsActivity>(nextScreen()).get()

        val sync = screen.view<View>(R.id.settingsLabel)
        assertEquals(View.VISIBLE, sync.visibility)
        sync.performClick()
        idleUntil { device.registered }
        // The !! throws if registration is still null, and the member's email must appear in it.
        assertTrue(device.registration!!.contains("demo@example.com"))
    }
}
