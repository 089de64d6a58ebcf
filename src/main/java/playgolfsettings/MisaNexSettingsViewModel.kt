/*
 * Every property reads or writes PrefsStore on each access and keeps no copy, so a value always
 * reflects what the store holds. The only derived value is isThreeD, which also checks the
 * repository's elevation data.
 */
package playgolfsettings

import app.ui.base.BaseViewModel
import org.koin.core.component.inject
import us.fenlanex.fenlanex.repository.prefs.PrefsStore

/**
 * Play settings, each kept in the preferences: four switches (sleep mode, auto-advance, distance
 * overlay, auto-zoom), metres or yards, and the 3D or 2D map.
 */
class MisaNexSettingsViewModel : BaseViewModel() {
    private val prefs: PrefsStore by inject()

    /**
     * Backed by the sleep-mode preference. Likewise isShot, isOption and isFlag read and write
     * auto-advance, distance overlay and auto-zoom.
     */
    var isMetric: Boolean
        get() = prefs.isSleepMode()
        set(value) {
            prefs.setSleepMode(value)
        }

    var isShot: Boolean
        get() = prefs.isAutoAdvance()
        set(value) {
            prefs.setAutoAdvance(value)
        }

    var isOption: Boolean
        get() = prefs.isDistanceOverlay()
        set(value) {
            prefs.setDistanceOverlay(value)
        }

    var isFlag: Boolean
        get() = prefs.isAutoZoom()
        set(value) {
            prefs.setAutoZoom(value)
        }

    val isMetersSelected: Boolean
        get() = prefs.isUnits()

    /**
     * A stored 3D choice reads as false while no elevation data is loaded. The choice itself is
     * kept, so 3D comes back once the data exists.
     */
    val isThreeD: Boolean
        get() = prefs.isViewer3D() && !isThreeDLocked()

    fun setThreeD(threeD: Boolean) {
        prefs.setViewer3D(threeD)
    }

    fun setMeters(meters: Boolean) {
        prefs.setUnits(meters)
    }

    /** 3D needs the course's elevation data, which the tee-box screen stores with the course. */
    fun isThreeDLocked(): Boolean = getRepository().loadCourseElevationData().isNullOrEmpty()
}
