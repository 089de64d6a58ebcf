/*
 * Drives the 3D course viewer through its SurfaceViewer the way a round screen does, then reads
 * the Course3DRenderer behind it to check holes, markers, GPS distances, hole switching,
 * navigation modes, callouts, touch control of the camera and elevation lookups. Each test starts
 * from open(), which resets the ElevationHelper singleton and the shared PolygonLayer reference
 * point, parses the elevation grid, and only then builds the viewer and calls init with the course
 * data and pars. After each change the tests draw a frame with onDrawFrame(null) before reading
 * renderer fields. Distances are compared with Location.distanceTo, converted to yards by the
 * factor 1.0936.
 */
package com.elritor.viewer

import android.location.Location
import android.os.SystemClock
import android.view.MotionEvent
import backend.BackendServer
import com.elritor.viewer.Course3DRendererBase.NavigationMode
import com.elritor.viewer.common.Viewer
import com.elritor.viewer.drawing.Callouts
import com.elritor.viewer.drawing.PolygonLayer
import com.elritor.viewer.elevation.ElevationDataLoadingListener
import com.elritor.viewer.elevation.ElevationHelper
import com.google.gson.Gson
import geometry.Vector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import us.fenlanex.fenlanex.repository.network.ApiConfig
import us.fenlanex.fenlanex.repository.newRepository
import us.fenlanex.fenlanex.repository.value

/**
 * The viewer's jobs through Course3DViewer's SurfaceViewer, called as the round screen calls it:
 * loading a course the backend stand-in serves, then the other jobs on a two-hole course shaped
 * like the backend's answers.
 */
@RunWith(RobolectricTestRunner::class)
class CourseViewerTest {

    private lateinit var viewer: SurfaceViewer
    private lateinit var map: Course3DRenderer
    /**
     * Every GPS distance callback appends its four values (f, m, b, g). The tests read only the
     * latest entry.
     */
    private val distances = ArrayList<List<Any?>>()

    /**
     * Loads a JSON fixture from the test resources under /viewer. The !! makes a missing file fail
     * at once.
     */
    private fun resource(name: String) = javaClass.getResource("/viewer/$name")!!.readText()

    // Heights fall 2 m a row southwards and rise 1 m a column eastwards from 60 m at 52.009 N, 4.997 E:
    // the highest (72 m) is in the first row, the lowest (16 m) in the last.
    private fun elevationJson(): String {
        // There are 23 rows by 13 columns, with mElevationStep 0.0005°. The grid therefore runs
        // south from 52.009 N to 51.998 N (22 × 0.0005) and east from 4.997 E to 5.003 E (12 ×
        // 0.0005).
        val rows = (0 until 23).joinToString(",") { r -> (0 until 13).joinToString(",", "[", "]") { c -> "${60 - 2 * r + c}" } }
        return """{"mElevationArray":[$rows],"mElevationMaxLatitude":52.009,"mElevationMinLongitude":4.997,"mElevationStep":0.0005}"""
    }

    /**
     * The Location has only latitude and longitude set. The provider name is just a label.
     */
    private fun fix(lat: Double, lon: Double) = Location("gps").apply { latitude = lat; longitude = lon }

    /** As the app joins them: the elevation file parsed at login, then the round screen's viewer. */
    private fun open(courseId: String, vector: String, gpsDetails: String, elevation: String, pars: Array<Int>) {
        // The singleton and the reference point are cleared so that a second open in the same test
        // starts from scratch. The backend test does this after setUp, and without the reset it
        // would reuse the first course's elevation grid and projection origin.
        ElevationHelper.instance = null
        PolygonLayer.referenceLat = null
        PolygonLayer.referenceLon = null
        // Both listener methods are empty. The tests check the result through helper.loaded and
        // hasElevationData instead.
        ElevationHelper.getInstance().parseElevationData(elevation, object : ElevationDataLoadingListener {
            override fun onElevationDataLoadingSuccess() {}
            override fun onElevationDataLoadingFail() {}
        })
        viewer = Course3DViewer(RuntimeEnvironment.getApplication()).viewer
        // The renderer is fetched through a static accessor on SurfaceViewer and cast, so its
        // fields can be read and set directly.
        map = SurfaceViewer.getMapView(viewer) as Course3DRenderer
        // This is set before init, so the distances from the very first frame are recorded too.
        map.gpsDistancesListener = Viewer.OnGPSDistancesUpdated { f, m, b, g -> distances.add(listOf(f, m, b, g)) }
        // The vector data is keyed by the course id itself. The id, GPS details and elevation sit
        // under fixed MapView keys.
        val courseData = hashMapOf<Any, Any>(
            courseId to vector, MapView.COURSE_ID to courseId, MapView.GPS_DETAILS to gpsDetails, MapView.ELEVATION to elevation
        )
        // Pars are passed per course id. setUp's arrayOf(4, 3) gives the two holes of the fixture
        // course pars of 4 and 3.
        viewer.init(courseData, false, true, hashMapOf(courseId to pars), null, false)
    }

