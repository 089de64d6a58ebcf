/*
 * Each call acts on the base view model's trolley device through the shared Bluetooth controller,
 * and screens watch the same controller's connection state.
 */
package deviceupdate

import app.ui.base.BaseViewModel

/**
 * The old trolley's firmware update: the trolley is connected to start it, its progress arrives as
 * firmware events, and it is reconnected when done or disconnected when cancelled.
 */
class DeviceUpdateViewModel : BaseViewModel() {

    fun startUpdate() = getBluetoothController().connect(getTrolleyDevice())

    /**
     * Disconnects first so the following connect opens a fresh link.
     */
    fun completeUpdate() {
        getBluetoothController().disconnect(getTrolleyDevice())
        getBluetoothController().connect(getTrolleyDevice())
    }

    fun cancelUpdate() = getBluetoothController().disconnect(getTrolleyDevice())

    fun getDeviceLiveData() = getBluetoothController().getConnectionState()
}
