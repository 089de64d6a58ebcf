/*
 * Runs BluetoothDeviceManager, as resolved from Koin's GlobalContext, against FakeDevice objects
 * that record what the app sends. It reads connection states from the BleConnectionManager
 * binding, cast to BluetoothStateManager. setUp grants the runtime permissions these jobs use and
 * enables the shadowed adapter. Each test then saves a product whose macAddress is the fake
 * device's address before calling start(). Replies may arrive after the test's own call returns,
 * so idleUntil alternates idling the main looper with short real sleeps until a condition holds.
 */
package us.fenlanex.fenlanex.bluetooth

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.app.Notification
import android.content.Context
import android.content.Intent
import android.os.Process
import android.provider.Telephony
import android.service.notification.StatusBarNotification
import android.telephony.TelephonyManager
import com.google.gson.JsonParser
import android.os.Looper
import androidx.lifecycle.Observer
import app.bluetooth.BluetoothState
import app.bluetooth.ConnectionError
import app.bluetooth.DiscoveredDevice
import app.bluetooth.ServiceCallback
import ble.ScanFilter
import app.bluetooth.SyncSnapshot
import app.bluetooth.UpdateState
import app.bluetooth.BluetoothStateManager
import app.bluetooth.BleConnectionManager
import org.koin.core.context.GlobalContext
import us.fenlanex.fenlanex.presentation.ui.ScreenTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertFalse
import repository.product.Product
import stubs.device.FakeDevice
import us.fenlanex.fenlanex.repository.prefs.PrefsStore
import java.time.Duration

