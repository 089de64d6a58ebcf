/*
 * Checks and requests runtime permissions for phone state, SMS, location, Bluetooth and
 * notifications, then routes the results. Each request carries a request code.
 * onRequestPermissionsResult reports the outcome to an optional PermissionCallbacks created in
 * onCreate. For the Bluetooth and notification codes it also runs a built-in follow-up. If the
 * user denies a permission and Android still offers a rationale, the result goes to
 * onPermissionRationale; otherwise it counts as a denial. navigateToDeviceScreen uses the view
 * model's paired devices to choose the device, device-list or pairing screen.
 */
package app.ui.base

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import org.koin.android.ext.android.inject
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.ui.device.mydevice.DeviceListActivity
import us.fenlanex.fenlanex.presentation.ui.device.mydevice.MyDeviceActivity
import us.fenlanex.fenlanex.presentation.ui.device.pair.PairDeviceActivity
import us.fenlanex.fenlanex.repository.prefs.PrefsStore

abstract class PermissionActivity<VB : ViewBinding>(bindingFactory: (LayoutInflater) -> VB) :
    BaseSlidingMenuActivity<VB>(bindingFactory) {

    /**
     * Request codes go to the framework and come back in onRequestPermissionsResult, where
     * comparing them decides which follow-up runs.
     */
    val locationRequestCode = 103
    val phoneRequestCode = 104
    private val smsOnlyRequestCode = 105
    val phoneAndSmsRequestCode = 106
    private val _defaultRequestCode = 1001
    private val __bluetoothRequestCode = 1071
    private val _notificationRequestCode = 1072

    private val prefs: PrefsStore by inject()

    /**
     * Set in onCreate from createPermissionCallbacks. When it is null, grant, rationale and denial
     * results are not reported, but the Bluetooth and notification follow-ups still run.
     */
    private var callbacks: PermissionCallbacks? = null

    /**
     * True only when all three phone-related permissions are granted; if any one is missing, the
     * result is false.
     */
    fun hasPhoneStatePermissions(): Boolean =
        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) ==
            PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) ==
            PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) ==
            PackageManager.PERMISSION_GRANTED

    /**
     * The three phone-state permissions plus both SMS permissions, five checks in all.
     */
    fun hasPhoneAndSmsPermissions(): Boolean =
        ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) ==
            PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CALL_LOG) ==
            PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) ==
            PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) ==
            PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) ==
            PackageManager.PERMISSION_GRANTED

    fun hasSmsPermissions(): Boolean =
        ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) ==
            PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) ==
            PackageManager.PERMISSION_GRANTED

    fun hasLocationPermissions(): Boolean =
        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    /**
     * BLUETOOTH_CONNECT and BLUETOOTH_SCAN are runtime permissions only from Android 12 (S), so on
     * older versions the check returns true.
     */
    fun hasBluetoothPermissions(): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) ==
                PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) ==
                PackageManager.PERMISSION_GRANTED
        } else {
            true
        }

    /**
     * Always shows the request. requestPhoneStatePermissionsIfNeeded instead reports a grant
     * straight to the callbacks when all three permissions are already held.
     */
    fun requestPhoneStatePermissions() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CONTACTS
            ),
            phoneRequestCode
        )
    }

    fun requestPhoneStatePermissionsIfNeeded() {
        requestPermissionsIfNeeded(
            phoneRequestCode,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.READ_CONTACTS
        )
    }

    /**
     * Goes through requestPermissionsIfNeeded, so no dialog appears when all five permissions are
     * already granted.
     */
    fun requestPhoneAndSmsPermissions() {
        requestPermissionsIfNeeded(
            phoneAndSmsRequestCode,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CALL_LOG,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS
        )
    }

    fun requestSmsPermissions() {
        ActivityCompat.requestPermissions(
            this,
            arrayOf(
                Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_SMS
            ),
            phoneRequestCode
        )
    }

    fun requestSmsOnlyPermissions() {
        requestPermissionsIfNeeded(
            smsOnlyRequestCode,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS
        )
    }

    /**
     * Subclasses override this to receive permission results. onCreate calls it once and keeps the
     * object it returns.
     */
    open fun createPermissionCallbacks(): PermissionCallbacks? = null

    fun requestBluetoothPermissions() {
        // Greater than R is the same threshold as the S check in hasBluetoothPermissions. On older
        // versions no dialog is needed, so the device screen opens at once.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
                ),
                __bluetoothRequestCode
            )
        } else {
            navigateToDeviceScreen()
        }
    }

    /**
     * POST_NOTIFICATIONS became a runtime permission in Android 13 (Tiramisu).
     */
    fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                _notificationRequestCode
            )
        } else {
            // No need to request permission on Android versions lower than Tiramisu
            onNotificationsSkipped()
        }
    }

    open fun onNotificationsSkipped() {
    }

    /**
     * When every permission is already granted, the grant goes to the callbacks at once with the
     * same code and the framework is not called. Otherwise the whole list is requested, not only
     * the missing permissions.
     */
    fun requestPermissionsIfNeeded(requestCode: Int, vararg permissions: String) {
        // An empty list counts as not granted and is still requested
        val allGranted = permissions.isNotEmpty() && permissions.all { perm ->
            ContextCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_GRANTED
        }

        if (!allGranted) {
            ActivityCompat.requestPermissions(this, permissions, requestCode)
        } else {
            callbacks?.onPermissionGranted(requestCode)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // An empty result array, as Android delivers when a request is interrupted, skips all
        // routing; only the super call runs.
        if (grantResults.isNotEmpty()) {
            val allGranted = grantResults.all { it == PackageManager.PERMISSION_GRANTED }
            if (allGranted) {
                // Valid request has been accepted.
                callbacks?.onPermissionGranted(requestCode)
                // After a full grant, the Bluetooth code opens the device screen. The notification
                // code calls onNotificationsSkipped, the same hook used when no request is needed.
                if (requestCode == __bluetoothRequestCode) {
                    navigateToDeviceScreen()
                }
                if (requestCode == _notificationRequestCode) {
                    onNotificationsSkipped()
                }
            } else {
                // Finds the first entry that is not granted. Only PERMISSION_DENIED goes on to the
                // rationale check.
                val index = grantResults.indexOfFirst { it != PackageManager.PERMISSION_GRANTED }
                if (index > -1 && grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    var blocked = false
                    // Checks every permission in the request, granted ones included. The first one
                    // for which Android wants a rationale ends the loop, and the result counts as
                    // a rationale case, not a denial. Example: fine location is denied once and
                    // Android wants a rationale for it, so only onPermissionRationale runs and the
                    // prefs flag is left alone.
                    for (permission in permissions) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                            // The user denied the request. Show rationale.
                            callbacks?.onPermissionRationale(requestCode)
                            if (requestCode == __bluetoothRequestCode) {
                                showPermissionRationaleMessage()
                            }
                            blocked = true
                            break
                        }
                    }

                    // Reached when no permission wants a rationale, which is what Android reports
                    // after a denial with "don't ask again". The stored location flag is cleared
                    // only for the location code.
                    if (!blocked) {
                        if (requestCode == locationRequestCode) {
                            prefs.setLocationPermissionGranted(false)
                        }

                        callbacks?.onPermissionDenied(requestCode)

                        if (requestCode == __bluetoothRequestCode) {
                            showPermissionDeniedMessage()
                        }
                    }
                }
            }
        }
        // Runs for every result, empty ones included, after the routing above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Picking the menu item starts the Bluetooth flow: request the permissions, then open the
     * device screen once they are granted.
     */
    override fun onMenuItemSelected() = requestBluetoothPermissions()

    open fun showPermissionDeniedMessage() = showErrorResource(R.string.err_permission_denied)

    open fun showPermissionRationaleMessage() = showErrorResource(R.string.pairing_bluetooth_permissions)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        callbacks = createPermissionCallbacks()
    }

    open fun navigateToDeviceScreen() {
        // With exactly one paired device, that device is selected and MyDeviceActivity opens. With
        // more than one, the list opens. With none, the pairing screen opens. loadPairedDevices is
        // called before the count is read.
        if (viewModel.hasPairedDevices()) {
            viewModel.loadPairedDevices()
            if (viewModel.getPairedDevices().size == 1) {
                viewModel.selectDevice(viewModel.getPairedDevices().firstOrNull())
                startActivity(Intent(this, MyDeviceActivity::class.java))
            } else {
                startActivity(Intent(this, DeviceListActivity::class.java))
            }
        } else {
            startActivity(Intent(this, PairDeviceActivity::class.java))
        }
    }

    /**
     * Records a grant in prefs when location is already allowed. If location is not allowed and
     * prefs report being cleared, the request waits until the logout dialog runs the callback.
     * Otherwise the permissions are requested at once, even if they are already granted.
     */
    protected fun checkLocationPermissions() {
        if (hasLocationPermissions()) {
            prefs.setLocationPermissionGranted(true)
        }
        val isPrefCleared = prefs.isPrefCleared()
        if (!hasLocationPermissions() && isPrefCleared) {
            val callback = { requestLocationPermissions(this) }
            this.showLogoutDialog(callback)
        } else {
            requestLocationPermissions(this)
        }
    }

    /**
     * Asks for fine and coarse location together under locationRequestCode, so the result goes to
     * the location handling in onRequestPermissionsResult.
     */
    private fun requestLocationPermissions(activity: PermissionActivity<VB>) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ),
                locationRequestCode
            )
        } else {
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ),
                locationRequestCode
            )
        }
    }
}
