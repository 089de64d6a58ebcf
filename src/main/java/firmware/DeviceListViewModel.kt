/*
 * Reads the paired products from the repository on each call, and exposes the Bluetooth
 * controller's connection state so the list can be refreshed.
 */
package firmware

import app.ui.base.BaseViewModel
import repository.product.Product

/** The member's paired products, listed by the device list screen. */
class DeviceListViewModel : BaseViewModel() {

    fun getDevices(): ArrayList<Product> = getRepository().getProducts()

    /** Changes whenever a product's Bluetooth state changes, so the list is shown afresh. */
    fun getDeviceLiveData() = getBluetoothController().getConnectionState()
}
