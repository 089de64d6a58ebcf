package pairing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.bluetooth.BluetoothState
import app.ui.base.BaseViewModel
import events.ProductConnectedEvent
import golfapi.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.inject
import repository.product.Product
import us.fenlanex.fenlanex.bluetooth.BluetoothResult2
import us.fenlanex.fenlanex.repository.network.exceptions.BaseException
import us.fenlanex.fenlanex.repository.prefs.PrefsStore

/**
 * The pairing wizard: the server's product list, the product picked, the scan and connection
 * results, registering the product on the server, and the end of pairing.
 */
class PairingViewModel : BaseViewModel() {

    private val prefs: PrefsStore by inject()

    private val productList = MutableLiveData<ArrayList<Product>>()
    private val productListError = MutableLiveData<BaseException?>()
    private var skipScan = false
    private var pairingComplete = false

    fun productList(): LiveData<ArrayList<Product>> = productList

    fun productListError(): LiveData<BaseException?> = productListError

    /** A ProductConnectedEvent once the picked product is registered on the server. */
    @Suppress("UNCHECKED_CAST")
    fun productCreated() = getNoticeEvents() as LiveData<ProductConnectedEvent?>

    /** The device read after connecting, or the failure, from the Bluetooth service. */
    @Suppress("UNCHECKED_CAST")
    fun pairingEvent() = getBluetoothController().getScanResults() as LiveData<BluetoothResult2?>

    fun scanEvent() = getBluetoothDeviceList()

    fun loadProducts() {
        launch(Dispatchers.IO) {
            when (val result = getRepository().fetchProducts().await()) {
                is ApiResult.Success -> productList.postValue(result.data.productList)
                is ApiResult.Failure -> productListError.postValue(result.error)
            }
        }
    }

    fun getSelectedProduct(): Product? = getSelectedDevice()

    fun selectProduct(product: Product) {
        selectDevice(product)
        pairingComplete = false
    }

    fun setSkipScan(skip: Boolean) {
        skipScan = skip
    }

    fun isPaired() = hasPairedDevices()

    fun resetScan() {
        getBluetoothController().getScanResults().value = null
    }

    fun startScan() = startBluetoothScan()

    fun stepBack() {
        getBluetoothController().stopScan()
        resetScan()
    }

    fun startOldTrolleyPairing() = getBluetoothController().connect(getSelectedDevice())

    fun isProductRegistered() = hasRelationship()

    /** A product that already has a serial number is being paired with its device again. */
    fun isReplacingDevice() = getSelectedDevice()?.productSerialNumber?.isNotBlank() == true

    fun registerProduct(serial: String, address: String, name: String?, firmware: String?, code: Int) =
        createMemberProduct(serial, address, name, firmware, code)

    fun registerLaser(address: String) = addLaserDevice(address)

    fun registerSelectedProduct() = createMemberProductConnection()

    fun updateProduct(serial: String, address: String, name: String?, firmware: String?) =
        connectDevice(serial, address, name, firmware)

    fun confirmPasscode() = registerSelectedProduct()

    fun rejectPasscode() = cancelPairing()

    fun completePairing() {
        pairingComplete = true
    }

    fun isPairingComplete() = pairingComplete

    /** Keeps the address found for the selected product and, unless only set up again, connects it. */
    fun finishPairing(connect: Boolean, serial: String?) {
        completePairing()
        saveSelectedDeviceAddress()
        if (connect) connectSelectedDevice()
    }

    fun cancelPairing() {
        getBluetoothController().stopScan()
        getBluetoothController().disconnect(getSelectedDevice())
        pairingComplete = false
    }

    /** Stops the scan and any half-made connection and forgets the scan's results. */
    fun clearPairing() {
        cancelPairing()
        resetScan()
    }

    fun resetPairing() = clearPairing()

    fun setPhoneStateEnabled(enabled: Boolean) {
        prefs.updateSelectedCallNotifications(enabled)
    }

    fun setSmsEnabled(enabled: Boolean) {
        prefs.updateSelectedTextNotifications(enabled)
    }

    fun isLaserConnected() = getScanResultFor(getLaserDevice())?.state == BluetoothState.CONNECTED

    fun disconnectLaser() = getBluetoothController().disconnect(getLaserDevice())

    /** Forgets the laser's stored address so that a new scan can find and store it again. */
    fun releaseLaser() {
        getLaserDevice()?.let { getRepository().saveDeviceAddress("", it) }
    }

    /** The course data holds the selected course and its tee box. */
    fun clearSelectedCourse() {
        prefs.resetCourseData()
    }

    fun clearSelectedTeeBox() {
        prefs.resetCourseData()
    }
}
