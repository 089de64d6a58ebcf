/*
 * Links products to the member's account and, for M5 products, registers them with the connected
 * device over Bluetooth. Both registerProduct and connectProduct return early for guests.
 * Otherwise they launch coroutines that call the repository's remote requests in a fixed order: a
 * tier lookup or address update first, then a member-products fetch. Each success saves the
 * fetched data and refreshes the selected product when it matches; each failure is tagged with the
 * product's display name and posted to alerts. M5 flows finish in launchM5Registration, which
 * fetches member products again on the IO dispatcher and sends registration data only when the
 * device reports it is not registered.
 */
package app.bluetooth

import golfapi.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import repository.product.Product
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.ui.base.AlertChannel
import us.fenlanex.fenlanex.bluetooth.BluetoothConnection
import us.fenlanex.fenlanex.bluetooth.DeviceRegistrationData
import us.fenlanex.fenlanex.repository.LocalRepository
import us.fenlanex.fenlanex.repository.FenlanexRepository
import kotlin.coroutines.CoroutineContext

class ProductRegistrar : KoinComponent, CoroutineScope {
    /**
     * Parent job of every coroutine this class launches; no code here cancels it.
     */
    private var job = Job()

    /**
     * Launched blocks start on the main dispatcher, and each await suspends rather than blocking
     * that thread.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    protected val productRepository: LocalRepository by inject()
    protected val deviceRepository: FenlanexRepository by inject()

    /**
     * Carries the error from every ApiResult.Failure in this class, with deviceName set to the
     * product's display name before posting.
     */
    val alerts = AlertChannel<Any?>()

    /**
     * Acts only on a product with relationshipId 0 that is neither an old trolley nor a laser
     * device; any other product is ignored.
     */
    fun registerProduct(product: Product) {
        if (deviceRepository.isGuest()) return

        if (product.relationshipId == 0 && !product.isOldTrolley && !product.isLaserDevice) {
            val productId = product.id_product
            launch {
                // The tier result's data is not used; its success only allows the member-products
                // fetch to run.
                when (val result = deviceRepository.fetchProductTier(productId).await()) {
                    is ApiResult.Success -> {
                        val elevationResult = deviceRepository.fetchMemberProducts().await()
                        when (elevationResult) {
                            is ApiResult.Success -> {
                                deviceRepository.saveRecord(elevationResult.data)

                                // If the product just registered is the selected one, selection
                                // moves to the first stored old trolley, or to null when the list
                                // has none.
                                if (isSameProduct(product, productRepository.getSelectedProduct())) {
                                    productRepository.setSelectedProduct(deviceRepository.getProducts().firstOrNull { it.isOldTrolley })
                                }
                            }

                            is ApiResult.Failure -> {
                                val error = elevationResult.error
                                error.deviceName = product.nameToDisplay
                                alerts.post(error)
                            }
                        }
                    }

                    is ApiResult.Failure -> {
                        val error = result.error
                        error.deviceName = product.nameToDisplay
                        alerts.post(error)
                    }
                }
            }
        }
    }

