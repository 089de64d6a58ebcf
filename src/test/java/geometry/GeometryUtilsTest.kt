/*
 * Checks GeometryUtils.pointInPolygon against a concave outline given as an open list of vertices,
 * which makes the closing edge implicit. It also checks that distance and pathLength measure only
 * x and y.
 */
package geometry

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class GeometryUtilsTest {

    // An L-shaped (concave) outline: the notch at the top right is outside.
    private val lShape = arrayListOf(
        Vector(0.0, 0.0), Vector(4.0, 0.0), Vector(4.0, 2.0),
        Vector(2.0, 2.0), Vector(2.0, 4.0), Vector(0.0, 4.0)
    )

    @Test
    fun pointInPolygonFollowsAConcaveOutlineAndItsClosingEdge() {
        assertTrue(GeometryUtils.pointInPolygon(Vector(1.0, 3.0), lShape))
        // (3, 1) lies in the L's lower arm, which is inside.
        assertTrue(GeometryUtils.pointInPolygon(Vector(3.0, 1.0), lShape))
        // (3, 3) lies in the notch between (4, 2) and (2, 4), which is outside.
        assertFalse(GeometryUtils.pointInPolygon(Vector(3.0, 3.0), lShape))
        // Left of the closing edge (0,4)-(0,0)
        assertFalse(GeometryUtils.pointInPolygon(Vector(-0.5, 1.0), lShape))
        // A null point gives false rather than throwing.
        assertFalse(GeometryUtils.pointInPolygon(null, lShape))
    }

    @Test
    fun distanceIsPlanarAndIgnoresHeight() {
        // With dx 3 and dy 4 the distance is 5. The z values of 7 and -2 play no part.
        assertEquals(5.0, GeometryUtils.distance(Vector(1.0, 1.0, 7.0), Vector(4.0, 5.0, -2.0)), 1e-9)
        // The two segments are 5 and 3 long, so the path length is 8.
        assertEquals(8.0, GeometryUtils.pathLength(arrayOf(Vector(0.0, 0.0), Vector(3.0, 4.0), Vector(3.0, 7.0))), 1e-9)
    }
}
