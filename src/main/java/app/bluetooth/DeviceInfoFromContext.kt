package app.bluetooth

import android.content.Context

/** The device that emulator mode (StyleFlags.useEmulator) pretends to find, with no radio. */
class DeviceInfoFromContext(private val context: Context) : BleDeviceInfo {
    override fun isConnected() = true
    override fun getName(): String = context.packageName
    override fun getAddress(): String = "02:00:00:00:00:00"
}
