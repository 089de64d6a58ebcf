package api.model

import m4.c_2

/**
 * Every profile field is nullable, so callers must handle an absent value for each one.
 */
class MemberProfile(
  @c_2("firstName") val firstName: String?,
  @c_2("lastName") val lastName: String?,
  @c_2("email") val email: String?,
  @c_2("address1") val adr1: String?,
  @c_2("address2") val adr2: String?,
  @c_2("serialNumber") val serialNumber: String?,
  @c_2("zipCode") val zipCode: String?,
  @c_2("city") val city: String?,
  @c_2("phone") val phone: String?,
  @c_2("id_country") val countryId: Int?,
  @c_2("countryShort") val countryShort: String?,
  @c_2("id_state") val stateId: Int?

) : BaseResponse()