    @Before
    fun setUp() = open("course-1", resource("vector.json"), resource("gps.json"), elevationJson(), arrayOf(4, 3))

    private fun showHole(hole: Int, mode: NavigationMode = NavigationMode.FreeCam) {
        // Selects the hole in the given mode, then draws one frame so the renderer's current hole,
        // markers and camera reflect it.
        viewer.setCurrentHole(hole, mode, false, 0)
        map.onDrawFrame(null)
    }

    @Test
    fun loadsACourseFromTheBackendAndShowsAHole() {
        val server = BackendServer().start()
        // The repository is pointed at the local server through ApiConfig's property, which is set
        // before newRepository() is called.
        System.setProperty(ApiConfig.BACKEND_URL_PROPERTY, server.url)
        val hole = try {
            // Fetched as the course screen fetches them, stored as JSON as the app stores them
            val repository = newRepository()
            val gps = repository.getCourseGpsDetails("1001").value()
            // downloadFile takes the base URL and the path separately, so the server's URL is
            // stripped off the front of the absolute elevation URL.
            val elevationUrl = repository.getElevationUrl("1001").value().jsonFullUrl!!
            open("1001", repository.getVectorGps("1001").value().vectorGPSObject.toString(), Gson().toJson(gps),
                repository.downloadFile(server.url, elevationUrl.removePrefix(server.url)).value().string(),
                repository.fetchScorecard("1001").value().scorecardList!![0].parArray!!.toTypedArray())
            // Index 2 is hole 3's record. It is returned out of the try block so its coordinates
            // can still be compared after the server has stopped.
            gps.gpsList!![2]
        } finally {
            // The finally block stops the server and clears the property even if a fetch throws,
            // so later tests never see this URL.
            server.stop()
            System.clearProperty(ApiConfig.BACKEND_URL_PROPERTY)
        }
        assertTrue(ElevationHelper.getInstance().hasElevationData())
        showHole(3)
        assertEquals(9, map.holes.size)
        assertEquals(3, map.currentHole.holeNumber)
        // The polygon space takes longitude through projectY as its first coordinate and latitude
        // through projectX as its second. The green's coordinates must fall inside the drawn
        // polygons.
        assertTrue(map.polygonLayer.contains(Vector(PolygonLayer.projectY(hole.greenLng!!), PolygonLayer.projectX(hole.greenLat!!))))
        assertEquals(hole.frontLat!!, map.frontPinMarker.location.latitude, 1e-9)
        assertEquals(hole.teeLat1!!, map.teeBoxLocation.latitude, 1e-9)
    }

    @Test
    fun givesFrontCentreAndBackDistancesInYardsAndMetres() {
        showHole(1)
        // In the fixture, hole 1's front, centre and back lie on the same meridian as this tee, at
        // 52.0028, 52.003 and 52.0032 N.
        val tee = fix(52.0, 5.0)
        viewer.setCurrentLocationGPS(tee, true)
        map.onDrawFrame(null)
        fun metres(lat: Double) = tee.distanceTo(fix(lat, 5.0))
        val yards = distances.last()
        // Front and back must match the rounded yards exactly. For example, 0.0028° of latitude is
        // about 311 m, which is about 341 yards.
        assertEquals(Math.round(metres(52.0028) * 1.0936).toInt(), yards[0])
        // Only the centre distance is allowed to be off by up to 1 yard.
        assertEquals(Math.round(metres(52.003) * 1.0936).toFloat(), (yards[1] as Int).toFloat(), 1f)
        assertEquals(Math.round(metres(52.0032) * 1.0936).toInt(), yards[2])
        // No frame is drawn after the switch. The test expects setMeasurementSystem itself to send
        // a fresh callback, now in whole metres.
        viewer.setMeasurementSystem(Viewer.MeasurementSystem.Meters)
        assertEquals(listOf(Math.round(metres(52.0028)), Math.round(metres(52.0032))),
            listOf(distances.last()[0], distances.last()[2]))
    }

