/*
 * Reply naming a firmware version and its download URL, both defaulting to empty strings.
 */
package api.model

import com.google.gson.annotations.SerializedName

/**
 * As a data class, its equals, hashCode and toString use only these two properties and ignore the
 * inherited status fields.
 */
data class ProductFirmwareVersionDetailsResponse(
  @SerializedName("firmwareVersion") val firmwareVersion: String = "",
  @SerializedName("firmwareUrl") val firmwareUrl: String = ""
) : BaseResponse()
