/*
 * Drives one Android BLE GATT link from connect to ready. connect opens a GATT client with this
 * object as its callback. After the link comes up, service discovery resolves the characteristics
 * listed in the RecordedCourse entries, records presence flags and asks for a larger MTU, then
 * enables notifications pair by pair before reporting onCharacteristicsFound. Reads, writes and
 * descriptor writes share a FIFO requestQueue with one task in flight (pendingRequest); each GATT
 * callback completes that task, clears it and calls processQueue for the next, and a 45-second
 * timer fails a stuck task. Connection or discovery failures tear down and reconnect through
 * main-looper handlers while autoReconnect is true.
 */
package us.fenlanex.fenlanex.bluetooth

import app.bluetooth.BleUuids
import app.bluetooth.RecordedCourse
import us.fenlanex.fenlanex.bluetooth.BleConnection.ConnectionCallback
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import org.koin.core.component.KoinComponent
import java.util.LinkedList
import java.util.UUID

/**
 * Manages a single BLE connection with a request queue, notification handling,
 * and reconnection logic.
 */
class BleGattConnection : BluetoothGattCallback(), BleConnection, KoinComponent {

    // ── State ─────────────────────────────────────────────────────────────────

    private var isConnected = false
    /**
     * While false, scheduleReconnect returns at once, so failures are reported but no teardown or
     * reconnect is scheduled.
     */
    private var autoReconnect   = true

    /**
     * Set by connect from connectGatt; reads, writes, descriptor writes and MTU requests all go
     * through this handle.
     */
    private var bluetoothGatt: BluetoothGatt? = null
    /**
     * These lateinit fields are assigned only in connect, so a GATT callback or reconnect that
     * reads them before the first connect would throw UninitializedPropertyAccessException.
     */
    private lateinit var connectionCallback: ConnectionCallback
    private var bluetoothAdapter:BluetoothAdapter? = null
    private lateinit var ctx: Context
    /**
     * Read in onServicesDiscovered to resolve characteristics and in runServiceDiscovery to
     * collect notification pairs; scheduleReconnect passes the same list back to connect.
     */
    private lateinit var serviceCharacteristics: ArrayList<RecordedCourse>
    private lateinit var device: BluetoothDevice

    /**
     * Each characteristic UUID resolved in onServicesDiscovered is compared with these to set the
     * foundChar flags reported through onCharacteristicsFound.
     */
    private var serviceUuidE: UUID = BleUuids.uuid9
    private var serviceUuidF: UUID = BleUuids.uuidC
    private var serviceUuidG: UUID = BleUuids.uuidD
    private var serviceUuidH: UUID = BleUuids.uuidE
    private var serviceUuidI: UUID = BleUuids.uuidF
    private var serviceUuidJ: UUID = BleUuids.uuidA

    /**
     * Always yields GATT_SUCCESS, so status == gatt.success compares a callback status with the
     * success constant.
     */
    private val BluetoothGatt.success get() = BluetoothGatt.GATT_SUCCESS


        /**
         * Passed to connectGatt as the transport, so the link is opened over LE.
         */
        private val BluetoothDevice.transport get() = BluetoothDevice.TRANSPORT_LE
        /**
         * Applied as the write type to every characteristic named in a RecordedCourse writeUuids
         * list during discovery.
         */
        private val BluetoothGattCharacteristic.writeOption get() = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE

    // ── Internal data ─────────────────────────────────────────────────────────

    private val resolvedCharacteristics = mutableListOf<Pair<UUID, BluetoothGattCharacteristic>>()
    /**
     * NOTIFICATION tasks whose descriptor write succeeded; onCharacteristicChanged hands incoming
     * data to the first matching entry. Cleared by connect and disconnect.
     */
    private val notifyListeners         = mutableListOf<BleTask>()
    /**
     * Tasks wait here in FIFO order; every access is wrapped in synchronized(requestQueue).
     */
    private val requestQueue 			= LinkedList<BleTask>()
    /**
     * At most one task is in flight. Change it only through setPending so that the 45-second
     * timeout is armed or cancelled along with it.
     */
    private var pendingRequest: BleTask? = null

    // ── Handlers ──────────────────────────────────────────────────────────────

