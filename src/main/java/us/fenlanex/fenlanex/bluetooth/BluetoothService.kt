package us.fenlanex.fenlanex.bluetooth

import androidx.lifecycle.I_2
import ble.Command
import app.bluetooth.ScanScope
import app.bluetooth.ServiceCallback
import app.ui.base.AlertChannel
import repository.product.Product
import java.util.ArrayList

/**
 * Contract for scanning, connecting to and exchanging data with a Product over Bluetooth; every
 * per-device call is keyed by the Product passed in.
 */
interface BluetoothService {

    fun getFoundDevices(): ArrayList<Any?>

    fun getConnectionState(): I_2

    fun getPendingRequests(): AlertChannel

    fun getScanResults(): AlertChannel

    fun getDeviceName(product: Product): String?

    fun setDeviceName(product: Product, name: String)

    fun readDeviceInfo(product: Product): BluetoothConnection

    fun connect(product: Product)

    fun disconnect(product: Product)

    /**
     * The response callback receives an untyped result, so callers must check its type themselves.
     */
    fun writeData(product: Product, data: ByteArray, response: (Any?) -> Unit)

    fun sendCommand(command: Command, product: Product, response: (Any?) -> Unit)

    fun release()

    fun observeStatus(): I_2

    fun configureDevice(
        product: Product,
        serialNumber: String,
        macAddress: String,
        signature: String,
        iccid: String
    )

    fun pair(product: Product, pairCode: () -> Unit)

    fun startScan(scanRequest: ScanRequest)

    fun stopScan()

    fun cancelScan()

    fun isScanning(): Boolean

    fun start()

    /**
     * Parameters for one scan; the defaults give a 10-second passive scan with no name filter,
     * reporting under ScanScope.CLOSEST.
     */
    class ScanRequest(
        val scanType: ScanScope = ScanScope.CLOSEST,
        val activeScan: Boolean = false,
        val timeout: Long = 10_000, // Scan timeout
        var fixedNames: ArrayList<String?> = arrayListOf(), // (Optional) Filter specific device names
        val filter: ServiceCallback? = null, // (Optional) Callback to filter device(s).
        val reportAll: Boolean = false, // (Optional) - Report all discovered devices matching search.
    )
}
