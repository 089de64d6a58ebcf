/*
 * Drives the firmware screen for the selected product: selection, pairing cleanup, removal on the
 * server, and the firmware update. Updates run in stages through resultLiveData. checkForUpdate
 * posts PRELOADING, then one of UPDATE_AVAILABLE (carrying the download URL), ALREADY_LATEST or
 * ERROR. downloadFirmware then posts LOADING, fetches the file and hands its bytes to the
 * Bluetooth controller, whose callbacks post sync progress. The selection lives in the base class,
 * while shownProduct keeps a product on screen after clearSelection, and network work runs on
 * Dispatchers.IO, so results are posted rather than set.
 */
package app.firmware

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import api.request.AccountType
import app.bluetooth.BluetoothState
import app.bluetooth.ConnectionError
import app.bluetooth.SyncSnapshot
import app.bluetooth.UpdateFWStatus
import app.bluetooth.UpdateState
import app.ui.base.BaseViewModel
import golfapi.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.inject
import repository.product.Product
import us.fenlanex.fenlanex.bluetooth.BluetoothStateReceiver
import us.fenlanex.fenlanex.bluetooth.BluetoothResult
import us.fenlanex.fenlanex.repository.network.exceptions.BaseException
import us.fenlanex.fenlanex.repository.prefs.PrefsStore

class FirmwareViewModel : BaseViewModel() {

    /**
     * Single stream for every update stage. Values are posted because most come from IO coroutines
     * or controller callbacks, so observers may see only the latest of several quick posts.
     */
    val resultLiveData = MutableLiveData<UpdateFWStatus>()

    /**
     * Resolved through Koin on first use, not at construction.
     */
    private val context: Context by inject()

    private val prefs: PrefsStore by inject()

    /** The product shown when Disconnect cleared the selection: the screen goes on showing it, and Remove removes it. */
    private var shownProduct: Product? = null

    /** true once the server has answered a removal of the selected product, false if it refused. */
    val deviceRemoved = MutableLiveData<Boolean?>()

    /**
     * A getter, so each read asks the controller again for its connection state holder.
     */
    val productStateFlow get() = getBluetoothController().getConnectionState()

    /**
     * Read from the repository on every access; nothing is kept here.
     */
    val devices: ArrayList<Product> get() = getRepository().getProducts()

    /** Adapter on/off changes re-post the selected product's state while the screen listens. */
    val stateBroadcast = StateBroadcast()

    /**
     * The receiver is built once per ViewModel. The registered flag makes repeated register calls
     * do nothing, and lets unregister be called when nothing was registered, since Android throws
     * IllegalArgumentException for an unknown receiver.
     */
    inner class StateBroadcast {
        private val receiver: BroadcastReceiver = BluetoothStateReceiver {
            // Nothing is posted when getScanResultFor yields null.
            getScanResultFor(getSelectedDevice())?.let { productStateFlow.postValue(it) }
        }
        private var registered = false

        fun register(context: Context) {
            if (registered) return
            // Not exported: other apps cannot send to this receiver, while the system's adapter
            // state broadcasts still arrive.
            ContextCompat.registerReceiver(context, receiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), ContextCompat.RECEIVER_NOT_EXPORTED)
            registered = true
        }

