/*
 * Gson body registering a product serial number for a member; version and iccid may be null.
 */
package api.request

import com.google.gson.annotations.SerializedName

class ProductLicenseRequest(
    @SerializedName("id_member") val memberId : Int,
    @SerializedName("id_product") val id_product : Int,
    @SerializedName("serialNumber") val serialNumber : String,
    @SerializedName("version") val version : String?,
    @SerializedName("iccid") val iccid : String?,
    @SerializedName("trial") val trial : Int
) {
    /**
     * Always sent as 1; no constructor parameter sets it.
     */
    @SerializedName("active") val active : Int = 1
}
