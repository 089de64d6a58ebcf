/*
 * Adapts a possibly null BluetoothDevice to BleDeviceInfo: a null device counts as not connected
 * and has no name.
 */
package app.bluetooth

import android.bluetooth.BluetoothDevice

/** A scanned or saved Bluetooth device; one that the adapter knows counts as ready to connect. */
class DeviceInfoFromDevice(private val device: BluetoothDevice?) : BleDeviceInfo {
    override fun isConnected() = device != null
    override fun getName(): String? = device?.name
    /**
     * An empty string, not null, when there is no device.
     */
    override fun getAddress(): String = device?.address ?: ""
    override fun toString() = "DeviceInfoFromDevice(${getName()}, ${getAddress()})"
}
