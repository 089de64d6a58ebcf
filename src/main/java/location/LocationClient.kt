/*
 * Wraps LocationManager for LocationTracker and LocationViewModel. Every listener it registers is
 * kept in listeners, so stop removes all of them at once, including a single-fix listener still
 * waiting.
 */
package location

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper

/** Fixes from Android's LocationManager, over the GPS and network providers that are enabled. */
@SuppressLint("MissingPermission")
class LocationClient(context: Context) {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val listeners = ArrayList<LocationListener>()

    /**
     * Checked on every call, so a provider switched on later is used by the next request.
     */
    private fun enabledProviders(): List<String> =
        listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .filter { manager.isProviderEnabled(it) }

    /** The newest fix any enabled provider still holds, or null. */
    fun lastKnownLocation(): Location? =
        enabledProviders().mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }

    /** Delivers every new fix to onFix, on the main thread, until stop(). */
    fun requestUpdates(intervalMillis: Long, onFix: (Location) -> Unit) {
        val listener = LocationListener { onFix(it) }
        listeners.add(listener)
        enabledProviders().forEach {
            // A minimum distance of 0 delivers fixes even when the player has not moved; the same
            // listener serves both providers.
            manager.requestLocationUpdates(it, intervalMillis, 0f, listener, Looper.getMainLooper())
        }
    }

    /** Delivers the next fix to onFix once. */
    fun requestSingleFix(onFix: (Location) -> Unit) {
        var done = false
        var self: LocationListener? = null
        // An interval of 0 asks for fixes as soon as possible. done guards against a second fix,
        // since the same listener may be registered with both providers.
        requestUpdates(0L) {
            if (!done) {
                done = true
                self?.let { l -> manager.removeUpdates(l); listeners.remove(l) }
                onFix(it)
            }
        }
        // This is the listener requestUpdates just appended. Fixes come through the main looper,
        // so when this runs on the main thread none can arrive before self is set.
        self = listeners.last()
    }

    fun stop() {
        listeners.forEach { manager.removeUpdates(it) }
        listeners.clear()
    }
}
