/*
 * Gson body pairing a member id with integer metadata, stateFormat and countryFormat values;
 * metaData is serialized as metadata.
 */
package api.request

import com.google.gson.annotations.SerializedName

class MemberFormatRequest (
    @SerializedName("id_member") val memberId : Int,
    @SerializedName("metadata") val metaData : Int,
    @SerializedName("stateFormat") val stateFormat : Int,
    @SerializedName("countryFormat") val countryFormat : Int
)
