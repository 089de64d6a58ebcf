package us.fenlanex.fenlanex.presentation.ui.device.devicesettings

import android.content.ComponentName
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.ToggleButton

import app.ui.base.PermissionActivity
import app.ui.base.PermissionCallbacks

import bluetooth.ForegroundProductSyncManager

import databinding.ActivityDeviceSettingsBinding

import app.ui.emptystate.bindClick

import extensions.observe

import org.koin.androidx.viewmodel.ext.android.viewModel

import viewmodel.DeviceSettingsViewModel

import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.bluetooth.MCNotificationListenerService

class DeviceSettingsActivity :
  PermissionActivity<ActivityDeviceSettingsBinding>(ActivityDeviceSettingsBinding::inflate),
  PermissionCallbacks {

  override val viewModel: DeviceSettingsViewModel
        get() = settingsViewModel

  private var compactMode: Boolean = false
  private var useAltLayout: Boolean = false
  private var lastSyncState: Int = 0
  private val settingsViewModel: DeviceSettingsViewModel by viewModel<DeviceSettingsViewModel>()

  override fun initViews() {
    // Both flags default to false when the intent or its extras are missing.
    compactMode = this.intent?.extras?.getBoolean(this.isM3DeviceKey, false) ?: false
    useAltLayout = this.intent?.extras?.getBoolean(this.fromMisaNexKey, false) ?: false

    // When opened during pairing the menu button is hidden but keeps its space, and is also made
    // non-interactive so it cannot be reached by keyboard or accessibility focus.
    if (this.intent?.getBooleanExtra(this.pairingSource, false) == true) {
      binding.included.menuButton.visibility = View.INVISIBLE
      binding.included.menuButton.isClickable = false
      binding.included.menuButton.isFocusable = false
      binding.included.menuButton.isEnabled = false
    }

    observe(viewModel.getSyncEvents()) { syncEvent ->
      onProductSubscriptionSyncEvent(syncEvent)
    }

    setTitleText(R.string.device_settings)
    binding.included.backButton.bindClick { onBackPressed() }
    binding.included.menuButton.bindClick { toggleMenu() }
    // Sync Subscriptions row visibility
    val canShowSync = !viewModel.isSubscriptionSynced() && (viewModel.getDevice()?.isM5Device == true)
    binding.tvSyncSubs.visibility = if (canShowSync) View.VISIBLE else View.GONE
    binding.tvSyncSubs.bindClick {
      // The loading dialog is shown before the M5 check, so a tap on a non-M5 device still opens
      // it without starting a sync.
      updateDeviceEventDialog(ForegroundProductSyncManager.ForegroundSyncEvent.PairingLoading())
      if (viewModel.getDevice()?.isM5Device == true) {
        viewModel.syncSubscriptions()
      }
    }
    // Compact mode shows only the four notification switches, hides all option rows and returns
    // before the unit and full/basic toggles are wired.
    if (compactMode) {
      binding.rowOne.visibility = View.GONE
      binding.rowTwo.visibility = View.GONE
      binding.rowThree.visibility = View.GONE
      // Notification settings only
      binding.switchTwo.isChecked = viewModel.getDevice()?.deviceCallNotifications == true && hasPhoneStatePermissions()
      binding.switchFour.isChecked = viewModel.getDevice()?.deviceTextNotifications == true && hasSmsPermissions()
      binding.switchThree.isChecked = viewModel.getDevice()?.deviceEmailNotifications == true && isNotificationListenerEnabled()
      binding.switchOne.isChecked = viewModel.getDevice()?.deviceAppNotifications == true && isNotificationListenerEnabled()

      binding.switchTwo.setOnCheckedChangeListener { _, isChecked ->
        if (isChecked) {
          // Reverting to unchecked here re-enters this listener with false, which runs the else
          // branch and saves call notifications as off; the switch is only turned on again from
          // onPermissionGranted once the phone permission is granted.
          binding.switchTwo.isChecked = false
          requestPhoneContactsPermissions()
        } else {
          viewModel.setCallNotifications(isChecked)
          viewModel.saveDeviceSettings()
        }
      }
      binding.switchFour.setOnCheckedChangeListener { _, isChecked ->
        if (isChecked) {
          // Same revert pattern as the call switch: the nested callback saves text notifications
          // as off until onPermissionGranted checks the switch and stores true.
          binding.switchFour.isChecked = false
          requestSmsOnlyPermissions()
        } else {
          viewModel.setTextNotifications(isChecked)
          viewModel.saveDeviceSettings()
        }
      }
      binding.switchThree.setOnCheckedChangeListener { _, isChecked ->
        if (isChecked && !isNotificationListenerEnabled()) {
          // Turning on email needs this app's listener to be enabled in system settings; the
          // revert re-enters the listener with false and persists off, and nothing here re-checks
          // the switch when the user comes back from settings.
          binding.switchThree.isChecked = false
          showConfirmDialog(R.string.notification_access_required) { requestNotificationListener() }
        } else {
          viewModel.setEmailNotifications(isChecked)
          viewModel.saveDeviceSettings()
        }
      }
      binding.switchOne.setOnCheckedChangeListener { _, isChecked ->
        if (isChecked && !isNotificationListenerEnabled()) {
          binding.switchOne.isChecked = false
          showConfirmDialog(R.string.notification_access_required) { requestNotificationListener() }
        } else {
          viewModel.setAppNotifications(isChecked)
          viewModel.saveDeviceSettings()
        }
      }
      return
    }
    // Old trolleys show rows two and three and hide row one; every other device shows only row
    // one.
    val isOldTrolley = viewModel.getDevice()?.isOldTrolley == true
    if (isOldTrolley) {
      binding.switchFive.isChecked = viewModel.isTrolleyOptionEnabled()
    } else {
      binding.rowTwo.visibility = View.GONE
      binding.rowThree.visibility = View.GONE
    }
    binding.rowOne.visibility = if (isOldTrolley) View.GONE else View.VISIBLE

    if (isOldTrolley) {
      // Legacy path toggles
      binding.switchTwo.isChecked = viewModel.isLegacyCallNotificationsEnabled() && hasPhoneStatePermissions()
      binding.switchFour.isChecked = viewModel.isLegacyTextNotificationsEnabled() && hasSmsPermissions()
      binding.switchThree.isChecked = viewModel.isLegacyEmailNotificationsEnabled() && isNotificationListenerEnabled()
      binding.switchOne.isChecked = viewModel.isLegacyAppNotificationsEnabled() && isNotificationListenerEnabled()
      // Distance unit toggle
      run {
            // Metres is first here, so isMetric true checks metres and unchecks yards.
            setExclusiveToggle(viewModel.isMetric(), binding.metersButton, binding.yardsButton)
          binding.switchFive.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setTrolleyOptionEnabled(isChecked)
            viewModel.saveTrolleyOption()
          }
      }
      // Legacy listeners
      binding.switchTwo.setOnCheckedChangeListener { _, isChecked ->
        if (isChecked) {
          binding.switchTwo.isChecked = false
          requestPhoneContactsPermissions()
        } else {
          viewModel.setLegacyCallNotifications(isChecked)
          viewModel.saveLegacySettings()
        }
      }
      binding.switchFour.setOnCheckedChangeListener { _, isChecked ->
        if (isChecked) {
          binding.switchFour.isChecked = false
          requestSmsOnlyPermissions()
        } else {
          viewModel.setLegacyTextNotifications(isChecked)
          viewModel.saveLegacySettings()
        }
      }
      binding.switchThree.setOnCheckedChangeListener { _, isChecked ->
        if (isChecked && !isNotificationListenerEnabled()) {
          binding.switchThree.isChecked = false
          showConfirmDialog(R.string.notification_access_required) { requestNotificationListener() }
        } else {
          viewModel.setLegacyEmailNotifications(isChecked)
          viewModel.saveLegacySettings()
        }
      }
      binding.switchOne.setOnCheckedChangeListener { _, isChecked ->
        if (isChecked && !isNotificationListenerEnabled()) {
          binding.switchOne.isChecked = false
          showConfirmDialog(R.string.notification_access_required) { requestNotificationListener() }
        } else {
          viewModel.setLegacyAppNotifications(isChecked)
          viewModel.saveLegacySettings()
        }
      }
      run {
        binding.yardsButton.bindClick {
          viewModel.setMetric(false)
          // Passing true with yards first checks yards and unchecks metres, matching
          // setMetric(false).
          setExclusiveToggle(true, binding.yardsButton, binding.metersButton)
          viewModel.saveLegacySettings()
        }
      }
      run {
        binding.metersButton.bindClick {
          viewModel.setMetric(true)
          // Passing false with yards first unchecks yards and checks metres, matching
          // setMetric(true).
          setExclusiveToggle(false, binding.yardsButton, binding.metersButton)
          viewModel.saveLegacySettings()
        }
      }
      return
    }

    // Non-legacy path toggles
    binding.switchTwo.isChecked = (viewModel.getDevice()?.deviceCallNotifications == true && hasPhoneStatePermissions())
    binding.switchFour.isChecked = (viewModel.getDevice()?.deviceTextNotifications == true && hasSmsPermissions())
    binding.switchThree.isChecked = (viewModel.getDevice()?.deviceEmailNotifications == true && isNotificationListenerEnabled())
    binding.switchOne.isChecked = (viewModel.getDevice()?.deviceAppNotifications == true && isNotificationListenerEnabled())
    setExclusiveToggle(viewModel.isMetric(), binding.metersButton, binding.yardsButton)
    setExclusiveToggle(viewModel.getDevice()?.deviceFullNotification == true, binding.fullButton, binding.basicButton)

    // Full / basic notification listeners
    run {
      binding.fullButton.bindClick {
        viewModel.setFullNotification(true)
        // The toggle is redrawn from the device after the setter, so a null device leaves basic
        // checked even after tapping full.
        setExclusiveToggle(viewModel.getDevice()?.deviceFullNotification == true, binding.fullButton, binding.basicButton)
        viewModel.saveDeviceSettings()
      }
    }
    run {
      binding.basicButton.bindClick {
        viewModel.setFullNotification(false)
        setExclusiveToggle(viewModel.getDevice()?.deviceFullNotification == true, binding.fullButton, binding.basicButton)
        viewModel.saveDeviceSettings()
      }
    }

    binding.switchTwo.setOnCheckedChangeListener { _, isChecked ->
      if (isChecked) {
        binding.switchTwo.isChecked = false
        requestPhoneContactsPermissions()
      } else {
        viewModel.setCallNotifications(isChecked)
        viewModel.saveDeviceSettings()
      }
    }
    binding.switchFour.setOnCheckedChangeListener { _, isChecked ->
      if (isChecked) {
        binding.switchFour.isChecked = false
        requestSmsOnlyPermissions()
      } else {
        viewModel.setTextNotifications(isChecked)
        viewModel.saveDeviceSettings()
      }
    }
    binding.switchThree.setOnCheckedChangeListener { _, isChecked ->
      if (isChecked && !isNotificationListenerEnabled()) {
        binding.switchThree.isChecked = false
        showConfirmDialog(R.string.notification_access_required) { requestNotificationListener() }
      } else {
        viewModel.setEmailNotifications(isChecked)
        viewModel.saveDeviceSettings()
      }
    }
    binding.switchOne.setOnCheckedChangeListener { _, isChecked ->
      if (isChecked && !isNotificationListenerEnabled()) {
        binding.switchOne.isChecked = false
        showConfirmDialog(R.string.notification_access_required) { requestNotificationListener() }
      } else {
        viewModel.setAppNotifications(isChecked)
        viewModel.saveDeviceSettings()
      }
    }
  }

  override fun getLayoutId(): Int {
    // Chooses between the two layouts using the flag read in initViews.
    return if (useAltLayout) R.layout.activity_device_settings_alt else R.layout.activity_device_settings
  }

  override fun getInstance(): DeviceSettingsActivity {
    return this
  }

  private fun onProductSubscriptionSyncEvent(event: ForegroundProductSyncManager.ForegroundSyncEvent?) {
    // Events are dropped when null or when the current device is not an M5, including a null
    // device.
    if (event == null) return

    val isSupportedDevice = viewModel.getDevice()?.isM5Device == true

    if (!isSupportedDevice) return

    // Sync start shows the update dialog before forwarding the event
    if (event is ForegroundProductSyncManager.ForegroundSyncEvent.PairingLoading) {
      // PairingLoading opens the update dialog first so the following update has a dialog to act
      // on; other events update the existing dialog only.
      showUpdateReadyDialog()
      updateDeviceEventDialog(event)
    } else {
      updateDeviceEventDialog(event)
    }
  }


  private fun requestNotificationListener() {
    startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
  }

  private fun isNotificationListenerEnabled(): Boolean {
    val listenerName = ComponentName(this, MCNotificationListenerService::class.java)
    val enabledListeners =
      Settings.Secure.getString(contentResolver, "enabled_notification_listeners")
    // The secure setting is a colon-separated list of flattened component names; a null value (no
    // listener ever enabled) counts as disabled.
    return enabledListeners?.contains(listenerName.flattenToString()) == true
  }

  // Checks the first toggle when enable is true, otherwise the second
  private fun setExclusiveToggle(enable: Boolean, first: ToggleButton, second: ToggleButton) {
    first.isChecked = enable
    second.isChecked = !enable
  }

  override fun onResume() {
    super.onResume()
    // Stored as 1 when a sync is active and 0 otherwise, refreshed on every resume.
    lastSyncState = if (viewModel.isSyncActive()) 1 else 0
  }

  // Override permission callbacks to update UI appropriately
  override fun onPermissionGranted(requestCode: Int?) {
    // Any code other than phoneRequestCode is treated as the SMS request, so a new permission
    // request routed through this callback would tick the text switch.
    if (viewModel.getDevice()?.isOldTrolley == true) {
      if (requestCode == phoneRequestCode) {
        // Setting isChecked fires the switch listener with true, which clears the switch again and
        // issues another phone permission request before the setter below runs; this path relies
        // on that re-entry.
        binding.switchTwo.isChecked = true
        viewModel.setLegacyCallNotifications(true)
      } else {
        binding.switchFour.isChecked = true
        viewModel.setLegacyTextNotifications(true)
      }
      // Old trolleys save both permission results through the legacy store, never through
      // saveDeviceSettings.
      viewModel.saveLegacySettings()
    } else {
      if (requestCode == phoneRequestCode) {
        binding.switchTwo.isChecked = true
        viewModel.setCallNotifications(true)
        viewModel.saveDeviceSettings()
      } else {
        binding.switchFour.isChecked = true
        viewModel.setTextNotifications(true)
        viewModel.saveDeviceSettings()
      }
    }
  }

  override fun onPermissionDenied(requestCode: Int?) {
    // Show error dialog and revert UI
    val errorResId = if (requestCode == phoneRequestCode) {
      R.string.sms_phone_permissions_denied
    } else {
      R.string.sms_permissions_denied
    }
    // The phone request gets its own message; any other code gets the SMS message.
    showUpdateErrorDialog(this, errorResId)

    // Unchecking only reverts the UI; the listener's off branch also saves the setting as off.
    if (requestCode == phoneRequestCode) {
      binding.switchTwo.isChecked = false
    } else {
      binding.switchFour.isChecked = false
    }
  }

  override fun onPermissionPermanentlyDenied(requestCode: Int?) {
    // Show retry dialog and revert UI
    if (requestCode == phoneRequestCode) {
      // The retry action calls the notification permission request methods rather than the request
      // methods the switches use.
      showRetryErrorDialog(this, R.string.sms_phone_permission_required) {
        requestCallNotificationPermissions()
      }
    } else {
      showRetryErrorDialog(this, R.string.sms_permission_required) {
        requestSMSNotificationPermissions()
      }
    }

    if (requestCode == phoneRequestCode) {
      binding.switchTwo.isChecked = false
    } else {
      binding.switchFour.isChecked = false
    }
  }
}
