/*
 * Reply with three nullable defibrillator location strings, defib1 to defib3, and three nullable
 * phone strings, phone1 to phone3.
 */
package api.model

import com.google.gson.annotations.SerializedName

class DefibrillatorInfo (
  @SerializedName("defib1") val defLocation1:String?,
  @SerializedName("defib2") val defLocation2:String?,
  @SerializedName("defib3") val defLocation3:String?,
  @SerializedName("phone1") val defPhone1:String?,
  @SerializedName("phone2") val defPhone2:String?,
  @SerializedName("phone3") val defPhone3:String?

) : BaseResponse()
