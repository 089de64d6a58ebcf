/*
 * refreshLocation checks permission and GPS, seeds the cache from the last known fix, and asks for
 * one fresh fix under a timeout of TIMEOUT_MILLIS. Whichever of the fix or the timeout comes first
 * reports through dataFlow.
 */
package location

import android.location.Location
import android.os.Handler
import android.os.Looper
import app.ui.base.AlertChannel

/**
 * Looks up the player's location for the course lists. dataFlow tells how a lookup went;
 * locationFlow carries each fix, which is also kept as cachedLocation.
 */
class LocationViewModel(
    private val provider: LocationProvider,
    private val client: LocationClient,
) {
    val dataFlow = AlertChannel<LocationViewData>()
    val locationFlow = AlertChannel<Location>()

    var cachedLocation: Location? = null
        private set

    private val handler = Handler(Looper.getMainLooper())
    private val timeout = Runnable { onTimeout() }

    fun isGpsEnabled(): Boolean = provider.isGpsEnabled()

    fun hasPermission(): Boolean = provider.hasPermission()

    /** Starts one lookup; a lookup already running is replaced. */
    fun refreshLocation() {
        // Stopping the client and the pending timeout first keeps an older lookup from reporting
        // into this one.
        client.stop()
        handler.removeCallbacks(timeout)
        when {
            !hasPermission() -> report(LocationResultType.MissingPermissions)
            !isGpsEnabled() -> report(LocationResultType.GpsDisabled)
            else -> {
                // Only an empty cache is seeded; a fix already held is kept.
                if (cachedLocation == null) cachedLocation = client.lastKnownLocation()
                handler.postDelayed(timeout, TIMEOUT_MILLIS)
                client.requestSingleFix(::onFix)
            }
        }
    }

    private fun onFix(location: Location) {
        // Cancels the timeout first so a successful lookup is never also reported as timed out.
        handler.removeCallbacks(timeout)
        cachedLocation = location
        report(LocationResultType.Work)
        locationFlow.value = location
    }

    /** Without any fix, not even a cached one, the location counts as not found. */
    private fun onTimeout() {
        client.stop()
        // Example: 30 s pass with no fix. If lastKnownLocation had filled the cache, the result is
        // LocationResultTimeout; with an empty cache it is LocationNotFound.
        report(if (cachedLocation == null) LocationResultType.LocationNotFound else LocationResultType.LocationResultTimeout)
    }

    private fun report(type: LocationResultType) {
        dataFlow.value = LocationViewData(type)
    }

    private companion object {
        const val TIMEOUT_MILLIS = 30_000L
    }
}