    private val mainHandler         = Handler(Looper.getMainLooper())
    /**
     * timeoutHandler, discoveryHandler and reconnectHandler are kept apart so that
     * removeCallbacksAndMessages(null) on one cancels only its own group of posts.
     */
    private val timeoutHandler      = Handler(Looper.getMainLooper())
    private val discoveryHandler    = Handler(Looper.getMainLooper())
    private val reconnectHandler    = Handler(Looper.getMainLooper())
    /**
     * Held in a field so the same lambda instance is both posted and removed by setPending.
     */
    private var timeoutAction: () -> Unit = { onRequestTimeout() }
    /**
     * Each flag is true when its characteristic was found in the last discovery; disconnect resets
     * all five to false.
     */
    private var foundCharE = false
    private var foundCharF = false
    private var foundCharG = false
    private var foundCharH = false
    private var foundCharJ = false
    /**
     * mtuSize reports this value until onMtuChanged succeeds. If the 2-second fallback fires
     * first, the previous value is used.
     */
    private val minMtu = 20
    private var mtuSize = minMtu
    /**
     * Descriptor-write status that gives a NOTIFICATION task its single retry in
     * onDescriptorWrite.
     */
    private val notifyErrorCode = 0x80
    /**
     * True between requestMtu and whichever comes first, onMtuChanged or the 2-second fallback.
     * Each checks and clears it, so only one of them calls scheduleServiceDiscovery.
     */
    private var mtuPending = false
    /**
     * With 0, runServiceDiscovery is posted to run on a later turn of the main loop rather than
     * inside the calling callback.
     */
    private var discoveryDelayMs = 0L

    // ── Public API ────────────────────────────────────────────────────────────

    override fun isConnected(): Boolean = isConnected
    fun getAutoReconnect(): Boolean = autoReconnect

