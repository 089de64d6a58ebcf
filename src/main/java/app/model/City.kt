/*
 * Holds a city's name, state, country and coordinates, and formats the name and state into one
 * label.
 */
package app.model

class City(
    private val cityName: String?,
    private val cityState: String?,
    val cityCountry: String?,
    val lat: Double?,
    val long: Double?
) {
    val courseAddress: String
        get() {
            var str = ""
            if (cityName != null) {
                str = "${cityName.trim()}, "
            }
            str += cityState ?: ""
            if (cityState == null) {
                // With no state, "Austin, " becomes "Austin".
                str = str.replace(", ", "")
            }
            return str
        }
}
