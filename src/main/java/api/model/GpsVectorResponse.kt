package api.model

import m4.c_2

/**
 * The vector object is kept as a raw Gson element. This class does not extend BaseResponse, so it
 * has no status.
 */
class GpsVectorResponse(
  @c_2("vectorGPSObject") var vectorGPSObject: com.google.gson.f_2?
)
