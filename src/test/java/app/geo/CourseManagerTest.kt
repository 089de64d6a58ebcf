/*
 * Every test starts a BackendServer and points the repository at it through the backend URL system
 * property. It fetches course "1001" from that server and stores it through updateCourseData,
 * turning each part to JSON with Gson. CourseManager is then built over that repository. tearDown
 * stops the server and clears the property so that later tests do not reach it.
 */
package app.geo

import android.location.Location
import backend.BackendServer
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import us.fenlanex.fenlanex.repository.DeviceRepository
import us.fenlanex.fenlanex.repository.newRepository
import us.fenlanex.fenlanex.repository.value
import us.fenlanex.fenlanex.repository.network.ApiConfig

/** The round state over a course stored as the tee-box screen stores it, from the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class CourseManagerTest {
    private lateinit var server: BackendServer
    private lateinit var repository: DeviceRepository

    @Before
    fun setUp() {
        server = BackendServer().start()
        // The property is set before newRepository builds the repository.
        System.setProperty(ApiConfig.BACKEND_URL_PROPERTY, server.url)
        repository = newRepository()
        val gson = Gson()
        val id = "1001"
        // Each fetched part is stored as Gson JSON text in the same call, with the fifth argument
        // left null.
        repository.updateCourseData(
            "Harrow Vale Golf Club", id, gson.toJson(repository.getCourseGpsDetails(id).value()),
            gson.toJson(repository.getVectorGps(id).value()), null, gson.toJson(repository.fetchScorecard(id).value()),
            "11", gson.toJson(repository.getCourseTeeDetails(id).value()),
            gson.toJson(repository.fetchDefibrillators(id).value()), "826"
        )
    }

    @After
    fun tearDown() {
        // The server stops before the property is cleared, so no later test starts with the URL
        // still set.
        server.stop()
        System.clearProperty(ApiConfig.BACKEND_URL_PROPERTY)
    }

    /**
     * Every round is built over the shared repository and initialised before use, so saved data
     * from an earlier round is loaded into the next one.
     */
    private fun newRound() = CourseManager(repository).also { it.init() }

    @Test
    fun holesMoveAndWrapInTheCurrentHolePreference() {
        val round = newRound()
        assertTrue(round.isDataValid())
        assertEquals(9, round.totalHoleCount)
        round.updateCurrentHole(1)
        round.increaseHole()
        // The hole is read back from the repository, so increaseHole has stored it.
        assertEquals(2, repository.getCurrentHole())
        // From hole 2, two decreases go to 1 and then wrap to 9; one increase from 9 wraps back to
        // 1.
        round.decreaseHole()
        round.decreaseHole()
        assertEquals(9, round.currentHole)
        round.increaseHole()
        assertEquals(1, round.currentHole)
        assertEquals(4, round.parForCurrentHole)
    }

    @Test
    fun greenAndHoleComeFromTheGpsAndVectorData() {
        val round = newRound()
        round.updateCurrentHole(1)
        val green = Location("").apply { latitude = 52.202558; longitude = -1.493587 }
        // The green centre must lie within 0.5 metres of the expected point.
        assertEquals(0f, round.currentHoleGreenCenterLocation!!.distanceTo(green), 0.5f)
        assertEquals(1, round.getCurrentHoleByLocation(green))
        // A point far from every hole gives -1.
        assertEquals(-1, round.getCurrentHoleByLocation(Location("").apply { latitude = 10.0; longitude = 10.0 }))
        assertEquals(CourseManager.ButtonType.AED, round.buttonType)
    }

    @Test
    fun savedScoresComeBackInTheNextSession() {
        val round = newRound()
        round.updateCurrentHole(1)
        // Five score increases, two putt increases and one green toggle on hole 1 give totals of
        // 5, 2 and 1.
        round.misaNexData.findHole(1)!!.apply { repeat(5) { increaseScore() }; increasePutts(); increasePutts(); toggleGreen() }
        round.saveScoreData()

        // A new CourseManager over the same repository reads back what saveScoreData stored.
        val next = newRound()
        assertTrue(next.isScoreExist)
        assertEquals(5, next.totalScore)
        assertEquals(2, next.totalPutts)
        assertEquals(1, next.totalGreens)
        // Only hole 1 has data, so not all data is entered.
        assertFalse(next.isAllDataEntered)
    }
}
