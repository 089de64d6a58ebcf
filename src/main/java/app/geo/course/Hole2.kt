/*
 * Turns the perimeter shapes into polygons once, at construction, so each isOnHole call only runs
 * the point-in-polygon tests. The green points come from the GPS details each time they are read.
 * The companion's isInside and location helpers are also used by CoursePerimeter.
 */
package app.geo.course

import android.location.Location
import com.elritor.viewer.parcer.CourseGpsDetailsData as GpsHole
import app.geo.PointList
import app.model.ShapeEntry
import geometry.GeometryUtils
import geometry.Vector

/**
 * A hole of the round in play: its perimeter outlines from the vector data (points "lon lat") and
 * its green points from the GPS details. The front and back fall back to the green centre where
 * the GPS details give only the centre.
 */
class Hole2(shapes: ArrayList<ShapeEntry>?, private val gps: GpsHole?) {
    private val outlines: List<ArrayList<Vector>> = shapes.orEmpty().map { shape ->
        PointList(shape).pointList.orEmpty().mapTo(ArrayList()) { Vector(it.first, it.second) }
    }

    fun isOnHole(location: Location): Boolean = isInside(outlines, location)

    val greenCenterLocation: Location?
        get() = location(gps?.greenLat, gps?.greenLng)

    val frontLocation: Location?
        get() = location(gps?.frontLat, gps?.frontLon) ?: greenCenterLocation

    val backLocation: Location?
        get() = location(gps?.backLat, gps?.backLon) ?: greenCenterLocation

    companion object {
        /**
         * An outline needs at least three points to enclose an area, so shorter outlines are
         * skipped. The hole matches if any one outline contains the location.
         */
        fun isInside(outlines: List<ArrayList<Vector>>, location: Location): Boolean =
            outlines.any { it.size > 2 && GeometryUtils.pointInPolygon(Vector(location), it) }

        /**
         * Returns null when either coordinate is missing, which is what makes the front and back
         * fall back to the centre. The Location has an empty provider and only latitude and
         * longitude set.
         */
        fun location(latitude: Double?, longitude: Double?): Location? {
            if (latitude == null || longitude == null) return null
            return Location("").also {
                it.latitude = latitude
                it.longitude = longitude
            }
        }
    }
}
