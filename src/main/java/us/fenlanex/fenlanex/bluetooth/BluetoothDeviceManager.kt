/*
 * Keeps one BluetoothConnection session for each saved product that the system reports as
 * connected, relays phone calls, SMS and app notifications to the connected sessions, runs BLE
 * scans, and drives the pairing of a scanned device. The init block registers the broadcast
 * receivers and passes the `connections` list to the connection manager. `start()`, or the adapter
 * turning on, rebuilds the sessions from the saved products. `startScan` feeds `scanCallback` into
 * `addScanResult`; the results reach the request's filter through `stopScanTask`, or at once for a
 * CLOSEST scan. `sendCommand` runs through `startConnection` and `handleConnectionState`, then
 * builds a session and reports to `callerEvents`. Most changes to `connections` happen under
 * `synchronized(connections)`, while `scanSettings`, the scanning flag and the pending-pairing
 * fields are plain fields shared by the receivers and callbacks.
 */
package us.fenlanex.fenlanex.bluetooth

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper

import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData

import app.bluetooth.BleConnectionManager
import app.bluetooth.BleDeviceInfo
import app.bluetooth.BleUuids
import app.bluetooth.BluetoothState
import app.bluetooth.ConnectionError
import app.bluetooth.ScanEvent
import app.bluetooth.DeviceInfoFromContext
import app.bluetooth.DeviceInfoFromDevice
import app.bluetooth.DiscoveredDevice
import app.bluetooth.ProductBluetoothState
import app.bluetooth.ProductRegistrar
import app.bluetooth.RecordedCourse
import app.bluetooth.ScanScope
import app.events.BluetoothStateReceiver
import app.events.BondStateReceiver
import app.events.BondStateReceiver.BondState
import app.events.PhoneStateReceiver
import app.events.SmsReceiver
import app.styles.StyleFlags
import app.ui.base.AlertChannel

import app.logging.SessionWaiter

import repository.product.Product

import us.fenlanex.fenlanex.repository.FenlanexRepository
import us.fenlanex.fenlanex.repository.listener.ChangeEvent
import us.fenlanex.fenlanex.repository.listener.DeviceRepositoryListener
import us.fenlanex.fenlanex.repository.network.exceptions.BaseException
import us.fenlanex.fenlanex.repository.prefs.PrefsStore

import java.util.Locale
import java.util.UUID

/**
 * The two manager arguments are kept under the shorter names `connectionManager` and
 * `syncManager`. The class registers itself as the repository's DeviceRepositoryListener in init.
 */
class BluetoothDeviceManager(private val context: Context, private val prefsRepository: PrefsStore, deviceConnectionManager: BleConnectionManager, backgroundProductSyncManager: ProductRegistrar, private val repository: FenlanexRepository) : BluetoothService, DeviceRepositoryListener {
    /**
     * A course becomes Updating when it is queued, Updated when it is sent, and Error when it
     * fails or no session exists for the product.
     */
    enum class SyncState {
        Idle, Updating, Updated, Error
    }