    @Test
    fun changesHoleAndAdvancesWhenThePlayerReachesTheNextTee() {
        showHole(1)
        showHole(2)
        // Showing hole 2 moves the front pin marker to that hole's front, at 52.0068 N.
        assertEquals(52.0068, map.frontPinMarker.location.latitude, 1e-9)
        showHole(1)
        // Only 20 s after the last change, and only to the next hole
        map.holeSwitchTime -= 21_000
        viewer.setCurrentLocationGPS(fix(52.0040, 5.0), true)
        assertEquals(2, map.currentHole.holeNumber)
        // The guard is passed again, but the fix back at hole 1's tee does not take the viewer
        // back to hole 1.
        map.holeSwitchTime -= 21_000
        viewer.setCurrentLocationGPS(fix(52.0, 5.0), true)
        assertEquals(2, map.currentHole.holeNumber)
    }

    @Test
    fun navigationModesTellTheListener() {
        val modes = ArrayList<NavigationMode>()
        // The listener's first call is FreeCam, which comes from showHole's default mode. After
        // that there is one call per mode set in the loop, four calls in all.
        viewer.setNavigationModeChangedListener { modes.add(it) }
        showHole(1)
        for (mode in listOf(NavigationMode.NavigationMode2D, NavigationMode.Flyover, NavigationMode.FreeCam)) {
            viewer.navigationMode = mode
            map.onDrawFrame(null)
            assertEquals(mode, viewer.navigationMode)
        }
        assertEquals(listOf(NavigationMode.FreeCam, NavigationMode.NavigationMode2D, NavigationMode.Flyover, NavigationMode.FreeCam), modes)
    }

    @Test
    fun calloutLineMeasuresPlayerToTargetAndTargetToGreen() {
        showHole(1, NavigationMode.NavigationMode2D)
        viewer.setCurrentLocationGPS(fix(52.0, 5.0), true)
        map.onDrawFrame(null)
        val callouts = map.calloutsOverlay
        // In 2D mode, with a player fix known, the callout has two segments: player to target, and
        // target to green.
        assertEquals(Callouts.CalloutsDrawMode.TWO_SEGMENTS, callouts.drawMode)
        val player = fix(52.0, 5.0)
        // The test expects the target halfway between the player at 52.0 N and the green centre at
        // 52.003 N. Each leg is then about 167 m, or about 182 yards, with a 1-yard tolerance.
        val target = fix(52.0015, 5.0)
        val green = fix(52.003, 5.0)
        assertEquals(Math.round(player.distanceTo(target) * 1.0936).toFloat(), callouts.firstSegmentDistance.toFloat(), 1f)
        assertEquals(Math.round(target.distanceTo(green) * 1.0936).toFloat(), callouts.secondSegmentDistance.toFloat(), 1f)
    }

    @Test
    fun calloutLabelsStayOnTheVisiblePartOfALineThatLeavesTheScreen() {
        showHole(1, NavigationMode.NavigationMode2D)
        viewer.setCurrentLocationGPS(fix(52.0, 5.0), true)
        // Zoomed in, both parts of the line run off the screen; each keeps its distance label
        map.zoomFactor = -5f
        map.onDrawFrame(null)
        // The test expects a screen-edge intersection for each segment, which is where that
        // segment's label is kept.
        assertNotNull(map.calloutsOverlay.firstIntersection)
        assertNotNull(map.calloutsOverlay.secondIntersection)
    }

    /**
     * Builds a single-pointer event whose down time equals its event time, with metaState 0.
     */
    private fun touch(action: Int, x: Float, y: Float, time: Long) =
        MotionEvent.obtain(time, time, action, x, y, 0)

