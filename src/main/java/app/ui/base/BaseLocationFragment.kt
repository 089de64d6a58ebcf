/*
 * Drives a screen's course lists from device location: it observes LocationViewModel's data and
 * location flows, turns each location result into a lock state or error on state, and asks the
 * BaseCourseViewModel for courses once a location is known. Permission callbacks, the GPS dialog
 * and handleErrorState give each error a retry path per list type (Main, Search or Secondary). The
 * protected handleException and handleCourseData turn network exceptions and posted CourseStore
 * results into list states. onResume resumes both flows and refreshes the location, and a back
 * press pauses the flows.
 */
package app.ui.base

import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatEditText
import androidx.viewbinding.ViewBinding
import extensions.observe
import location.LocationResultType
import location.LocationViewData
import location.LocationViewModel
import app.model.City
import app.model.CourseStore
import org.koin.android.ext.android.inject
import api.request.AccountType
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.repository.network.exceptions.BaseException
import us.fenlanex.fenlanex.repository.network.exceptions.NoConnectivityException

abstract class BaseLocationFragment<VB : ViewBinding>(bindingFactory: (LayoutInflater) -> VB) : PermissionActivity<VB>(bindingFactory),
    PermissionCallbacks {

    protected abstract val state: DeviceItemBase
    protected val locationViewModel: LocationViewModel by inject()
    /**
     * Screen-wide store that each posted CourseStore is merged into before it is handed to state.
     */
    protected val courseData: CourseStore = CourseStore()
    /**
     * Looked up on first use, and the non-null assertion throws if the layout has no
     * R.id.search_edt.
     */
    protected val searchEditText: AppCompatEditText by lazy { findViewById<AppCompatEditText>(R.id.search_edt)!! }

    private var lastLocation: Location? = null

    /**
     * Read only by the Secondary network-error retry, which needs both lat and long to be set.
     */
    protected var coordinates: City? = null

    /**
     * None and timeout results leave the lists as they are. Dialogs and prompts open only for the
     * Main list, and only while that error is not already the current connection state, so a
     * repeated result does not prompt the user again.
     */
    private fun handleLocationResult(data: LocationViewData) {

        //Check permissions & location
        when (data.resultType) {
            LocationResultType.None, LocationResultType.LocationResultTimeout -> return

            LocationResultType.Work -> {
                //All good - Get courses for location
                state.lockState = ListState.Loading
                // Only the Main list is redrawn for the loading state. The courses are requested
                // from onLocationRetrieved.
                if (state.deviceHandle == CourseType.Main) state.notifyDataSetChanged()
            }

            LocationResultType.GpsDisabled -> {
                //GPS is disabled
                if (state.deviceHandle == CourseType.Main && state.connectionState != ErrorType.DisabledGPS) {
                    showGpsDisabledDialog()
                }
            }

            LocationResultType.MissingPermissions -> {
                //Permissions are missing
                //Show permission dialog
                if (state.deviceHandle == CourseType.Main && state.connectionState != ErrorType.MissingPermissions) {
                    checkLocationPermissions()
                }
            }

            LocationResultType.LocationNotFound -> {
                if (state.deviceHandle == CourseType.Main) {
                    state.onDeviceFound(CourseType.Main, ListState.Error, ErrorType.NoLocation)
                } else {
                    // For other lists the Main error is recorded through onDeviceStateChanged with
                    // false instead of onDeviceFound.
                    state.onDeviceStateChanged(CourseType.Main, ListState.Error, ErrorType.NoLocation, false)
                }
            }
        }
    }

    private fun onLocationDataUpdateReceived(data: LocationViewData?) {

        if (data == null) return

        handleLocationResult(data)
    }

    /**
     * Only the first non-null location starts a course load. After lastLocation is set, here or
     * from the cached location in onResume, later locations are ignored.
     */
    private fun onLocationRetrieved(location: Location?) {
        if (lastLocation == null && location != null) {
            lastLocation = location
            state.lockState = ListState.Loading
            if (viewModel is BaseCourseViewModel)
                (viewModel as BaseCourseViewModel).updateCoursesForLocation(location, true)
        }
    }

    /**
     * If GPS turned out to be enabled by the time this runs, onResume is called again to refresh
     * the location and reload.
     */
    private fun showGpsDisabledDialog() {
        if (!isAlertShowing()) {
            if (!locationViewModel.isGpsEnabled()) showAlertWithListener(R.string.location_error_location_lookup_error) { di, i -> onGpsDialogClick(di, i) }
            else onResume()
        }
    }

    /**
     * The positive button opens the system location settings, and the negative one leaves the Main
     * list in the DisabledGPS error. Any other button only dismisses the dialog.
     */
    private fun onGpsDialogClick(di: DialogInterface, i: Int) {
        di.dismiss()
        when (i) {
            DialogInterface.BUTTON_POSITIVE -> startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            DialogInterface.BUTTON_NEGATIVE -> state.onDeviceFound(CourseType.Main, ListState.Error, ErrorType.DisabledGPS)
        }
    }

    /**
     * The Main list gets the loading lock with a redraw first. The Main loading report with no
     * error is then sent whatever list is active.
     */
    override fun onPermissionGranted(requestCode: Int?) {
        if (state.deviceHandle == CourseType.Main) state.updateLockState(ListState.Loading, true)

        state.onDeviceFound(CourseType.Main, ListState.Loading, ErrorType.None)
    }

    override fun onPermissionDenied(requestCode: Int?) {
        // An error never replaces a list that already has data. A denial reports it as missing
        // permissions, the same as a rationale.
        if (state.deviceHandle == CourseType.Main && state.lockState != ListState.WithData) {
            state.onDeviceFound(CourseType.Main, ListState.Error, ErrorType.MissingPermissions)
        } else if (state.lockState != ListState.WithData) {
            state.onDeviceStateChanged(CourseType.Main, ListState.Error, ErrorType.MissingPermissions, false)
        }
    }

    override fun onPermissionRationale(requestCode: Int?) {
        if (state.deviceHandle == CourseType.Main && state.lockState != ListState.WithData) {
            state.onDeviceFound(CourseType.Main, ListState.Error, ErrorType.MissingPermissions)
        } else if (state.lockState != ListState.WithData) {
            state.onDeviceStateChanged(CourseType.Main, ListState.Error, ErrorType.MissingPermissions, false)
        }
    }

    /**
     * A null name shows the generic error instead of the course search.
     */
    protected fun showNamedMessage(name: String?, query: String?) {
        name?.let {
            showCourseSearch(name, query)
        } ?: run {
            showErrorResource(R.string.generic_error)
        }
    }

    protected fun showNamedMessageWithType(name: String?, query: String?, type: CourseType) {
        name?.let {
            showNamedMessage(name, query)
        } ?: run {
            showErrorResource(R.string.generic_error)
        }
    }

    protected abstract fun showCourseSearch(name: String?, query: String?)

    /**
     * Maps a list type and its error to a retry. Main errors with no retry (None, CourseEmpty,
     * SearchEmpty, Internal) return at once.
     */
    protected fun handleErrorState(type: CourseType, error: ErrorType) {
        when (type) {
            CourseType.Main -> {
                when (error) {
                    ErrorType.None, ErrorType.CourseEmpty, ErrorType.SearchEmpty, ErrorType.Internal -> return
                    ErrorType.NoLocation -> {
                        // Shows loading and asks for a fresh location, which comes back through
                        // the observed flows.
                        state.updateLockState(ListState.Loading, true)
                        locationViewModel.refreshLocation()
                        return
                    }

                    ErrorType.NetworkError -> {
                        //Refresh with last location
                        if (lastLocation != null) {
                            state.updateLockState(ListState.Loading, true)
                            if (viewModel is BaseCourseViewModel)
                                (viewModel as BaseCourseViewModel).updateCoursesForLocation(lastLocation!!, true)
                        }
                        return
                    }

                    ErrorType.DisabledGPS -> {
                        showGpsDisabledDialog()
                        return
                    }

                    ErrorType.MissingPermissions -> {
                        //Show permission flow
                        checkLocationPermissions()
                        return
                    }
                }
            }
            CourseType.Search -> {
                when (error) {
                    ErrorType.NetworkError -> {
                        // The Search list is reset to None, not Loading, before the search runs
                        // again with the current text.
                        state.updateLockState(ListState.None, true)
                        if (viewModel is BaseCourseViewModel)
                            (viewModel as BaseCourseViewModel).searchByCity(searchEditText.text.toString())
                    }
                    ErrorType.SearchEmpty -> {
                        searchEditText.text?.clear()
                    }
                    else -> return
                }
            }
            CourseType.Secondary -> {
                when (error) {
                    ErrorType.None, ErrorType.NoLocation, ErrorType.CourseEmpty,
                    ErrorType.SearchEmpty, ErrorType.DisabledGPS, ErrorType.MissingPermissions,
                    ErrorType.Internal -> return

                    ErrorType.NetworkError -> {
                        // For example, coordinates with lat set but long null skip the retry. With
                        // both set, a Location is built from them and courses are reloaded with
                        // isCourseList false, so they fill the by-city part of the store.
                        if (coordinates != null && coordinates!!.lat != null && coordinates!!.long != null) {
                            val location = Location("")
                            location.latitude = coordinates!!.lat!!
                            location.longitude = coordinates!!.long!!
                            state.updateLockState(ListState.Loading, true)
                            if (viewModel is BaseCourseViewModel)
                                (viewModel as BaseCourseViewModel).updateCoursesForLocation(location, false)
                        }
                    }
                }
            }
        }
    }

    override fun createPermissionCallbacks(): PermissionCallbacks {
        return this@BaseLocationFragment
    }

    /**
     * Only the four course and search account types become list errors. Every other exception goes
     * to the generic handleError.
     */
    protected fun handleException(e: BaseException?) {
        if (e == null) return

        e.printStackTrace()

        if (e.accountType == AccountType.CourseList || e.accountType == AccountType.CitySearch || e.accountType == AccountType.CourseQuickSearch || e.accountType == AccountType.CourseHomepageList) {
            state.updateLockState(ListState.Error, false)
            state.handleConnectionState(ErrorType.NetworkError)
            // For example, a CourseList error whose isPrimary is false sets the Secondary list,
            // and a CitySearch or CourseQuickSearch error sets Search. A CourseHomepageList error,
            // or a primary CourseList error, sets Main. A NoConnectivityException is shown as
            // NetworkError and anything else as Internal.
            state.onDeviceFound(
                    if (e.accountType == AccountType.CourseList) if (e.isPrimary()) CourseType.Main else CourseType.Secondary else if (e.accountType == AccountType.CitySearch || e.accountType == AccountType.CourseQuickSearch) CourseType.Search else CourseType.Main,
                    ListState.Error,
                    if (e is NoConnectivityException) ErrorType.NetworkError else ErrorType.Internal)

            return
        }

        handleError(e)
    }

    /**
     * A null result is ignored. Otherwise the merged store becomes state's connection, and if the
     * updated data type is the active list it is locked to WithData with a redraw. Any other type
     * is marked WithData through onDeviceLockChanged.
     */
    protected fun handleCourseData(data: CourseStore?) {

        if (data != null) {
            //Update shared course data
            courseData.updateWithData(data)

            state.connection = courseData

            if (courseData.updatedDataType == state.deviceHandle) state.updateLockState(ListState.WithData, true)
            else state.onDeviceLockChanged(data.updatedDataType, ListState.WithData)
        }
    }

    /**
     * Both flows are observed before the base onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val observer = locationViewModel
        observe(observer.dataFlow, ::onLocationDataUpdateReceived)
        observe(observer.locationFlow, ::onLocationRetrieved)
        super.onCreate(savedInstanceState)
    }

    override fun onBackPressed() {
        // Both flows are paused for this screen before back navigation goes on. onResume resumes
        // them.
        locationViewModel.locationFlow.pause(this)
        locationViewModel.dataFlow.pause(this)
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()

        locationViewModel.locationFlow.resume(this)
        locationViewModel.dataFlow.resume(this)

        //Start listening for current location
        locationViewModel.refreshLocation()

        // A cached location lets the screen load courses right away instead of waiting for a fresh
        // fix.
        if (lastLocation == null) lastLocation = locationViewModel.cachedLocation

        if (lastLocation != null) {
            //Do not lock on location change if its already in Data state
            if (this.state.lockState != ListState.WithData) {
                state.lockState = ListState.Loading
                if (state.deviceHandle == CourseType.Main) state.notifyDataSetChanged()
                if (viewModel is BaseCourseViewModel)
                    (viewModel as BaseCourseViewModel).updateCoursesForLocation(lastLocation!!, true)
            }
        } else {
            // With permission but no location yet, the list only shows loading. The courses are
            // requested once onLocationRetrieved gets the first location.
            if (locationViewModel.hasPermission() && this.state.lockState != ListState.WithData) {
                state.lockState = ListState.Loading
                if (state.deviceHandle == CourseType.Main) state.notifyDataSetChanged()
            }
        }
    }
}