    /**
     * A sync record is found by serial and course id, both compared ignoring case, so each pair
     * has at most one record in `syncCourses` when records are made through `setDeviceName`.
     */
    class SyncCourseData(val serial : String,
                         val courseId: String,
                         var btError: ConnectionError? = null,
                         var networkError: BaseException? = null
    ) {
        /**
         * -1 means "not updated". The `state` setter stamps the wall-clock milliseconds only on
         * the change to Updated and resets the stamp to -1 on any other state.
         */
        private var updatedAt: Long = -1

        var state: SyncState = SyncState.Idle
            set(value) {
                field = value
                updatedAt = when (value) {
                    SyncState.Updated -> System.currentTimeMillis()
                    else -> -1
                }
            }

        /**
         * Equality covers serial, courseId and both errors. `state` and `updatedAt` are left out,
         * so two records that differ only in progress compare equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SyncCourseData) return false

            if (serial != other.serial) return false
            if (courseId != other.courseId) return false
            if (btError != other.btError) return false
            if (networkError != other.networkError) return false

            return true
        }

        /**
         * Uses the same four fields as equals, with the usual 31 multiplier, so equal records hash
         * alike. A null error adds 0.
         */
        override fun hashCode(): Int {
            var result = serial.hashCode()
            result = 31 * result + courseId.hashCode()
            result = 31 * result + (btError?.hashCode() ?: 0)
            result = 31 * result + (networkError?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "SyncCourseData(serial=$serial, courseId=$courseId, btError=$btError, networkError=$networkError)"
        }
    }


    /**
     * Set by `startConnection` and invoked by `handleConnectionState`, and again by
     * `bondStateReceiver` when the pending device's bond state changes.
     */
    private var resultCallback: ((BluetoothResult2) -> Unit)? = null
    /**
     * The scan result and product of the pairing in progress. While `pendingScanResult` is
     * non-null, `bondStateReceiver` does not create sessions for saved products. `sendCommand`
     * clears it once DeviceInfo arrives.
     */
    private var pendingScanResult: DiscoveredDevice? = null
    private var pendingDevice: Product? = null
    /**
     * Set by `startScan` and cleared by `stopScan`. `stopScan` clears it only when the Bluetooth
     * permissions are held.
     */
    private var scanning = false
    /**
     * The active scan request. While it is null, `addScanResult` drops every result, and
     * `stopScanTask` delivers nothing.
     */
    private var scanSettings: BluetoothService.ScanRequest? = null
    private val connectionManager = deviceConnectionManager
    private val syncManager = backgroundProductSyncManager
    /**
     * The list of live sessions. The same list object is given to `connectionManager.setDevices`
     * in init and is returned as is by `getFoundDevices`.
     */
    private var connections = arrayListOf<BluetoothConnection>()
    /**
     * `getPendingRequests` returns `connectionEvents`. `getScanResults` returns `callerEvents`,
     * which carries the pairing outcome from `sendCommand`. `release` sets both to null.
     */
    private val connectionEvents = AlertChannel<Any?>()
    private val callerEvents = AlertChannel<Any?>()
    /**
     * `scanResults` holds the results of ordinary scans and `nearbyResults` those of reportAll
     * scans. Names in each list are unique, ignoring case.
     */
    private val scanResults = arrayListOf<DiscoveredDevice>()
    private val nearbyResults = arrayListOf<DiscoveredDevice>()

    /**
     * Main-looper handler that carries the `stopScanTask` timeout. `stopScan` removes everything
     * posted to it.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Every change to a record is posted through `syncStatusLiveData`. `postValue` makes this safe
     * to call from Bluetooth callback threads.
     */
    private val syncCourses = arrayListOf<SyncCourseData>()
    private val syncStatusLiveData = MutableLiveData<SyncCourseData>()

    /**
     * Null on hardware without Bluetooth, so every use of the adapter is null-safe.
     */
    private var bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()

    /**
     * Forwards incoming and missed calls to each session that is connected at that moment.
     */
    private val callStateReceiver = PhoneStateReceiver(onNewCall = {
        synchronized(connections) {
            connections.forEach { handler ->
                if (handler.isConnected) {
                    handler.sendIncomingCall(it)
                }
            }
        }
    }, onMissedCall = {
        connections.forEach { handler ->
            if (handler.isConnected) {
                handler.sendMissedCall(it)
            }
        }
    })

    /**
     * Forwards each SMS to every connected session as the pair `it.first` and `it.second`.
     */
    private val pairingReceiver = SmsReceiver {
        synchronized(connections) {
            connections.forEach { handler ->
                if (handler.isConnected) {
                    handler.sendSmsNotification(it.first, it.second)
                }
            }
        }
    }

    /**
     * Reads an app notification from the intent through NotificationTrigger and pushes it to every
     * connected session.
     */
    private val dataReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent?.also { intentData ->
                NotificationTrigger.NotificationTriggerReader(intentData).apply {
                    // Drops the intent when content, title and package name are all empty. One
                    // non-empty field is enough for it to go on.
                    if (content!!.isEmpty() && title!!.isEmpty() && packageName!!.isEmpty()) return
                }.apply {
                    // Only additions are forwarded. Intents with `isAdd` false reach no session.
                    if (isAdd) {
                        synchronized(connections) {
                            connections.forEach { handler ->
                                if (handler.isConnected) {
                                    handler.sendAppNotification(
                                        ancsId,
                                        packageName!!,
                                        appTitle!!,
                                        title!!,
                                        content!!,
                                        isAdd)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handles two things. It finishes a pairing started by `sendCommand`, and it keeps the
     * sessions of saved products in line with the system bond list.
     */
    private val bondStateReceiver = BondStateReceiver { state, device ->
        pendingScanResult?.also {
            // When the bond change is for the device being paired: Bonded reports DeviceInfo, with
            // an empty second value, as long as the pending product has a MAC address. Any other
            // state reports Failure, which is BT_DISABLED if the adapter is off and CONNECT_ERROR
            // otherwise.
            if (it.info?.address == device.address) {
                if (state == BondState.Bonded) {
                    pendingDevice?.also { product ->
                        if (product.macAddress.isNotBlank()) {
                            resultCallback?.invoke(BluetoothResult2.DeviceInfo(device.address, ""))
                        }
                    }
                } else {
                    resultCallback?.invoke(BluetoothResult2.Failure(if (bluetoothAdapter?.isEnabled == true) ConnectionError.CONNECT_ERROR else ConnectionError.BT_DISABLED))
                }
            }
        }
        // The rest of the handler applies only to devices whose address belongs to a saved member
        // product.
        synchronized(connections) {
            prefsRepository.memberProducts.firstOrNull { it.macAddress == device.address }?.also { prefProduct ->
                if (state == BondState.None) {
                    connections.indexOfFirst { it.bluetoothDevice?.address == prefProduct.macAddress }.also { index ->
                        if (index > -1) {
                            prefsRepository.updateMacAddress("", prefProduct)
                            connectionManager.onConnectionStateChanged(connections[index].bluetoothDevice,
                                BluetoothState.NOT_PAIRED)
                            connections[index].disconnect()
                            connections.removeAt(index)
                        }
                    }
                } else if (pendingScanResult == null) {
                    if (state == BondState.Bonded) {
                        // Skipped when a session for the address already exists, so one bonded
                        // device never gets two sessions.
                        if (!connections.any{ it.bluetoothDevice?.address == prefProduct.macAddress }) {
                            prefsRepository.getProductByAddress(device.address)?.also { registered ->
                                MotoDeviceSession(prefsRepository, connectionManager, registered, bluetoothAdapter, device).also { newHandler ->
                                    connections.add(newHandler)
                                    // Tag "2" marks a connection started by a bond event. Device
                                    // details and removal events go on to the sync manager, and
                                    // errors are ignored.
                                    newHandler.connect("2", context, findDeviceCandidates(registered)) {
                                        when (it) {
                                            is BluetoothEvent.DeviceDetails -> {
                                                // The version joins name and model with "_". For
                                                // example, name "A" with model null gives "A_", and
                                                // both null gives a null version.
                                                val version =
                                                    if (it.name == null && it.model == null) null else "${it.name ?: ""}_${it.model ?: ""}"
                                                syncManager.connectProduct(newHandler,
                                                    it.product,
                                                    it.serial,
                                                    it.macAddress,
                                                    version,
                                                    it.firmware)
                                            }
                                            is BluetoothEvent.DeviceRemoved -> {
                                                // A removal passes only product, serial and address,
                                                // with no version or firmware.
                                                syncManager.connectProduct(newHandler,
                                                    it.product,
                                                    it.serial,
                                                    it.macAddress)
                                            }
                                            is BluetoothEvent.ErrorEvent -> {
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Follows the adapter switching on and off.
     */
    private val adapterStateReceiver = BluetoothStateReceiver {
        when (it) {
            BluetoothStateReceiver.AdapterState.ON -> {
                // `startScan` calls `enable()` when the adapter is off, and the scan resumes here
                // once it is on. The timeout is the request's own, or 10 000 ms when there is no
                // request.
                if (isScanning()) {
                    startScanning()
                    handler.postDelayed(stopScanTask, scanSettings?.timeout ?: 10_000L)
                }
                // Rebuilds the saved-product sessions every time the adapter comes on.
                connectSavedDevices("1")
            }
            BluetoothStateReceiver.AdapterState.OFF -> {
                // A running scan is stopped, and its filter gets BT_DISABLED. After that, every
                // session is disconnected and dropped.
                if (isScanning() && hasBluetoothPermission()) {
                    stopScan()
                    scanSettings?.filter?.onError(ConnectionError.BT_DISABLED)
                    bluetoothAdapter?.cancelDiscovery()
                }
                clearDevices()
            }
        }
    }

    /**
     * From API 33, a receiver needs an explicit export flag. The system broadcasts are registered
     * as exported and the notification trigger as not exported.
     */
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(callStateReceiver, PhoneStateReceiver.createFilter(), Context.RECEIVER_EXPORTED)
            context.registerReceiver(pairingReceiver, SmsReceiver.createFilter(), Context.RECEIVER_EXPORTED)
            context.registerReceiver(bondStateReceiver, BondStateReceiver.createFilter(), Context.RECEIVER_EXPORTED)
            context.registerReceiver(adapterStateReceiver, BluetoothStateReceiver.createFilter(), Context.RECEIVER_EXPORTED)
        } else {
            context.registerReceiver(callStateReceiver, PhoneStateReceiver.createFilter())
            context.registerReceiver(pairingReceiver, SmsReceiver.createFilter())
            context.registerReceiver(bondStateReceiver, BondStateReceiver.createFilter())
            context.registerReceiver(adapterStateReceiver, BluetoothStateReceiver.createFilter())
        }
        // Registers this object so it receives `onRepositoryChanged` calls.
        repository.setCallback(this)
        connectionManager.setDevices(connections)
        NotificationTrigger.triggerFilter.also { filter ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(dataReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                context.registerReceiver(dataReceiver, filter)
            }
        }
    }

    @Synchronized
    private fun connectSavedDevices(tag: String) {
        synchronized(connections) {
           clearDevices()

            val registeredDevices = arrayListOf<Product>()
            prefsRepository.memberProducts.forEach {
                // Saved products without an address were never paired and cannot be looked up.
                if (it.macAddress.isNotBlank() && !it.isOldTrolley) {
                    registeredDevices.add(it)
                }
            }
            // Without the permissions, no session is created and the list stays empty.
            if (hasBluetoothPermission()) {
                registeredDevices.forEach {
                    if (it.isOldTrolley) return@forEach
                    // `getRemoteDevice` throws on a malformed address. Catching it gives null, and
                    // `canConnectDevice` then rejects the null device.
                    val device =
                        try {
                            bluetoothAdapter?.getRemoteDevice(it.macAddress)
                        } catch (e: Exception) {
                            null
                        }

                    // Only products whose device info reports `isConnected` get a session. A
                    // bonded device that is out of range is skipped until the next rebuild.
                    if (canConnectDevice(device, it)) {
                        val handler = MotoDeviceSession(
                            prefsRepository,
                            connectionManager,
                            it,
                            bluetoothAdapter,
                            device
                        ).also { newHandler ->
                            val index = connections.indexOfFirst { it.bluetoothDevice?.address == device?.address }
                            if (index > -1) {
                                connections[index].disconnect()
                                connections.removeAt(index)
                            }
                            connections.add(newHandler)
                            // Tag "1" marks the saved-device rebuild. The service list comes from
                            // `findDeviceCandidates`.
                            newHandler.connect("1",
                                context,
                                findDeviceCandidates(it)) {
                                when (it) {
                                    is BluetoothEvent.DeviceDetails -> {
                                        val version =
                                            if (it.name == null && it.model == null) null else "${it.name ?: ""}_${it.model ?: ""}"
                                        syncManager.connectProduct(newHandler,
                                            it.product,
                                            it.serial,
                                            it.macAddress,
                                            version,
                                            it.firmware)
                                    }
                                    is BluetoothEvent.DeviceRemoved -> {
                                        syncManager.connectProduct(newHandler,
                                            it.product,
                                            it.serial,
                                            it.macAddress)
                                    }
                                    is BluetoothEvent.ErrorEvent -> {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the permissions are held and the device reports it is connected.
     * `registered` does not affect the result.
     */
    private fun isDeviceReady(
        device: BleDeviceInfo,
        registered: Product?
    ): Boolean {
        if (hasBluetoothPermission()) {
            return device.isConnected
        }
        return false
    }

    /**
     * With `StyleFlags.useEmulator`, the device info is built from the context instead of the
     * Bluetooth device. A null device is never ready.
     */
    private fun canConnectDevice(
        device: BluetoothDevice?,
        registered: Product?): Boolean {
        if (hasBluetoothPermission()) {
            return if (device == null) false else {
                isDeviceReady(if (StyleFlags.useEmulator) DeviceInfoFromContext(context) else DeviceInfoFromDevice(device), registered)
            }
        } else {
            return false
        }
    }

    /**
     * Works in two modes. A request without fixed names collects every named device once. A
     * request with fixed names keeps only the name matches whose address is not already saved.
     * `mName` is the name from the scan record.
     */
    private fun addScanResult(info: BleDeviceInfo, mName: String? = null) {
        SessionWaiter.log(info.toString())
        val request = scanSettings ?: return
        // A reportAll scan collects into nearbyResults, which startScan cleared for it.
        val results = if (request.reportAll) nearbyResults else scanResults
        if (request.fixedNames.isEmpty()) {
            // For example, after "Cart-1" is stored, a later "CART-1" is not added.
            if (hasBluetoothPermission() && info.name != null && results.any { it.info?.name.equals(info.name, true) } == false) {
                results.add(DiscoveredDevice(info))
            }
            return
        }

        if (hasBluetoothPermission()) {
            // A filter matches when one of its names occurs in the advertised or the scan record name
            val scannedBt = request.fixedNames.firstOrNull {
                it.names?.firstOrNull { name ->
                    info.name?.lowercase(Locale.ROOT)?.contains(name.lowercase(Locale.ROOT), true) == true
                            || mName?.lowercase(Locale.ROOT)?.contains(name.lowercase(Locale.ROOT), true) == true
                } != null
            }
            if (scannedBt != null) {
                // Addresses that are already saved are never offered again.
                if (!prefsRepository.hasProductWithAddress(info.address)) {
                    // Names are compared ignoring case, so a device is added once however its
                    // name is cased.
                    if (results.firstOrNull { it.info?.name.equals(info.name, true) } == null) {
                        results.add(DiscoveredDevice(info))
                    }
                    // A CLOSEST scan ends on the first match. That device alone goes to the
                    // filter, and clearing the request makes the callbacks that are still in
                    // flight drop their results.
                    if (scanSettings?.scanType == ScanScope.CLOSEST) {
                        stopScan()
                        handler.removeCallbacksAndMessages(null)
                        handler.removeCallbacks(stopScanTask)
                        scanSettings?.filter?.onServicesDiscovered(arrayListOf(DiscoveredDevice(info)))
                        setScanSettings(null)
                    }
                }
            }
        }
    }

    /**
     * Removes the session without disconnecting it. `sendCommand` disconnects before it calls
     * this.
     */
    private fun removeDevice(device: BluetoothDevice?) {
        synchronized(connections) {
            val index =
                connections.indexOfFirst {
                    device != null && device.address == it.bluetoothDevice?.address
                }

            if (index > -1) {
                connections.removeAt(index)
            }
        }
    }

    private fun setScanSettings(request: BluetoothService.ScanRequest?) {
        scanSettings = request
    }

    /**
     * The emulator path has no real scan. It fakes a single result.
     */
    private fun startScanning() {
        if (StyleFlags.useEmulator) {
            startDelayedScan()
        } else {
            startLeScan()
        }
    }

    private fun startLeScan() {
        SessionWaiter.clear()
        if (hasBluetoothPermission())
            bluetoothAdapter?.bluetoothLeScanner?.startScan(scanCallback)
    }

    /**
     * Adds one device built from the context 2000 ms later, on a new main-looper Handler that is
     * not `handler`.
     */
    private fun startDelayedScan() {
        Handler(Looper.getMainLooper()).postDelayed({
            addScanResult(DeviceInfoFromContext(context))
        }, 2000)
    }

    private fun stopLeScan() {
        if (hasBluetoothPermission())
            bluetoothAdapter?.bluetoothLeScanner?.stopScan(scanCallback)
    }

    /**
     * Products with `isM3Device` use the custom service list. All other products, and a null
     * product, use the standard list.
     */
    private fun findDeviceCandidates(
        registered: Product?
    ): ArrayList<RecordedCourse> = when (registered?.isM3Device ?: false) {
        true -> BleUuids.customServiceList
        else -> BleUuids.standardServiceList
    }


    /**
     * From API 31 (S), it requires BLUETOOTH_CONNECT, BLUETOOTH_SCAN and ACCESS_FINE_LOCATION all
     * together. Below that, it always returns true.
     */
    fun hasBluetoothPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.BLUETOOTH_CONNECT
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.BLUETOOTH_SCAN
            ) == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
    }

    fun isScanning() = scanning

    fun setScanning(scanning: Boolean) {
        this.scanning = scanning
    }

    /**
     * Disconnects each session before emptying the list, under the list's lock.
     */
    private fun clearDevices() {
        synchronized(connections) {
            connections.forEach {
                it.disconnect()
            }
            connections.clear()
        }
    }

    /**
     * Does nothing without the permissions. Otherwise it stops the LE scan, removes every callback
     * on `handler`, including a pending `stopScanTask`, and cancels classic discovery.
     */
    override fun stopScan() {
        if (hasBluetoothPermission()) {
            stopLeScan()
            handler.removeCallbacksAndMessages(null)
            handler.removeCallbacks(stopScanTask)
            bluetoothAdapter?.cancelDiscovery()
            if (isScanning()) {
                setScanning(false)
            }
        }
    }

    /**
     * Creates no connection. It only pushes notification settings to the product's existing
     * session, and a blank MAC address never matches.
     */
    override fun connect(device: Product?) {
        if (device == null) return
        connections.firstOrNull { if (device.macAddress.isBlank()) false else it.bluetoothDevice?.address == device.macAddress }?.run {
            syncNotificationSettings(device)
        }
    }

    /**
     * Unregisters only `adapterStateReceiver`, and ignores the exception thrown if it is not
     * registered. `start()` registers it again.
     */
    override fun release() {
        try {
            context.unregisterReceiver(adapterStateReceiver)
        } catch (e: Exception) { }
        stopScan()
        clearDevices()
        connectionManager.release()
        connectionEvents.setValue(null)
        callerEvents.setValue(null)
    }

    /**
     * `onRemoved` runs exactly once on every path. For an M5 product with a session, it runs when
     * `sendIntValue` of the relationship id completes. In every other case it runs at once.
     */
    override fun pair(device: Product?, onRemoved: () -> Unit) {
        if (device == null) {
            onRemoved()
        }
        if (device != null) {
            synchronized(connections) {
                val index =
                    connections.indexOfFirst {
                        it.bluetoothDevice?.address == device.macAddress
                    }

                if (index > -1) {
                    if (connections[index].product.isM5Device) {
                        connections[index].sendIntValue(device.relationshipId) { onRemoved() }
                    } else {
                        onRemoved()
                    }
                } else {
                    onRemoved()
                }
            }
        }
    }

    override fun getConnectionState(): MutableLiveData<ProductBluetoothState> = connectionManager.liveState

    /**
     * Stores the request, clears the list its mode uses and restarts any running scan. If the
     * adapter is off while the permissions are held, it only requests `enable()`, and
     * `adapterStateReceiver` starts the scan later. Without the permissions, `startScanning` runs
     * but `startLeScan` does nothing, so the timeout delivers an empty list to the filter.
     */
    override fun startScan(scanSettings: BluetoothService.ScanRequest) {
        SessionWaiter.log(scanSettings.toString())
        setScanSettings(scanSettings)
        if (this.scanSettings?.reportAll == true) {
            nearbyResults.clear()
        } else {
            scanResults.clear()
        }
        if (isScanning()) stopScan()
        if (bluetoothAdapter?.isEnabled == true || !hasBluetoothPermission()) {
            try {
                startScanning()
                handler.postDelayed(stopScanTask, scanSettings.timeout)
            } catch (e: Exception) {
                e.printStackTrace()
                // When starting fails, it returns without setting the scanning flag.
                return
            }
        } else {
            bluetoothAdapter?.enable()
        }
        try {
            setScanning(true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onRepositoryChanged(event: ChangeEvent) {
        connections.forEach { }
    }

    /**
     * Returns the session whose Bluetooth address equals the product's MAC address. A null product
     * or a blank address gives null.
     */
    override fun readDeviceInfo(device: Product?): BluetoothConnection? {
        if (device == null) return null
        return connections.firstOrNull {
            if (device.macAddress.isBlank()) {
                false
            } else {
                it.bluetoothDevice?.address == device.macAddress
            }
        }
    }

    /**
     * Returns the matched session's `firmwareVersion`, or null when no session matches.
     */
    override fun getDeviceName(device: Product?): String? {
        connections.firstOrNull {
            if (device?.macAddress.isNullOrBlank()) {
                false
            } else {
                it.bluetoothDevice?.address == device?.macAddress
            }
        }?.run {
            return firmwareVersion
        }

        return null
    }

    override fun getScanResults() = callerEvents

    private val scanEvents = AlertChannel<ScanEvent?>()
    override fun getScanEvents() = scanEvents

    /**
     * Returns the live list, so callers see later changes and can change it themselves.
     */
    override fun getFoundDevices(): ArrayList<BluetoothConnection> = connections

    /**
     * Sends `alias` as a course id to the product's session and tracks the progress per serial and
     * course in `syncCourses`. With no session, the record goes straight to Error with
     * NOT_CONNECTED.
     */
    override fun setDeviceName(device: Product?, alias: String?) {
        if (alias == null || device == null) return
        connections.firstOrNull {
            if (device.macAddress.isBlank()) {
                false
            } else {
                it.bluetoothDevice?.address == device.macAddress
            }
        }?.apply {
            enqueueCourseQuery(device, alias) {
               when (it) {
                   // Queued: Updating; sent: Updated (setting Updated stamps updatedAt).
                   is CourseSubscription.CourseState.CourseStarted -> {
                       // Records are found by the serial and course id of the event. A new record
                       // takes the product's `productSerialNumber`, or "" when it has none.
                       syncCourses.indexOfFirst { data -> data.serial.equals(it.serialNumber, true) && data.courseId.equals(it.courseId, true) }.also { index ->
                           if (index > -1) {
                               syncCourses[index].state = SyncState.Updating
                               syncStatusLiveData.postValue(syncCourses[index])
                           } else {
                               SyncCourseData(device.productSerialNumber ?: "", it.courseId).also { newCourse ->
                                   newCourse.state = SyncState.Updating
                                   syncCourses.add(newCourse)
                                   syncStatusLiveData.postValue(newCourse)
                               }
                           }
                       }
                   }
                   is CourseSubscription.CourseState.CourseCompleted -> {
                       syncCourses.indexOfFirst { data -> data.serial.equals(it.serialNumber, true) && data.courseId.equals(it.courseId, true) }.also { index ->
                           if (index > -1) {
                               syncCourses[index].state = SyncState.Updated
                               syncStatusLiveData.postValue(syncCourses[index])
                           } else {
                               SyncCourseData(device.productSerialNumber ?: "", it.courseId).also { newCourse ->
                                   newCourse.state = SyncState.Updated
                                   syncCourses.add(newCourse)
                                   syncStatusLiveData.postValue(newCourse)
                               }
                           }
                       }
                   }
                   is CourseSubscription.CourseState.CourseFailed -> {
                       syncCourses.indexOfFirst { data -> data.serial.equals(it.serialNumber, true) && data.courseId.equals(it.courseId, true) }.also { index ->
                           if (index > -1) {
                               syncCourses[index].state = SyncState.Error
                               // A failure stores both the Bluetooth error and the network
                               // exception, and either may be null.
                               syncCourses[index].btError = it.error
                               syncCourses[index].networkError = it.exception
                               syncStatusLiveData.postValue(syncCourses[index])
                           } else {
                               SyncCourseData(device.productSerialNumber ?: "", it.courseId, it.error, it.exception).also { newCourse ->
                                   newCourse.state = SyncState.Error
                                   syncCourses.add(newCourse)
                                   syncStatusLiveData.postValue(newCourse)
                               }
                           }
                       }
                   }
               }
            }
        } ?: run {
            // Here the record is found by the product's serial and the alias, because no event
            // exists.
            syncCourses.indexOfFirst { it.serial.equals(device.productSerialNumber, true) && it.courseId.equals(alias, true) }.also { index ->
                if (index > -1) {
                    syncCourses[index].state = SyncState.Error
                    syncCourses[index].btError = ConnectionError.NOT_CONNECTED
                    syncStatusLiveData.postValue(syncCourses[index])
                } else {
                    SyncCourseData(device.productSerialNumber ?: "", alias, ConnectionError.NOT_CONNECTED).also { newCourse ->
                        newCourse.state = SyncState.Error
                        syncCourses.add(newCourse)
                        syncStatusLiveData.postValue(newCourse)
                    }
                }
            }
        }
    }

    /**
     * Copies the identity of the registered product onto the session, then, for M5 products only,
     * hands the session and its versions to the sync manager.
     */
    override fun configureDevice(device: Product?, serial : String, addr : String, fwVersion : String?, bpkVersion : String?) {
        // The link that pairing built holds the product picked before registration; it takes the
        // registered product's serial and relationship, by which the screens find its state.
        device?.let { registered ->
            readDeviceInfo(registered)?.product?.apply { serialNumber = registered.serialNumber; relationshipId = registered.relationshipId }
        }
        // Non-M5 products, and a null product, stop after the copy.
        if (device?.isM5Device != true) return
        connections.firstOrNull {
            if (device.macAddress.isBlank()) {
                false
            } else {
                it.bluetoothDevice?.address == device.macAddress
            }
        }?.apply {
            syncManager.connectProduct(this, device, serial, addr, fwVersion,
                bpkVersion)
        }
    }

    override fun getPendingRequests(): AlertChannel<Any?> = connectionEvents


    /**
     * Pairs a scanned device. It stops scanning, opens the connection and, once the device is
     * known, builds a session and connects it. The result goes to `callerEvents`, and early
     * failures go to `onError`.
     */
    override fun sendCommand(scanResult: DiscoveredDevice, device: Product?, onError: (ConnectionError) -> Unit) {
        if (!hasBluetoothPermission()) {
            onError(ConnectionError.NO_PERMISSION)
            return
        }
        stopLeScan()
        bluetoothAdapter?.cancelDiscovery()
        // A null product stops the scan but starts no connection and calls no callback.
        if (device == null) return
        startConnection(scanResult, device) {
            // Clearing the pending scan result lets `bondStateReceiver` create saved-product
            // sessions again.
            if (it is BluetoothResult2.DeviceInfo) {
                pendingScanResult = null
                val btDevice = try {
                    bluetoothAdapter?.getRemoteDevice(it.address)
                } catch (e: Exception) {
                    null
                }
                val handler = MotoDeviceSession(prefsRepository, connectionManager, device, bluetoothAdapter, btDevice).also { newHandler ->
                    synchronized(connections) {
                        // Replaces any session with the same address, so the device ends up with
                        // one session.
                        val index = connections.indexOfFirst { btDevice != null && it.bluetoothDevice?.address == btDevice.address }
                        if (index > -1) {
                            connections[index].disconnect()
                            connections.removeAt(index)
                        }
                        connections.add(newHandler)
                        // The emulator gets a fixed DeviceInfo at once, with no connection.
                        if (StyleFlags.useEmulator) {
                            callerEvents.setValue(BluetoothResult2.DeviceInfo(btDevice?.address ?: "", "868022041247763", "1.40.17_debug", "1.1.39"))
                        } else {
                            // Waits 3000 ms, then resets `callerEvents` to null before connecting.
                            // This way the checks below see only results from this connection.
                            Handler(Looper.getMainLooper()).postDelayed({
                                callerEvents.postValue(null)
                                newHandler.connect("3", context, findDeviceCandidates(device)) {
                                    when (it) {
                                        is BluetoothEvent.DeviceDetails -> {
                                            // The first device details win, and later detail
                                            // events do not overwrite them.
                                            if (callerEvents.value !is BluetoothResult2.DeviceInfo) {
                                                callerEvents.setValue(
                                                    BluetoothResult2.DeviceInfo(
                                                        btDevice?.address ?: "",
                                                        it.serial,
                                                        it.name,
                                                        it.model,
                                                        it.firmware
                                                    )
                                                )
                                            }
                                        }
                                        is BluetoothEvent.DeviceRemoved -> {
                                            callerEvents.setValue(
                                                BluetoothResult2.DeviceInfo(
                                                    btDevice?.address ?: "",
                                                    it.serial
                                                )
                                            )
                                        }
                                        is BluetoothEvent.ErrorEvent -> {
                                            // An error is reported only when nothing has been
                                            // reported yet. The half-built session is disconnected
                                            // and removed first.
                                            if (callerEvents.value == null) {
                                                newHandler.disconnect()
                                                removeDevice(btDevice)
                                                callerEvents.setValue(
                                                    BluetoothResult2.Failure(if (bluetoothAdapter?.isEnabled == true)
                                                        ConnectionError.CONNECT_ERROR else ConnectionError.BT_DISABLED)
                                                )
                                            }
                                        }
                                    }
                                }
                            }, 3000)
                        }
                    }
                }
            } else if (it is BluetoothResult2.Failure) {
                stopLeScan()
                bluetoothAdapter?.cancelDiscovery()
                onError.invoke(it.error)
            }
        }
    }

    /**
     * Runs when the scan timeout ends. It delivers the collected list for the request's mode
     * before it clears the request, since the list is chosen through the request.
     */
    private val stopScanTask = Runnable {
        scanSettings?.also { request ->
            request.filter?.onServicesDiscovered(if (request.reportAll) nearbyResults else scanResults)
        }
        setScanSettings(null)
        stopScan()
    }

    /**
     * Ignores results with neither a device name nor a scan-record name. The scan-record name is
     * preferred as `mName`.
     */
    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult?) {
            SessionWaiter.log(result.toString())
            if (hasBluetoothPermission()) {
                if (result?.device?.name == null && result?.scanRecord?.deviceName == null) return
                addScanResult(DeviceInfoFromDevice(result?.device), result?.scanRecord?.deviceName ?: result?.device?.name)
            }
        }
    }

    /**
     * Stores the pending state before `handleConnectionState`, which can invoke the callback right
     * away.
     */
    private fun startConnection(scanResult: DiscoveredDevice, device: Product?, callback: (BluetoothResult2) -> Unit) {
        SessionWaiter.log(scanResult.toString())
        pendingScanResult = scanResult
        pendingDevice = device
        resultCallback = callback

        handleConnectionState(scanResult, device)
    }

    /**
     * With the permissions, it reports DeviceInfo right away, using the scan result's address and
     * an empty second value, or INTERNAL when the result has no info. Without the permissions, the
     * callback is never invoked.
     */
    private fun handleConnectionState(scanResult: DiscoveredDevice, device: Product?) {
        val info = scanResult.info
        val name = info?.name ?: ""
        SessionWaiter.log(name)

        if (hasBluetoothPermission()) {
            if (scanResult.info != null) {
                resultCallback?.invoke(BluetoothResult2.DeviceInfo(scanResult.info?.address ?: "", ""))
            } else {
                resultCallback?.invoke(BluetoothResult2.Failure(ConnectionError.INTERNAL))
            }
        }
    }

    override fun observeStatus(): MutableLiveData<SyncCourseData> {
        return syncStatusLiveData
    }

    /**
     * Sends raw bytes through the product's session. A null product, a blank address or no
     * matching session gives NOT_CONNECTED.
     */
    override fun writeData(
        device: Product?,
        data: ByteArray,
        callback: (BluetoothResult) -> Unit
    ) {
        if (device == null) {
            callback(BluetoothResult.Failure(ConnectionError.NOT_CONNECTED))
            return
        }
        val mac = device.macAddress
        connections.firstOrNull {
            if (mac.isNullOrBlank()) {
                false
            } else {
                it.bluetoothDevice?.address == mac
            }
        }?.apply {
            this.sendRawData(data, callback)
        } ?: callback(BluetoothResult.Failure(ConnectionError.NOT_CONNECTED))
    }

    /**
     * True when at least one session reports that it is connected. It is read under the list's
     * lock.
     */
    override val hasConnectedDevice: Boolean
        get() = synchronized(connections) {
            connections.any { it.isConnected }
        }

    override fun cancelScan() {
        synchronized(connections) {
        }
    }

    /**
     * Disconnects and drops the session whose address equals the product's MAC address. A null
     * product does nothing.
     */
    override fun disconnect(device: Product?) {
        if (device == null) return
        synchronized(connections) {
            connections.indexOfFirst { it.bluetoothDevice?.address == device.macAddress }.also {
                if (it > -1) {
                    connections[it].disconnect()
                    connections.removeAt(it)
                }
            }
        }
    }

    /**
     * Registers the adapter receiver again, ignoring any exception, and then rebuilds the
     * saved-product sessions from nothing.
     */
    override fun start() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(adapterStateReceiver, BluetoothStateReceiver.createFilter(), Context.RECEIVER_EXPORTED)
            } else {
                context.registerReceiver(adapterStateReceiver, BluetoothStateReceiver.createFilter())
            }
        } catch (e: Exception) { }
        clearDevices()
        connectSavedDevices("st")
    }
}
