/*
 * Gets the system LocationManager from the context and lets LocationManagerCompat decide whether
 * location is on. isLocationEnabled is another name for the same check.
 */
package state

import android.content.Context
import android.location.LocationManager
import androidx.core.location.LocationManagerCompat

/** Whether location services are on, which Bluetooth scanning needs on recent Android versions. */
class BluetoothState(private val context: Context) {

    fun isLocationServiceEnabled(): Boolean {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return LocationManagerCompat.isLocationEnabled(manager)
    }

    fun isLocationEnabled() = isLocationServiceEnabled()
}
