/*
 * Drives one BLE device connection: connect starts the transport, and the discovery callback
 * either reads the legacy settings record or walks a read chain (IMEI, OS version, app version,
 * ICCID) whose last step marks the session connected and, depending on capabilities, pushes the
 * stored notification settings. After that, separate queues share the same transport: phone
 * notifications go one at a time through notificationQueue and pendingWrite, and course requests
 * through pendingRequests and activeRequest. Two packet sizes coexist: mtuSize, set at discovery,
 * sizes command, registration and setting packets, while remoteMtu, set by each settings read,
 * sizes course and firmware fragments. disconnect fails waiting course requests and resets the
 * cached identity and capability fields.
 */
package us.fenlanex.fenlanex.bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import app.bluetooth.BleConnectionManager
import app.bluetooth.BleUuids
import app.bluetooth.BluetoothState
import app.bluetooth.ConnectionError
import app.bluetooth.ConnectionResult
import app.bluetooth.DeviceInfo
import app.bluetooth.FeatureFlag
import app.bluetooth.PacketBuilder
import app.bluetooth.RegistrationResult
import app.bluetooth.SyncSnapshot
import app.bluetooth.SyncState
import app.bluetooth.SyncStatusHolder
import app.bluetooth.RecordedCourse
import app.bluetooth.UpdateState
import app.ui.emptystate.ByteStringCodec
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import api.model.CourseDetails
import golfapi.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import repository.product.Product
import us.fenlanex.fenlanex.repository.network.NetworkRepository
import us.fenlanex.fenlanex.repository.prefs.PrefsStore
import utils.bitAt
import utils.isTrue
import utils.resetSession
import utils.toBit
import utils.toReadableString
import utils.withBit

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.StandardCharsets
import java.util.LinkedList
import java.util.UUID
import java.util.zip.CRC32

import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The product, adapter and device are fixed per session; prefs is read again on each notification
 * and settings push, so toggles saved in the stored product apply to the next event without
 * reconnecting.
 */
