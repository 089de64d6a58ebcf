package stubs.device

// Stand-in for the paired device (M5 or M3), on Robolectric's Bluetooth shadows. It is found by a
// scan under its name, offers the GATT services of app.bluetooth.BleUuids, answers the reads the
// session makes after connecting, notifies on the read channel, acknowledges registration frames
// and takes course and firmware files in chunks, checking the CRC of their header. It keeps what
// the app wrote so that a test can read it. It is not the device's firmware.

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.ScanResult
import android.os.Handler
import android.os.Looper
import app.bluetooth.BleUuids
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBluetoothGatt
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID
import java.util.zip.CRC32

class FakeDevice(
    val address: String,
    val name: String,
    private val legacy: Boolean,
    var imei: String = "868022041247763",
    var osVersion: String = "1.40.17",
    var appVersion: String = "1.1.39",
    var iccid: String = "8944500102198304826",
    var mtu: Int = 247,
    var courseCount: Int = 0,
) {
    /** A notification as the device shows it. */
    class Shown(val category: Int, val app: String, val title: String, val message: String, val date: String)

    /** A course or firmware file as received: its type (1 course, 2 firmware) and whether the CRC held. */
    class Received(val type: Int, val data: ByteArray, val crcOk: Boolean, val chunks: Int)

    val device: BluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
    val shown = ArrayList<Shown>()
    val files = ArrayList<Received>()
    var registration: String? = null
    var registered = false
    var relationshipId: Int? = null
    var settingsFlags: Int? = null
    var connections = 0

    private var gatt: BluetoothGatt? = null
    private var app: BluetoothGattCallback? = null
    private val chars = HashMap<UUID, BluetoothGattCharacteristic>()
    private val fields = HashMap<UUID, ByteArray>()
    private var registrationBuffer = ByteArray(0)
    private var header: ByteBuffer? = null
    private var upload = java.io.ByteArrayOutputStream()
    private var uploadChunks = 0
    private val main = Handler(Looper.getMainLooper())

    init {
        shadowOf(device).setName(name)
        shadowOf(device).setGattConnectionInterceptor { newGatt -> attach(newGatt) }
    }

    /** Advertises once to the scanners that are running. */
    fun advertise() {
        val scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().bluetoothLeScanner)
        scanner.addScanResult(ScanResult(device, null, -50, System.nanoTime()))
    }

    private fun attach(newGatt: BluetoothGatt) {
        connections++
        gatt = newGatt
        val shadow: ShadowBluetoothGatt = shadowOf(newGatt)
        app = shadow.gattCallback
        shadow.addDiscoverableService(if (legacy) legacyService() else standardService())
        shadow.setGattCallback(Relay())
        // The link comes up once the app holds its BluetoothGatt.
        main.post { if (!shadow.isClosed) newGatt.connect() }
    }

    private fun characteristic(uuid: UUID, properties: Int): BluetoothGattCharacteristic {
        val permissions = BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE
        return Characteristic(uuid, properties, permissions).also { chars[uuid] = it }
    }

    /**
     * The app clears a characteristic's value before it reads it, as the radio then fetches it from
     * the device; here the one object is both sides, so that clearing is ignored.
     */
    private class Characteristic(uuid: UUID, properties: Int, permissions: Int) :
        BluetoothGattCharacteristic(uuid, properties, permissions) {
        override fun setValue(value: ByteArray?): Boolean = value == null || super.setValue(value)
    }

    private fun standardService(): BluetoothGattService {
        val service = BluetoothGattService(UUID.fromString("11000000-a752-11ea-bb37-0242ac130002"), BluetoothGattService.SERVICE_TYPE_PRIMARY)
        val writeNoResponse = BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
        val readWrite = BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_WRITE
        listOf(BleUuids.FENLANEX_WRITE_APP_NAME, BleUuids.FENLANEX_WRITE_APP_TITLE, BleUuids.FENLANEX_WRITE_APP_MESSAGE,
            BleUuids.FENLANEX_WRITE_APP_DATE, BleUuids.FENLANEX_WRITE_APP_CATEGORY).forEach { service.addCharacteristic(characteristic(it, writeNoResponse)) }
        listOf(BleUuids.FENLANEX_WRITE_APP_NOTIFICATION_READY, BleUuids.FENLANEX_WRITE_READ_SETTINGS, BleUuids.FENLANEX_READ_IMEI,
            BleUuids.FENLANEX_READ_ICCID, BleUuids.FENLANEX_READ_OS_VERSION, BleUuids.FENLANEX_READ_APP_VERSION,
            BleUuids.FENLANEX_WRITE_CHANNEL).forEach { service.addCharacteristic(characteristic(it, readWrite)) }
        val notify = characteristic(BleUuids.FENLANEX_READ_CHANNEL, BluetoothGattCharacteristic.PROPERTY_NOTIFY or BluetoothGattCharacteristic.PROPERTY_READ)
        notify.addDescriptor(BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE))
        service.addCharacteristic(notify)
        chars.getValue(BleUuids.FENLANEX_READ_IMEI).value = imei.toByteArray()
        chars.getValue(BleUuids.FENLANEX_READ_OS_VERSION).value = osVersion.toByteArray()
        chars.getValue(BleUuids.FENLANEX_READ_APP_VERSION).value = appVersion.toByteArray()
        chars.getValue(BleUuids.FENLANEX_READ_ICCID).value = iccid.toByteArray()
        chars.getValue(BleUuids.FENLANEX_WRITE_READ_SETTINGS).value = byteArrayOf(0)
        return service
    }

    private fun legacyService(): BluetoothGattService {
        val service = BluetoothGattService(BleUuids.FENLANEX_T31_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        val readWrite = BluetoothGattCharacteristic.PROPERTY_READ or BluetoothGattCharacteristic.PROPERTY_WRITE
        service.addCharacteristic(characteristic(BleUuids.FENLANEX_T31_WRITE_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE))
        service.addCharacteristic(characteristic(BleUuids.FENLANEX_T31_NOTIFICATION_UUID, readWrite))
        service.addCharacteristic(characteristic(BleUuids.FENLANEX_T31_SETTINGS_UUID, readWrite))
        chars.getValue(BleUuids.FENLANEX_T31_SETTINGS_UUID).value = legacySettings(0)
        return service
    }

    /** The 28-byte settings record: MTU, course count, version "1.2.3", flags and a 16-byte id. */
    private fun legacySettings(flags: Int): ByteArray = ByteBuffer.allocate(28).order(ByteOrder.LITTLE_ENDIAN)
        .putShort(mtu.toShort()).putShort(courseCount.toShort())
        .put("123".toByteArray()).put(1).put(2).put(3).put(0).put(flags.toByte())
        .put(imei.toByteArray().copyOf(16)).array()

    private fun notifyApp(bytes: ByteArray) {
        val channel = chars.getValue(BleUuids.FENLANEX_READ_CHANNEL)
        main.post { app?.onCharacteristicChanged(gatt!!, channel, bytes) }
    }

    private fun onWrite(uuid: UUID, bytes: ByteArray) {
        when (uuid) {
            BleUuids.FENLANEX_WRITE_CHANNEL -> onCommand(ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN))
            BleUuids.FENLANEX_WRITE_READ_SETTINGS -> {
                settingsFlags = bytes[5].toInt()
                chars.getValue(uuid).value = byteArrayOf(bytes[5])
            }
            BleUuids.FENLANEX_WRITE_APP_NAME, BleUuids.FENLANEX_WRITE_APP_TITLE, BleUuids.FENLANEX_WRITE_APP_MESSAGE,
            BleUuids.FENLANEX_WRITE_APP_DATE, BleUuids.FENLANEX_WRITE_APP_CATEGORY -> {
                // Field frame: id 13, length, offset, then the part.
                val frame = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
                frame.get()
                val length = frame.getShort().toInt()
                val offset = frame.getShort().toInt()
                val field = (fields[uuid] ?: ByteArray(0)).copyOf(offset + length)
                frame.get(field, offset, length)
                fields[uuid] = field
            }
            BleUuids.FENLANEX_WRITE_APP_NOTIFICATION_READY -> {
                fun text(key: UUID) = String(fields[key] ?: ByteArray(0))
                shown.add(Shown(fields[BleUuids.FENLANEX_WRITE_APP_CATEGORY]?.get(0)?.toInt() ?: -1, text(BleUuids.FENLANEX_WRITE_APP_NAME),
                    text(BleUuids.FENLANEX_WRITE_APP_TITLE), text(BleUuids.FENLANEX_WRITE_APP_MESSAGE), text(BleUuids.FENLANEX_WRITE_APP_DATE)))
                fields.clear()
            }
            BleUuids.FENLANEX_T31_SETTINGS_UUID -> {
                settingsFlags = bytes[11].toInt()
                chars.getValue(uuid).value = legacySettings(bytes[11].toInt() and 0x3f)
            }
            BleUuids.FENLANEX_T31_NOTIFICATION_UUID ->
                shown.add(Shown(bytes[0].toInt(), "", String(bytes, 2, 32).trimEnd('\u0000'), "", ""))
            BleUuids.FENLANEX_T31_WRITE_UUID -> onFilePart(ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN))
        }
    }

    /** Frames on the write channel: 7E, a type, then for types 1 and 2 full length, part length and offset. */
    private fun onCommand(frame: ByteBuffer) {
        if (frame.get() != 0x7E.toByte()) return
        when (val type = frame.get().toInt()) {
            0 -> notifyApp(byteArrayOf(0, if (registered) 1 else 0))
            1, 2 -> {
                val full = frame.getInt()
                val length = frame.getInt()
                val offset = frame.getInt()
                val text = ByteArray(length).also { frame.get(it) }
                if (type == 2) {
                    relationshipId = String(text).toInt()
                    notifyApp(byteArrayOf(2, 1))
                    return
                }
                if (offset == 0) registrationBuffer = ByteArray(full)
                text.copyInto(registrationBuffer, offset)
                if (offset + length == full) {
                    registration = String(registrationBuffer)
                    registered = true
                    notifyApp(byteArrayOf(1, 1))
                }
            }
        }
    }

    /** A 36-byte header (size, CRC32, type), then chunks of a 4-byte index and data. */
    private fun onFilePart(part: ByteBuffer) {
        val current = header
        if (current == null) {
            header = part
            upload = java.io.ByteArrayOutputStream()
            uploadChunks = 0
            return
        }
        part.getInt()
        val size = current.getInt(4)
        upload.write(part.array(), 4, minOf(part.remaining(), size - upload.size()))
        uploadChunks++
        if (upload.size() >= size) {
            val data = upload.toByteArray()
            val crc = CRC32().apply { update(data) }.value.toInt()
            files.add(Received(current.get(16).toInt(), data, crc == current.getInt(12), uploadChunks))
            header = null
        }
    }

    /** Sits between the shadow GATT and the app's callback, taking what the app writes. */
    private inner class Relay : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) =
            app!!.onConnectionStateChange(gatt, status, newState)

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = app!!.onServicesDiscovered(gatt, status)

        override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) =
            app!!.onMtuChanged(gatt, minOf(mtu, this@FakeDevice.mtu), status)

        override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray, status: Int) =
            app!!.onCharacteristicRead(gatt, characteristic, value, status)

        override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
            onWrite(characteristic.uuid, characteristic.value.clone())
            app!!.onCharacteristicWrite(gatt, characteristic, status)
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) =
            app!!.onDescriptorWrite(gatt, descriptor, status)
    }
}
