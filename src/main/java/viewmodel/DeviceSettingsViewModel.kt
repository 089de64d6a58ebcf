/*
 * Each setter only stores a value in the injected PrefsStore. Nothing reaches hardware until
 * saveDeviceSettings or saveLegacySettings reads the stored values back and writes them through
 * the Bluetooth controller. So the setters must run before the matching save. Subscription sync
 * borrows DevicePairingViewModel: its pair call does the work, and its event channel carries the
 * state that the sync checks read.
 */
package viewmodel

import app.bluetooth.DevicePairingViewModel
import app.ui.base.AlertChannel
import app.ui.base.BaseViewModel
import org.koin.core.component.inject
import repository.product.Product
import us.fenlanex.fenlanex.repository.prefs.PrefsStore

/**
 * The device settings screen: the selected product's notification switches and full or basic mode,
 * the old trolley's own switches, units and trolley option, all kept in the preferences and written
 * to the connected device; and the M5 subscription sync.
 */
class DeviceSettingsViewModel : BaseViewModel() {

    /**
     * Resolved by Koin on first use, not at construction.
     */
    private val prefs: PrefsStore by inject()
    /**
     * Used only for its pair call and its events, to sync subscriptions.
     */
    private val subscriptionSync: DevicePairingViewModel by inject()

    fun getDevice(): Product? = getSelectedDevice()

    fun getSyncEvents(): AlertChannel<DevicePairingViewModel.PairingState> = subscriptionSync.events

    /**
     * Reads the channel's current value, so only a loading state counts as active.
     */
    fun isSyncActive() = subscriptionSync.events.value is DevicePairingViewModel.PairingState.PairingLoading

    /**
     * Only a success state counts. Any other or earlier state makes both this and isSyncActive
     * false.
     */
    fun isSubscriptionSynced() = subscriptionSync.events.value is DevicePairingViewModel.PairingState.PairingSuccess

    /** Registers the product again on the server and sends its subscriptions to the device. */
    fun syncSubscriptions() {
        val device = getDevice()
        // The outcome is posted to the pairing events, which getSyncEvents exposes and the two
        // checks above read.
        subscriptionSync.pairDevice(getBluetoothController().readDeviceInfo(device), device)
    }

    /**
     * These five setters only store values for the selected product; nothing reaches the device
     * until saveDeviceSettings.
     */
    fun setCallNotifications(on: Boolean) { prefs.updateSelectedCallNotifications(on) }

    fun setTextNotifications(on: Boolean) { prefs.updateSelectedTextNotifications(on) }

    fun setEmailNotifications(on: Boolean) { prefs.updateSelectedEmailNotifications(on) }

    fun setAppNotifications(on: Boolean) { prefs.updateSelectedAppNotifications(on) }

    fun setFullNotification(full: Boolean) { prefs.updateSelectedFullNotifications(full) }

    /** Writes the selected product's stored switches to its device, when it is connected. */
    fun saveDeviceSettings() {
        val device = getDevice() ?: return
        // The safe call skips the write when readDeviceInfo gives null.
        getBluetoothController().readDeviceInfo(device)?.syncNotificationSettings(device)
    }

    fun isLegacyCallNotificationsEnabled() = prefs.isOldTrolleyCallNotifications()

    fun isLegacyTextNotificationsEnabled() = prefs.isOldTrolleyTextNotifications()

    fun isLegacyEmailNotificationsEnabled() = prefs.isOldTrolleyEmailNotifications()

    fun isLegacyAppNotificationsEnabled() = prefs.isOldTrolleyAppNotifications()

    /**
     * The legacy setters store separate preferences from the selected product's switches, so
     * changing one set never alters the other.
     */
    fun setLegacyCallNotifications(on: Boolean) { prefs.updateOldTrolleyCallNotifications(on) }

    fun setLegacyTextNotifications(on: Boolean) { prefs.updateOldTrolleyTextNotifications(on) }

    fun setLegacyEmailNotifications(on: Boolean) { prefs.updateOldTrolleyEmailNotifications(on) }

    fun setLegacyAppNotifications(on: Boolean) { prefs.updateOldTrolleyAppNotifications(on) }

    fun isMetric() = prefs.isUnits()

    fun setMetric(metric: Boolean) { prefs.setUnits(metric) }

    fun isTrolleyOptionEnabled() = prefs.isOldTrolleyTWDisplay()

    fun setTrolleyOptionEnabled(on: Boolean) { prefs.updateOldTrolleyTWDisplay(on) }

    /**
     * Does the same write as saveLegacySettings, so every stored legacy value goes out along with
     * the trolley option.
     */
    fun saveTrolleyOption() = saveLegacySettings()

    /** Writes the old trolley's stored settings to it, when a session holds it. */
    fun saveLegacySettings() {
        // The trolley comes from getTrolleyDevice, not from the selected product, so this save
        // does not depend on which product is selected.
        val trolley = getTrolleyDevice() ?: return
        getBluetoothController().readDeviceInfo(trolley)?.syncNotificationSettings(trolley)
    }
}
