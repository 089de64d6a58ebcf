package app.ui.base

import androidx.recyclerview.widget.RecyclerView
import app.model.CourseStore
import app.model.TeeBoxes

/**
 * List item base holding one device's states; all start as None and subclasses update them through
 * the abstract handlers.
 */
abstract class DeviceItemBase : RecyclerView.h_2() {
    abstract val deviceHandle: DeviceHandle

    var connectionState: ConnectionState = ConnectionState.None
    var pairingState: ConnectionState = ConnectionState.None
    var scanState: ConnectionState = ConnectionState.None
    var lockState: DeviceLockState = DeviceLockState.None
    var authState: DeviceLockState = DeviceLockState.None
    var updateState: DeviceLockState = DeviceLockState.None
    var connection: CourseStore? = null
    var session: TeeBoxes? = null

    abstract fun onDeviceFound(device: DeviceHandle, lock: DeviceLockState, conn: ConnectionState)
    abstract fun onDeviceLockChanged(device: DeviceHandle, lock: DeviceLockState)
    /**
     * marking is passed through to updateLockState.
     */
    abstract fun onDeviceStateChanged(
        device: DeviceHandle,
        lock: DeviceLockState,
        conn: ConnectionState,
        marking: Boolean
    )

    abstract fun handleConnectionState(state: ConnectionState)
    abstract fun updateLockState(state: DeviceLockState, marking: Boolean)
}
