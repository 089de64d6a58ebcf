/*
 * Keeps one ProductBluetoothState per stored product, deriving each state from the product's
 * bluetooth flag, from bonding with the adapter, and from the BluetoothConnection list passed in
 * through setDevices. The list is filled from prefs at construction. After that, the prefs
 * callback patches it as products are added, updated or removed. Connection events update matching
 * entries in place and post them to a LiveData, which release replaces. Until setDevices is called
 * the connection list is empty, so paired products fall back to NOT_CONNECTED.
 */
package app.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import us.fenlanex.fenlanex.bluetooth.BluetoothConnection
import us.fenlanex.fenlanex.repository.prefs.PrefsRepository
import us.fenlanex.fenlanex.repository.prefs.PrefsStore
import repository.product.Product

class BluetoothStateManager(
    private val context: Context,
    private val prefs: PrefsStore
) : BleConnectionManager {
    /**
     * New entries are merged by macAddress, while updates and removals match by serial number.
     * getDevices returns this same list, not a copy.
     */
    val stateList = ArrayList<ProductBluetoothState>()
    /**
     * Only connection events and refreshState's NOT_PAIRED branch post here. Because release swaps
     * in a new object, observers of the old one receive nothing further.
     */
    private var liveState: MutableLiveData<ProductBluetoothState> = MutableLiveData<ProductBluetoothState>()
    /**
     * Lookups match each connection's device address against a product's macAddress.
     */
    private var devices: ArrayList<BluetoothConnection> = ArrayList()
    /**
     * Null when the system returns no Bluetooth service, in which case isPairedDevice treats any
     * non-blank address as paired.
     */
    private val bluetoothAdapter: BluetoothAdapter? =
        if (context.getSystemService(Context.BLUETOOTH_SERVICE) == null) null
        else (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

    /**
     * The list is filled before the callback is registered, so the first change event finds it
     * populated unless prefs held no products.
     */
    init {
        loadInitialStates()
        prefs.setPrefCallback(object : PrefsRepository.ProductsChangedListener {
            override fun onProductsChanged(
                added: ArrayList<Product>,
                updated: ArrayList<Product>,
                removed: ArrayList<Product>
            ) {
                // When the list is empty, the added, updated and removed lists are ignored and the
                // whole product set is read again from prefs.
                if (stateList.isEmpty()) {
                    loadInitialStates()
                } else {
                    added.forEach {
                        if (!it.bluetoothEnabled) upsertState(
                            ProductBluetoothState(it, BluetoothState.NO_BLUETOOTH)
                        )
                        else if (!isPairedDevice(it.macAddress, it)) upsertState(
                            ProductBluetoothState(it, BluetoothState.NOT_PAIRED)
                        )
                        else
                            upsertState(
                                ProductBluetoothState(
                                    it,
                                    devices.firstOrNull { did ->
                                        did.bluetoothDevice?.address == it.macAddress
                                    }?.connectionState ?: BluetoothState.NOT_CONNECTED
                                )
                            )
                    }
                    // Updates match by serial number and copy only the MAC before the state is
                    // worked out again. The entry keeps its other product fields.
                    updated.forEach { up ->
                        val t = stateList.firstOrNull {
                            it.product.productSerialNumber == up.productSerialNumber
                        }
                        if (t != null) {
                            t.product.macAddress = up.macAddress
                            refreshState(t)
                        } else {
                            // If no serial matches and the update is a laser device, the first
                            // laser entry takes over the update's serial and MAC. Only one laser
                            // entry is ever matched this way.
                            val k = stateList.firstOrNull {
                                it.product.isLaserDevice && up.isLaserDevice
                            }
                            if (k != null) {
                                k.product.copyFakeSerialNumber(up)
                                k.product.macAddress = up.macAddress
                                refreshState(k)
                            }
                        }
                    }
                    // Removal matches by serial number and drops only the first match. Serials
                    // that are not in the list are skipped.
                    removed.forEach {
                        val i = stateList.indexOfFirst { i ->
                            i.product.productSerialNumber == it.productSerialNumber
                        }
                        if (i > -1) stateList.removeAt(i)
                    }
                }
            }
        })
    }

    /**
     * Clears stateList itself, because getDevices returns that list, and gives later getLiveState
     * callers a fresh LiveData.
     */
    override fun release() {
        getDevices().clear()
        liveState = MutableLiveData<ProductBluetoothState>()
    }

    override fun getLiveState(): MutableLiveData<ProductBluetoothState> = liveState
    override fun getDevices(): ArrayList<ProductBluetoothState> = stateList

    /**
     * A null device matches nothing. Otherwise only the first entry whose MAC equals the device
     * address is changed and posted.
     */
    override fun onConnectionStateChanged(device: BluetoothDevice?, bluetoothState: BluetoothState) {
        val i = stateList.firstOrNull {
            device != null && it.product.macAddress == device.address
        }
        if (i != null) {
            i.state = bluetoothState
            liveState.postValue(i)
        }
    }

    override fun setDevices(connections: ArrayList<BluetoothConnection>) {
        devices = connections
    }

    fun getConnections(): ArrayList<BluetoothConnection> = devices
    /**
     * On API 31 and above, both the connect and scan permissions must be granted. Older versions
     * always report true.
     */
    fun hasBluetoothPermission(): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContextCompat.checkSelfPermission(
                context,
                android.Manifest.permission.BLUETOOTH_CONNECT
            ) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(
                        context,
                        android.Manifest.permission.BLUETOOTH_SCAN
                    ) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }

    /**
     * True only when a connection with this address also reports isConnected.
     */
    private fun isConnected(address: String): Boolean =
        devices.firstOrNull {
            it.bluetoothDevice?.address == address && it.isConnected
        } != null

    /**
     * Laser products count as paired with no check. The remaining checks run in order: a blank
     * address gives false, missing permission gives false, a missing or disabled adapter gives
     * true (the address is known to be non-blank by then), and otherwise the address must appear
     * among the bonded devices.
     */
    private fun isPairedDevice(address: String, product: Product?): Boolean {
        if (product != null && product.isLaserDevice) return true
        if (address.isBlank()) return false
        if (!hasBluetoothPermission()) return false
        val adapter = bluetoothAdapter
        if (adapter == null || !adapter.isEnabled) return address.isNotBlank()
        return adapter.bondedDevices.any { it.address == address }
    }

    /**
     * Makes the same three-way choice as the add path in the callback, except that a blank MAC
     * skips the connection lookup and gives NOT_CONNECTED directly.
     */
    private fun loadInitialStates() {
        prefs.memberProducts.forEach {
            if (!it.bluetoothEnabled) upsertState(
                ProductBluetoothState(it, BluetoothState.NO_BLUETOOTH)
            )
            else if (!isPairedDevice(it.macAddress, it)) upsertState(
                ProductBluetoothState(it, BluetoothState.NOT_PAIRED)
            )
            else
                upsertState(
                    ProductBluetoothState(
                        it,
                        (if (it.macAddress.isNotEmpty())
                            devices.firstOrNull { d -> d.bluetoothDevice?.address == it.macAddress }?.connectionState
                        else null)
                            ?: BluetoothState.NOT_CONNECTED
                    )
                )
        }
    }

    /**
     * Works out an existing entry's state again, in place. A CONNECTED or CONNECTING state is kept
     * while a connection for that MAC reports connected. For example, a CONNECTING entry stays
     * CONNECTING even if its BluetoothConnection already reports connected.
     */
    private fun refreshState(n: ProductBluetoothState?) {
        n ?: return
        if (!n.product.bluetoothEnabled) n.state = BluetoothState.NO_BLUETOOTH
        else if (!isPairedDevice(n.product.macAddress, n.product)) {
            n.state = BluetoothState.NOT_PAIRED
            getLiveState().postValue(n)
        } else if (
            (n.state == BluetoothState.CONNECTED || n.state == BluetoothState.CONNECTING) &&
            isConnected(n.product.macAddress)
        ) {
            // Keep the current state while the device is still connected
        } else n.state = devices.firstOrNull {
            it.bluetoothDevice?.address == n.product.macAddress
        }?.connectionState ?: BluetoothState.NOT_CONNECTED
    }

    /**
     * Merges by MAC address: an entry with the same MAC takes the new product and state. Two
     * products that share a MAC, such as two with empty addresses, therefore collapse into one
     * entry.
     */
    private fun upsertState(update: ProductBluetoothState) {
        val i = stateList.firstOrNull {
            it.product.macAddress == update.product.macAddress
        }
        if (i != null) {
            i.product = update.product
            i.state = update.state
        } else {
            stateList.add(update)
        }
    }
}
