/*
 * Request body that sends the city name and a fixed "results" count of 3.
 */
package api.request

import com.google.gson.annotations.SerializedName

class CitySearchRequest(
    @field:SerializedName("cityName") val cityName: String
) {
    @SerializedName("results")
    private val results: Int = 3
}