/** The device jobs, run through BluetoothDeviceManager as AppModule builds it, against the device stand-in. */
class BluetoothDeviceManagerTest : ScreenTest() {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var prefs: PrefsStore
    /**
     * This is assigned in start(), so stateOf may only be called after start().
     */
    private lateinit var states: BluetoothStateManager

    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS,
            Manifest.permission.READ_SMS)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        // The same PrefsStore that the manager's graph uses, which lets tests write member details
        // before starting it.
        prefs = GlobalContext.get().get()
    }

    /**
     * Every product gets relationship id 7, bluetoothE 1 and serial "SN-<id>". The macAddress is
     * what ties the product to its fake device.
     */
    private fun product(id: Int, device: FakeDevice) =
        Product(relationshipId = 7, id_product = id, bluetoothE = 1, serialNumber = "SN-$id").apply { macAddress = device.address }

    /** Saves the product and starts the manager that AppModule builds, as login does. */
    private fun start(product: Product): BluetoothDeviceManager {
        prefs.saveProduct(product, null)
        // The BleConnectionManager binding is cast to BluetoothStateManager so its stateList can
        // be read.
        states = GlobalContext.get().get<BleConnectionManager>() as BluetoothStateManager
        return (GlobalContext.get().get<BluetoothService>() as BluetoothDeviceManager).also { it.start() }
    }

    private fun idleUntil(condition: () -> Boolean) {
        // The loop runs up to 1000 rounds of 50 ms looper time plus 10 ms real sleep, which is at
        // least 10 s of real time. After that the final assert fails with "condition not reached".
        repeat(1000) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        assertTrue("condition not reached", condition())
    }

    /**
     * first() throws if no state entry has the product's MAC address.
     */
    private fun stateOf(product: Product) = states.stateList.first { it.product.macAddress == product.macAddress }.state

    @Test
    fun connectsSavedM5DeviceAndReadsItsInfo() {
        val device = FakeDevice("00:11:22:33:44:55", "Fenlanex_M5", legacy = false)
        val product = product(192, device)
        val manager = start(product)

        // readDeviceInfo can still return null early on. The comparison ?.isConnected == true
        // treats null as not connected.
        idleUntil { manager.readDeviceInfo(product)?.isConnected == true }
        val info = manager.readDeviceInfo(product)!!.deviceInfo
        // The test pins which fake values land in which field. serialNumber carries the IMEI and
        // firmwareVersion the ICCID.
        assertEquals(device.imei, info.serialNumber)
        assertEquals(device.iccid, info.firmwareVersion)
        // deviceAddress carries the OS version and app version joined by an underscore.
        assertEquals("${device.osVersion}_${device.appVersion}", info.deviceAddress)
        assertEquals(BluetoothState.CONNECTED, stateOf(product))
    }

    @Test
    fun registersMemberProductOnDevice() {
        prefs.setEmail("ann@example.com")
        prefs.setMemberId(41)
        // A 64-character key, which must reach the device unchanged.
        prefs.setSecretKey("0123456789abcdef".repeat(4))
        prefs.setFirstName("Ann")
        prefs.setLastName("Lee")
        val device = FakeDevice("00:11:22:33:44:56", "Fenlanex_M5", legacy = false)
        val product = product(193, device)
        val manager = start(product)

        // On connecting, the registrar finds the device unregistered and sends the member in frames.
        idleUntil { device.registered }
        // The registration is parsed as JSON, so only its fields are compared, not their order or
        // spacing.
        val sent = JsonParser.parseString(device.registration).asJsonObject
        assertEquals("ann@example.com", sent["email"].asString)
        assertEquals(41, sent["id_member"].asInt)
        // The relationship id 7 comes from product(), and the product id 193 from this test.
        assertEquals(7, sent["id_relationship"].asInt)
        assertEquals(193, sent["id_product"].asInt)
        assertEquals("0123456789abcdef".repeat(4), sent["secretKey"].asString)
        // Longer than one frame's 222 bytes, so it came in parts.
        assertTrue(device.registration!!.length > 222)

        var status: Boolean? = null
        // The registration status is read back through the device info. The callback only records
        // the success flag.
        manager.readDeviceInfo(product)!!.readRegistrationStatus { status = it.success }
        idleUntil { status != null }
        assertEquals(true, status)

        // Removing the device sends it the relationship id first.
        var removed = false
        // pair is called on the already-registered product, and its callback reports the removal.
        manager.pair(product) { removed = true }
        idleUntil { removed }
        assertEquals(7, device.relationshipId)
    }

    @Test
    fun writesNotificationSettingsAndReadsThemBack() {
        val device = FakeDevice("00:11:22:33:44:57", "Fenlanex_M5", legacy = false)
        val product = product(202, device)
        val manager = start(product)
        // Call and SMS on, full notifications on (bits 4-6): the saved defaults, sent on connect.
        idleUntil { device.settingsFlags == 0x73 }

        // The flags first wait for 0x73, which is bits 0, 1, 4, 5 and 6 set. After these changes
        // and a new connect call, the test expects 0x0E, which is bits 1 to 3: call and bits 4 to
        // 6 cleared, SMS still on, and the email and app flags added.
        product.deviceCallNotifications = false
        product.deviceEmailNotifications = true
        product.deviceAppNotifications = true
        product.deviceFullNotification = false
        // connect on an already-connected product is expected to send the changed settings again.
        manager.connect(product)
        idleUntil { device.settingsFlags == 0x0E }
    }

    @Test
    fun forwardsCallSmsAndAppNotifications() {
        val device = FakeDevice("00:11:22:33:44:58", "Fenlanex_M5", legacy = false)
        val product = product(212, device).apply { deviceEmailNotifications = true }
        val manager = start(product)
        idleUntil { manager.readDeviceInfo(product)?.isConnected == true }

        // Sent as the phone-state broadcast for a ringing call, with the caller's number as an
        // extra.
        app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
            .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550100"))
        idleUntil { device.shown.size == 1 }
        // A call is shown as category 1, under the app name com.android.call, with the number as
        // its title.
        assertEquals(1, device.shown[0].category)
        assertEquals("com.android.call", device.shown[0].app)
        assertEquals("5550100", device.shown[0].title)
        // The date must be 8 digits, a T, then 6 digits.
        assertTrue(device.shown[0].date.matches(Regex("\\d{8}T\\d{6}")))

        // A received SMS (3GPP deliver PDU from +31641600986: "How are you?").
        val pdu = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07"
            .chunked(2).map { it.toInt(16).toByte() }.toByteArray()
        // The PDU's hex pairs become bytes and travel in the "pdus" extra with the "3gpp" format,
        // the way an SMS_RECEIVED broadcast carries them.
        app.sendBroadcast(Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
            .putExtra("pdus", arrayOf<Any>(pdu)).putExtra("format", "3gpp"))
        idleUntil { device.shown.size == 2 }
        // An SMS is shown as category 4, with the sender as its title and the decoded body as its
        // message.
        assertEquals(4, device.shown[1].category)
        assertEquals("+31641600986", device.shown[1].title)
        assertEquals("How are you?", device.shown[1].message)

        // An e-mail notification, as the notification listener posts it.
        val listener = Robolectric.setupService(MCNotificationListenerService::class.java)
        val notification = Notification.Builder(app, "mail").setContentTitle("Tee time").setContentText("Moved to 9:10").build()
        listener.onNotificationPosted(StatusBarNotification("com.google.android.gm", "com.google.android.gm", 1, null,
            Process.myUid(), 0, notification, Process.myUserHandle(), null, 0L))
        idleUntil { device.shown.size == 3 }
        // The product has deviewEmailNotifications on, and this mail-app notification is expected
        // as category 6, keeping its package, title and text.
        assertEquals(6, device.shown[2].category)
        assertEquals("com.google.android.gm", device.shown[2].app)
        assertEquals("Tee time", device.shown[2].title)
        assertEquals("Moved to 9:10", device.shown[2].message)
    }

    @Test
    fun forwardsTextLongerThanOnePartWhole() {
        val device = FakeDevice("00:11:22:33:44:63", "Fenlanex_M5", legacy = false)
        val product = product(192, device).apply { deviceEmailNotifications = true }
        val manager = start(product)
        idleUntil { manager.readDeviceInfo(product)?.isConnected == true }

        // 320 bytes: a full part of 231 bytes, then a last part of 89.
        val text = "Tee time moved. ".repeat(20)
        val notification = Notification.Builder(app, "mail").setContentTitle("Club").setContentText(text).build()
        Robolectric.setupService(MCNotificationListenerService::class.java).onNotificationPosted(StatusBarNotification(
            "com.google.android.gm", "com.google.android.gm", 1, null, Process.myUid(), 0, notification, Process.myUserHandle(), null, 0L))
        idleUntil { device.shown.size == 1 }
        assertEquals(text, device.shown[0].message)
    }

    @Test
    fun dropsAndRestoresConnectionWithBluetooth() {
        val device = FakeDevice("00:11:22:33:44:59", "Fenlanex_M5", legacy = false)
        val product = product(192, device)
        val manager = start(product)
        idleUntil { stateOf(product) == BluetoothState.CONNECTED }

        // The adapter is switched off and the state-change broadcast is sent by hand. The manager
        // must then report NOT_CONNECTED, clear its found devices and report no connected device.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF))
        idleUntil { stateOf(product) == BluetoothState.NOT_CONNECTED }
        assertTrue(manager.getFoundDevices().isEmpty())
        assertFalse(manager.hasConnectedDevice)

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON))
        idleUntil { stateOf(product) == BluetoothState.CONNECTED }
        // At least two connections shows the device was connected again after Bluetooth came back
        // on.
        assertTrue(device.connections >= 2)
        assertTrue(manager.readDeviceInfo(product)!!.isConnected)
    }

    @Test
    fun sendsCourseAndFirmwareToM3InChunks() {
        // A legacy device reporting 3 stored courses, which exercises the chunked transfer path.
        val device = FakeDevice("00:11:22:33:44:60", "T31", legacy = true, courseCount = 3)
        val product = product(199, device)
        val manager = start(product)
        idleUntil { manager.readDeviceInfo(product)?.isConnected == true }

        // A course: the backend is told the device's course count first, then the file goes out.
        val courseStates = ArrayList<BluetoothDeviceManager.SyncState>()
        // observeForever is used because the test has no lifecycle owner. The states are recorded
        // in the order they are posted.
        manager.observeStatus().observeForever(Observer { courseStates.add(it.state) })
        // setDeviceName with the course id "1001" starts the course transfer.
        manager.setDeviceName(product, "1001")
        idleUntil { device.files.size == 1 && courseStates.size == 2 }
        assertEquals(listOf(BluetoothDeviceManager.SyncState.Updating, BluetoothDeviceManager.SyncState.Updated), courseStates)
        // Type 1 marks a course file, and crcOk is the fake's own check of the received data.
        assertEquals(1, device.files[0].type)
        assertTrue(device.files[0].crcOk)

        // Firmware files of several chunks, of exactly one, and of one byte less than a chunk (232 bytes each).
        for (size in listOf(1000, 231, 232)) {
            // The bytes are (index × 7), so a content comparison catches chunks that arrive out of
            // order or are lost.
            val firmware = ByteArray(size) { (it * 7).toByte() }
            val progress = ArrayList<Int>()
            var completed = false
            // A result that is not a Success carrying a SyncSnapshot fails the cast and so fails
            // the test.
            manager.writeData(product, firmware) { result ->
                val snapshot = (result as BluetoothResult.Success).value as SyncSnapshot
                // The callback may run on a thread other than the test's, so progress is guarded.
                // COMPLETED sets the flag, and every other snapshot adds its count.
                synchronized(progress) { if (snapshot.syncStatus == UpdateState.COMPLETED) completed = true else progress.add(snapshot.count) }
            }
            idleUntil { completed }
            val received = device.files.last()
            assertEquals(2, received.type)
            assertTrue(received.crcOk)
            assertTrue(firmware.contentEquals(received.data))
            // This is ceiling division. For 1000 bytes, (1000 + 231) / 232 = 5.
            assertEquals((size + 231) / 232, received.chunks)
            assertEquals(100, progress.last())
            // Every progress count must lie between 1 and 100, and the last must be 100.
            assertTrue(progress.all { it in 1..100 })
        }
    }

    @Test
    fun failsQueuedCourseWithItsOwnIdsOnDisconnect() {
        val device = FakeDevice("00:11:22:33:44:61", "T31", legacy = true)
        val product = product(200, device)
        val manager = start(product)
        idleUntil { manager.readDeviceInfo(product)?.isConnected == true }
        val seen = HashMap<String, BluetoothDeviceManager.SyncCourseData>()
        // The map is keyed by course id, so it keeps the latest status of each course separately.
        manager.observeStatus().observeForever(Observer { seen[it.courseId] = it })

        // The second course is queued behind the first, and disconnect follows at once.
        manager.setDeviceName(product, "1001")
        manager.setDeviceName(product, "1002")
        manager.disconnect(product)
        idleUntil { seen["1002"]?.state == BluetoothDeviceManager.SyncState.Error }
        // The queued course fails under its own id "1002", carrying NOT_CONNECTED.
        assertEquals(ConnectionError.NOT_CONNECTED, seen["1002"]!!.btError)
    }

    @Test
    fun findsDeviceByItsNameAndPairsIt() {
        // The test expects the lower-case filter name to match this advertised name, even though
        // it differs in case and has a suffix.
        val device = FakeDevice("00:11:22:33:44:62", "Fenlanex_M5 4762", legacy = false)
        // This product has no macAddress and no relationship id, so the device has to be found by
        // scanning.
        val product = Product(id_product = 192, bluetoothE = 1, serialNumber = "SN-new")
        val manager = start(product)
        var found: ArrayList<*>? = null
        // The fake starts advertising before the scan begins.
        device.advertise()
        manager.startScan(BluetoothService.ScanRequest(fixedNames = arrayListOf(ScanFilter(arrayListOf("fenlanex_m5"))),
            filter = object : ServiceCallback {
                override fun onServicesDiscovered(serviceList: ArrayList<*>?) { found = serviceList }
                override fun onError(status: ConnectionError?) {}
            }))
        idleUntil { found != null }
        val discovered = found!!.single() as DiscoveredDevice
        assertEquals(device.address, discovered.info!!.address)

        // sendCommand pairs the discovered device with the product. Any error callback throws and
        // fails the test.
        manager.sendCommand(discovered, product) { throw AssertionError(it) }
        // The scan results LiveData ends as DeviceInfo, carrying the device's address and its IMEI
        // as the serial.
        idleUntil { manager.getScanResults().value is BluetoothResult2.DeviceInfo }
        val paired = manager.getScanResults().value as BluetoothResult2.DeviceInfo
        assertEquals(device.address, paired.address)
        assertEquals(device.imei, paired.serial)
    }
}