open class MotoDeviceSession(
    private val prefs: PrefsStore, val connectionManager: BleConnectionManager, private val product: Product, private val adapter: BluetoothAdapter?, val device: BluetoothDevice?,
) : BluetoothConnection, KoinComponent, CoroutineScope {

    /**
     * Set by connect and cleared by disconnect and by a failed IMEI read; connection details and
     * errors are reported through it.
     */
    protected var connectionStatusCallback: ((BluetoothEvent) -> Unit)? = null
    protected lateinit var context: Context
    /**
     * The course request being served; processRequestQueue starts another only while this is null,
     * and finishActiveRequest clears it.
     */
    private var activeRequest: CourseSubscription? = null
    /**
     * Set when the read chain or the legacy settings read completes; isConnected also requires the
     * transport to report a live link.
     */
    private var connected = false
    private var notificationsEnabled = false
    /**
     * Capability flags copied in onCharacteristicsFound; each decides whether its step of the read
     * chain reads or passes straight to the next step.
     */
    private var osVersionSupported = false
    private var appVersionSupported = false
    private var iccidSupported = false
    /**
     * Copied from supportsRegistration; registerDevice, sendIntValue and readRegistrationStatus
     * refuse to run while it is false.
     */
    private var initialized = false
    /**
     * Numeric version bytes of the last settings record; writeNotificationSettings echoes them
     * back in the same positions.
     */
    private var majorVersion: Int = 0
    private var minorVersion: Int = 0
    private var patchVersion: Int = 0
    /**
     * Flags byte of the last settings record; bits 3 and 4 are kept in statusFlagD and statusFlagE
     * so writeNotificationSettings can write them back unchanged, and sendCourseRead checks bit 6.
     */
    private var flagsByte: Byte = 0
    private var statusFlagD = false
    private var statusFlagE = false
    /**
     * Identity strings filled by the read chain and set back to null by disconnect.
     */
    private var imei: String? = null
    private var serialNumber: String? = null
    private var osVersion: String? = null
    private var appVersion: String? = null
    /**
     * The notification now being written; while it is set processNextRequest returns at once, and
     * handleNotificationWriteResult clears it and starts the next. Connection errors and
     * rediscovery drop it together with the queue.
     */
    private var pendingWrite: NotificationTask? = null
    /**
     * Sent as the command byte by readRegistrationStatus; a reply counts only when its first byte
     * equals it.
     */
    private var commandCode: Int = 0

    /**
     * Resolved lazily through Koin on first use, inside fetchCourseData or sendWithRetry.
     */
    private val api: NetworkRepository by inject()
    private var job: Job = Job()
    /**
     * Main plus the session job: a launch without a dispatcher runs on the main thread, so the
     * network and firmware coroutines name Dispatchers.IO themselves.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    /**
     * All GATT reads and writes of the session go through this transport's queues, which deliver
     * results to the callbacks passed below.
     */
    private val transport: BleConnection = BleGattConnection()
    protected var mainHandler = Handler(Looper.getMainLooper())
    /**
     * Both handlers run on the main looper; connect posts the 45 s connection timeout here,
     * onCharacteristicsFound clears both before the read chain starts, and the steps that end a
     * connection attempt with an error clear them too.
     */
    protected var timeoutHandler = Handler(Looper.getMainLooper())
    /**
     * Service list from connect; its first entry decides isLegacyDevice, so it must be set before
     * the transport reports discovery.
     */
    private var services: ArrayList<RecordedCourse> = ArrayList()

    /**
     * Course requests waiting behind activeRequest; read and changed under its own monitor.
     */
    private val pendingRequests: LinkedList<CourseSubscription> = LinkedList()

    /**
     * Packet size for command, setting, notification and registration packets, replaced at
     * discovery for non-legacy devices; the default 20 gives 20 - 11 = 9-byte command buffers.
     */
    private var mtuSize = 20
    /**
     * Packet size for course and firmware fragments, taken from the settings record; disconnect
     * sets it to 0, and sendCourse and sendRawData read the settings again before sizing any
     * fragment.
     */
    private var remoteMtu = 20
    /**
     * Pause before each firmware fragment, taken inside the IO coroutines.
     */
    private var retryDelayMillis = 40L

    /**
     * Taken off both packet sizes before any buffer is allocated.
     */
    private val reservedBytes = 11

    /**
     * Set together with each onConnectionStateChanged call, so getConnectionState matches what the
     * manager was told.
     */
    private var connectionState: BluetoothState = BluetoothState.NOT_CONNECTED
    /**
     * Dotted string of the three ASCII version characters from the settings record; empty until a
     * record is read.
     */
    private var firmwareVersion: String = ""
    /**
     * Unsigned build value from the settings record; -1 means none read since construction or
     * disconnect, and fetchCourseData fails a request with READ_ERROR while it is negative.
     */
    private var firmwareBuild = -1

    /**
     * Transport callbacks; onCharacteristicsFound is where a connection forks into the legacy path
     * or the read chain.
     */
    private var connectionCallback: BleConnection.ConnectionCallback = object : BleConnection.ConnectionCallback {
        override fun onDiscoveryStarted() {
            connectionState = BluetoothState.CONNECTING
            connectionManager.onConnectionStateChanged(device, BluetoothState.CONNECTING)
        }

        override fun onConnectionError(error: ConnectionError) {
            // Queued and in-flight notifications are dropped rather than carried over; clearing
            // pendingWrite lets a later notification start, since processNextRequest returns early
            // while it is set.
            synchronized(notificationQueue) { notificationQueue.clear() }
            pendingWrite = null
            connectionStatusCallback?.invoke(BluetoothEvent.ErrorEvent(error))
            connectionState = BluetoothState.NOT_CONNECTED
            connectionManager.onConnectionStateChanged(device, BluetoothState.NOT_CONNECTED)
        }

        override fun onCharacteristicsFound(
            mtu: Int,
            supportsNotifications: Boolean,
            supportsOsVersion: Boolean,
            supportsAppVersion: Boolean,
            supportsRegistration: Boolean,
            supportsIccid: Boolean,
        ) {
            // Legacy devices skip the capability flags and the IMEI chain: readT31Settings(true)
            // finishes the connection from the settings record, and notifications and OS version
            // count as supported. The handlers are not cleared here; readT31Settings clears them
            // when it ends.
            if (isLegacyDevice) {
                readT31Settings(true)
                notificationsEnabled = true
                osVersionSupported = true
                return
            }
            // The reported MTU replaces the command packet size, and initialized follows
            // supportsRegistration.
            mtuSize = mtu
            notificationsEnabled = supportsNotifications
            osVersionSupported = supportsOsVersion
            appVersionSupported = supportsAppVersion
            iccidSupported = supportsIccid
            initialized = supportsRegistration

            // Clearing both handlers cancels the 45 s timeout posted by connect, so a slow read
            // chain is not also reported as a connection error; any queued notifications are
            // dropped before the chain starts.
            mainHandler.removeCallbacksAndMessages(null)
            timeoutHandler.removeCallbacksAndMessages(null)
            synchronized(notificationQueue) { notificationQueue.clear() }
            pendingWrite = null

            // Starts the chain readImei, readOsVersion, readAppVersionOrIccid, readIccidOrFinish;
            // the IMEI is always read, and each later step reads only when its capability flag is
            // set.
            readImei()
        }
    }

    private val notificationQueue = LinkedList<NotificationTask>()
    private val commandHeader: Byte = 0x7E.toByte()
    private val typeCodeOne = 0x01
    private val typeCodeTwo = 0x02

    // T31 devices expose their own service as the first discovered one
    private val isLegacyDevice: Boolean
        get() = services.firstOrNull()?.serviceUuid?.toString() == BleUuids.FENLANEX_T31_SERVICE_UUID.toString()

    /**
     * Data bytes per course or firmware fragment: remoteMtu less the 4-byte fragment index and the
     * reserved bytes. With remoteMtu 247 that is 247 - 4 - 11 = 232.
     */
    private fun getChunkPayloadSize(): Int = remoteMtu - 4 - reservedBytes

    /**
     * Joins the two versions with an underscore, using an empty string for a missing one: OS
     * version 1.0 with no app version gives 1.0_. The result is null only when both are missing.
     */
    private fun getConnectionInfoId(): String? {
        return if (osVersion == null && appVersion == null)
            null
        else
            "${osVersion ?: ""}_${appVersion ?: ""}"
    }

    /**
     * Both must hold: the session finished its connection steps, and the transport still reports
     * the link.
     */
    override fun isConnected(): Boolean {
        return connected && transport.isConnected()
    }

    override fun disconnect() {
        // Auto-reconnect is turned off before disconnecting, the reverse of connect, which turns
        // it on first.
        transport.setAutoReconnect(false)
        connectionState = BluetoothState.NOT_CONNECTED
        connectionManager.onConnectionStateChanged(device, BluetoothState.NOT_CONNECTED)
        transport.disconnect(true)

        // Clearing the handlers cancels a pending connection timeout; after the callback is
        // nulled, no later connection event reaches the old listener.
        mainHandler.removeCallbacksAndMessages(null)
        timeoutHandler.removeCallbacksAndMessages(null)
        connectionStatusCallback = null

        synchronized(notificationQueue) { notificationQueue.clear() }
        pendingWrite = null

        // Each waiting course request is removed and failed with NOT_CONNECTED; the queue is emptied
        // first, as a request's callback takes the next one from it.
        synchronized(pendingRequests) {
            val waiting = ArrayList(pendingRequests)
            pendingRequests.clear()
            for (request in waiting) {
                request.callback?.invoke(CourseSubscription.CourseState.CourseFailed(request.serialNumber, request.courseId ?: "", ConnectionError.NOT_CONNECTED))
            }
        }
        // Identity and capability fields return to their unconnected values; with remoteMtu 0 and
        // firmwareBuild -1, later course sends depend on a fresh settings read.
        imei = null
        serialNumber = null
        osVersion = null
        appVersion = null

        firmwareVersion = ""
        remoteMtu = 0
        firmwareBuild = -1

        notificationsEnabled = false
        osVersionSupported = false
        appVersionSupported = false
        iccidSupported = false
        initialized = false
    }

    /**
     * Serializes the registration data to JSON with Gson and sends it as UTF-8 Course packets. The
     * callback gets CONNECT_ERROR when not connected, INTERNAL when registration is unsupported,
     * WRITE_ERROR on the first failed packet, or success after the last packet.
     */
    override fun registerDevice(data: DeviceRegistrationData, callback: (ConnectionResult) -> Unit) {
        if (!isConnected()) {
            callback(ConnectionResult(false, ConnectionError.CONNECT_ERROR))
            return
        }

        if (!initialized) {
            callback(ConnectionResult(false, ConnectionError.INTERNAL))
            return
        }
        val stringData = Gson().toJson(data)
        val bytes = stringData.toByteArray(Charsets.UTF_8)

        // The JSON and both sizes are stored as Crashlytics custom keys, so a later crash report
        // shows the inputs to buildPackets.
        FirebaseCrashlytics.getInstance().setCustomKey(
            "registerDevice_data_string", stringData
        )
        FirebaseCrashlytics.getInstance().setCustomKey(
            "registerDevice_availablePacketSeize", mtuSize
        )
        FirebaseCrashlytics.getInstance().setCustomKey(
            "registerDevice_protectedBytesAmount", reservedBytes
        )

        // mtuSize - reservedBytes is the packet budget; with an MTU of 247 that is 236, leaving
        // 236 - 14 = 222 payload bytes per packet.
        val packets = buildPackets(bytes, mtuSize - reservedBytes)

        // The first packet goes out after 300 ms; each later one follows a success of the previous
        // one with a 50 ms gap in writePacketsFrom.
        Handler(Looper.getMainLooper()).postDelayed({
            writePacketsFrom(0, packets, callback)
        }, 300)
    }

    /**
     * Each packet is a 14-byte little-endian header (command byte, type byte, total length, this
     * fragment's length, its offset) followed by payload; the parameter shadows the field. Payload
     * per packet is mtuSize - 14 but never under 20. Example: 500 bytes with mtuSize 236 give 222,
     * 222 and 56 bytes at offsets 0, 222 and 444. Empty data still yields one header-only packet.
     */
    private fun buildPackets(data: ByteArray, mtuSize: Int): List<ByteArray> {
        FirebaseCrashlytics.getInstance().setCustomKey(
            "buildPackets_mtu", mtuSize
        )
        val packets = mutableListOf<ByteArray>()
        // 1 + 1 + 4 + 4 + 4 = 14 bytes, matching the puts below.
        val headerSize = listOf(1, 1, 4, 4, 4).sum()

        // With a small budget the floor wins: mtuSize 9 gives max(9 - 14, 20) = 20.
        val maxChunkSize = max(mtuSize - headerSize, 20)

        FirebaseCrashlytics.getInstance().setCustomKey(
            "buildPackets_maxChunkSize", maxChunkSize
        )

        var offset = 0

        // Fits in one packet: full and fragment lengths are equal and the offset is 0.
        if (data.size <= maxChunkSize) {
            val buffer = ByteBuffer.allocate(headerSize + data.size).order(ByteOrder.LITTLE_ENDIAN)
            buffer.put(commandHeader)             // cmd header
            buffer.put(ProtocolFileType.Course.code.toByte())   // type = Course
            buffer.putInt(data.size)              // fullLen
            buffer.putInt(data.size)              // fragmentLen
            buffer.putInt(0)                      // fragmentOffset
            buffer.put(data)                      // payload
            packets.add(buffer.array())
            return packets
        }

        var chunkIndex = 0
        while (offset < data.size) {
            val chunkSize = min(maxChunkSize, data.size - offset)
            FirebaseCrashlytics.getInstance().setCustomKey(
                "buildPackets_offset", offset
            )
            FirebaseCrashlytics.getInstance().setCustomKey(
                "buildPackets_chunkIndex", chunkIndex
            )
            FirebaseCrashlytics.getInstance().setCustomKey(
                "buildPackets_chunkSize", chunkSize
            )

            val chunk = data.copyOfRange(offset, offset + chunkSize)

            val buffer =
                ByteBuffer.allocate(chunk.size + headerSize).order(ByteOrder.LITTLE_ENDIAN)
            buffer.put(commandHeader)
            buffer.put(ProtocolFileType.Course.code.toByte())
            buffer.putInt(data.size)
            buffer.putInt(chunkSize)
            // Every chunk but the last is maxChunkSize long, so chunkIndex * maxChunkSize equals
            // offset.
            buffer.putInt(chunkIndex * maxChunkSize)
            buffer.put(chunk)

            val packet = buffer.array()
            packets.add(packet)
            offset += chunkSize
            chunkIndex++
        }

        return packets
    }

    /**
     * Writes packets[index] and, on success, schedules the next one 50 ms later on the main
     * looper, so packets go strictly one at a time. The first failure ends the sequence with
     * WRITE_ERROR and no later packet is sent; the callback fires once, on the last packet or on
     * the first failure.
     */
    private fun writePacketsFrom(index: Int, packets: List<ByteArray>, callback: (ConnectionResult) -> Unit) {
        val packet = packets[index]
        val isLast = index + 1 == packets.size

        writeRegisterPacket(packet, isLast) { result ->
            when (result) {
                is BleTask.TaskResult.Success -> {
                    if (isLast) {
                        callback(ConnectionResult(true, null))
                    } else {
                        Handler(Looper.getMainLooper()).postDelayed({
                            writePacketsFrom(index + 1, packets, callback)
                        }, 50)
                    }
                }
                is BleTask.TaskResult.Failure -> {
                    callback(ConnectionResult(false, ConnectionError.WRITE_ERROR))
                }
            }
        }
    }

    /**
     * Only the final packet uses enqueueWriteNotifyCallback with the read channel, the same call
     * whose result data sendIntValue parses as the device's reply; earlier packets are plain
     * writes. Each packet is printed to standard output as hex.
     */
    private fun writeRegisterPacket(packet: ByteArray, isLast: Boolean, callback: (BleTask.TaskResult) -> Unit) {
        println("[writeRegisterDataPacket]: Last = $isLast, Request ${packet.joinToString(" ") { "%02X".format(it) }}")
        if (isLast)
            transport.enqueueWriteNotifyCallback(BleUuids.FENLANEX_WRITE_CHANNEL, BleUuids.FENLANEX_READ_CHANNEL, packet, callback)
        else
            transport.enqueueWrite(BleUuids.FENLANEX_WRITE_CHANNEL, packet, callback)
    }

    /**
     * 36-byte little-endian header: zero int, data length, zero int, CRC32 of the data, the Course
     * type byte, two shorts and one flag byte, 22 bytes in all with the remaining 14 left zero.
     * sendCourse passes the course id, the course index and the custom-course flag as the last
     * three arguments; toShort keeps only the low 16 bits of each int.
     */
    private fun buildRegisterHeader(data: ByteArray, fullLen: Int, fragmentLen: Int, isLast: Boolean): ByteArray {
        val crc32 = CRC32().apply {
            update(data)
        }
        val buffer = ByteBuffer.allocate(36)
            .order(ByteOrder.LITTLE_ENDIAN)

        return buffer
            .putInt(0)
            .putInt(data.size)
            .putInt(0)
            .putInt(crc32.value.toInt())
            .put(ProtocolFileType.Course.code.toByte())
            .putShort(fullLen.toShort())
            .putShort(fragmentLen.toShort())
            .put((if (isLast) 1 else 0).toByte())
            .array()
    }

    /**
     * 36-byte header: zero int, firmware length, zero int, CRC32, the FW type byte, the ASCII file
     * name zero-padded to 14 bytes, then the CRC again; 16 + 1 + 14 + 4 = 35 bytes are written and
     * the last byte stays zero.
     */
    private fun buildFirmwareHeader(bytes: ByteArray): ByteArray {
        val crc32 = CRC32().apply {
            update(bytes)
        }
        val names = ByteArray(14)
        names.fill(0, 0, 13)
        val flash = "FW.bin".toByteArray(StandardCharsets.US_ASCII)
        for (i in flash.indices) names[i] = flash[i]

        val buffer = ByteBuffer.allocate(36).order(ByteOrder.LITTLE_ENDIAN)
        return buffer
            .putInt(0)
            .putInt(bytes.size)
            .putInt(0)
            .putInt(crc32.value.toInt())
            .put(ProtocolFileType.FW.code.toByte())
            .put(names)
            .putInt(crc32.value.toInt())
            .array()
    }

    /**
     * Type codes written as one byte into packet headers.
     */
    enum class ProtocolFileType(val code: Int) {
        None(0),
        Course(1),
        FW(2),
    }

    /**
     * Completes the in-flight notification and starts the next; with nothing in flight it returns
     * without advancing. pendingWrite must be cleared before processNextRequest, which returns
     * early while it is set.
     */
    private fun handleNotificationWriteResult(result: BleTask.TaskResult) {
        val request = pendingWrite ?: return
        request.callback?.invoke(result)
        pendingWrite = null
        processNextRequest()
    }

    /**
     * Sends the course's Base64 payload: sendCourseRead first refreshes remoteMtu and checks that
     * the device file system is not busy, then the header is written, then writeCourseData streams
     * the fragments. A missing or empty payload fails with NOT_DATA before anything is written.
     * The callback receives SYNCING progress per fragment and then COMPLETED, or a single Failure.
     */
    open fun sendCourse(response: CourseDetails, callback: (BluetoothResult) -> Unit) {
        val glfBytes = Base64.decode(response.glfCourse?.glf ?: "", Base64.DEFAULT)

        if (glfBytes.isEmpty()) {
            callback(BluetoothResult.Failure(ConnectionError.NOT_DATA))
            return
        }

        sendCourseRead { readResult ->
            when (readResult) {
                is BleTask.TaskResult.Success -> {
                    val glfCourse = response.glfCourse
                    transport.enqueueWriteWithCallback(
                        BleUuids.FENLANEX_T31_WRITE_UUID,
                        buildRegisterHeader(glfBytes, response.courseId, glfCourse?.index ?: 0, response.isCustomCourse),
                    ) { result ->
                        when (result) {
                            is BleTask.TaskResult.Success -> writeCourseData(glfBytes, callback)
                            is BleTask.TaskResult.Failure -> callback(BluetoothResult.Failure(result.error))
                        }
                    }
                }
                is BleTask.TaskResult.Failure -> callback(BluetoothResult.Failure(readResult.error))
            }
        }
    }

    /**
     * Firmware upload with the same read-then-header order as sendCourse, but using the firmware
     * header and writeWithDelay, whose results carry SyncSnapshot with UpdateState. Not connected
     * fails with NOT_CONNECTED, and empty data with NOT_DATA, before any traffic.
     */
    override fun sendRawData(data: ByteArray, callback: (BluetoothResult) -> Unit) {
        if (!isConnected()) {
            callback(BluetoothResult.Failure(ConnectionError.NOT_CONNECTED))
            return
        }
        if (data.isEmpty()) {
            callback(BluetoothResult.Failure(ConnectionError.NOT_DATA))
            return
        }

        sendCourseRead { readResult ->
            when (readResult) {
                is BleTask.TaskResult.Success -> {
                    transport.enqueueWriteWithCallback(BleUuids.FENLANEX_T31_WRITE_UUID, buildFirmwareHeader(data)) { result ->
                        when (result) {
                            is BleTask.TaskResult.Success -> writeWithDelay(data, callback)
                            is BleTask.TaskResult.Failure -> callback(BluetoothResult.Failure(result.error))
                        }
                    }
                }
                is BleTask.TaskResult.Failure -> callback(BluetoothResult.Failure(readResult.error))
            }
        }
    }

    /**
     * Reports CourseStarted at once, then queues the request. Its callback wrapper forwards each
     * state, then calls processRequestQueue, which returns while activeRequest is still set, and
     * finishActiveRequest, which clears it and starts the next request. So each completion or
     * failure hands the queue on synchronously, one request at a time. A missing product gives an
     * empty serial.
     */
    override fun enqueueCourseQuery(product: Product?, courseId: String?, callback: (CourseSubscription.CourseState) -> Unit) {
        synchronized(pendingRequests) {
            callback(CourseSubscription.CourseState.CourseStarted(product?.productSerialNumber ?: "", courseId ?: ""))
            pendingRequests.add(
                CourseSubscription(product?.productSerialNumber ?: "", courseId) { state ->
                    callback(state)
                    processRequestQueue()
                    finishActiveRequest()
                },
            )
            processRequestQueue()
        }
    }

    /**
     * Queued only when the stored product for this address has call notifications on; the caller
     * is sent as the title only with full notifications on, otherwise the title is empty.
     */
    override fun sendIncomingCall(who: String) {
        val product = prefs.getProductByAddress(device?.address)
        if (product != null && product.deviceCallNotifications) {
            synchronized(notificationQueue) {
                notificationQueue.add(NotificationTask(category = 1, packageName = "com.android.call", title = if (!product.deviceFullNotification) "" else who, content = "", addNotification = true))
            }
            processNextRequest()
        }
    }

    /**
     * Gated by text notifications; the category differs for legacy devices, and sender and message
     * are sent whatever the full-notification setting is.
     */
    override fun sendSmsNotification(who: String, message: String) {
        val product = prefs.getProductByAddress(device?.address)
        if (product != null && product.deviceTextNotifications) {
            synchronized(notificationQueue) {
                notificationQueue.add(NotificationTask(category = if (isLegacyDevice) 12 else 4, packageName = "com.android.sms", title = who, content = message, addNotification = true))
            }
            processNextRequest()
        }
    }

    /**
     * Gated by call notifications like incoming calls, but the caller is always sent as the title.
     */
    override fun sendMissedCall(who: String) {
        val product = prefs.getProductByAddress(device?.address)
        if (product != null && product.deviceCallNotifications) {
            synchronized(notificationQueue) {
                notificationQueue.add(NotificationTask(category = 2, packageName = "com.android.call", title = who, content = "", addNotification = true))
            }
            processNextRequest()
        }
    }

    /**
     * Only ids 6 and 4 are forwarded, each gated by its own product setting (email, then app
     * notifications); any other id, a missing product or isOn false sends nothing. Without full
     * notifications the device gets the app title and empty content instead of the message title
     * and body.
     */
    override fun sendAppNotification(
        id: Int,
        packageName: String,
        appTitle: String,
        title: String,
        content: String,
        isOn: Boolean
    ) {
        if (!isOn)
            return
        val product = prefs.getProductByAddress(device?.address)
        if (id == 6 && product != null && product.deviceEmailNotifications) {
            synchronized(notificationQueue) {
                notificationQueue.add(NotificationTask(category = id, packageName = packageName, title = if (!product.deviceFullNotification) appTitle else title, content = if (!product.deviceFullNotification) "" else content, addNotification = isOn))
            }
            processNextRequest()
            return
        }
        if (id == 4 && product != null && product.deviceAppNotifications) {
            synchronized(notificationQueue) {
                notificationQueue.add(NotificationTask(category = id, packageName = packageName, title = if (!product.deviceFullNotification) appTitle else title, content = if (!product.deviceFullNotification) "" else content, addNotification = isOn))
            }
            processNextRequest()
            return
        }
    }

    /**
     * Sends the decimal text of the int (42 becomes the two bytes of 42) in a type-two packet, and
     * reports FeatureFlag(true) only when the reply's first byte is type two as well. Any
     * exception yields FeatureFlag(false), including a BufferOverflowException when the mtuSize -
     * 11 buffer is smaller than the 14 header bytes plus digits; with the default mtuSize 20 the
     * buffer is 9 bytes.
     */
    override fun sendIntValue(int: Int, callback: (FeatureFlag) -> Unit) {
        try {
            if (!isConnected()) {
                callback(FeatureFlag(false))
                return
            }

            if (!initialized) {
                callback(FeatureFlag(false))
                return
            }

            // The packet is always mtuSize - reservedBytes long; bytes after the digits stay zero.
            val fullProtocol = ByteBuffer.allocate(mtuSize - reservedBytes).order(ByteOrder.LITTLE_ENDIAN)

            fullProtocol.put(commandHeader)
            fullProtocol.put(typeCodeTwo.toByte())

            val messageBytes = int.toString().toByteArray(Charsets.UTF_8)
            fullProtocol.putInt(messageBytes.size) //Full Length
            fullProtocol.putInt(messageBytes.size) //Fragment Length
            fullProtocol.putInt(0) //Fragment Offset
            fullProtocol.put(messageBytes)

            transport.enqueueWriteNotifyCallback(BleUuids.FENLANEX_WRITE_CHANNEL, BleUuids.FENLANEX_READ_CHANNEL, fullProtocol.array()) { result ->
                when (result) {
                    is BleTask.TaskResult.Failure -> callback(FeatureFlag(false))
                    is BleTask.TaskResult.Success -> {
                        val bytes = result.data ?: ByteArray(0)
                        // A reply shorter than 2 bytes counts as unsupported; the second byte is
                        // skipped without being checked.
                        if (bytes.isEmpty() || bytes.size < 2) {
                            callback(FeatureFlag(false))
                        } else {
                            val bb = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
                            val type = bb.get()
                            bb.get()
                            if (type.toInt() != typeCodeTwo) {
                                callback(FeatureFlag(false))
                            } else {
                                callback(FeatureFlag(true))
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            callback(FeatureFlag(false))
        }
    }

    override fun getFirmwareVersion() = firmwareVersion

    /**
     * A transport failure gives READ_ERROR; a reply under 2 bytes, or whose first byte differs
     * from commandCode, gives a null result with no error; otherwise the second byte, read as a
     * boolean, is the result.
     */
    private fun handleCapabilityRead(
        result: BleTask.TaskResult,
        callback: (RegistrationResult) -> Unit,
    ) {
        when (result) {
            is BleTask.TaskResult.Failure -> {
                callback(RegistrationResult(null, ConnectionError.READ_ERROR))
            }

            is BleTask.TaskResult.Success -> {
                val bytes = result.data ?: ByteArray(0)
                if (bytes.isEmpty() || bytes.size < 2) {
                    callback(RegistrationResult(null))
                    return
                }

                val bb = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
                if (bb.get().toInt() != commandCode) {
                    callback(RegistrationResult(null))
                    return
                }
                val s1 = bb.get()
                callback(RegistrationResult(s1.isTrue()))
            }
        }
    }

    /**
     * Pushes the stored product's notification toggles, then reads the settings back after a
     * successful write; nothing happens when no product is stored for this address. Legacy devices
     * get the 28-byte settings record from applyStoredSettings instead.
     */
    open fun syncSettings(who: String) {
        val product = prefs.getProductByAddress(device?.address) ?: return
        if (isLegacyDevice) {
            applyStoredSettings()
            return
        }
        val alarmsHeader = ByteBuffer.allocate(mtuSize - reservedBytes).order(ByteOrder.LITTLE_ENDIAN)
        // Bits 0 to 3 are call, text, email and app; bits 4 to 6 all copy the full-notification
        // setting. With call, email and full on the byte is 1 + 4 + 16 + 32 + 64 = 117.
        var flags = 0.toByte()
        flags = flags.withBit(0, product.deviceCallNotifications.toBit())
        flags = flags.withBit(1, product.deviceTextNotifications.toBit())
        flags = flags.withBit(2, product.deviceEmailNotifications.toBit())
        flags = flags.withBit(3, product.deviceAppNotifications.toBit())
        flags = flags.withBit(4, product.deviceFullNotification.toBit())
        flags = flags.withBit(5, product.deviceFullNotification.toBit())
        flags = flags.withBit(6, product.deviceFullNotification.toBit())

        // One field byte, a short 1 and a short 0, then the flags byte; the rest of the mtuSize -
        // 11 buffer stays zero.
        alarmsHeader.put(13.toByte()) // Field Id
        alarmsHeader.putShort(1.toShort()) // Declare
        alarmsHeader.putShort(0.toShort()) // Declare Len
        alarmsHeader.put(flags) // Declare Payload

        transport.enqueueWriteWithCallback(BleUuids.FENLANEX_WRITE_READ_SETTINGS, alarmsHeader.array()) {
            if (it is BleTask.TaskResult.Success) {
                readSettings()
            }
        }
    }

    /**
     * Same preconditions and errors as registerDevice; sends the command header and commandCode,
     * and handleCapabilityRead turns the reply into the result.
     */
    override fun readRegistrationStatus(callback: (RegistrationResult) -> Unit) {
        if (!isConnected()) {
            callback(RegistrationResult(null, ConnectionError.CONNECT_ERROR))
            return
        }
        if (!initialized) {
            callback(RegistrationResult(null, ConnectionError.INTERNAL))
            return
        }

        val capabilityCommand = ByteBuffer.allocate(mtuSize - reservedBytes).order(ByteOrder.LITTLE_ENDIAN)
        capabilityCommand.put(commandHeader)
        capabilityCommand.put(commandCode.toByte())

        transport.enqueueWriteNotifyCallback(BleUuids.FENLANEX_WRITE_CHANNEL, BleUuids.FENLANEX_READ_CHANNEL, capabilityCommand.array()) { result ->
            handleCapabilityRead(result, callback)
        }
    }

    /**
     * Same packet as syncSettings, built from the product passed in rather than the stored one,
     * and sent only while notificationsEnabled is set; a null product does nothing.
     */
    override fun syncNotificationSettings(product: Product?) {
        if (product == null || !notificationsEnabled) return
        if (isLegacyDevice) {
            writeNotificationSettings(product)
            return
        }
        val alarmsHeader = ByteBuffer.allocate(mtuSize - reservedBytes)
            .order(ByteOrder.LITTLE_ENDIAN)
        val flags = (0.toByte())
            .withBit(0, product.deviceCallNotifications.toBit())
            .withBit(1, product.deviceTextNotifications.toBit())
            .withBit(2, product.deviceEmailNotifications.toBit())
            .withBit(3, product.deviceAppNotifications.toBit())
            .withBit(4, product.deviceFullNotification.toBit())
            .withBit(5, product.deviceFullNotification.toBit())
            .withBit(6, product.deviceFullNotification.toBit())

        alarmsHeader.put(13.toByte()) // Field Id
        alarmsHeader.putShort(1.toShort()) // Declare
        alarmsHeader.putShort(0.toShort()) // Declare Len
        alarmsHeader.put(flags) // Declare Payload

        transport.enqueueWriteWithCallback(BleUuids.FENLANEX_WRITE_READ_SETTINGS, alarmsHeader.array()) { result ->
            if (result is BleTask.TaskResult.Success) {
                readSettings()
            }
        }
    }

    /**
     * Snapshot of the cached fields; IMEI and address become empty strings when unknown, while the
     * connection id and serial number may be null.
     */
    override fun getDeviceInfo(): DeviceInfo {
        return DeviceInfo(
            imei ?: "",
            device?.address ?: "",
            getConnectionInfoId(),
            serialNumber,
        )
    }

    override fun getProduct(): Product = product

    override fun getConnectionState(): BluetoothState = connectionState

    override fun getBluetoothDevice(): BluetoothDevice? = device

    /**
     * Being open, an override changes the build that fetchCourseData compares with the server's
     * course total.
     */
    open fun getFirmwareBuild(): Int = firmwareBuild

    /**
     * Sends a UTF-8 string in parts of mtuSize - 16 data bytes (5 header bytes plus the reserved
     * bytes taken off), the part count rounded up. With mtuSize 20 a 15-byte string takes 15 / 4 =
     * 3 parts plus one for the remaining 3 bytes, so 4. An empty string sends nothing and reports
     * success.
     */
    private fun writeStringPacket(uuid: UUID, string: String, callback: (BluetoothResult) -> Unit) {
        val bytes = string.toByteArray(Charsets.UTF_8)
        val fragmentSize = bytes.size
        val partsCount = (fragmentSize / (mtuSize - 5 - reservedBytes) + if (fragmentSize % (mtuSize - 5 - reservedBytes) == 0) 0 else 1)

        val protocolFirstFragment = ByteBuffer.allocate(mtuSize - reservedBytes).order(ByteOrder.LITTLE_ENDIAN)

        // The first part declares the per-part size when more than one part is needed, otherwise
        // the whole string length, at offset 0.
        writeChunkedCourse(uuid, string.toByteArray(Charsets.UTF_8), protocolFirstFragment, 0, 0, partsCount, if (partsCount > 1) mtuSize - 5 - reservedBytes else fragmentSize, 0, callback)
    }

    /**
     * One part carrying a single byte, with declared length 1 and offset 0.
     */
    private fun writeSingleByteCommand(uuid: UUID, command: Byte, callback: (BluetoothResult) -> Unit) {
        val buffer = ByteBuffer.allocate(mtuSize - reservedBytes)
            .order(ByteOrder.LITTLE_ENDIAN)
        writeRepeatedByte(uuid, command, buffer, 0, 0, 1, 1, 0, callback)
    }

    /**
     * Reads the settings record and refreshes firmwareVersion, the numeric version bytes,
     * flagsByte, the status bits 3 and 4, firmwareBuild and remoteMtu, which fragment sizes depend
     * on. The result is success when flag bit 6 is clear and DEVICE_FILE_SYSTEM_BUSY when it is
     * set.
     */
    private fun sendCourseRead(onResult: (BleTask.TaskResult) -> Unit) {
        transport.addToReadQueue(BleUuids.FENLANEX_T31_SETTINGS_UUID) { readCallback ->
            when (readCallback) {
                is BleTask.TaskResult.Success -> {
                    val bytes = readCallback.data
                    if (bytes != null) {
                        val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
                        // Layout, little-endian: short MTU, short build, three ASCII version
                        // characters, three numeric version bytes, one skipped byte, the flags
                        // byte and 16 id bytes, 28 bytes in all; a shorter record makes ByteBuffer
                        // throw BufferUnderflowException.
                        val mtu = buffer.getShort()
                        // Masking makes the build unsigned: raw bytes FF FF, read as -1, become
                        // 65535.
                        val build = buffer.getShort().toInt() and 0xffff
                        val major = String(byteArrayOf(buffer.get()), Charsets.US_ASCII)
                        val minor = String(byteArrayOf(buffer.get()), Charsets.US_ASCII)
                        // Characters 1, 4 and 2 give 1.4.2.
                        firmwareVersion = major + "." + minor + "." + String(byteArrayOf(buffer.get()), Charsets.US_ASCII)
                        majorVersion = buffer.get().toInt()
                        minorVersion = buffer.get().toInt()
                        patchVersion = buffer.get().toInt()
                        buffer.get()
                        flagsByte = buffer.get()
                        val idBytes = ByteArray(16)
                        buffer.get(idBytes)
                        idBytes.toReadableString()
                        firmwareBuild = build
                        remoteMtu = mtu.toInt()
                        flagsByte.bitAt(0).isTrue()
                        flagsByte.bitAt(1).isTrue()
                        flagsByte.bitAt(2).isTrue()
                        statusFlagD = flagsByte.bitAt(3).isTrue()
                        statusFlagE = flagsByte.bitAt(4).isTrue()
                        flagsByte.bitAt(5).isTrue()
                        // bit 6 reports a busy file system on the device
                        if (flagsByte.bitAt(6).isTrue()) {
                            onResult(BleTask.TaskResult.Failure(ConnectionError.DEVICE_FILE_SYSTEM_BUSY))
                        } else {
                            onResult(BleTask.TaskResult.Success())
                        }
                    }
                }
                is BleTask.TaskResult.Failure -> onResult(readCallback)
            }
        }
    }

    /**
     * Counts the fragments and hands the first one to writeCourseChunk; writeCourseChunk and
     * writeChunkedCourseData then carry on until the data is used up.
     */
    private fun writeCourseData(
        glfBytes: ByteArray,
        callback: (BluetoothResult) -> Unit,
    ) {
        // For example, 500 bytes with a 232-byte payload give 500/232 = 2, and 500 % 232 = 36 is
        // not zero, so there are 3 fragments.
        val fragments = (glfBytes.size / getChunkPayloadSize()) + if (glfBytes.size % getChunkPayloadSize() == 0) 0 else 1

        (1 * 100f / fragments).roundToInt()
        val protocolFragment = ByteBuffer.allocate(remoteMtu - reservedBytes).order(ByteOrder.LITTLE_ENDIAN)

        // Numbering starts at 1, so the last index equals fragments and the last SYNCING progress
        // is 100.
        writeCourseChunk(glfBytes, protocolFragment, 0, 1, fragments, callback)
    }

    /**
     * Recursive sender for writeStringPacket: each call fills one part (field byte, declared
     * length, offset, then up to mtuSize - 16 data bytes) and recurses on success; bytesLeft is
     * this part's offset. For 15 bytes in 4-byte parts the parts are (4, 0), (4, 4), (4, 8), (3,
     * 12), and the next call finds position 15 and reports success. A failed part ends the send
     * with that part's error.
     */
    private fun writeChunkedCourse(
        uuid: UUID,
        bytes: ByteArray,
        protocolFragment: ByteBuffer,
        start: Int,
        sent: Int,
        fragments: Int,
        len: Int,
        bytesLeft: Int,
        callback: (BluetoothResult) -> Unit,
    ) {
        var position = start
        var index = sent
        if (position < bytes.size) {
            protocolFragment.clear()
            protocolFragment.put(13.toByte()) // Field Id
            protocolFragment.putShort(len.toShort()) // Declare
            protocolFragment.putShort(bytesLeft.toShort()) // Declare Len
            var i = 0
            while (i < mtuSize - 5 - reservedBytes) {
                if (position >= bytes.size) break
                protocolFragment.put(bytes[position])
                i++
                position++
            }

            // The whole buffer array is sent each time; clear() only resets the position, so in a
            // short last part only the declared length tells how many data bytes count.
            sendPacketToCharacteristic(uuid, protocolFragment.array().clone()) { packetCallback ->
                when (packetCallback) {
                    is BleTask.TaskResult.Success -> {
                        index++
                        val next = bytesLeft + len
                        // The offset advances by len. The final part's length is shrunk to the
                        // bytes left when the next part would pass the end.
                        writeChunkedCourse(uuid, bytes, protocolFragment, position, index, fragments, if (next + len > bytes.size) bytes.size - next else len, next, callback)
                    }
                    is BleTask.TaskResult.Failure -> callback(BluetoothResult.Failure(packetCallback.error))
                }
            }
            return
        }
        if (position == bytes.size) {
            callback(BluetoothResult.Success(PacketBuilder()))
            return
        }
        callback(BluetoothResult.Failure(ConnectionError.WRITE_ERROR))
    }

    /**
     * Sends one fragment: a 4-byte index then up to getChunkPayloadSize() bytes, always the whole
     * buffer array. After each success it reports SYNCING at index * 100 / fragments, rounded, and
     * continues here while index < fragments, otherwise in writeChunkedCourseData. For 500 bytes
     * in 232-byte payloads, fragments 1 and 2 go out here at 33% and 67%, the last 36 bytes go out
     * from writeChunkedCourseData at 100%, and its next call finds position 500 and reports
     * COMPLETED.
     */
    private fun writeCourseChunk(
        gpxBytes: ByteArray,
        protocolFragment: ByteBuffer,
        start: Int,
        sent: Int,
        fragments: Int,
        callback: (BluetoothResult) -> Unit,
    ) {
        var position = start
        var index = sent
        if (position < gpxBytes.size) {
            protocolFragment.clear()
            protocolFragment.putInt(index)
            var i = 4
            while (i < remoteMtu - reservedBytes) {
                if (position >= gpxBytes.size) break
                protocolFragment.put(gpxBytes[position])
                i++
                position++
            }

            sendPacketRaw(protocolFragment.array().clone()) { packetCallback ->
                when (packetCallback) {
                    is BleTask.TaskResult.Success -> {
                        val progress = (index * 100f / fragments).roundToInt()
                        callback(BluetoothResult.Success(SyncStatusHolder(SyncState.SYNCING, progress)))
                        index++
                        if (index < fragments) {
                            writeCourseChunk(gpxBytes, protocolFragment, position, index, fragments, callback)
                        } else {
                            writeChunkedCourseData(gpxBytes, position, index, fragments, callback)
                        }
                    }
                    is BleTask.TaskResult.Failure -> callback(BluetoothResult.Failure(packetCallback.error))
                }
            }
            return
        }
        if (position == gpxBytes.size) {
            callback(BluetoothResult.Success(SyncStatusHolder(SyncState.COMPLETED)))
            return
        }
        callback(BluetoothResult.Failure(ConnectionError.WRITE_ERROR))
    }

    /**
     * Sends the remainder in a buffer sized to the bytes left plus the 4-byte index, so the final
     * fragment carries no padding; the next call, with position at the end, reports COMPLETED.
     * With 464 bytes and 232-byte payloads the second fragment also goes out here, since index
     * reaches fragments = 2 after the first. The branch back to writeCourseChunk runs only if
     * index is still below count.
     */
    private fun writeChunkedCourseData(
        gpxBytes: ByteArray,
        start: Int,
        sent: Int,
        count: Int,
        callback: (BluetoothResult) -> Unit,
    ) {
        val fragmentSize = gpxBytes.size - start
        var i = 4
        val protocolFragment = ByteBuffer.allocate(fragmentSize + 4)
            .order(ByteOrder.LITTLE_ENDIAN)

        var position = start
        var index = sent

        if (position < gpxBytes.size) {
            protocolFragment.clear()
            protocolFragment.putInt(index)

            while (i < remoteMtu - reservedBytes) {
                if (position >= gpxBytes.size) break
                protocolFragment.put(gpxBytes[position])
                i++
                position++
            }

            sendPacketRaw(protocolFragment.array().clone()) { packetCallback ->
                when (packetCallback) {
                    is BleTask.TaskResult.Success -> {
                        val progress = (index * 100f / count).roundToInt()
                        callback(BluetoothResult.Success(SyncStatusHolder(SyncState.SYNCING, progress)))
                        index++
                        if (index < count) {
                            writeCourseChunk(gpxBytes, protocolFragment, position, index, count, callback)
                        } else {
                            writeChunkedCourseData(gpxBytes, position, index, count, callback)
                        }
                    }
                    is BleTask.TaskResult.Failure -> callback(BluetoothResult.Failure(packetCallback.error))
                }
            }
            return
        }
        if (position == gpxBytes.size) {
            callback(BluetoothResult.Success(SyncStatusHolder(SyncState.COMPLETED)))
            return
        }
        callback(BluetoothResult.Failure(ConnectionError.WRITE_ERROR))
    }

    /**
     * Starts the firmware fragment stream on an IO coroutine after retryDelayMillis; fragments are
     * counted and numbered from 1 as in writeCourseData.
     */
    private fun writeWithDelay(
        bytes: ByteArray,
        callback: (BluetoothResult) -> Unit,
    ) {
        var index = 1
        val fragments = (bytes.size / getChunkPayloadSize()) + if (bytes.size % getChunkPayloadSize() == 0) 0 else 1
        (index * 100f / fragments).roundToInt()
        val protocolFragment = ByteBuffer.allocate(remoteMtu - reservedBytes).order(ByteOrder.LITTLE_ENDIAN)
        launch(Dispatchers.IO) {
            delay(retryDelayMillis)
            writeChunkedSuspend(bytes, protocolFragment, 0, index, fragments, callback)
        }
    }

    /**
     * Firmware counterpart of writeCourseChunk: it checks the link before each fragment
     * (NOT_CONNECTED ends the upload), reports SyncSnapshot progress, and launches the next
     * fragment on a new IO coroutine after retryDelayMillis; the final fragment goes through
     * writeFinalFirmwareChunks.
     */
    private suspend fun writeChunkedSuspend(
        gpxBytes: ByteArray,
        protocolFragment: ByteBuffer,
        start: Int,
        sent: Int,
        fragments: Int,
        callback: (BluetoothResult) -> Unit,
    ) {
        if (!isConnected()) {
            callback(BluetoothResult.Failure(ConnectionError.NOT_CONNECTED))
            return
        }
        var position = start
        var index = sent
        if (position < gpxBytes.size) {
            protocolFragment.clear()
            protocolFragment.putInt(index)
            var i = 4
            while (i < remoteMtu - reservedBytes) {
                if (position >= gpxBytes.size) break
                protocolFragment.put(gpxBytes[position])
                i++
                position++
            }

            sendPacketRaw(protocolFragment.array().clone()) { packetCallback ->
                when (packetCallback) {
                    is BleTask.TaskResult.Success -> {
                        val progress = (index * 100f / fragments).roundToInt()
                        callback(BluetoothResult.Success(SyncSnapshot(UpdateState.SYNCING, progress)))
                        index++
                        if (index < fragments) {
                            // Each fragment waits retryDelayMillis (40 ms by default), so 100
                            // fragments add about 4 s of pauses.
                            launch(Dispatchers.IO) {
                                delay(retryDelayMillis)
                                writeChunkedSuspend(gpxBytes, protocolFragment, position, index, fragments, callback)
                            }
                        } else {
                            writeFinalFirmwareChunks(gpxBytes, position, index, fragments, callback)
                        }
                    }
                    is BleTask.TaskResult.Failure -> callback(BluetoothResult.Failure(packetCallback.error))
                }
            }
        } else if (position == gpxBytes.size) {
            callback(BluetoothResult.Success(SyncSnapshot(UpdateState.COMPLETED)))
        } else {
            callback(BluetoothResult.Failure(ConnectionError.WRITE_ERROR))
        }
    }

    /**
     * Like writeChunkedCourseData for firmware: the last fragment goes out in a buffer sized to
     * the remaining bytes plus the index, and the following call reports COMPLETED.
     */
    private fun writeFinalFirmwareChunks(
        gpxBytes: ByteArray,
        start: Int,
        sent: Int,
        fragments: Int,
        callback: (BluetoothResult) -> Unit,
    ) {
        val fragmentSize = gpxBytes.size - start
        var i = 4
        val protocolFragment = ByteBuffer.allocate(fragmentSize + 4).order(ByteOrder.LITTLE_ENDIAN)
        var position = start
        var index = sent
        if (position < gpxBytes.size) {
            protocolFragment.clear()
            protocolFragment.putInt(index)
            while (i < remoteMtu - reservedBytes) {
                if (position >= gpxBytes.size) break
                protocolFragment.put(gpxBytes[position])
                i++
                position++
            }

            sendPacketRaw(protocolFragment.array().clone()) { packetCallback ->
                when (packetCallback) {
                    is BleTask.TaskResult.Success -> {
                        val progress = (index * 100f / fragments).roundToInt()
                        callback(BluetoothResult.Success(SyncSnapshot(UpdateState.SYNCING, progress)))
                        index++
                        if (index < fragments) {
                            launch(Dispatchers.IO) {
                                delay(retryDelayMillis)
                                writeChunkedSuspend(gpxBytes, protocolFragment, position, index, fragments, callback)
                            }
                        } else {
                            writeFinalFirmwareChunks(gpxBytes, position, index, fragments, callback)
                        }
                    }
                    is BleTask.TaskResult.Failure -> callback(BluetoothResult.Failure(packetCallback.error))
                }
            }
            return
        }
        if (position == gpxBytes.size) {
            callback(BluetoothResult.Success(SyncSnapshot(UpdateState.COMPLETED)))
            return
        }
        callback(BluetoothResult.Failure(ConnectionError.WRITE_ERROR))
    }

    /**
     * Writes the command byte as one part while position is 0; on success position is 1 and the
     * next call reports success. With writeSingleByteCommand's arguments exactly one packet is
     * written: field byte, length 1, offset 0, the command byte, then zeros.
     */
    private fun writeRepeatedByte(
        uuid: UUID,
        command: Byte,
        protocolFragment: ByteBuffer,
        start: Int,
        sent: Int,
        fragments: Int,
        len: Int,
        offset: Int,
        callback: (BluetoothResult) -> Unit,
    ) {
        var position = start
        var index = sent

        when {
            position < 1 -> {
                protocolFragment.clear()
                protocolFragment.put(13.toByte()) // Field Id
                protocolFragment.putShort(len.toShort()) // Declare
                protocolFragment.putShort(offset.toShort()) // Declare Len

                var i = 0
                while (i < mtuSize - 5 - reservedBytes && position < 1) {
                    protocolFragment.put(command)
                    i++
                    position++
                }

                sendPacketToCharacteristic(uuid, protocolFragment.array().clone()) { packetCallback ->
                    when (packetCallback) {
                        is BleTask.TaskResult.Success -> {
                            index++
                            val next = offset + len
                            writeRepeatedByte(uuid, command, protocolFragment, position, index, fragments, if (next > 1) 1 - offset else len, next, callback)
                        }
                        is BleTask.TaskResult.Failure -> callback(BluetoothResult.Failure(packetCallback.error))
                    }
                }
            }
            position == 1 -> callback(BluetoothResult.Success(PacketBuilder()))
            else -> callback(BluetoothResult.Failure(ConnectionError.WRITE_ERROR))
        }
    }

    /**
     * Only the notification-ready characteristic uses enqueueWriteWithCallback; every other UUID
     * goes through enqueueWrite. UUIDs are compared through their string forms.
     */
    private fun sendPacketToCharacteristic(uuid: UUID, bytes: ByteArray, callback: (BleTask.TaskResult) -> Unit) {
        if (uuid.toString() == BleUuids.FENLANEX_WRITE_APP_NOTIFICATION_READY.toString()) {
            transport.enqueueWriteWithCallback(uuid, bytes, callback)
            return
        }
        transport.enqueueWrite(uuid, bytes, callback)
    }

    /**
     * Fragments use the same characteristic and write call as the course and firmware headers.
     */
    private fun sendPacketRaw(bytes: ByteArray, callback: (BleTask.TaskResult) -> Unit) {
        transport.enqueueWriteWithCallback(BleUuids.FENLANEX_T31_WRITE_UUID, bytes, callback)
    }

    /**
     * Legacy notification: one 34-byte write of category, a zero byte and the title, zero-padded.
     * A 10-byte title leaves 22 padding bytes; a 40-byte title is cut to 31 bytes, leaving 1, so
     * the record always ends with at least one zero. Package name and content are not sent on this
     * path.
     */
    private fun writeNotificationPacket(request: NotificationTask) {
        val titleBytes = request.title.toByteArray(Charsets.UTF_8)
        val buffer = ByteBuffer.allocate(2 + 32).order(ByteOrder.LITTLE_ENDIAN)

        buffer.put(request.category.toByte())
        buffer.put(0x00)
        // the device accepts at most 31 bytes of title
        buffer.put(if (titleBytes.size > 31) titleBytes.copyOf(31) else titleBytes)
        val paddingSize = buffer.remaining()
        repeat(paddingSize) { buffer.put(0x00) }
        sendPacketToCharacteristic(BleUuids.FENLANEX_T31_NOTIFICATION_UUID, buffer.array()) {
            when (it) {
                is BleTask.TaskResult.Success -> {
                    handleNotificationWriteResult(BleTask.TaskResult.Success())
                }
                is BleTask.TaskResult.Failure -> {
                    handleNotificationWriteResult(BleTask.TaskResult.Failure(it.error))
                }
            }
        }
    }

    /**
     * Non-legacy notification: six writes in fixed order (package name, title, content, timestamp,
     * category, then the ready byte 1), each started only after the previous one succeeds. The
     * first failure completes the notification with that error and skips the rest; only a
     * successful ready write completes it with success. Empty fields send nothing but still count
     * as success.
     */
    private fun writeNotification(request: NotificationTask) {
        if (isLegacyDevice) {
            writeNotificationPacket(request)
            return
        }

        writeStringPacket(BleUuids.FENLANEX_WRITE_APP_NAME, request.packageName) { packageResult ->
            when (packageResult) {
                is BluetoothResult.Success -> {
                    writeStringPacket(BleUuids.FENLANEX_WRITE_APP_TITLE, request.title) { titleResult ->
                        when (titleResult) {
                            is BluetoothResult.Success -> {
                                writeStringPacket(BleUuids.FENLANEX_WRITE_APP_MESSAGE, request.content) { messageResult ->
                                    when (messageResult) {
                                        is BluetoothResult.Success -> {
                                            writeStringPacket(BleUuids.FENLANEX_WRITE_APP_DATE, request.timestamp) { dateResult ->
                                                when (dateResult) {
                                                    is BluetoothResult.Success -> {
                                                        writeSingleByteCommand(BleUuids.FENLANEX_WRITE_APP_CATEGORY, request.category.toByte()) { categoryResult ->
                                                            when (categoryResult) {
                                                                is BluetoothResult.Success -> {
                                                                    writeSingleByteCommand(BleUuids.FENLANEX_WRITE_APP_NOTIFICATION_READY, 1) { readyResult ->
                                                                        when (readyResult) {
                                                                            is BluetoothResult.Success -> {
                                                                                handleNotificationWriteResult(BleTask.TaskResult.Success())
                                                                            }
                                                                            is BluetoothResult.Failure -> {
                                                                                handleNotificationWriteResult(BleTask.TaskResult.Failure(readyResult.error))
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                                is BluetoothResult.Failure -> {
                                                                    handleNotificationWriteResult(BleTask.TaskResult.Failure(categoryResult.error))
                                                                }
                                                            }
                                                        }
                                                    }
                                                    is BluetoothResult.Failure -> {
                                                        handleNotificationWriteResult(BleTask.TaskResult.Failure(dateResult.error))
                                                    }
                                                }
                                            }
                                        }
                                        is BluetoothResult.Failure -> {
                                            handleNotificationWriteResult(BleTask.TaskResult.Failure(messageResult.error))
                                        }
                                    }
                                }
                            }
                            is BluetoothResult.Failure -> {
                                handleNotificationWriteResult(BleTask.TaskResult.Failure(titleResult.error))
                            }
                        }
                    }
                }
                is BluetoothResult.Failure -> {
                    handleNotificationWriteResult(BleTask.TaskResult.Failure(packageResult.error))
                }
            }
        }
    }

    /**
     * Resets the session, enables auto-reconnect, stores the service list that decides
     * isLegacyDevice and reports CONNECTING before asking the transport to connect; the transport
     * callbacks then drive the rest.
     */
    open fun connect(who: String, ctx: Context, services: ArrayList<RecordedCourse>, callback: ((BluetoothEvent) -> Unit)?) {
        resetSession()
        transport.setAutoReconnect(true)
        context = ctx
        this.services = services
        connectionStatusCallback = callback
        connectionState = BluetoothState.CONNECTING
        connectionManager.onConnectionStateChanged(device, BluetoothState.CONNECTING)

        // After 45 s this reports CONNECT_ERROR, or BT_DISABLED when the adapter is off or absent.
        // It captures the callback argument rather than the field, so only removing it from
        // timeoutHandler stops it, as onCharacteristicsFound, the ending read steps and disconnect
        // do.
        timeoutHandler.postDelayed({
            callback?.invoke(
                BluetoothEvent.ErrorEvent(
                    if (adapter?.isEnabled == true) ConnectionError.CONNECT_ERROR else ConnectionError.BT_DISABLED,
                ),
            )
        }, 45000L)

        transport.connect(ctx, device, connectionCallback, adapter, services)
    }

    private fun readSettings() {
        transport.addToReadQueue(BleUuids.FENLANEX_WRITE_READ_SETTINGS) { result ->
            when (result) {
                is BleTask.TaskResult.Success -> {
                    val bytes = result.data
                    if (bytes != null) {
                        val flags = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).get()
                        flags.bitAt(0).isTrue()
                        flags.bitAt(1).isTrue()
                        flags.bitAt(2).isTrue()
                        flags.bitAt(3).isTrue()
                        flags.bitAt(4).isTrue()
                        flags.bitAt(5).isTrue()
                        flags.bitAt(6).isTrue()
                    }
                }
                is BleTask.TaskResult.Failure -> {
                }
            }
        }
    }

    /**
     * Last step of the read chain. Without ICCID support it completes at once and always pushes
     * settings; with it, the ICCID bytes are decoded into serialNumber and settings are pushed
     * only if notificationsEnabled. An empty reply gives READ_ERROR, and a failed read its own
     * error, both ending the attempt as NOT_CONNECTED.
     */
    private fun readIccidOrFinish() {
        if (!iccidSupported) {
            connected = true
            connectionStatusCallback?.invoke(
                BluetoothEvent.DeviceDetails(imei ?: "", product, device?.address ?: "", osVersion ?: ""),
            )
            connectionState = BluetoothState.CONNECTED
            connectionManager.onConnectionStateChanged(device, BluetoothState.CONNECTED)
            syncSettings("11")
            return
        }
        transport.addToReadQueue(BleUuids.FENLANEX_READ_ICCID) { result ->
            when (result) {
                is BleTask.TaskResult.Success -> {
                    val bytes = result.data
                    if (bytes != null) {
                        if (bytes.isEmpty()) {
                            connectionState = BluetoothState.NOT_CONNECTED
                            connected = false
                            mainHandler.removeCallbacksAndMessages(null)
                            timeoutHandler.removeCallbacksAndMessages(null)
                            connectionStatusCallback?.invoke(BluetoothEvent.ErrorEvent(ConnectionError.READ_ERROR))
                            connectionManager.onConnectionStateChanged(device, BluetoothState.NOT_CONNECTED)
                        } else {
                            val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
                            serialNumber = ByteStringCodec.decode(buffer.array())
                            connected = true
                            connectionStatusCallback?.invoke(
                                BluetoothEvent.DeviceDetails(
                                    imei ?: "",
                                    product,
                                    device?.address ?: "",
                                    osVersion ?: "",
                                    appVersion ?: "",
                                    serialNumber ?: "",
                                ),
                            )
                            connectionState = BluetoothState.CONNECTED
                            connectionManager.onConnectionStateChanged(device, BluetoothState.CONNECTED)
                            if (notificationsEnabled) {
                                syncSettings("2")
                            }
                        }
                    }
                }
                is BleTask.TaskResult.Failure -> {
                    connectionState = BluetoothState.NOT_CONNECTED
                    connected = false
                    mainHandler.removeCallbacksAndMessages(null)
                    timeoutHandler.removeCallbacksAndMessages(null)
                    connectionStatusCallback?.invoke(BluetoothEvent.ErrorEvent(result.error))
                    connectionManager.onConnectionStateChanged(device, BluetoothState.NOT_CONNECTED)
                }
            }
        }
    }

    /**
     * Second step: passes to readAppVersionOrIccid when unsupported. After a successful read it
     * completes the connection here if neither later step is supported, otherwise it continues. An
     * empty reply gives READ_ERROR and a failed read its own error.
     */
    private fun readOsVersion() {
        if (!osVersionSupported) {
            readAppVersionOrIccid()
            return
        }
        transport.addToReadQueue(BleUuids.FENLANEX_READ_OS_VERSION) { result ->
            when (result) {
                is BleTask.TaskResult.Success -> {
                    val bytes = result.data
                    if (bytes != null) {
                        if (bytes.isEmpty()) {
                            connectionState = BluetoothState.NOT_CONNECTED
                            connected = false
                            mainHandler.removeCallbacksAndMessages(null)
                            timeoutHandler.removeCallbacksAndMessages(null)
                            connectionStatusCallback?.invoke(BluetoothEvent.ErrorEvent(ConnectionError.READ_ERROR))
                            connectionManager.onConnectionStateChanged(device, BluetoothState.NOT_CONNECTED)
                        } else {
                            val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
                            osVersion = ByteStringCodec.decode(buffer.array())
                            // When neither app version nor ICCID is supported, connection
                            // completes here.
                            if (appVersionSupported || iccidSupported) {
                                readAppVersionOrIccid()
                            } else {
                                connected = true
                                connectionStatusCallback?.invoke(
                                    BluetoothEvent.DeviceDetails(imei ?: "", product, device?.address ?: "", osVersion),
                                )
                                connectionState = BluetoothState.CONNECTED
                                connectionManager.onConnectionStateChanged(device, BluetoothState.CONNECTED)
                                if (notificationsEnabled) {
                                    syncSettings("2")
                                }
                            }
                        }
                    }
                }
                is BleTask.TaskResult.Failure -> {
                    connectionState = BluetoothState.NOT_CONNECTED
                    connected = false
                    mainHandler.removeCallbacksAndMessages(null)
                    timeoutHandler.removeCallbacksAndMessages(null)
                    connectionStatusCallback?.invoke(BluetoothEvent.ErrorEvent(result.error))
                    connectionManager.onConnectionStateChanged(device, BluetoothState.NOT_CONNECTED)
                }
            }
        }
    }

    /**
     * Third step: reads and decodes the app version when supported, then always continues to
     * readIccidOrFinish; an empty or failed read ends the attempt.
     */
    private fun readAppVersionOrIccid() {
        if (!appVersionSupported) {
            readIccidOrFinish()
            return
        }
        transport.addToReadQueue(BleUuids.FENLANEX_READ_APP_VERSION) { result ->
            when (result) {
                is BleTask.TaskResult.Success -> {
                    val bytes = result.data
                    if (bytes != null) {
                        if (bytes.isEmpty()) {
                            connectionState = BluetoothState.NOT_CONNECTED
                            connected = false
                            mainHandler.removeCallbacksAndMessages(null)
                            timeoutHandler.removeCallbacksAndMessages(null)
                            connectionStatusCallback?.invoke(BluetoothEvent.ErrorEvent(ConnectionError.READ_ERROR))
                            connectionManager.onConnectionStateChanged(device, BluetoothState.NOT_CONNECTED)
                        } else {
                            val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
                            appVersion = ByteStringCodec.decode(buffer.array())
                            readIccidOrFinish()
                        }
                    }
                }
                is BleTask.TaskResult.Failure -> {
                    connectionState = BluetoothState.NOT_CONNECTED
                    connected = false
                    mainHandler.removeCallbacksAndMessages(null)
                    timeoutHandler.removeCallbacksAndMessages(null)
                    connectionStatusCallback?.invoke(BluetoothEvent.ErrorEvent(result.error))
                    connectionManager.onConnectionStateChanged(device, BluetoothState.NOT_CONNECTED)
                }
            }
        }
    }

    /**
     * Legacy settings push for the product stored under this address; nothing happens when none is
     * stored.
     */
    private fun applyStoredSettings() {
        val product = prefs.getProductByAddress(device?.address) ?: return
        writeNotificationSettings(product)
    }

    /**
     * Writes a 28-byte record in the layout readT31Settings parses: zero MTU and build shorts,
     * three zero version characters, the numeric version bytes from the last read, a zero byte,
     * the flags, then 16 zero id bytes. Flags: bit 0 email, 1 call, 2 text, 3 and 4 copied from
     * the device's last flags, 5 app, a different order from syncSettings. On success
     * readT31Settings(false) refreshes the cached fields.
     */
    private fun writeNotificationSettings(product: Product) {
        val alarmsHeader = ByteBuffer.allocate(28).order(ByteOrder.LITTLE_ENDIAN)
        var flags = 0.toByte()
        flags = flags.withBit(0, product.deviceEmailNotifications.toBit())
        flags = flags.withBit(1, product.deviceCallNotifications.toBit())
        flags = flags.withBit(2, product.deviceTextNotifications.toBit())
        flags = flags.withBit(3, statusFlagD.toBit())
        flags = flags.withBit(4, statusFlagE.toBit())
        flags = flags.withBit(5, product.deviceAppNotifications.toBit())

        alarmsHeader.putShort(0.toShort())
        alarmsHeader.putShort(0.toShort())
        alarmsHeader.put(0.toByte())
        alarmsHeader.put(0.toByte())
        alarmsHeader.put(0.toByte())
        alarmsHeader.put(majorVersion.toByte())
        alarmsHeader.put(minorVersion.toByte())
        alarmsHeader.put(patchVersion.toByte())
        alarmsHeader.put(0.toByte())
        alarmsHeader.put(flags)

        transport.enqueueWriteWithCallback(BleUuids.FENLANEX_T31_SETTINGS_UUID, alarmsHeader.array()) { result ->
            when (result) {
                is BleTask.TaskResult.Success -> readT31Settings(false)
                is BleTask.TaskResult.Failure -> {
                }
            }
        }
    }

    /**
     * First step of the read chain, always read; a decoded IMEI leads to readOsVersion. On a
     * failed read the status callback is also cleared after reporting the error, which the later
     * steps do not do.
     */
    private fun readImei() {
        transport.addToReadQueue(BleUuids.FENLANEX_READ_IMEI) { result ->
            when (result) {
                is BleTask.TaskResult.Success -> {
                    val bytes = result.data
                    if (bytes != null) {
                        if (bytes.isEmpty()) {
                            connectionState = BluetoothState.NOT_CONNECTED
                            connected = false
                            mainHandler.removeCallbacksAndMessages(null)
                            timeoutHandler.removeCallbacksAndMessages(null)
                            connectionStatusCallback?.invoke(BluetoothEvent.ErrorEvent(ConnectionError.READ_ERROR))
                            connectionManager.onConnectionStateChanged(device, BluetoothState.NOT_CONNECTED)
                        } else {
                            val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
                            imei = ByteStringCodec.decode(buffer.array())
                            readOsVersion()
                        }
                    }
                }
                is BleTask.TaskResult.Failure -> {
                    connectionState = BluetoothState.NOT_CONNECTED
                    connected = false
                    mainHandler.removeCallbacksAndMessages(null)
                    timeoutHandler.removeCallbacksAndMessages(null)
                    connectionStatusCallback?.invoke(BluetoothEvent.ErrorEvent(result.error))
                    connectionStatusCallback = null
                    connectionManager.onConnectionStateChanged(device, BluetoothState.NOT_CONNECTED)
                }
            }
        }
    }

    /**
     * Parses the same record as sendCourseRead. With registered true it also finishes a legacy
     * connection: a remote MTU of 0 or less fails with READ_ERROR, otherwise the session becomes
     * CONNECTED, a DeviceRemoved event carries the 16 id bytes as text, and stored settings are
     * pushed. writeNotificationSettings passes false, so its write-then-read does not repeat and
     * connection state is left alone.
     */
    private fun readT31Settings(registered: Boolean) {
        transport.addToReadQueue(BleUuids.FENLANEX_T31_SETTINGS_UUID) { readCallback ->
            when (readCallback) {
                is BleTask.TaskResult.Success -> {
                    val bytes = readCallback.data
                    if (bytes != null) {
                        val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
                        val mtu = buffer.getShort()
                        val build = buffer.getShort().toInt() and 0xffff
                        val major = String(byteArrayOf(buffer.get()), Charsets.US_ASCII)
                        val minor = String(byteArrayOf(buffer.get()), Charsets.US_ASCII)
                        firmwareVersion = major + "." + minor + "." + String(byteArrayOf(buffer.get()), Charsets.US_ASCII)
                        majorVersion = buffer.get().toInt()
                        minorVersion = buffer.get().toInt()
                        patchVersion = buffer.get().toInt()
                        buffer.get()
                        flagsByte = buffer.get()
                        val idBytes = ByteArray(16)
                        buffer.get(idBytes)
                        val deviceId = idBytes.toReadableString()
                        firmwareBuild = build
                        remoteMtu = mtu.toInt()
                        flagsByte.bitAt(0).isTrue()
                        flagsByte.bitAt(1).isTrue()
                        flagsByte.bitAt(2).isTrue()
                        statusFlagD = flagsByte.bitAt(3).isTrue()
                        statusFlagE = flagsByte.bitAt(4).isTrue()
                        flagsByte.bitAt(5).isTrue()
                        flagsByte.bitAt(6).isTrue()
                        if (registered) {
                            if (remoteMtu <= 0) {
                                connected = false
                                connectionState = BluetoothState.NOT_CONNECTED
                                mainHandler.removeCallbacksAndMessages(null)
                                timeoutHandler.removeCallbacksAndMessages(null)
                                connectionStatusCallback?.invoke(BluetoothEvent.ErrorEvent(ConnectionError.READ_ERROR))
                                connectionManager.onConnectionStateChanged(device, BluetoothState.NOT_CONNECTED)
                            } else {
                                connectionState = BluetoothState.CONNECTED
                                connected = true
                                mainHandler.removeCallbacksAndMessages(null)
                                timeoutHandler.removeCallbacksAndMessages(null)
                                connectionStatusCallback?.invoke(
                                    BluetoothEvent.DeviceRemoved(deviceId, product, device?.address ?: ""),
                                )
                                connectionManager.onConnectionStateChanged(device, BluetoothState.CONNECTED)
                                applyStoredSettings()
                            }
                        }
                    }
                }
                is BleTask.TaskResult.Failure -> {
                    connectionState = BluetoothState.NOT_CONNECTED
                    connected = false
                    mainHandler.removeCallbacksAndMessages(null)
                    timeoutHandler.removeCallbacksAndMessages(null)
                    connectionStatusCallback?.invoke(BluetoothEvent.ErrorEvent(readCallback.error))
                    connectionManager.onConnectionStateChanged(device, BluetoothState.NOT_CONNECTED)
                }
            }
        }
    }

    /**
     * Open; clearing activeRequest lets processRequestQueue start the next waiting request.
     */
    open fun finishActiveRequest() {
        activeRequest = null
        processRequestQueue()
    }

    /**
     * Takes the next request only when none is active. A request without a course id fails with
     * INTERNAL, and any request fails with NOT_CONNECTED while the link is down; through the
     * enqueueCourseQuery wrapper each failure pulls the next, so a disconnected session drains the
     * queue synchronously. An empty queue leaves activeRequest null and calls nothing. Java
     * monitors are reentrant, so the nested calls inside the lock do not block.
     */
    private fun processRequestQueue() {
        if (activeRequest != null) {
            return
        }
        synchronized(pendingRequests) {
            activeRequest = pendingRequests.poll()

            if (isConnected()) {
                if (activeRequest?.courseId == null) {
                    activeRequest?.callback?.invoke(
                        CourseSubscription.CourseState.CourseFailed(
                            activeRequest?.serialNumber ?: "",
                            activeRequest?.courseId ?: "",
                            ConnectionError.INTERNAL,
                        )
                    )
                    return
                }
                fetchCourseData()
                return
            }
            activeRequest?.callback?.invoke(
                CourseSubscription.CourseState.CourseFailed(
                    activeRequest?.serialNumber ?: "",
                    activeRequest?.courseId ?: "",
                    ConnectionError.NOT_CONNECTED,
                ),
            )
        }
    }

    /**
     * After 1.5 s on an IO coroutine, fetches the active request's course and compares the
     * server's totalCourses with the device build. A negative build fails with READ_ERROR; a
     * mismatch sends the build to the server through sendWithRetry and fetches again, with another
     * 1.5 s wait; a match sends the course. Example: total 4 with build 5 causes one update to 5
     * and a second fetch, which proceeds if it then reports 5. Only COMPLETED reaches the request,
     * and API failures carry the exception instead of a ConnectionError.
     */
    private fun fetchCourseData() {
        val courseId = activeRequest?.courseId ?: ""
        val serialNumber = activeRequest?.serialNumber ?: ""

        launch(Dispatchers.IO) {
            delay(1500)
            when (val result = api.fetchCourse(courseId, serialNumber)) {
                is ApiResult.Success -> {
                    val firmwareBuild = getFirmwareBuild()
                    val totalCourses = result.data.totalCourses

                    when {
                        firmwareBuild < 0 -> {
                            activeRequest?.callback?.invoke(
                                CourseSubscription.CourseState.CourseFailed(
                                    activeRequest?.serialNumber ?: "",
                                    activeRequest?.courseId ?: "",
                                    ConnectionError.READ_ERROR,
                                ),
                            )
                        }

                        totalCourses != firmwareBuild -> {
                            sendWithRetry(serialNumber, firmwareBuild) {
                                fetchCourseData()
                            }
                        }

                        else -> {
                            sendCourse(result.data) { bluetoothResult ->
                                when (bluetoothResult) {
                                    is BluetoothResult.Success -> {
                                        // sendCourse reports successes only with SyncStatusHolder
                                        // values, so the cast holds; SYNCING progress is not
                                        // passed on.
                                        if ((bluetoothResult.value as SyncStatusHolder).syncStatus == SyncState.COMPLETED) {
                                            activeRequest?.callback?.invoke(
                                                CourseSubscription.CourseState.CourseCompleted(
                                                    activeRequest?.serialNumber ?: "",
                                                    activeRequest?.courseId ?: "",
                                                ),
                                            )
                                        }
                                    }
                                    is BluetoothResult.Failure -> activeRequest?.callback?.invoke(
                                        CourseSubscription.CourseState.CourseFailed(
                                            activeRequest?.serialNumber ?: "",
                                            activeRequest?.courseId ?: "",
                                            bluetoothResult.error,
                                        ),
                                    )
                                }
                            }
                        }
                    }
                }
                is ApiResult.Failure -> {
                    activeRequest?.callback?.invoke(
                        CourseSubscription.CourseState.CourseFailed(
                            activeRequest?.serialNumber ?: "",
                            activeRequest?.courseId ?: "",
                            null,
                            result.error,
                        ),
                    )
                }
            }
        }
    }

    /**
     * Sends the device build as the server's course total, then runs the callback; a failure ends
     * the active request with the API exception.
     */
    private fun sendWithRetry(serialNumber: String, firmwareBuild: Int, callback: () -> Unit) {
        launch(Dispatchers.IO) {
            when (val result = api.updateTotalCourses(serialNumber, firmwareBuild)) {
                is ApiResult.Success -> callback.invoke()
                is ApiResult.Failure -> {
                    activeRequest?.callback?.invoke(
                        CourseSubscription.CourseState.CourseFailed(
                            activeRequest?.serialNumber ?: "",
                            activeRequest?.courseId ?: "",
                            null,
                            result.error,
                        ),
                    )
                }
            }
        }
    }

    /**
     * Starts the next queued notification unless one is in flight; polling and setting
     * pendingWrite happen under the queue lock.
     */
    private fun processNextRequest() {
        if (pendingWrite != null)
            return
        if (!isConnected()) {
            pendingWrite?.callback?.invoke(
                BleTask.TaskResult.Failure(if (adapter?.isEnabled == true) ConnectionError.WRITE_ERROR else ConnectionError.BT_DISABLED),
            )
        }
        synchronized(notificationQueue) {
            val next = notificationQueue.poll()
            pendingWrite = next
            if (next != null) {
                writeNotification(next)
            }
        }
    }

}