        fun unregister(context: Context) {
            if (registered) context.unregisterReceiver(receiver)
            registered = false
        }
    }

    fun getSelectedProduct(): Product? = getSelectedDevice() ?: shownProduct

    /**
     * Both checks read the same scan result and give false when there is none.
     */
    fun isConnected() = getScanResultFor(getSelectedDevice())?.state == BluetoothState.CONNECTED

    fun isConnecting() = getScanResultFor(getSelectedDevice())?.state == BluetoothState.CONNECTING

    /** A Bluetooth-off counts as a disconnect only for a product that has a stored address. */
    fun shouldDisconnectOnBluetoothOff() = getSelectedDevice()?.macAddress?.isNotBlank() == true

    /** Disconnects the selected product and forgets its stored address. */
    fun forgetDevice() {
        // Does nothing without a selection. The device is disconnected before its stored selection
        // is reset.
        val product = getSelectedDevice() ?: return
        getBluetoothController().disconnect(product)
        prefs.resetSelectedProduct()
    }

    fun clearSelection() {
        // Must run before clearSelectedDevice; afterwards getSelectedProduct would only return the
        // earlier shownProduct.
        shownProduct = getSelectedProduct()
        clearSelectedDevice()
    }

    /** Pairing a new device starts with nothing selected. */
    fun prepareSetup() = clearSelectedDevice()

    /** A product registered on the server (with a relationship) is removed there too. */
    fun hasRemovalDialog() = (getSelectedProduct()?.relationshipId ?: 0) != 0

    /** Removes the selected product on the server, then refreshes the member's products. */
    fun confirmRemoval() {
        // Captured before the coroutine starts, and may be shownProduct when nothing is selected.
        val product = getSelectedProduct() ?: return
        launch(Dispatchers.IO) {
            // On success, the member's products are fetched again and saved only if that call also
            // succeeds. A failed refetch is ignored: the selection is still cleared and
            // deviceRemoved gets true. On failure, the error goes to errorEvents and deviceRemoved
            // gets false.
            when (val result = getRepository().memberProductUpdate(product.relationshipId, 0, null, null).await()) {
                is ApiResult.Success -> {
                    (getRepository().fetchMemberProducts().await() as? ApiResult.Success)?.let { getRepository().saveRecord(it.data) }
                    clearSelectedDevice()
                    deviceRemoved.postValue(true)
                }
                is ApiResult.Failure -> {
                    errorEvents.postValue(result.error)
                    deviceRemoved.postValue(false)
                }
            }
        }
    }

    /**
     * Back navigation is allowed only while no device is selected.
     */
    fun canGoBack() = getSelectedDevice() == null

    fun resetState() = clearSelectedDevice()

    fun clearPairing() {
        // Does nothing without a trolley device; otherwise its saved address is overwritten with
        // an empty string.
        getTrolleyDevice()?.let { getRepository().saveDeviceAddress("", it) }
    }

    /**
     * The trolley device may be null and goes to the controller as it is.
     */
    fun disconnectOldTrolley() = getBluetoothController().disconnect(getTrolleyDevice())

    /** Sends a course to the selected device; its progress comes through courseSyncStatus. */
    fun syncCourse(courseId: String) = getBluetoothController().setDeviceName(getSelectedDevice(), courseId)

    fun courseSyncStatus() = getBluetoothController().observeStatus()

    /**
     * Below Android 13 (TIRAMISU) notifications need no runtime permission, so the result is true
     * there.
     */
    fun hasNotificationPermission(): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED

    fun checkForUpdate() {
        // The controller's string for the selected device serves as the installed version to
        // compare. A null or blank value is reported as ERROR with NOT_CONNECTED, and no request
        // is made.
        val firmware = getBluetoothController().getDeviceName(getSelectedDevice())
        if (firmware.isNullOrBlank()) {
            resultLiveData.postValue(UpdateFWStatus(UpdateState.ERROR, error = ConnectionError.NOT_CONNECTED))
            return
        }
        // Posted before the request, so the screen can show progress at once.
        resultLiveData.postValue(UpdateFWStatus(UpdateState.PRELOADING))
        launch(Dispatchers.IO) {
            // Without a selected device, the product id sent is -1.
            val result = getRepository().fetchFirmwareDetails(getSelectedDevice()?.id_product ?: -1, firmware).await()
            when (result) {
                is ApiResult.Success -> {
                    val details = result.data
                    // Example: installed "1.2.3" and server "1.3.0" give UPDATE_AVAILABLE. The
                    // download URL travels in the status's firmware field, ready for
                    // downloadFirmware.
                    resultLiveData.postValue(if (compareVersionStrings(firmware, details.firmwareVersion)) {
                        UpdateFWStatus(UpdateState.UPDATE_AVAILABLE, firmware = details.firmwareUrl)
                    } else {
                        UpdateFWStatus(UpdateState.ALREADY_LATEST)
                    })
                }
                is ApiResult.Failure -> resultLiveData.postValue(UpdateFWStatus(UpdateState.ERROR, exception = result.error))
            }
        }
    }

    fun downloadFirmware(url: String?) {
        val parts = splitBaseUrl(url)
        // LOADING is posted even when the URL cannot be split; the ERROR that follows then
        // replaces it.
        resultLiveData.postValue(UpdateFWStatus(UpdateState.LOADING))
        if (parts != null) {
            launch(Dispatchers.IO) {
                val result = getRepository().downloadFile(parts[0], parts[1]).await()
                when (result) {
                    is ApiResult.Success -> {
                        // A null body gives ERROR with a FileDownloadRequest exception. Otherwise
                        // the whole file is read into memory and written to the selected device,
                        // and each controller callback goes through handleBluetoothResult.
                        result.data?.bytes()
                            ?.let { commands ->
                                getBluetoothController().writeData(getSelectedDevice(), commands) { res ->
                                    handleBluetoothResult(res)
                                }
                            } ?: resultLiveData.postValue(
                            UpdateFWStatus(
                                UpdateState.ERROR,
                                exception = BaseException(AccountType.FileDownloadRequest)
                            )
                        )
                    }
                    is ApiResult.Failure -> {
                        resultLiveData.postValue(UpdateFWStatus(UpdateState.ERROR, exception = result.error))
                    }
                }
            }
        } else {
            // Reached for a null URL or one without ".com".
            resultLiveData.postValue(
                UpdateFWStatus(UpdateState.ERROR, exception = BaseException(AccountType.FileDownloadRequest))
            )
        }
    }

    private fun handleBluetoothResult(result: BluetoothResult) {
        when (result) {
            is BluetoothResult.Success -> {
                // The success value must be a SyncSnapshot, or the cast throws ClassCastException.
                // Every callback posts the snapshot's state and count, so progress shows up as
                // repeated statuses.
                val data = result.value as SyncSnapshot
                resultLiveData.postValue(UpdateFWStatus(data.syncStatus, data.count))
                if (data.syncStatus != UpdateState.SYNCING) {
                    data.syncStatus
                    UpdateState.NONE
                }
            }
            is BluetoothResult.Failure -> resultLiveData.postValue(UpdateFWStatus(UpdateState.ERROR, error = result.error))
        }
    }

    // Compares the major, minor and patch parts; true when str2 is newer than str1.
    private fun compareVersionStrings(str1: String, str2: String): Boolean {
        val vals1 = str1.split(".")
        val vals2 = str2.split(".")
        if (vals2.isEmpty()) return false
        if (vals1.isEmpty()) return true
        // Only the first three parts count; a fourth part is ignored. The size checks below end
        // the loop before a part is read beyond the shorter version.
        for (i in 0..2) {
            val num1 = vals1[i].toIntOrNull()
            val num2 = vals2[i].toIntOrNull()
            // an unparsable part means an update unless only the new version is unparsable
            if (num1 == null || num2 == null) return num1 == null
            if (num2 > num1) return true
            if (num1 > num2) return false
            // Example: "1.2" against "1.2.1" returns true after the minor part, because only the
            // installed version lacks a patch. "1.2.3" against "1.2" returns false.
            if (i < 2) {
                if (vals2.size <= i + 1) return false
                if (vals1.size <= i + 1) return true
            }
        }
        return false
    }

    protected fun splitBaseUrl(url: String?): Array<String>? {
        val sitesStr = ".com"
        if (url != null && url.contains(sitesStr)) {
            val length = sitesStr.length
            // the base part keeps the character that follows the domain
            val index = url.indexOf(sitesStr) + length + 1
            // Example: when ".com" starts at index 10, index is 10 + 4 + 1 = 15. The base then
            // ends with the character right after ".com", and the rest is the file path. Only the
            // first ".com" is used.
            return arrayOf(url.substring(0, index), url.substring(index, url.length))
        }
        return null
    }
}