    /**
     * Initiate connection.
     *
     * @param ctx                 App context.
     * @param device              Target BLE device.
     * @param callback            Connection event listener.
     * @param adapter             BluetoothAdapter for error reporting.
     * @param servicesToDiscover  List of service definitions to discover.
     */
    override fun connect(
        ctx: Context,
        device: BluetoothDevice?,
        callback: ConnectionCallback,
        adapter: BluetoothAdapter?,
        servicesToDiscover: ArrayList<RecordedCourse>
    ) {
        // A null device returns before any field is touched, so an earlier connection's state and
        // queue stay as they were.
        device?: return
        // Rebuilt by onServicesDiscovered. Until then, every queued read or write finds no
        // characteristic and waits for its timeout.
        resolvedCharacteristics.clear()
        this.ctx = ctx
        this.device = device
        this.bluetoothAdapter = adapter
        this.connectionCallback = callback
        this.serviceCharacteristics = servicesToDiscover

        // Cancels the timeout of any earlier task. That task and the queued ones are dropped here
        // without their callbacks running, unlike in disconnect.
        setPending(null)
        synchronized(requestQueue) { requestQueue.clear() }
        synchronized(notifyListeners) { notifyListeners.clear() }
        mtuPending = false

        // autoConnect is false, so the attempt is made directly; on API 26 and up the 1M PHY mask
        // is also requested.
        bluetoothGatt = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ->
                device.connectGatt(ctx, false, this, device.transport, BluetoothDevice.PHY_LE_1M_MASK)
            else -> device.connectGatt(ctx, false, this, device.transport)
        }
    }

    /**
     * Fails the in-flight task, drops queued tasks and listeners without callbacks, cancels MTU,
     * discovery and reconnect posts, and closes the GATT client. scheduleReconnect posts its
     * connect step only after this returns, so clearing reconnectHandler here does not cancel that
     * step.
     */
    override fun disconnect(retry: Boolean) {
        // Cancel and clear queue
        val wasPending = pendingRequest
        // The task is captured and cleared before its callback runs, so work the callback enqueues
        // can start instead of waiting behind it.
        setPending(null)
        wasPending?.onSuccess?.invoke(
            BleTask.TaskResult.Failure(
                if (bluetoothAdapter?.isEnabled == true) app.bluetooth.ConnectionError.WRITE_ERROR
                else app.bluetooth.ConnectionError.BT_DISABLED
            )
        )
        synchronized(requestQueue) { requestQueue.clear() }
        synchronized(notifyListeners) { notifyListeners.clear() }

        // Cancel pending MTU check and service discovery
        mainHandler.removeCallbacksAndMessages(null)
        discoveryHandler.removeCallbacksAndMessages(null)
        reconnectHandler.removeCallbacksAndMessages(null)

        resolvedCharacteristics.clear()
        bluetoothGatt?.disconnect()
        bluetoothGatt?.close()
        mtuPending = false
        // Cleared so the next discovery reports only what it finds itself.
        foundCharE = false
        foundCharF = false
        foundCharJ = false
        foundCharG = false
        foundCharH = false
        setIsConnected(false)
    }

    override fun setAutoReconnect(value: Boolean) { autoReconnect = value }

    // ── Request enqueuing ─────────────────────────────────────────────────────

    override fun addToReadQueue(
        uuid: UUID,
        callback: (BleTask.TaskResult) -> Unit
    ) {
        // Each enqueue method appends under the lock and then calls processQueue. The task starts
        // at once only when nothing is pending; otherwise it waits until the current task's
        // callback calls processQueue.
        synchronized(requestQueue) {
            requestQueue.add(
                BleTask(
                    uuid = uuid,
                    taskType = BleTask.TaskType.READ,
                    onSuccess = callback
                )
            )
        }
        processQueue()
    }

    /**
     * Builds the same WRITE task as enqueueWriteWithCallback. onCharacteristicWrite completes it
     * when the written characteristic's UUID matches.
     */
    override fun enqueueWrite(
        uuid: UUID,
        data: ByteArray,
        callback: (BleTask.TaskResult) -> Unit
    ) {
        synchronized(requestQueue) {
            requestQueue.add(
                BleTask(
                    uuid = uuid,
                    taskType = BleTask.TaskType.WRITE,
                    data = data,
                    onSuccess = callback
                )
            )
        }
        processQueue()
    }

    override fun enqueueWriteWithCallback(
        uuid: UUID,
        data: ByteArray,
        callback: (BleTask.TaskResult) -> Unit,
    ) {
        synchronized(requestQueue) {
            requestQueue.add(
                BleTask(
                    uuid = uuid,
                    taskType = BleTask.TaskType.WRITE,
                    data = data,
                    onSuccess = callback
                )
            )
        }
        processQueue()
    }

    /**
     * onCharacteristicWrite only matches WRITE tasks, so this task completes later: when a
     * notification arrives on notificationUUID through enableNotificationsAt's Data branch, or
     * else at the timeout. Example: write to characteristic A with notificationUUID B; a
     * notification from B completes it with Success(data).
     */
    override fun enqueueWriteNotifyCallback(
        uuid: UUID,
        notificationUUID: UUID,
        data: ByteArray,
        callback: (BleTask.TaskResult) -> Unit
    ) {
        synchronized(requestQueue) {
                requestQueue.add(
                BleTask(
                    uuid = uuid,
                    notificationUuid = notificationUUID,
                    taskType = BleTask.TaskType.WRITE_NOTIFICATION_CALLBACK,
                    data = data,
                    onSuccess = callback
                )
            )
        }
        processQueue()
    }

    /**
     * The callback is stored as onError. It gets Empty once, after the descriptor write has
     * succeeded or failed, and after a success it also gets Data for each notification the
     * listener receives.
     */
    fun enqueueNotify(
        uuid: UUID,
        descUUID: UUID,
        callback: (BleTask.Response) -> Unit
    ) {
        synchronized(requestQueue) {
            requestQueue.add(
                BleTask(
                    uuid = uuid,
                    descriptorUuid = descUUID,
                    taskType = BleTask.TaskType.NOTIFICATION,
                    onError = callback
                )
            )
        }
        processQueue()
    }

    // ── BluetoothGattCallback overrides ───────────────────────────────────────

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        val msg = describeStatus(status)
        gatt.toString()
        // Built and invoked at once. Trace: success with CONNECTED starts discovery and sets the
        // flag true; a refused discoverServices fails all tasks; any other outcome leaves the flag
        // false and a reconnect is scheduled.
        val notify = {
            var connected = false
            if (status == gatt.success) {
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    // Completion arrives in onServicesDiscovered. A false return means the request
                    // was not started, so the link is torn down and retried.
                    val started = gatt.discoverServices()
                    if (started) {
                        connectionCallback.onDiscoveryStarted()
                        connected = true
                    } else {
                        scheduleReconnect()
                        failPendingAndCallbacks()
                    }
                } else {
                    // A STATE_CONNECTING report keeps the queued tasks; any other non-connected
                    // state fails them with CONNECT_ERROR or BT_DISABLED.
                    if (newState != BluetoothProfile.STATE_CONNECTING) {
                        failPendingAndCallbacks()
                    }
                    // Still the value from before this event, because setIsConnected runs only
                    // after this block.
                    if (!isConnected()) {
                        scheduleReconnect()
                    } else {
                        connectionCallback.onConnectionError(
                            if (bluetoothAdapter?.isEnabled == true) app.bluetooth.ConnectionError.CONNECT_ERROR
                            else app.bluetooth.ConnectionError.BT_DISABLED
                        )
                    }
                }
            } else {
                // Failure path
                connectionCallback.onConnectionError(
                    if (bluetoothAdapter?.isEnabled == true) app.bluetooth.ConnectionError.CONNECT_ERROR
                    else app.bluetooth.ConnectionError.BT_DISABLED
                )
            }
            setIsConnected(connected)
            if (!isConnected()) scheduleReconnect()
        }
        notify()
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        if (status == gatt.success) {
            gatt.services?.forEach {
                it.uuid.toString()
            }

            resolvedCharacteristics.clear()

            // Entries are processed in list order, and three outcomes end the loop early. A null
            // service or characteristic list skips resolution and goes straight to the MTU
            // request. A missing service schedules a reconnect and breaks out, yet the MTU request
            // below still runs. A missing characteristic that is not among the six tracked UUIDs
            // schedules a reconnect and returns without one.
            for (service in serviceCharacteristics) {
                val serviceUuid = service.serviceUuid
                val characteristicUuid = service.characteristicUuids
                if (serviceUuid == null || characteristicUuid == null) {
                    // requestMtu's answer arrives in onMtuChanged. scheduleMtuCheck posts a
                    // 2-second fallback so discovery continues even if that answer never comes or
                    // fails.
                    mtuPending = true
                    scheduleMtuCheck()
                    gatt.requestMtu(517)
                    return
                } else {
                    val services = gatt.services
                    services?.forEach { }
                    val gattService = gatt.getService(serviceUuid)
                    if (gattService == null) {
                        scheduleReconnect()
                        break
                    } else {
                        for (uuid in characteristicUuid) {
                            val characteristic = gattService.getCharacteristic(uuid)
                            // A missing tracked characteristic only clears its flag and is
                            // skipped. Example: with characteristicUuids [serviceUuidE, X], a
                            // missing E gives foundCharE = false, and X is still resolved.
                            if (characteristic == null && uuid == serviceUuidE) {
                                foundCharE = false
                                continue
                            }
                            if (characteristic != null && uuid == serviceUuidE) {
                                foundCharE = true
                            }
                            if (characteristic == null && uuid == serviceUuidF) {
                                foundCharF = false

                                continue
                            }
                            if (characteristic != null && uuid == serviceUuidF) {
                                foundCharF = true
                            }
                            if (characteristic == null && uuid == serviceUuidG) {
                                foundCharG = false
                                continue
                            }
                            if (characteristic != null && uuid == serviceUuidG) {
                                foundCharG = true
                            }

                            if (characteristic == null && uuid == serviceUuidH) {
                                foundCharH = false
                                continue
                            }
                            if (characteristic != null && uuid == serviceUuidH) {
                                foundCharH = true
                            }
                            if (characteristic == null && uuid == serviceUuidI) {
                                foundCharH = false
                                continue
                            }
                            if (characteristic != null && uuid == serviceUuidI) {
                                foundCharH = true
                            }
                            if (characteristic == null && uuid == serviceUuidJ) {
                                foundCharJ = false
                                continue
                            }

                            if (characteristic != null && uuid == serviceUuidJ) {
                                foundCharJ = true
                            }

                            // Reached only for a UUID outside the six tracked ones. Its absence
                            // aborts discovery and schedules a reconnect.
                            if (characteristic == null) {
                                scheduleReconnect()
                                return
                            }
                            // Queue operations look characteristics up here by UUID with find, so
                            // the first entry with a given UUID wins.
                            resolvedCharacteristics.add(Pair(uuid, characteristic))
                        }
                        // A UUID here that the service does not contain is skipped by the safe
                        // call. A found characteristic is switched to no-response writes.
                        service.writeUuids?.forEach {
                            gattService.getCharacteristic(it)?.apply {
                                writeOption?.let { writeType = it }
                            }
                        }
                    }
                }
            }

            // Reached after every entry resolved, or after the loop broke on a missing service.
            mtuPending = true
            scheduleMtuCheck()
            gatt.requestMtu(517)
            return
        }

        // A failed discovery status reaches this point and triggers a teardown and reconnect.
        scheduleReconnect()

    }

    /**
     * The flag gates the MTU fallback and runServiceDiscovery. connect does not touch it;
     * onConnectionStateChange and disconnect set it.
     */
    fun setIsConnected(isConnected: Boolean) {
        this.isConnected = isConnected
    }

    /**
     * Only a pending READ with the same characteristic UUID is completed. Any other read result is
     * ignored, and the pending task stays until its timeout.
     */
    override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
        val notify = {
            if (pendingRequest?.taskType == BleTask.TaskType.READ &&
                characteristic.uuid == pendingRequest?.uuid) {
                pendingRequest?.let { task ->
                    task.onSuccess?.invoke(
                        if (status == gatt.success) {
                            val data = characteristic.value
                            BleTask.TaskResult.Success(data)
                        } else {
                            BleTask.TaskResult.Failure(
                                if (bluetoothAdapter?.isEnabled == true) app.bluetooth.ConnectionError.CONNECT_ERROR
                                else app.bluetooth.ConnectionError.BT_DISABLED
                            )
                        }
                    )
                    // Cleared after the callback so the next queued task starts only once this
                    // result has been delivered.
                    setPending(null)
                    processQueue()
                }
            }
        }
        characteristic.value?.joinToString(" ") { "%02X".format(it) }


        notify()
    }

    /**
     * Completes only a pending WRITE with a matching UUID. A WRITE_NOTIFICATION_CALLBACK task is
     * left pending here, waiting for its notification.
     */
    override fun onCharacteristicWrite(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        status: Int
    ) {

        val notify = {
            if (pendingRequest?.taskType == BleTask.TaskType.WRITE &&
                characteristic.uuid == pendingRequest?.uuid) {
                pendingRequest?.let { task ->
                    task.onSuccess?.invoke(
                        if (status == gatt.success) {
                            BleTask.TaskResult.Success(characteristic.value)
                        } else {
                            BleTask.TaskResult.Failure(
                                if (bluetoothAdapter?.isEnabled == true) app.bluetooth.ConnectionError.CONNECT_ERROR
                                else app.bluetooth.ConnectionError.BT_DISABLED
                            )
                        }
                    )
                    setPending(null)
                    processQueue()
                }
            }
        }
        characteristic.value.joinToString(" ") { "%02X".format(it) }

        notify()
    }

    /**
     * The platform delivers notifications through this two-argument form on older releases and
     * through the value-carrying overload below on newer ones; both route data the same way.
     */
    override fun onCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic
    ) {
        characteristic.value.joinToString(" ") { "%02X".format(it) }

        // Only the first listener with the same characteristic UUID, whose descriptor exists on
        // that characteristic, receives the data. A notification with no match is dropped.
        notifyListeners.find {
            characteristic.uuid == it.uuid && characteristic.getDescriptor(it.descriptorUuid) != null
        }?.onError?.invoke(BleTask.Response.Data(characteristic.value))
    }

    override fun onCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        value: ByteArray
    ) {
        value.joinToString(" ") { "%02X".format(it) }

        notifyListeners.find {
            characteristic.uuid == it.uuid && characteristic.getDescriptor(it.descriptorUuid) != null
        }?.onError?.invoke(BleTask.Response.Data(value))
    }

    override fun onDescriptorWrite(
        gatt: BluetoothGatt,
        descriptor: BluetoothGattDescriptor,
        status: Int
    ) {
        // Only a pending NOTIFICATION task with the same descriptor UUID is handled. Success
        // registers it as a listener, status notifyErrorCode retries once, and any other status
        // fails it; unmatched writes do nothing.
        val notify = when {
            pendingRequest?.taskType == BleTask.TaskType.NOTIFICATION &&
                    descriptor.uuid == pendingRequest?.descriptorUuid &&
                    status == gatt.success -> {
                {
                    // onError runs while the task is still pending, so the next pair that
                    // discoverNext enqueues only waits in the queue. setPending(null) and
                    // processQueue below then start it.
                    pendingRequest?.let { task ->
                        task.onError?.invoke(BleTask.Response.Empty())
                        notifyListeners.add(task)
                        setPending(null)
                        processQueue()
                    }
                }
            }
            // Status 0x80 on the descriptor write gets one retry. The task is flagged enabled and
            // re-queued at the tail. processQueue then writes ENABLE_INDICATION_VALUE instead of
            // ENABLE_NOTIFICATION_VALUE. A second 0x80 fails the task and discovery moves on to
            // the next pair.
            pendingRequest?.taskType == BleTask.TaskType.NOTIFICATION &&
                    descriptor.uuid == pendingRequest?.descriptorUuid  &&
                    status == notifyErrorCode-> {
                {
                    pendingRequest?.let { task ->
                        if (!task.enabled) {
                            task.enabled = true
                            synchronized(requestQueue) {
                                requestQueue.add(task)
                            }
                            // Clearing first lets processQueue poll, and the retried task runs
                            // after any tasks that were already queued.
                            setPending(null)
                            processQueue()
                        } else {
                            failDescriptorWrite(task)
                        }
                    }
                }
            }
            pendingRequest?.taskType == BleTask.TaskType.NOTIFICATION &&
                    descriptor.uuid == pendingRequest?.descriptorUuid -> {
                {
                    pendingRequest?.let { task -> failDescriptorWrite(task) }
                }
            }
            else -> { {} }
        }
        descriptor.uuid.toString()

        notify()
    }

    /** Fails a notification task whose descriptor write failed, then lets discovery go on. */
    private fun failDescriptorWrite(task: BleTask) {
        task.onSuccess?.invoke(
            BleTask.TaskResult.Failure(
                if (bluetoothAdapter?.isEnabled == true) app.bluetooth.ConnectionError.CONNECT_ERROR
                else app.bluetooth.ConnectionError.BT_DISABLED
            )
        )
        // Here pending is cleared before Empty is sent, so the next pair's enqueueNotify starts
        // its task at once. The processQueue after it then returns because that task is pending.
        setPending(null)
        task.onError?.invoke(BleTask.Response.Empty())
        processQueue()
    }

    /**
     * Acts only while mtuPending is true, so a result that arrives after the 2-second fallback, or
     * without a request, cannot start discovery a second time.
     */
    override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
        if (status == BluetoothGatt.GATT_SUCCESS && mtuPending && mtu > 0) {
            mtuPending = false
            mtuSize = mtu
            scheduleServiceDiscovery()
        }

        super.onMtuChanged(gatt, mtu, status)
    }

    /**
     * Turns local notification delivery on or off for a resolved characteristic. It returns false
     * when the UUID was not resolved or there is no GATT client.
     */
    fun setNotify(uuid: UUID,enable:Boolean): Boolean {

        val characteristic = resolvedCharacteristics.firstOrNull { uuid == it.first }?.second

        return if (characteristic != null) {
            bluetoothGatt?.setCharacteristicNotification(characteristic, enable) == true

        } else false
    }

    /**
     * Maps a GATT status to its constant name; any other code comes back with its number appended.
     */
    private fun describeStatus(status: Int): String = when (status) {
        BluetoothGatt.GATT_SUCCESS                     -> "BluetoothGatt.GATT_SUCCESS"
        BluetoothGatt.GATT_CONNECTION_TIMEOUT          -> "BluetoothGatt.GATT_CONNECTION_TIMEOUT"
        BluetoothGatt.GATT_CONNECTION_CONGESTED        -> "BluetoothGatt.GATT_CONNECTION_CONGESTED"
        BluetoothGatt.GATT_FAILURE                     -> "BluetoothGatt.GATT_FAILURE"
        BluetoothGatt.GATT_WRITE_NOT_PERMITTED         -> "BluetoothGatt.GATT_WRITE_NOT_PERMITTED"
        BluetoothGatt.GATT_READ_NOT_PERMITTED          -> "BluetoothGatt.GATT_READ_NOT_PERMITTED"
        BluetoothGatt.GATT_INSUFFICIENT_AUTHORIZATION  -> "BluetoothGatt.GATT_INSUFFICIENT_AUTHORIZATION"
        BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION -> "BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION"
        BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION     -> "BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION"
        BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED       -> "BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED"
        BluetoothGatt.GATT_INVALID_OFFSET              -> "BluetoothGatt.GATT_INVALID_OFFSET"
        BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH    -> "BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH"
        else                                           -> "BluetoothGatt.Unknown: $status"
    }


