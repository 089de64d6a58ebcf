/*
 * Parses every background shape into a polygon of vectors once, at construction, and then answers
 * whether a location falls inside any of them.
 */
package app.geo.course

import android.location.Location
import app.geo.PointList
import app.model.ShapeEntry
import geometry.Vector

/** The course's outline from the vector data's background shapes. */
class CoursePerimeter(shapes: ArrayList<ShapeEntry>?) {
    private val outlines: List<ArrayList<Vector>> = shapes.orEmpty().map { shape ->
        PointList(shape).pointList.orEmpty().mapTo(ArrayList()) { Vector(it.first, it.second) }
    }

    /**
     * A null location counts as off course, and outlines with fewer than three points never match.
     */
    fun isOnCourse(location: Location?): Boolean = location != null && Hole2.isInside(outlines, location)
}
