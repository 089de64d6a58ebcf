/*
 * Pairs a connected Bluetooth product with the member's account. pairDevice filters out
 * unsupported cases and may first send the device address to the server. startRegistration then
 * refreshes the member's products through registerDevice and writes registration data to the
 * device over the connection. Progress goes to events, starting with PairingLoading and ending in
 * PairingSuccess, PairingError or PairingException, and every server Failure is tagged with the
 * product's display name. After the product list is saved, a selection that was this product is
 * re-pointed at the stored entry with the connected serial.
 */
package app.bluetooth

import android.os.Handler
import android.os.Looper
import app.ui.base.AlertChannel
import golfapi.ApiResult
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import repository.product.MemberProductDetailsResponse
import repository.product.Product
import us.fenlanex.fenlanex.bluetooth.BluetoothConnection
import us.fenlanex.fenlanex.bluetooth.DeviceRegistrationData
import us.fenlanex.fenlanex.repository.LocalRepository
import us.fenlanex.fenlanex.repository.FenlanexRepository
import us.fenlanex.fenlanex.repository.network.exceptions.BaseException

class DevicePairingViewModel : CoroutineScope, KoinComponent {

    /**
     * Stream of PairingState updates for the UI; nothing is posted when pairDevice returns early
     * for null input, guests, old trolleys or laser devices.
     */
    val events = AlertChannel<PairingState>()

    /**
     * PairingError carries the status the device returned when registration failed;
     * PairingException carries a server failure that names the device.
     */
    sealed class PairingState {
        class PairingLoading() : PairingState()
        class PairingSuccess() : PairingState()
        class PairingError(val error: ConnectionError?) : PairingState()
        class PairingException(val exception: BaseException) : PairingState()
    }

    private val accountRepository: LocalRepository by inject()
    private val deviceRepository: FenlanexRepository by inject()

    /**
     * Parent of every coroutine started by launch here; with Dispatchers.Main those coroutines,
     * and the event posts inside them, run on the main thread.
     */
    private var job = Job()
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    /**
     * True only when a product is selected and it matches product on id_product,
     * productSerialNumber and macAddress; this decides whether the selection is refreshed after
     * the stored list changes.
     */
    private fun isSameDevice(product: Product, current: Product?): Boolean {
        return current != null && product.id_product == current.id_product
                && product.productSerialNumber == current.productSerialNumber
                && product.macAddress == current.macAddress
    }

    /**
     * Compares id_product, productSerialNumber and macAddress as isSameDevice does, and is false
     * when nothing is selected.
     */
    private fun isSameDeviceBySerial(product: Product, current: Product?, serialNumber: String?): Boolean {
        return current != null && product.id_product == current.id_product
                && product.productSerialNumber == current.productSerialNumber
                && product.macAddress == current.macAddress
    }

    /**
     * Reloads the member's products from the server and stores them, then returns Success(true),
     * or a Failure carrying the product's display name; startRegistration writes to the device
     * only after a Success.
     */
    private suspend fun registerDevice(addGolfCaddy: Boolean, product: Product, serialNumber: String, macAddress: String): ApiResult<*> {
        return deviceRepository.fetchMemberProducts().await().let { result ->
            when (result) {
                is ApiResult.Success<*> -> {
                    val response = result.data as MemberProductDetailsResponse
                    // Products other than M3 devices are saved with the paired serial number; M3
                    // devices go through saveRecord.
                    if (addGolfCaddy) {
                        deviceRepository.saveMemberProductDetails(response, product.productSerialNumber)
                    } else {
                        deviceRepository.saveRecord(response)
                    }

                    // The selection is replaced by the newly stored product with the connected
                    // serial, together with the connection's MAC address, so it stops pointing at
                    // the old entry.
                    if (isSameDevice(product, accountRepository.getSelectedProduct())) {
                        accountRepository.selectProduct(deviceRepository.products.firstOrNull { it.productSerialNumber == serialNumber }, macAddress)
                    }

                    // Copies the subscription of the server's registered entry into product, and
                    // DeviceRegistrationData later sends it. Example: for id 7 and serial A1, an
                    // entry with relationshipId 0 is skipped and one with relationshipId 12 is
                    // used; with no match the subscription stays unchanged.
                    response.productList.firstOrNull { item ->
                        item.id_product == product.id_product && product.productSerialNumber == item.productSerialNumber && item.relationshipId != 0
                    }?.let { registeredProduct ->
                        product.subscription = registeredProduct.subscription
                    }

                    ApiResult.Success(true)
                }
                is ApiResult.Failure -> {
                    // The error object is changed in place so the failure shown later can name the
                    // device.
                    result.error.deviceName = product.nameToDisplay
                    ApiResult.Failure(result.error)
                }
            }
        }
    }

