/*
 * Defines the GSON-mapped holder of per-hole GPS data and turns coordinate pairs into Android
 * Location objects on demand. Each getter builds a fresh Location on every read, and nothing is
 * cached.
 */
package com.elritor.viewer.parcer

import android.location.Location
import api.model.BaseResponse
import com.google.gson.annotations.SerializedName

/**
 * The course GPS details answer: one entry per hole. The app stores it as JSON and the viewer
 * reads it back.
 */
class CourseGpsDetailsResponse(
    @get:JvmName("getGPSList")
    @SerializedName("gpsList") val gpsList: ArrayList<CourseGpsDetailsData>? = null
) : BaseResponse()

/**
 * One hole's GPS points: the front, centre and back of the green and up to five tee boxes, each
 * field bound to the key of its own name.
 */
class CourseGpsDetailsData(
    val holeNumber: Int? = null,
    val frontLat: Double? = null, val frontLon: Double? = null,
    val backLat: Double? = null, val backLon: Double? = null,
    val greenLat: Double? = null, val greenLng: Double? = null,
    val teeLat1: Double? = null, val teeLon1: Double? = null,
    val teeLat2: Double? = null, val teeLon2: Double? = null,
    val teeLat3: Double? = null, val teeLon3: Double? = null,
    val teeLat4: Double? = null, val teeLon4: Double? = null,
    val teeLat5: Double? = null, val teeLon5: Double? = null
) {
    /**
     * Null unless both the latitude and the longitude are present.
     */
    val frontLocation: Location? get() = location(frontLat, frontLon)

    val backLocation: Location? get() = location(backLat, backLon)

    /** The tee boxes that the hole lists, in order. */
    val customPoints: List<Location>
        get() = listOf(teeLat1 to teeLon1, teeLat2 to teeLon2, teeLat3 to teeLon3, teeLat4 to teeLon4, teeLat5 to teeLon5)
            .mapNotNull { location(it.first, it.second) }

    /**
     * A pair missing either half gives null, and that is how customPoints drops unlisted tees:
     * with teeLat2 null, the list holds tees 1, 3, 4 and 5 when those are set.
     */
    private fun location(latitude: Double?, longitude: Double?): Location? {
        if (latitude == null || longitude == null) return null
        return Location("").also { it.latitude = latitude; it.longitude = longitude }
    }
}
