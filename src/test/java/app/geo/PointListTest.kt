/*
 * Covers how PointList parses the point text of a ShapeEntry, and one ConnectionError's text
 * resource.
 */
package app.geo

import org.robolectric.RuntimeEnvironment
import app.bluetooth.ConnectionError
import app.model.ShapeEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PointListTest {

    private fun shape(points: String?) = ShapeEntry(points, null)

    @Test
    fun parsesPairsAndSkipsOnlyAnImmediateRepeat() {
        // The second "1 2" directly after the first is dropped, the later "1 2" is kept, and the
        // trailing comma adds no point.
        val list = PointList(shape("1 2,1 2,3.5 4,1 2,")).pointList!!
        assertEquals(listOf(1.0 to 2.0, 3.5 to 4.0, 1.0 to 2.0), list.toList())
        // Null point text gives a null list, not an empty one.
        assertNull(PointList(shape(null)).pointList)
    }

    @Test(expected = NumberFormatException::class)
    fun rejectsAPointThatIsNotNumeric() {
        // "x" cannot be parsed as a number, so the constructor throws.
        PointList(shape("1 x"))
    }

    @Test
    fun connectionErrorsShowTheAppsText() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals("Bluetooth is turned off.", app.getString(ConnectionError.BT_DISABLED.stringResId))
    }
}
