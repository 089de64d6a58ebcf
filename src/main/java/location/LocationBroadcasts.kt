/*
 * Shared names for the location broadcast. Sender and receivers take the action and the extra keys
 * from these getters, so both use the same strings; the three state values are distinct.
 */
package location

/**
 * The broadcast LocationTracker sends during a round. Its state extra is STATE_GPS_DISABLED,
 * STATE_MISSING_PERMISSION or STATE_LOCATION; the last carries the fix and the shot distance in
 * metres.
 */
object LocationBroadcasts {
    const val STATE_GPS_DISABLED = 1
    const val STATE_MISSING_PERMISSION = 2
    const val STATE_LOCATION = 3

    fun getAction(): String = "us.fenlanex.fenlanex.action.LOCATION"

    fun getStateExtra(): String = "LocationState"

    fun getLocationExtra(): String = "Location"

    fun getShotDistanceExtra(): String = "ShotDistance"
}