    private fun startRegistration(addGolfCaddy: Boolean, product: Product, serialNumber: String, macAddress: String, connection: BluetoothConnection) {
        if (addGolfCaddy) {
            launch {
                val registerResponse = registerDevice(addGolfCaddy, product, serialNumber, macAddress)
                when (registerResponse) {
                    is ApiResult.Success<*> -> {
                        // An empty token is sent as "-1"
                        val token = deviceRepository.phone.let { if (it.isEmpty()) "-1" else it }
                        // Account fields come from the repository, and product fields come from
                        // product, including the subscription copied in registerDevice.
                        val registrationData = DeviceRegistrationData(
                            deviceRepository.email,
                            deviceRepository.memberId,
                            product.relationshipId,
                            deviceRepository.secretKey,
                            product.id_product,
                            deviceRepository.firstName,
                            deviceRepository.lastName,
                            token,
                            product.subscription
                        )
                        // Whether the device's registration status reads null, true or false, the
                        // same data is written after a 500 ms delay on the main looper. The write
                        // result then becomes PairingSuccess or PairingError with the returned
                        // status.
                        connection.readRegistrationStatus { deviceInfoResult ->
                            when (deviceInfoResult.success) {
                                null -> {
                                    Handler(Looper.getMainLooper()).postDelayed({
                                        connection.registerDevice(registrationData) { resultStatus ->
                                            if (resultStatus.success) {
                                                events.post(PairingState.PairingSuccess())
                                            } else {
                                                events.post(PairingState.PairingError(resultStatus.status))
                                            }
                                        }
                                    }, 500)
                                }
                                true -> {
                                    Handler(Looper.getMainLooper()).postDelayed({
                                        connection.registerDevice(registrationData) { resultStatus ->
                                            if (resultStatus.success) {
                                                events.post(PairingState.PairingSuccess())
                                            } else {
                                                events.post(PairingState.PairingError(resultStatus.status))
                                            }
                                        }
                                    }, 500)
                                }
                                false -> {
                                    Handler(Looper.getMainLooper()).postDelayed({
                                        connection.registerDevice(registrationData) { resultStatus ->
                                            if (resultStatus.success) {
                                                events.post(PairingState.PairingSuccess())
                                            } else {
                                                events.post(PairingState.PairingError(resultStatus.status))
                                            }
                                        }
                                    }, 500)
                                }
                            }
                        }
                    }
                    is ApiResult.Failure -> events.post(PairingState.PairingException(registerResponse.error))
                }
            }
        }
    }

    /**
     * Returns without any event when connection or product is null.
     */
    fun pairDevice(connection: BluetoothConnection?, product: Product?) {
        if (connection == null || product == null) {
            return
        }
        // The serial number, MAC address, device address and firmware version used below all come
        // from this device info.
        val bluetoothAddress = connection.getDeviceInfo()
        if (!deviceRepository.isGuest() && !product.isOldTrolley && !product.isLaserDevice) {
            events.post(PairingState.PairingLoading())
            // M3 devices take the saveRecord path and skip the stored-product lookup below.
            val addGolfCaddy = !product.isM3Device
            // Products with a relationship skip the address update
            if (product.relationshipId != 0) {
                startRegistration(addGolfCaddy, product, bluetoothAddress.getSerialNumber(), bluetoothAddress.getMacAddress(), connection)
                return
            }
            if (addGolfCaddy) {
                // Looks for a stored product already registered with this id and the connected
                // serial. If one exists and the pairing product is also in the stored list, the
                // list is stored at that position and registration starts without an address
                // update.
                val registeredProduct = deviceRepository.products.firstOrNull { registeredProduct ->
                    registeredProduct.isM3Device.not()
                            && !registeredProduct.isOldTrolley
                            && !registeredProduct.isLaserDevice
                            && registeredProduct.relationshipId != 0
                            && registeredProduct.productSerialNumber == bluetoothAddress.getSerialNumber() && registeredProduct.id_product == product.id_product
                }
                if (registeredProduct != null) {
                    val position = deviceRepository.products.indexOfFirst { item -> item.id_product == product.id_product && item.productSerialNumber == product.productSerialNumber }
                    // indexOfFirst gives -1 when no stored entry matches, and pairing then falls
                    // through to the address update.
                    if (position > -1) {
                        deviceRepository.storeList(deviceRepository.products, product.productSerialNumber, product.id_product, position)
                        if (isSameDeviceBySerial(product, accountRepository.getSelectedProduct(), product.productSerialNumber)) {
                            accountRepository.selectProduct(deviceRepository.products.firstOrNull { it.productSerialNumber == bluetoothAddress.getSerialNumber() }, bluetoothAddress.getMacAddress())
                        }
                        startRegistration(addGolfCaddy, product, bluetoothAddress.getSerialNumber(), bluetoothAddress.getMacAddress(), connection)
                        return
                    }
                }
            }
            // First sends the device address and firmware version to the server, then reloads and
            // saves the product list. startRegistration then calls registerDevice, which fetches
            // the list again.
            launch {
                val updateAddressResponse = deviceRepository.updateAddress(bluetoothAddress.getSerialNumber(), product.id_product, bluetoothAddress.getDeviceAddress(), bluetoothAddress.getFirmwareVersion(), 0)
                when (val updateAddress = updateAddressResponse.await()) {
                    is ApiResult.Success<*> -> {
                        val response = deviceRepository.fetchMemberProducts().await()
                        when (response) {
                            is ApiResult.Success<*> -> {
                                val elevationData = response.data as MemberProductDetailsResponse
                                if (addGolfCaddy) {
                                    deviceRepository.saveMemberProductDetails(elevationData, product.productSerialNumber)
                                } else {
                                    deviceRepository.saveRecord(elevationData)
                                }
                                if (isSameDevice(product, accountRepository.getSelectedProduct())) {
                                    accountRepository.selectProduct(deviceRepository.products.firstOrNull { it.productSerialNumber == bluetoothAddress.getSerialNumber() }, bluetoothAddress.getMacAddress())
                                }
                                startRegistration(addGolfCaddy, product, bluetoothAddress.getSerialNumber(), bluetoothAddress.getMacAddress(), connection)
                            }
                            is ApiResult.Failure -> {
                                response.error.deviceName = product.nameToDisplay
                                events.post(PairingState.PairingException(response.error))
                            }
                        }
                    }
                    is ApiResult.Failure -> {
                        // A failed address update stops pairing and reports the server error with
                        // the device name attached.
                        updateAddress.error.deviceName = product.nameToDisplay
                        events.post(PairingState.PairingException(updateAddress.error))
                    }
                }
            }
        }
    }

}
