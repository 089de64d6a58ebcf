/*
 * Turns Bluetooth service events from the shared view model into calls on overridable hooks that
 * do nothing by default. onCreate observes the bluetooth event stream and the pace stream. onPause
 * and onResume call pause and resume on both streams in step with the activity lifecycle.
 * onBluetoothEvent picks one hook for each event type. On pairing success it first registers the
 * current device, unless the activity is PairDeviceActivity. After each dispatch it sets the event
 * stream back to null.
 */
package app.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import app.bluetooth.PairingEvent
import app.bluetooth.PairingEvent.EventType
import app.bluetooth.ConnectionError
import app.bluetooth.ProductRegistrar
import app.pace.Pace
import extensions.observe
import org.koin.android.ext.android.inject
import us.fenlanex.fenlanex.presentation.ui.device.pair.PairDeviceActivity

abstract class PairingBaseActivity<VB : ViewBinding>(bindingFactory: (LayoutInflater) -> VB) :
    BaseActivity<VB>(bindingFactory) {

    private val pairingViewModel: ProductRegistrar by inject()

    /**
     * Public tag string; nothing in this class reads it.
     */
    val pairingSource = "PAIRING_FROM_PLAY_GOLF"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Add LiveData observers to handle core bluetooth service events
        observe(viewModel.bluetoothEvents(), ::onBluetoothEvent)
        observe(viewModel.paceUpdates(), ::onPaceUpdated)
    }

    override fun onPause() {
        super.onPause()
        // Paired with onResume: the two streams are paused here and resumed there, in the same
        // order.
        viewModel.paceUpdates().pause(this)
        viewModel.bluetoothEvents().pause(this)
    }

    override fun onResume() {
        super.onResume()
        viewModel.paceUpdates().resume(this)
        viewModel.bluetoothEvents().resume(this)
    }

    /**
     * Every hook below is empty, so a subclass overrides only the events it cares about.
     */
    protected open fun onPairingSuccess() {
    }

    protected open fun onPairingFailed() {
    }

    protected open fun onScanFailed(error: ConnectionError) {
    }

    protected open fun onDeviceConnected(message: String?) {
    }

    protected open fun onDeviceDisconnected(message: String?) {
    }

    protected open fun onDeviceConnecting(message: String?) {
    }

    protected open fun onCourseSuccess() {
    }

    protected open fun onHoleRequest(num: Int?) {
    }

    protected open fun onHoleSuccess() {
    }

    protected open fun onPairingRequest(data: String?) {
    }

    protected open fun onPaceUpdated(pace: Pace?) {
    }

    protected open fun onPaceStarted() {
    }

    protected open fun onPacePaused() {
    }

    protected open fun onPaceReset() {
    }

    protected open fun onActivateShotDistance() {
    }

    protected open fun onDeactivateShotDistance() {
    }

    protected open fun onFwUpdate(elapsedTime: Int?, time: Int?) {
    }

    protected open fun onFwUpdateError(statusCode: Boolean) {
    }

    protected open fun onFwStatusUpdate(holeResult: Int?) {
    }

    protected open fun onBleUpdate(elapsedTime: Int?, time: Int?) {
    }

    protected open fun onBluetoothStateChanged(isEnabled: Boolean) {
    }

    @Suppress("IMPLICIT_CAST_TO_ANY")
    private fun onBluetoothEvent(e: PairingEvent?) {
        // Null is skipped because this handler posts null itself after every dispatch, and
        // observing that reset must not trigger another dispatch.
        if (e == null) return
        when (e.type) {
            EventType.PairingSuccess -> {
                // Registration is skipped only inside PairDeviceActivity. In any other subclass
                // the current device, if there is one, goes to the registrar before the subclass
                // hook runs.
                if (this !is PairDeviceActivity) {
                    viewModel.currentDevice()?.let {
                        pairingViewModel.registerProduct(it)
                    }
                }
                onPairingSuccess()
            }
            EventType.PairingFailed -> onPairingFailed()
            EventType.DeviceConnected -> onDeviceConnected(e.message)
            EventType.DeviceConnecting -> onDeviceConnecting(e.message)
            EventType.DeviceDisconnected -> onDeviceDisconnected(e.message)
            // Scan failure always reports NOT_FOUND; nothing from the event is passed on.
            EventType.ScanFailed -> onScanFailed(ConnectionError.NOT_FOUND)
            EventType.PairingRequest -> onPairingRequest(e.pairingData)
            EventType.CourseSuccess -> onCourseSuccess()
            EventType.HoleSuccess -> onHoleSuccess()
            EventType.HoleRequest -> onHoleRequest(e.holeNumber)
            EventType.StartPace -> onPaceStarted()
            EventType.PausePace -> onPacePaused()
            EventType.ResetPace -> onPaceReset()
            EventType.ActivateShotDistance -> onActivateShotDistance()
            EventType.DeactivateShotDistance -> onDeactivateShotDistance()
            EventType.FWUpdate -> onFwUpdate(e.primary, e.secondary)
            // A missing flag is treated as false, here and for BluetoothStateChange.
            EventType.FWUpdateError -> onFwUpdateError(e.flag ?: false)
            EventType.BLEUpdate -> onBleUpdate(e.primary, e.secondary)
            EventType.FWStatusUpdate -> onFwStatusUpdate(e.holeResult)
            EventType.BluetoothStateChange -> onBluetoothStateChanged(e.flag ?: false)
        }
        // Clearing the value after each dispatch means an event that was already handled is not
        // handled again if the current value is delivered a second time.
        viewModel.bluetoothEvents().setValue(null)
    }
}
