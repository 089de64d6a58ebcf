/*
 * Events a connection reports through its status callback: an error, details of a connected
 * device, or DeviceRemoved, which MotoDeviceSession sends when a legacy connection completes.
 */
package us.fenlanex.fenlanex.bluetooth

import app.bluetooth.ConnectionError
import repository.product.Product

sealed class BluetoothEvent {

    class ErrorEvent(
        val error: ConnectionError
    ) : BluetoothEvent()

    class DeviceDetails(
        val serial: String,
        val product: Product,
        val macAddress: String,
        val name: String? = null,
        val model: String? = null,
        val firmware: String? = null
    ) : BluetoothEvent()

    class DeviceRemoved(
        val serial: String,
        val product: Product,
        val macAddress: String
    ) : BluetoothEvent()
}
