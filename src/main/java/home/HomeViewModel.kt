/*
 * Builds on BaseCourseViewModel. A location change reloads the nearby courses, while the device
 * and login checks read the repository.
 */
package home

import android.location.Location
import app.ui.base.BaseCourseViewModel
import repository.product.Product

/**
 * Home: the courses near the player, the paired devices and whether My Rounds is open to the
 * player.
 */
class HomeViewModel : BaseCourseViewModel() {
    /** The paired devices as last loaded by loadDevices. */
    val devices = ArrayList<Product>()

    override fun updateCoursesForLocation(location: Location, isCourseList: Boolean) {
        // cancelLocationJob runs before locationJob is replaced, so the earlier job is still
        // reachable when it is cancelled.
        cancelLocationJob()
        locationJob = loadCoursesByLocation(location, isCourseList)
    }

    fun hasPairedDevice(): Boolean = getRepository().getProducts().isNotEmpty()

    /** Rounds are kept per member, so a guest has none. */
    fun isMyRoundsEnabled(): Boolean = getRepository().isLoggedIn() && !getRepository().isGuest()

    fun loadDevices() {
        // Cleared first so repeated calls replace the list rather than append duplicates.
        devices.clear()
        devices.addAll(getRepository().getProducts())
    }
}
