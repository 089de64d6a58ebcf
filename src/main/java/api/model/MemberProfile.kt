/*
 * Member profile reply. Every field is nullable, so keys absent from the JSON read as null.
 */
package api.model

import com.google.gson.annotations.SerializedName

/**
 * The JSON keys address1 and address2 map to adr1 and adr2. Country and state arrive as numeric
 * ids, with countryShort as a separate string.
 */
class MemberProfile(
  @SerializedName("firstName") val firstName: String?,
  @SerializedName("lastName") val lastName: String?,
  @SerializedName("email") val email: String?,
  @SerializedName("address1") val adr1: String?,
  @SerializedName("address2") val adr2: String?,
  @SerializedName("serialNumber") val serialNumber: String?,
  @SerializedName("zipCode") val zipCode: String?,
  @SerializedName("city") val city: String?,
  @SerializedName("phone") val phone: String?,
  @SerializedName("id_country") val countryId: Int?,
  @SerializedName("countryShort") val countryShort: String?,
  @SerializedName("id_state") val stateId: Int?

) : BaseResponse()