// ── Private: queue ────────────────────────────────────────────────────────

    private fun processQueue() {
        // Guard: already waiting for a response
        if (pendingRequest != null) return

        // Guard: no GATT connection
        if (bluetoothGatt == null) {
            pendingRequest?.onSuccess?.invoke(
                BleTask.TaskResult.Failure(
                    if (bluetoothAdapter?.isEnabled == true) app.bluetooth.ConnectionError.WRITE_ERROR
                    else app.bluetooth.ConnectionError.BT_DISABLED
                )
            )
        }


        // On an empty queue poll returns null, setPending(null) runs, and nothing starts. Any task
        // taken here arms the 45-second timeout. If its characteristic or descriptor is not
        // resolved, no GATT call is made and the task waits for onRequestTimeout.
        synchronized(requestQueue) {
            setPending(requestQueue.poll())

            pendingRequest?.let { task ->
                when (task.taskType) {

                    BleTask.TaskType.WRITE -> {
                        val uuidStr  = task.uuid.toString()
                        val hexStr   = task.data?.joinToString(" ") {"%02X".format(it)}
                        val char = resolvedCharacteristics.find { it.first == task.uuid }?.second
                        if (char != null) {
                            char.value = task.data
                           bluetoothGatt?.writeCharacteristic(char)
                        }
                    }

                    // Issued the same way as WRITE. The difference is how it completes, through a
                    // notification on its notificationUuid.
                    BleTask.TaskType.WRITE_NOTIFICATION_CALLBACK -> {
                        val uuidStr  = task.uuid.toString()
                        val hexStr   = task.data?.joinToString(" ") {"%02X".format(it)}
                        val char = resolvedCharacteristics.find { it.first == task.uuid }?.second
                        if (char != null) {
                            char.value = task.data
                            bluetoothGatt?.writeCharacteristic(char)
                        }
                    }

                    BleTask.TaskType.READ -> {
                        val uuidStr = task.uuid.toString()
                        val char = resolvedCharacteristics.find { it.first == task.uuid }?.second
                        if (char != null) {
                            char.value = task.data
                        bluetoothGatt?.readCharacteristic(char)
                        }
                    }

                    BleTask.TaskType.NOTIFICATION -> {
                        val uuidStr  = task.descriptorUuid.toString()
                        val enableBytes = if (task.enabled)
                            BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                        else
                            BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                        val hexStr      = enableBytes.joinToString(" ") {"%02X".format(it)}
                        // Local routing is switched on before the descriptor write, so
                        // notifications the peer sends after enabling reach
                        // onCharacteristicChanged.
                        setNotify(task.uuid,true)
                        val gatt = bluetoothGatt
                        val char = resolvedCharacteristics.find { it.first == task.uuid }?.second
                        if (char != null) {
                            // Example: task.enabled false writes ENABLE_NOTIFICATION_VALUE; after
                            // one notifyErrorCode retry, task.enabled is true and
                            // ENABLE_INDICATION_VALUE is written.
                            val descriptor = char.getDescriptor(task.descriptorUuid)
                            if (descriptor != null) {
                                descriptor.value = if (task.enabled)
                                    BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                                else
                                    BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE

                                gatt?.writeDescriptor(descriptor)
                            }
                        }
                    }
                }
            }
        }
    }

