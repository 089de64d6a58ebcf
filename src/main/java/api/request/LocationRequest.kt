/*
 * Location search body that sends the reference point as BigDecimal latitude and longitude, with
 * six fixed integer fields serialized alongside.
 */
package api.request

import java.math.BigDecimal
import com.google.gson.annotations.SerializedName

class LocationRequest(
    @field:SerializedName("referenceLatitude") val latitude: BigDecimal,
    @field:SerializedName("referenceLongitude") val longitude: BigDecimal
) {
    /**
     * These private constants are hidden from Kotlin callers but still serialized, because the
     * serializer reads fields reflectively, so changing a value changes every request.
     */
    @SerializedName("radius")
    private val radius: Int = 20

    @SerializedName("active")
    private val active: Int = 1

    @SerializedName("stateFormat")
    private val stateFormat: Int = 4

    @SerializedName("page")
    private val page: Int = 1

    @SerializedName("resultsPerPage")
    private val resultsPerPage: Int = 20

    @SerializedName("deals")
    private val deals: Int = 1
}