    // Two fingers on a horizontal line, the second spreading from 280 to `span` pixels apart
    private fun pinch(span: Float, time: Long) {
        fun event(action: Int, xs: List<Float>, t: Long): MotionEvent {
            // The pointer ids are the list indices, so the first finger is id 0 and the second is
            // id 1.
            val ids = xs.indices.map { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
            val coords = xs.map { x -> MotionEvent.PointerCoords().apply { this.x = x; y = 960f; pressure = 1f; size = 1f } }
            // The arguments after the coordinates are metaState, buttonState, x and y precision,
            // deviceId, edgeFlags, source and flags.
            return MotionEvent.obtain(time, t, action, xs.size, ids.toTypedArray(), coords.toTypedArray(), 0, 0, 1f, 1f, 0, 0, 0, 0)
        }
        viewer.onTouchEvent(event(MotionEvent.ACTION_DOWN, listOf(400f), time))
        // The pointer index is shifted into the action's index bits, so ACTION_POINTER_DOWN refers
        // to the second finger.
        viewer.onTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), listOf(400f, 680f), time + 10))
        // Five moves keep the fingers centred on x = 540 and grow the half-gap linearly from 140
        // to span / 2. For span 560, step 1 puts the fingers at 372 and 708, and step 5 puts them
        // at 260 and 820.
        for (step in 1..5) viewer.onTouchEvent(event(MotionEvent.ACTION_MOVE, listOf(540f - (140f + (span / 2 - 140f) * step / 5), 540f + (140f + (span / 2 - 140f) * step / 5)), time + 10 + step * 20))
        // The second finger lifts at the final spread, then the first lifts 10 ms later.
        viewer.onTouchEvent(event(MotionEvent.ACTION_POINTER_UP or (1 shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), listOf(540f - span / 2, 540f + span / 2), time + 200))
        viewer.onTouchEvent(event(MotionEvent.ACTION_UP, listOf(540f - span / 2), time + 210))
    }

    @Test
    fun panPinchAndDoubleTapMoveTheCameraWithinItsLimits() {
        showHole(1, NavigationMode.NavigationMode2D)
        val zoom = map.zoomFactor
        val offset = map.cameraOffsetX
        val t = SystemClock.uptimeMillis()
        // This is a 200-pixel horizontal drag at y = 900 over 100 ms, which must change the
        // camera's x offset.
        viewer.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100f, 900f, t))
        viewer.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 300f, 900f, t + 50))
        viewer.onTouchEvent(touch(MotionEvent.ACTION_UP, 300f, 900f, t + 100))
        assertTrue(map.cameraOffsetX != offset)
        // A double tap zooms in towards -5 and no closer
        repeat(8) {
            // Each double tap starts a second after the previous one, so taps from different pairs
            // never pair up. Within a pair, the two 20 ms taps start 100 ms apart.
            val s = t + 1000L * (it + 1)
            for (d in longArrayOf(0, 100)) {
                viewer.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 540f, 960f, s + d))
                viewer.onTouchEvent(touch(MotionEvent.ACTION_UP, 540f, 960f, s + d + 20))
            }
        }
        // The starting zoom lies farther out than -5, so the eight double taps zoom in and are
        // then held at the -5 limit.
        assertTrue(zoom < -5f)
        assertEquals(-5f, map.zoomFactor, 0.001f)
        // Spreading the fingers brings the camera closer; pinching them far in stops at -50
        showHole(1, NavigationMode.FreeCam)
        // The zoom is reset to -20 in FreeCam, leaving room to zoom both in and out.
        map.zoomFactor = -20f
        // Spreading from 280 to 560 pixels must zoom in, but not past -5.
        pinch(560f, t + 20_000)
        val pinched = map.zoomFactor
        assertTrue(pinched > -20f && pinched < -5f)
        // Pinching the fingers 20 pixels apart zooms back out, and the zoom is held at -50 or
        // above.
        pinch(20f, t + 30_000)
        assertTrue(map.zoomFactor < pinched && map.zoomFactor >= -50f)
    }

    @Test
    fun elevationGivesTheHeightBetweenSamples() {
        val helper = ElevationHelper.getInstance()
        assertTrue(helper.loaded)
        // Heights are metres above the lowest sample over 20. 52.00615 N, 4.99915 E lies between
        // rows 5 and 6, columns 4 and 5: 60 - 2 * 5.7 + 4.3 m
        fun height(lat: Double, lon: Double) =
            helper.interpolateElevation(PolygonLayer.projectY(lon).toFloat(), PolygonLayer.projectX(lat).toFloat(), false).toDouble()
        // The 5.7 rows come from (52.009 - 52.00615) / 0.0005, and the 4.3 columns from (4.99915 -
        // 4.997) / 0.0005. The expected height is (60 - 11.4 + 4.3 - 16) / 20 = 1.845.
        assertEquals((60 - 2 * 5.7 + 4.3 - 16) / 20, height(52.00615, 4.99915), 1e-3)
        // Off the grid: the height of the whole range, highest sample included
        assertEquals((72.0 - 16) / 20, height(52.02, 5.0), 1e-3)
        showHole(1)
        assertNotNull(map.frontPinMarker.point)
        // Hole 1's front pin at 52.0028 N, 5.0 E sits 12.4 rows south and 6 columns east of the
        // grid's corner. Its height is (60 - 24.8 + 6 - 16) / 20 = 1.26.
        assertEquals((60 - 2 * 12.4 + 6 - 16) / 20, map.frontPinMarker.point.z, 1e-3)
    }
}