    fun connectProduct(
        connection: BluetoothConnection,
        product: Product,
        serial: String,
        addr: String,
        addressLine1: String? = null,
        addressLine2: String? = null,
        tier: Int = 0
    ) {
        // Guests and old trolleys leave before any local or remote work.
        if (deviceRepository.isGuest() || product.isOldTrolley) return

        val m5Device = product.isM5Device

        // A nonzero relationshipId skips every server call; launchM5Registration then does nothing
        // unless the product is M5.
        if (product.relationshipId != 0) {
            launchM5Registration(m5Device, product, serial, addr, connection)

            return
        }

        // An M5 product already registered under this serial only needs its stored entry updated
        if (m5Device) {
            // Looks for a stored entry with the same id and serial that is already linked (nonzero
            // relationshipId) and is not M3, old trolley or laser.
            val batteryProduct = deviceRepository.getProducts().firstOrNull {
                !it.isM3Device && !it.isOldTrolley && !it.isLaserDevice && it.relationshipId != 0 &&
                        it.productSerialNumber == serial && it.id_product == product.id_product
            }

            if (batteryProduct != null) {
                // This lookup uses the product's own serial rather than the serial argument; -1
                // falls through to the network path below.
                val position = deviceRepository.getProducts()
                    .indexOfFirst { it.id_product == product.id_product && it.productSerialNumber == product.productSerialNumber }

                if (position > -1) {
                    val products = deviceRepository.getProducts()
                    // Passes the located index to storeList together with the serial and product
                    // id.
                    deviceRepository.storeList(products, product.productSerialNumber, product.id_product, position)

                    // Compares id, stored serial and MAC address of the product and the current
                    // selection.
                    if (isSameProductSerial(product, productRepository.getSelectedProduct(), product.productSerialNumber)) {
                        productRepository.selectProduct(deviceRepository.getProducts().find { it.productSerialNumber == serial }, addr)
                    }

                    // Returning here skips the tier, address and member-products requests.
                    launchM5Registration(m5Device, product, serial, addr, connection)

                    return
                }
            }
        }

        launch {
            if (product.isLaserDevice) {
                // A laser product that is already linked needs nothing more.
                if (product.relationshipId != 0) return@launch


                // True when any stored laser device is linked; in that case the new laser is only
                // saved locally under its serial and no server call is made.
                val laserDeviceConnected = deviceRepository.getProducts().firstOrNull {
                    it.isLaserDevice && it.relationshipId != 0
                } != null

                if (laserDeviceConnected) {
                    deviceRepository.saveProduct(product, product.productSerialNumber)

                    if (isSameProduct(product, productRepository.getSelectedProduct())) {
                        productRepository.selectProduct(deviceRepository.getProducts().find { it.productSerialNumber == serial}, addr)
                    }
                } else {
                    // With no linked laser, the tier lookup must succeed before member products
                    // are fetched and saved.
                    when (val result = deviceRepository.fetchProductTier(product.id_product).await()) {
                        is ApiResult.Success -> {
                            when (val memberProducts = deviceRepository.fetchMemberProducts().await()) {
                                is ApiResult.Success -> {
                                    deviceRepository.saveRecord(memberProducts.data)

                                    if (isSameProduct(product, productRepository.getSelectedProduct())) {
                                        productRepository.selectProduct(deviceRepository.getProducts().find { it.productSerialNumber == serial}, addr)
                                    }

                                    launchM5Registration(m5Device, product, serial, addr, connection)
                                }

                                is ApiResult.Failure -> {
                                    val error = memberProducts.error
                                    error.deviceName = product.nameToDisplay
                                    alerts.post(error)
                                }
                            }
                        }

                        is ApiResult.Failure -> {
                            val error = result.error
                            error.deviceName = product.nameToDisplay
                            alerts.post(error)
                        }
                    }
                }
            } else {
                // Non-laser products send serial, product id, both optional address lines and
                // tier, and member products are fetched only after that succeeds.
                when (val response = deviceRepository.updateAddress(serial, product.id_product, addressLine1, addressLine2, tier).await()) {
                    is ApiResult.Success -> {
                        val memberProducts = deviceRepository.fetchMemberProducts().await()
                        when (memberProducts) {
                            is ApiResult.Success -> {
                                // M5 products store the member details keyed by serial; all other
                                // products save the whole record.
                                if (m5Device) {
                                    deviceRepository.saveMemberProductDetails(memberProducts.data, product.productSerialNumber)
                                } else {
                                    deviceRepository.saveRecord(memberProducts.data)
                                }

                                if (isSameProduct(product, productRepository.getSelectedProduct())) {
                                    productRepository.selectProduct(deviceRepository.getProducts().find { it.productSerialNumber == serial}, addr)
                                }

                                launchM5Registration(m5Device, product, serial, addr, connection)
                            }

                            is ApiResult.Failure -> {
                                val error = memberProducts.error
                                error.deviceName = product.nameToDisplay
                                alerts.post(error)
                            }
                        }
                    }

                    is ApiResult.Failure -> {
                        val error = response.error
                        error.deviceName = product.nameToDisplay
                        alerts.post(error)
                    }
                }
            }
        }
    }