// ── Private: callback helpers ─────────────────────────────────────────────

    private fun failPendingAndCallbacks() {
        // Every failure is reported as CONNECT_ERROR, or BT_DISABLED when the adapter is off.
        // Callbacks run while the lock is held; JVM monitors are reentrant, so a callback on this
        // thread that enqueues still proceeds. Listeners are left in place.
        synchronized(requestQueue) {
            // The in-flight task and the queued ones are taken off before any callback runs, so
            // a callback that disconnects or enqueues work cannot fail a task a second time.
            val failed = listOfNotNull(pendingRequest) + requestQueue
            requestQueue.clear()
            setPending(null)
            failed.forEach { request ->
                request.onSuccess?.invoke(
                    BleTask.TaskResult.Failure(
                        if (bluetoothAdapter?.isEnabled == true) app.bluetooth.ConnectionError.CONNECT_ERROR
                        else app.bluetooth.ConnectionError.BT_DISABLED
                    )
                )
            }
        }
    }

// ── Private: reconnect ────────────────────────────────────────────────────

    private fun scheduleReconnect() {
        // Timeline after a call: a GATT cache refresh at 300 ms, a full disconnect at 1000 ms, and
        // connect with the saved arguments about 1000 ms after that.
        if (!getAutoReconnect()) return

        // refresh is looked up by reflection because BluetoothGatt does not expose it publicly;
        // any exception, such as NoSuchMethodException, is swallowed.
        fun refreshGattCache(g: BluetoothGatt) {
            try {
                val refresh = g::class.java.getMethod("refresh")
                refresh?.invoke(g) as Boolean

            } catch (e: Exception) {
                e.message
            }
        }

        // Cancels an earlier reconnect sequence, so repeated calls within its window restart the
        // timeline instead of stacking reconnects.
        reconnectHandler.removeCallbacksAndMessages(null)
        reconnectHandler.postDelayed({
            val g = bluetoothGatt
            if (g != null) refreshGattCache(g)
        }, 300)

        reconnectHandler.postDelayed({
            disconnect(retry = false)
            reconnectHandler.postDelayed({
                connect(ctx, device, connectionCallback, bluetoothAdapter, serviceCharacteristics)
            }, 1000)
        }, 1000)
    }

