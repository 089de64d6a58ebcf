/*
 * Result of a Bluetooth device query: either the device's identifying details, with optional name,
 * model and firmware, or a connection error.
 */
package us.fenlanex.fenlanex.bluetooth

import app.bluetooth.ConnectionError

sealed class BluetoothResult2 {
    class DeviceInfo constructor(
        val address: String,
        val serial: String,
        val name: String? = null,
        val model: String? = null,
        val firmware: String ? = null
    ): BluetoothResult2()
    class Failure(val error: ConnectionError): BluetoothResult2() {

    }
}
