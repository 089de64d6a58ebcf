/*
 * Firmware query body in which the product id is required, while firmwareVersion defaults to null
 * and may be set later.
 */
package api.request

import com.google.gson.annotations.SerializedName

class ProductFirmwareRequest(
    @field:SerializedName("id_product") val productId: Int,
    @field:SerializedName("firmwareVersion") var firmwareVersion: String? = null
)
