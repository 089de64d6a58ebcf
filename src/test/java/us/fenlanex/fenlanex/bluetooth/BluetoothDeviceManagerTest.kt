package us.fenlanex.fenlanex.bluetooth

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.os.Looper
import app.bluetooth.BluetoothState
import app.bluetooth.BluetoothStateManager
import app.bluetooth.ProductRegistrar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import repository.product.Product
import stubs.device.FakeDevice
import us.fenlanex.fenlanex.repository.DeviceRepository
import us.fenlanex.fenlanex.repository.FenlanexRepository
import us.fenlanex.fenlanex.repository.LocalRepository
import us.fenlanex.fenlanex.repository.network.ApiConfig
import us.fenlanex.fenlanex.repository.network.DefaultApiGateway
import us.fenlanex.fenlanex.repository.network.NetworkRepository
import us.fenlanex.fenlanex.repository.prefs.PrefsRepository
import us.fenlanex.fenlanex.repository.prefs.PrefsStore
import java.time.Duration

/** The device jobs, run through BluetoothDeviceManager as AppModule builds it, against the device stand-in. */
@RunWith(RobolectricTestRunner::class)
class BluetoothDeviceManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var prefs: PrefsRepository
    private lateinit var states: BluetoothStateManager

    @Before
    fun setUp() {
        System.setProperty(ApiConfig.BACKEND_URL_PROPERTY, "http://127.0.0.1:9/")
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        prefs = PrefsRepository(app.getSharedPreferences("test", Context.MODE_PRIVATE))
    }

    @After
    fun tearDown() {
        stopKoin()
    }

    private fun product(id: Int, device: FakeDevice) =
        Product(relationshipId = 7, id_product = id, bluetoothE = 1, serialNumber = "SN-$id").apply { macAddress = device.address }

    /** Saves the product, builds the manager with AppModule's arguments and starts it, as login does. */
    private fun start(product: Product): BluetoothDeviceManager {
        prefs.saveProduct(product, null)
        val gateway = DefaultApiGateway(ApiConfig())
        val network = NetworkRepository(app, prefs, gateway.golfApi(), gateway.stripeApi())
        val repository = DeviceRepository(network, prefs, app)
        startKoin {
            modules(module {
                single<PrefsStore> { prefs }
                single { network }
                single<FenlanexRepository> { repository }
                single { LocalRepository(prefs) }
            })
        }
        states = BluetoothStateManager(app, prefs)
        return BluetoothDeviceManager(app, prefs, states, ProductRegistrar(), repository).also { it.start() }
    }

    private fun idleUntil(condition: () -> Boolean) {
        repeat(600) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(2)
        }
        assertTrue("condition not reached", condition())
    }

    private fun stateOf(product: Product) = states.stateList.first { it.product.macAddress == product.macAddress }.state

    @Test
    fun connectsSavedM5DeviceAndReadsItsInfo() {
        val device = FakeDevice("00:11:22:33:44:55", "Fenlanex_M5", legacy = false)
        val product = product(192, device)
        val manager = start(product)

        idleUntil { manager.readDeviceInfo(product)?.isConnected == true }
        val info = manager.readDeviceInfo(product)!!.deviceInfo
        assertEquals(device.imei, info.serialNumber)
        assertEquals(device.iccid, info.firmwareVersion)
        assertEquals("${device.osVersion}_${device.appVersion}", info.deviceAddress)
        assertEquals(BluetoothState.CONNECTED, stateOf(product))
    }
}
