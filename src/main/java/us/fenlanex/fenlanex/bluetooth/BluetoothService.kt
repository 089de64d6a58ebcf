/*
 * Contract for the app's Bluetooth layer: scanning, pairing, connecting and disconnecting
 * products, writing data with a BluetoothResult callback, and exposing connection state and scan
 * progress as LiveData and AlertChannel streams. Per-product calls take a nullable Product. A scan
 * is configured with a ScanRequest and started with startScan, and stopScan or cancelScan ends it.
 */
package us.fenlanex.fenlanex.bluetooth

import androidx.lifecycle.MutableLiveData
import app.bluetooth.ConnectionError
import app.bluetooth.DiscoveredDevice
import app.bluetooth.ProductBluetoothState
import app.bluetooth.ScanEvent
import app.bluetooth.ScanScope
import app.bluetooth.ServiceCallback
import app.ui.base.AlertChannel
import ble.ScanFilter
import repository.product.Product
import java.util.ArrayList

interface BluetoothService {

    fun getFoundDevices(): ArrayList<BluetoothConnection>

    fun getConnectionState(): MutableLiveData<ProductBluetoothState>

    fun getPendingRequests(): AlertChannel<Any?>

    fun getScanResults(): AlertChannel<Any?>

    /** Progress of the scan started for pairing, as ScanEvent values. */
    fun getScanEvents(): AlertChannel<ScanEvent?>

    fun getDeviceName(device: Product?): String?

    fun setDeviceName(device: Product?, alias: String?)

    fun readDeviceInfo(device: Product?): BluetoothConnection?

    fun connect(device: Product?)

    fun disconnect(device: Product?)

    fun writeData(device: Product?, data: ByteArray, callback: (BluetoothResult) -> Unit)

    fun sendCommand(scanResult: DiscoveredDevice, device: Product?, onError: (ConnectionError) -> Unit)

    fun release()

    fun observeStatus(): MutableLiveData<BluetoothDeviceManager.SyncCourseData>

    fun configureDevice(
        device: Product?,
        serial: String,
        addr: String,
        fwVersion: String?,
        bpkVersion: String?
    )

    fun pair(device: Product?, onRemoved: () -> Unit)

    fun startScan(scanSettings: ScanRequest)

    fun stopScan()

    fun cancelScan()

    val hasConnectedDevice: Boolean

    fun start()

    /**
     * Defaults are ScanScope.CLOSEST, passive, timeout 10_000, no name filters, no callback and
     * reportAll off; fixedNames is the only var, so its filters can be swapped after construction.
     */
    class ScanRequest(
        val scanType: ScanScope = ScanScope.CLOSEST,
        val activeScan: Boolean = false,
        val timeout: Long = 10_000, // Scan timeout
        var fixedNames: ArrayList<ScanFilter> = arrayListOf(), // (Optional) Filter specific device names
        val filter: ServiceCallback? = null, // (Optional) Callback to filter device(s).
        val reportAll: Boolean = false, // (Optional) - Report all discovered devices matching search.
    )
}
