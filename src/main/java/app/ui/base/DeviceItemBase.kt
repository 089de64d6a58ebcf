/*
 * Declares an abstract RecyclerView adapter that holds one device handle, six state fields that
 * all start at None, and an optional connection and session; subclasses supply the callbacks that
 * react to a found device, a lock change or a state change.
 */
package app.ui.base

import androidx.recyclerview.widget.RecyclerView
import app.model.CourseStore
import app.model.TeeBoxes

abstract class DeviceItemBase : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    abstract val deviceHandle: CourseType

    var connectionState: ErrorType = ErrorType.None
    var pairingState: ErrorType = ErrorType.None
    var scanState: ErrorType = ErrorType.None
    var lockState: ListState = ListState.None
    var authState: ListState = ListState.None
    var updateState: ListState = ListState.None
    /**
     * Both stay null until assigned from outside, so code that reads them must handle null.
     */
    var connection: CourseStore? = null
    var session: TeeBoxes? = null

    abstract fun onDeviceFound(device: CourseType, lock: ListState, conn: ErrorType)
    abstract fun onDeviceLockChanged(device: CourseType, lock: ListState)
    abstract fun onDeviceStateChanged(
        device: CourseType,
        lock: ListState,
        conn: ErrorType,
        marking: Boolean
    )

    abstract fun handleConnectionState(state: ErrorType)
    abstract fun updateLockState(state: ListState, marking: Boolean)
}
