/*
 * Gson fills these by the SerializedName keys; countryList starts empty, so a reply without that
 * key gives an empty list.
 */
package country

import api.model.BaseResponse
import com.google.gson.annotations.SerializedName

/** The countries a member can choose from. */
class CountryListResponse(
    @SerializedName("countryList") val countryList: ArrayList<CountryResponse> = arrayListOf()
) : BaseResponse()

/**
 * Every field is nullable, so callers must handle a country without an id, name or short name.
 */
class CountryResponse(
    @SerializedName("id_country") val countryId: Int? = null,
    @SerializedName("countryName") val countryName: String? = null,
    @SerializedName("countryShort") val countryNameShort: String? = null
)
