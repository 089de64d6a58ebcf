package api.model

import m4.c_2

/**
 * Up to three defibrillator locations and three phone numbers; any of them may be absent.
 */
class DefibrillatorInfo (
  @c_2("defib1") val defLocation1:String?,
  @c_2("defib2") val defLocation2:String?,
  @c_2("defib3") val defLocation3:String?,
  @c_2("phone1") val defPhone1:String?,
  @c_2("phone2") val defPhone2:String?,
  @c_2("phone3") val defPhone3:String?

) : BaseResponse()
