package api.model

import m4.c_2

data class ProductFirmwareVersionDetailsResponse(
  @c_2("firmwareVersion") val firmwareVersion: String = "",
  @c_2("firmwareUrl") val firmwareUrl: String = ""
) : BaseResponse()
