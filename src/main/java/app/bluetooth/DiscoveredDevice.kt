/*
 * Wraps one scan result's device info, which may itself be null.
 */
package app.bluetooth

/** One device found by a scan. */
class DiscoveredDevice(val info: BleDeviceInfo?) {
    override fun toString() = "DiscoveredDevice($info)"
}
