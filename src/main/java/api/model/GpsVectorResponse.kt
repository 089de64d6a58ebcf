/*
 * Holds vectorGPSObject as a raw JsonObject, with no BaseResponse status fields.
 */
package api.model

import com.google.gson.annotations.SerializedName

class GpsVectorResponse(
  @SerializedName("vectorGPSObject") var vectorGPSObject: com.google.gson.JsonObject?
)