// ── Private: queue helpers ────────────────────────────────────────────────

    private fun setPending(task: BleTask?) {
        // A non-null task posts a new 45-second timeout; null removes every post on
        // timeoutHandler, the timeout included.
        if (task != null) {
            timeoutHandler.postDelayed(timeoutAction, 45_000)
        } else {
            timeoutHandler.removeCallbacksAndMessages(null)
            timeoutHandler.removeCallbacks(timeoutAction)
        }
        pendingRequest = task
    }

    /**
     * Fires 45 s after a task started without completing. It fails the task with WRITE_ERROR, or
     * BT_DISABLED when the adapter is off, then starts the next one. Example: a read for an
     * unresolved UUID issues no GATT call and is failed here.
     */
    private fun onRequestTimeout() {
        pendingRequest?.onSuccess?.invoke(
            BleTask.TaskResult.Failure(
                if (bluetoothAdapter?.isEnabled == true) app.bluetooth.ConnectionError.WRITE_ERROR
                else app.bluetooth.ConnectionError.BT_DISABLED
            )
        )
        try {
            setPending(null)
        } catch (_: Exception) {}
        processQueue()
    }

// ── Private: MTU / service discovery ─────────────────────────────────────

    private fun scheduleMtuCheck() {
        // After 2000 ms, if the MTU answer is still missing and the link is up, discovery goes on
        // with the current mtuSize. Otherwise every post on mainHandler is cleared.
        mainHandler.postDelayed({
            if (mtuPending && isConnected()) {
                mtuPending = false
                scheduleServiceDiscovery()
            } else {
                mainHandler.removeCallbacksAndMessages(null)
            }
        }, 2000)
    }

    private fun scheduleServiceDiscovery() {
        discoveryHandler.postDelayed({ runServiceDiscovery() }, discoveryDelayMs)
    }

    private fun runServiceDiscovery() {
        // The link may have dropped during the MTU wait. The callback then gets an error, and
        // onCharacteristicsFound is not reported.
        if (!isConnected()) {
            connectionCallback.onConnectionError(
                if (bluetoothAdapter?.isEnabled == true) app.bluetooth.ConnectionError.CONNECT_ERROR
                else app.bluetooth.ConnectionError.BT_DISABLED
            )
            return
        }

        // Pairs are (characteristic UUID, descriptor UUID), gathered from every entry in list
        // order; a null pairs list adds nothing.
        val notificationDescriptors = mutableListOf<Pair<UUID, UUID>>()
        serviceCharacteristics.forEach { service ->
            notificationDescriptors.addAll(service.pairs ?: mutableListOf())
        }

        if (notificationDescriptors.isEmpty()) {
            connectionCallback.onCharacteristicsFound(
                mtuSize, foundCharE,foundCharF, foundCharG, foundCharH, foundCharJ
            )
            return
        }
        // When foundCharH is false, results are reported at once and no notifications are enabled.
        if (!foundCharH) {
            connectionCallback.onCharacteristicsFound( mtuSize, foundCharE,foundCharF, foundCharG, foundCharH, foundCharJ
            )
            return
        }
        discoverNext(notificationDescriptors, notificationDescriptors.size, 0)
    }

    /**
     * This walks the (characteristic, descriptor) pairs one at a time. Each step waits for the
     * previous descriptor write to call back with Empty. When the index reaches size,
     * onCharacteristicsFound is reported exactly once. A failed descriptor write also sends
     * Empty after its failure, so the chain moves on to the next pair.
     */
    private fun discoverNext(list: MutableList<Pair<UUID, UUID>>, size: Int, index: Int) {
        if (index >= size) {
            connectionCallback.onCharacteristicsFound(mtuSize, foundCharE,foundCharF, foundCharG, foundCharH, foundCharJ)
            return
        }
        // Each step enqueues one NOTIFICATION task; its Empty response moves on to index + 1.
        enableNotificationsAt(list, index, size, list[index].first, list[index].second)
    }

    /**
     * Registers one NOTIFICATION task for the pair at index. Its callback drives the chain on
     * Empty and handles incoming Data.
     */
    private fun enableNotificationsAt(
        list: MutableList<Pair<UUID, UUID>>,
        index: Int,
        size: Int,
        charUuid: UUID,
        descriptorUuid: UUID,
    ) {
        enqueueNotify(charUuid, descriptorUuid) { response: BleTask.Response ->
            when (response) {
                is BleTask.Response.Empty -> discoverNext(list, size, index + 1)
                is BleTask.Response.Data -> {
                    // Data on charUuid completes the pending WRITE_NOTIFICATION_CALLBACK task
                    // whose notificationUuid equals charUuid; Data arriving when no such task is
                    // pending is ignored.
                    if (pendingRequest?.taskType == BleTask.TaskType.WRITE_NOTIFICATION_CALLBACK &&
                        charUuid == pendingRequest?.notificationUuid) {
                        val task = pendingRequest
                        if (task != null) {
                            // onSuccess is captured and pending cleared before the call, so the
                            // timeout cannot fire for this task afterward, and processQueue can
                            // then start the next one.
                            val onSuccess = task.onSuccess
                            setPending(null)

                            onSuccess?.invoke(BleTask.TaskResult.Success(response.data))
                            processQueue()
                        }
                    }
                }
            }

        }
    }

}
