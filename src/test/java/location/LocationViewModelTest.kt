/*
 * Checks LocationViewModel and LocationTracker against the framework LocationManager as
 * Robolectric shadows it. Each refresh of the view model publishes a result type on dataFlow:
 * MissingPermissions without fine location, GpsDisabled when the GPS provider is off, Work when a
 * fix arrives (also placed on locationFlow and in cachedLocation), or LocationNotFound when none
 * arrives in time. The tracker reports its state and shot distance as broadcasts. The tests
 * advance the main looper to deliver simulated fixes and run timeouts.
 */
package location

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.location.LocationManager
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LocationViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    /**
     * JUnit builds a new test instance for every test, so each test gets a fresh view model,
     * provider and client.
     */
    private val viewModel = LocationViewModel(LocationProvider(app), LocationClient(app))

    @Before
    fun setUp() {
        // GPS starts enabled. Tests that need it off switch it off themselves.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    private fun grant() = shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * Both clocks are derived from the same seconds value, so two fixes differ consistently in
     * wall time and in elapsed real time.
     */
    private fun fix(lat: Double, lon: Double, seconds: Long = 1) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat
        longitude = lon
        time = seconds * 1000
        elapsedRealtimeNanos = seconds * 1_000_000_000
    }

    private fun lastResult() = viewModel.dataFlow.value?.resultType

    @Test
    fun reportsWhyNoLookupRuns() {
        // No permission has been granted yet in this test.
        viewModel.refreshLocation()
        assertEquals(LocationResultType.MissingPermissions, lastResult())

        grant()
        // The permission is granted but the GPS provider is off, so the reported reason changes.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        viewModel.refreshLocation()
        assertEquals(LocationResultType.GpsDisabled, lastResult())
    }

    @Test
    fun aFixIsReportedAndCached() {
        grant()
        viewModel.refreshLocation()
        shadowOf(manager).simulateLocation(fix(51.5, -0.1))
        // The simulated fix is delivered through callbacks posted to the main looper, which must
        // be idled before the flows are read.
        ShadowLooper.idleMainLooper()

        assertEquals(LocationResultType.Work, lastResult())
        assertEquals(51.5, viewModel.locationFlow.value!!.latitude, 1e-9)
        assertEquals(51.5, viewModel.cachedLocation!!.latitude, 1e-9)
    }

    @Test
    fun noFixInTimeMeansNotFound() {
        grant()
        viewModel.refreshLocation()
        // The looper is advanced 31 s with no fix. The test expects the lookup to have given up by
        // then without caching anything.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS)

        assertEquals(LocationResultType.LocationNotFound, lastResult())
        assertNull(viewModel.cachedLocation)
    }

    @Test
    fun trackerBroadcastsFixesWithShotDistance() {
        grant()
        val received = ArrayList<Intent>()
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                received.add(intent)
            }
        }, IntentFilter(LocationBroadcasts.getAction()), Context.RECEIVER_NOT_EXPORTED)
        val tracker = LocationTracker(app)
        tracker.start()
        // The tracker is started first, then startShot is called before any fix arrives.
        tracker.startShot()
        shadowOf(manager).simulateLocation(fix(51.5, -0.1))
        // Two seconds of looper time pass before the second fix, which is stamped at 5 s.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        shadowOf(manager).simulateLocation(fix(51.501, -0.1, 5))
        ShadowLooper.idleMainLooper()

        val last = received.last()
        assertEquals(LocationBroadcasts.STATE_LOCATION, last.getIntExtra(LocationBroadcasts.getStateExtra(), -1))
        // The fixes are 0.001° of latitude apart, which is about 111 m. The broadcast must carry
        // 111.
        assertEquals(111, last.getIntExtra(LocationBroadcasts.getShotDistanceExtra(), 0))

        tracker.stop()
        // The tracker is stopped before GPS is switched off. The restart must then report
        // STATE_GPS_DISABLED on its own.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false)
        tracker.start()
        ShadowLooper.idleMainLooper()
        assertEquals(LocationBroadcasts.STATE_GPS_DISABLED, received.last().getIntExtra(LocationBroadcasts.getStateExtra(), -1))
    }
}
