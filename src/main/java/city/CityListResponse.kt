/*
 * Gson response of a city search: the list of matches, which defaults to empty, plus whatever
 * BaseResponse carries.
 */
package city

import api.model.BaseResponse
import com.google.gson.annotations.SerializedName

/** Cities whose name matches a search, with their position. */
class CityListResponse(
    @SerializedName("cityList") val cityList: ArrayList<CityItem> = arrayListOf()
) : BaseResponse()

/**
 * One match. The coordinates arrive as strings and any field may be null, so callers must parse
 * and check them before use.
 */
class CityItem(
    @SerializedName("cityName") val cityName: String? = null,
    @SerializedName("stateShort") val stateShort: String? = null,
    @SerializedName("countryFull") val countryFull: String? = null,
    @SerializedName("latitude") val latitude: String? = null,
    @SerializedName("longitude") val longitude: String? = null
)
