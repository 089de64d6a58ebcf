/*
 * start checks permission and GPS, then asks LocationClient for a fix each second. Each fix
 * updates lastLocation and, while a shot is active, the distance from shotStart. Every outcome
 * goes out as one broadcast through send.
 */
package location

import android.content.Context
import android.content.Intent
import android.location.Location
import kotlin.math.roundToInt

/**
 * Follows the player during a round and broadcasts LocationBroadcasts: each fix with the distance
 * from where the current shot started, or why there is no fix.
 */
class LocationTracker(private val context: Context) {
    private val provider = LocationProvider(context)
    private val client = LocationClient(context)
    private var lastLocation: Location? = null
    private var shotStart: Location? = null
    private var shotActive = false

    fun start() {
        // Stopping first keeps repeated start calls from stacking listeners.
        client.stop()
        when {
            !provider.hasPermission() -> send(LocationBroadcasts.STATE_MISSING_PERMISSION)
            !provider.isGpsEnabled() -> send(LocationBroadcasts.STATE_GPS_DISABLED)
            else -> client.requestUpdates(UPDATE_INTERVAL_MILLIS, ::onFix)
        }
    }

    fun stop() = client.stop()

    /** Measures the shot distance from the last fix, or from the next one when none came yet. */
    fun startShot() {
        shotActive = true
        shotStart = lastLocation
    }

    fun stopShot() {
        shotActive = false
        shotStart = null
    }

    fun shotDistance(): Int {
        // With no shot start or no fix the distance is 0. Example: fixes 150.4 m apart round to
        // 150.
        val from = shotStart ?: return 0
        val to = lastLocation ?: return 0
        return from.distanceTo(to).roundToInt()
    }

    private fun onFix(location: Location) {
        lastLocation = location
        // A shot started before any fix is anchored to this first one, so its distance starts at
        // 0.
        if (shotActive && shotStart == null) shotStart = location
        send(LocationBroadcasts.STATE_LOCATION) {
            putExtra(LocationBroadcasts.getLocationExtra(), location)
            putExtra(LocationBroadcasts.getShotDistanceExtra(), shotDistance())
        }
    }

    private fun send(state: Int, extras: Intent.() -> Unit = {}) {
        val intent = Intent(LocationBroadcasts.getAction())
            .setPackage(context.packageName)
            .putExtra(LocationBroadcasts.getStateExtra(), state)
        // Extras are added after the state; only the call from onFix passes any, so only
        // STATE_LOCATION broadcasts carry a fix.
        intent.extras()
        context.sendBroadcast(intent)
    }

    private companion object {
        const val UPDATE_INTERVAL_MILLIS = 1000L
    }
}
