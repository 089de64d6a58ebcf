/*
 * View model for the map screen. Its Koin dependencies are injected lazily, so each is created on
 * first use. The tracker does the location work and the broadcasting; this class starts it, starts
 * and ends shots, and clears the shot at a new round or hole. Distances arrive in metres and are
 * converted by inUnits when the prefs choose yards. onCleared stops the tracker, so updates end
 * with the screen.
 */
package misanex

import android.location.Location
import androidx.lifecycle.MutableLiveData
import app.bluetooth.ProductBluetoothState
import app.ui.base.BaseViewModel
import com.elritor.viewer.common.Viewer
import location.LocationClient
import location.LocationProvider
import location.LocationTracker
import org.koin.core.component.inject
import repository.product.Product
import us.fenlanex.fenlanex.repository.prefs.PrefsStore
import kotlin.math.roundToInt

/**
 * The map screen's view model: follows the player through LocationTracker (whose broadcasts the
 * screen receives), measures the shot, formats distances in the chosen units and reads the play
 * settings.
 */
class MisaNexBaseViewModel : BaseViewModel() {
    private val tracker: LocationTracker by inject()
    private val client: LocationClient by inject()
    private val provider: LocationProvider by inject()
    private val prefs: PrefsStore by inject()

    private var actionPending = false
    private var locationActive = false
    private var locationToggle = true

    fun isActionPending(): Boolean = actionPending

    fun setActionPending(pending: Boolean) {
        actionPending = pending
    }

    /** A round starts without a shot in progress. */
    fun prepareRound() = tracker.stopShot()

    /** A shot does not carry over to another hole. */
    fun onHoleChanged() = tracker.stopShot()

    /**
     * Reads the client's last known fix directly, not the tracker's latest one.
     */
    fun getLastLocation(): Location? = client.lastKnownLocation()

    fun setLocationToggle(toggle: Boolean) {
        locationToggle = toggle
    }

    /** True once updates run; without permission or GPS the tracker only reports why. */
    fun isLocationActive(): Boolean = locationActive

    fun startLocationUpdates() {
        tracker.start()
        // Read after tracker.start made the same two checks, so the flag matches whether the
        // tracker asked for updates.
        locationActive = provider.hasPermission() && provider.isGpsEnabled()
    }

    fun getBluetoothStateFlow(): MutableLiveData<ProductBluetoothState> = getBluetoothController().getConnectionState()

    /**
     * Null whenever no device is connected, even if one is selected.
     */
    fun getConnectedProduct(): Product? = if (isDeviceConnected()) getSelectedDevice() else null

    fun getBluetoothState(product: Product): ProductBluetoothState? = getScanResultFor(product)

    fun isProductConnected(): Boolean = isDeviceConnected()

    /** The device asks for its hole itself (HoleRequest), so nothing is sent on connecting. */
    fun onProductConnected() = Unit

    fun startShot() = tracker.startShot()

    fun stopShot() = tracker.stopShot()

    /** In metres. */
    fun getShotDistance(): Int = tracker.shotDistance()

    /**
     * Takes metres from getShotDistance. Example: 100 m in yards is 109.361, shown as 109.
     */
    fun formatShotDistance(metres: Int): String = inUnits(metres.toDouble()).toString()

    /** "--" while either end is unknown; withUnit adds the unit. */
    fun formatDistance(from: Location?, to: Location?, withUnit: Boolean): String {
        if (from == null || to == null) return "--"
        // distanceTo gives metres, which inUnits converts and rounds to whole units before the
        // optional unit letter is added.
        val distance = inUnits(from.distanceTo(to).toDouble()).toString()
        return if (withUnit) distance + getDistanceUnit() else distance
    }

    fun getDistanceUnit(): String = if (isMeters()) "m" else "y"

    fun getMeasurementSystem(): Viewer.MeasurementSystem =
        if (isMeters()) Viewer.MeasurementSystem.Meters else Viewer.MeasurementSystem.Yards

    /** No setting hides the emergency button, so it shows wherever the course has AED or CPR data. */
    fun isEmergencyButtonEnabled(): Boolean = true

    fun is3DModeEnabled(): Boolean = prefs.isViewer3D()

    fun isCalloutOverlayEnabled(): Boolean = prefs.isDistanceOverlay()

    fun isAutoZoomEnabled(): Boolean = prefs.isAutoZoom()

    /**
     * A true isUnits setting means metres; false means yards.
     */
    private fun isMeters(): Boolean = prefs.isUnits()

    private fun inUnits(metres: Double): Int = (if (isMeters()) metres else metres * YARDS_PER_METRE).roundToInt()

    override fun onCleared() {
        // Stopping here removes the location listeners, so fixes stop once the view model is
        // cleared.
        tracker.stop()
        super.onCleared()
    }

    private companion object {
        const val YARDS_PER_METRE = 1.09361
    }
}
