package api.model.gps

import api.model.BaseResponse
import com.google.gson.annotations.SerializedName

/** The GPS points of each hole of a course. */
class CourseGpsDetailsResponse2(
    @SerializedName("GPSList") val gpsList: ArrayList<GpsHole>? = null
) : BaseResponse()

class GpsHole(
    @SerializedName("holeNumber") val holeNumber: Int? = null,
    @SerializedName("teeLat1") val teeLat1: Double? = null,
    @SerializedName("teeLng1") val teeLon1: Double? = null,
    @SerializedName("teeLat2") val teeLat2: Double? = null,
    @SerializedName("teeLng2") val teeLon2: Double? = null,
    @SerializedName("teeLat3") val teeLat3: Double? = null,
    @SerializedName("teeLng3") val teeLon3: Double? = null,
    @SerializedName("teeLat4") val teeLat4: Double? = null,
    @SerializedName("teeLng4") val teeLon4: Double? = null,
    @SerializedName("teeLat5") val teeLat5: Double? = null,
    @SerializedName("teeLng5") val teeLon5: Double? = null,
    @SerializedName("greenLat") val greenLat: Double? = null,
    @SerializedName("greenLng") val greenLon: Double? = null,
    @SerializedName("frontLat") val frontLat: Double? = null,
    @SerializedName("frontLng") val frontLon: Double? = null,
    @SerializedName("backLat") val backLat: Double? = null,
    @SerializedName("backLng") val backLon: Double? = null
)