    /**
     * Runs on the IO dispatcher because launchM5Registration calls it. Besides saving the fetched
     * member products and refreshing the selection, it copies the server's subscription onto the
     * passed product, so the registration data built right after carries it.
     */
    private suspend fun persistProduct(m5Device: Boolean, product: Product, serial: String, addr: String) {
        when (val memberProducts = deviceRepository.fetchMemberProducts().await()) {
            is ApiResult.Success -> {
                if (m5Device) {
                    deviceRepository.saveMemberProductDetails(memberProducts.data, product.productSerialNumber)
                } else {
                    deviceRepository.saveRecord(memberProducts.data)
                }

                if (isSameProduct(product, productRepository.getSelectedProduct())) {
                    productRepository.selectProduct(deviceRepository.getProducts().find { it.productSerialNumber == serial}, addr)
                }

                // Only a linked server entry (nonzero relationshipId) with the same id and serial
                // supplies the subscription; when none matches, product.subscription keeps its
                // earlier value.
                memberProducts.data.productList.firstOrNull {
                    it.id_product == product.id_product &&
                            product.productSerialNumber == it.productSerialNumber &&
                            it.relationshipId != 0
                }?.let { product.subscription = it.subscription }
            }

            is ApiResult.Failure -> {
                val error = memberProducts.error
                error.deviceName = product.nameToDisplay
                alerts.post(error)
            }
        }
    }

    /**
     * Matches when id, serial and MAC address are all equal, or when both products are laser
     * devices. For example, two lasers with different serials still count as the same, so the
     * selection is refreshed.
     */
    private fun isSameProduct(product: Product, other: Product?) =
        (other != null && product.id_product == other.id_product &&
                product.productSerialNumber == other.productSerialNumber &&
                product.macAddress == other.macAddress) || (other != null && product.isLaserDevice && other.isLaserDevice)

    /**
     * Same test as the first branch of isSameProduct; the serial parameter plays no part in the
     * result.
     */
    private fun isSameProductSerial(product: Product, other: Product?, serial: String) =
        other != null && product.id_product == other.id_product &&
                product.productSerialNumber == other.productSerialNumber &&
                product.macAddress == other.macAddress

    /**
     * Does nothing for non-M5 products; for M5 products it runs the persist-then-register sequence
     * in one IO coroutine.
     */
    private fun launchM5Registration(
        m5Device: Boolean,
        product: Product,
        serial: String,
        addr: String,
        connection: BluetoothConnection
    ) {
        if (m5Device) {
            launch(Dispatchers.IO) {
                // Suspends until the member-products fetch finishes, so the subscription is set
                // before registrationData reads it.
                persistProduct(m5Device, product, serial, addr)

                // An empty token is sent as "-1"
                val token = deviceRepository.getPhone().takeIf { it.isNotEmpty() } ?: "-1"

                // relationshipId comes from the passed product; persistProduct changes only its
                // subscription, so relationshipId is whatever value the caller passed in.
                val registrationData = DeviceRegistrationData(
                    deviceRepository.getEmail(),
                    deviceRepository.getMemberId(),
                    product.relationshipId,
                    deviceRepository.getSecretKey(),
                    product.id_product,
                    deviceRepository.getFirstName(),
                    deviceRepository.getLastName(),
                    token,
                    product.subscription
                )

                // Only an explicit false status triggers registerDevice; true and null do nothing,
                // and the registerDevice callback ignores its outcome.
                connection.readRegistrationStatus { status ->
                    when (status.success) {
                        true -> {}

                        false -> connection.registerDevice(registrationData) {}

                        null -> {}
                    }
                }
            }
        }
    }
}
