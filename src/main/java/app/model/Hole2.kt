/*
 * A Gson model of one hole, with each category held as a ShapeSet. isOnHole parses the perimeter
 * point strings again on every call, and a null perimeter or shape list gives false.
 */
package app.model

import android.location.Location
import com.google.gson.annotations.SerializedName
import geometry.GeometryUtils
import geometry.Vector

/**
 * One hole of the vector data: each field is a set of shapes whose points are "lon lat" pairs.
 */
class Hole2(
    @SerializedName("Perimeter")
    var perimeter: ShapeSet?,
    @SerializedName("Green")
    var green: ShapeSet?,
    @SerializedName("Greencenter")
    var greenCenter: ShapeSet?,
    @SerializedName("Fairway")
    var fairway: ShapeSet?,
    @SerializedName("Bunker")
    var bunker: ShapeSet?,
    @SerializedName("Water")
    var water: ShapeSet?,
    @SerializedName("Teebox")
    var teebox: ShapeSet?,
    @SerializedName("Teeboxcenter")
    var teeboxcenter: ShapeSet?,
    @SerializedName("Centralpath")
    var centralpath: ShapeSet?
) {
    /**
     * True when the location lies inside one of the hole's perimeter outlines.
     */
    fun isOnHole(location: Location): Boolean =
        perimeter?.shapes?.shape?.any { shape ->
            val ring = ArrayList<Vector>()
            // Points are comma-separated pairs in "lon lat" order. For example, "-80.1 25.7, -80.2
            // 25.8" gives Vector(-80.1, 25.7) followed by Vector(-80.2, 25.8).
            shape.points?.split(",")?.forEach { pair ->
                val lonLat = pair.trim().split(" ")
                if (lonLat.size > 1) ring.add(Vector(lonLat[0].toDouble(), lonLat[1].toDouble()))
            }
            GeometryUtils.pointInPolygon(Vector(location), ring)
        } ?: false
}
