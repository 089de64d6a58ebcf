/*
 * Runs the on-course round screen in one of two layouts, chosen by an intent extra: the vector
 * layout drives a course viewer, and the other fills plain text views. Taps are wired to shot
 * measuring, hole stepping, hole selection, scoring and emergency screens, while the hole,
 * par/HCP, front/middle/back distances and shot button text follow the injected CourseManager.
 * Location arrives through a broadcast receiver that is registered in initViews and unregistered
 * in onDestroy. Each location passes through updateLocation, and every hole change passes through
 * updateHole. onResume reconciles settings, the hole, the shot lock and product connection that
 * may have changed while the screen was hidden.
 */
package us.fenlanex.fenlanex.presentation.ui.misanex.map

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.view.KeyEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.elritor.viewer.Course3DRendererBase.NavigationMode
import app.geo.CourseManager
import app.ui.emptystate.ViewClickBinder
import extensions.observe
import location.LocationBroadcasts
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.pace.Pace
import misanex.base.MisaNexBaseActivity
import misanex.MisaNexBaseViewModel
import app.ui.base.BaseCourseView
import app.bluetooth.ProductBluetoothState
import us.fenlanex.fenlanex.databinding.ActivityMisaNexBinding
import us.fenlanex.fenlanex.presentation.ui.home.HomeActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.defibrillator.DefibrillatorActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.enterscore.EnterScoreActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.instructions.InstructionsActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.selecthole.SelectHoleActivity

/**
 * Every layout-specific update branches on useVectorLayout, so the vector branch touches the top
 * container and course viewer while the other branch touches only the bottom container's views.
 */
@SuppressLint("SetTextI18n")
class MisaNexActivity :
    MisaNexBaseActivity<ActivityMisaNexBinding>(ActivityMisaNexBinding::inflate),
    BaseCourseView {

    /**
     * The base class reads this through the viewModel override below.
     */
    private val misaNexViewModel: MisaNexBaseViewModel by viewModel()
    /**
     * roundState is injected rather than created here, so its hole, lock flag and course data are
     * read and written through the same instance used elsewhere.
     */
    private val roundState: CourseManager by inject()

    /**
     * Lock state the shot buttons display: updateShotButtons shows the formatted shot distance
     * when true and a fixed label when false.
     */
    private var shotButtonLocked = false
    /**
     * Last value of roundState.shotButtonLock that this activity recorded; onResume compares the
     * two to detect a lock change made outside these callbacks.
     */
    private var shotLockedFlag = false
    /**
     * 1 if a product was connected at the last onResume, otherwise 0, so onProductConnected fires
     * only on a change from not connected to connected, including the first resume.
     */
    private var previousLocationState = 0
    /**
     * Last non-null location passed to updateLocation; the Flyover toggle hands it to the viewer
     * before switching modes.
     */
    private var currentLocation: Location = Location("gps")
    /**
     * The non-Flyover mode that leaving Flyover restores; onResume sets it to FreeCam or
     * NavigationMode2D from the 3D setting.
     */
    private var navigationMode = NavigationMode.FreeCam
    /**
     * Emergency button kind that the icon tap handlers switch on; updateButtonVisibility refreshes
     * it.
     */
    private var buttonType = CourseManager.ButtonType.NONE
    /**
     * Stays false when the intent has no extra, which selects the text-only layout.
     */
    private var useVectorLayout = false
    /**
     * Flipped on every updateLocation call, including calls with a null location.
     */
    private var locationToggle = true
    /**
     * Starts at 1 and is overwritten from roundState in initViews and on each hole change.
     */
    private var currentHole = 1

    override fun getHostActivity(): MisaNexActivity = this

    override val viewModel: MisaNexBaseViewModel get() = misaNexViewModel

    override fun createPermissionCallback(): BaseCourseView = this

    // The drawer's two round items: the next and the previous hole.
    override fun onLocationReady() = nextHole()

    override fun onMenuActionDone() = previousHole()

    /**
     * Runs before initViews, so useVectorLayout is already set when the layout and click wiring
     * are chosen.
     */
    override fun onSetupViews() {
        val intent = intent
        useVectorLayout = intent.getBooleanExtra(vectorDataExistsKey, false)
    }

    /**
     * Order matters here: container visibility first, then the receiver, then CourseManager init
     * and round preparation. Only valid course data lets the clicks, hole and location be set up.
     * If the data is invalid, a dialog whose dismissal leads home is shown and nothing else is
     * wired.
     */
    override fun initViews() {
        binding.bottomContainer.visibility = if (useVectorLayout) View.GONE else View.VISIBLE
        binding.topContainer.visibility = if (useVectorLayout) View.VISIBLE else View.GONE

        // Clears any pending action flag left from before this screen started.
        if (misaNexViewModel.isActionPending()) {
            misaNexViewModel.setActionPending(false)
        }

        // Registered before the data check, so onDestroy's unregister has a receiver to remove
        // even when the round is abandoned.
        registerGpsReceiver()
        setupContentLayout()

        roundState.init()
        misaNexViewModel.prepareRound()

        if (!roundState.isDataValid()) {
            showDialogWithDismiss(2131951840, this::finishActivity)
            return
        }

        if (useVectorLayout) {
            setupFreeRenderScreen()
        } else {
            setupTouchScreen()
        }

        // Going through updateHole also maps -1 to hole 1 and writes the result back to
        // roundState.
        currentHole = roundState.currentHole
        updateHole(currentHole)
        // The initial location is shown with a shot distance of 0.
        updateLocation(misaNexViewModel.getLastLocation(), 0)
        if (hasLocationPermissions()) requestBackgroundLocationIfNeeded()

        // Current Bluetooth state is pushed once by hand, because the observer only reports later
        // emissions of the flow.
        observe(misaNexViewModel.getBluetoothStateFlow(), this::onProductBluetoothStateUpdated)
        val product = misaNexViewModel.getConnectedProduct()
        if (product != null) {
            val state = misaNexViewModel.getBluetoothState(product)
            onProductBluetoothStateUpdated(state)
        }
    }

    /**
     * Chains the permission requests. On API 29+ a location grant triggers the background-location
     * request. Below 29 a location grant goes straight to the battery exemption. A background
     * grant also ends at the battery exemption, and any other code is ignored.
     */
    override fun onPermissionGranted(requestCode: Int?) {
        if (requestCode == getLocationRequestCode() && Build.VERSION.SDK_INT >= 29) {
            requestBackgroundLocationIfNeeded()
            return
        }
        if (requestCode == getLocationRequestCode()) {
            requestBatteryExemption()
            return
        }
        if (requestCode == getBackgroundRequestCode()) {
            requestBatteryExemption()
        }
    }

    /**
     * Only a denied location request shows an error, and only when no alert is already open.
     * Exceptions from showing it are swallowed.
     */
    override fun onPermissionDenied(requestCode: Int?) {
        try {
            if (requestCode == getLocationRequestCode()) {
                if (!isAlertShowing()) showErrorResource(2131951876)
            } else {
                isAlertShowing()
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Same rule as onPermissionDenied but with a different message resource, shown for the
     * rationale case.
     */
    override fun onPermissionRationale(requestCode: Int?) {
        try {
            if (requestCode == getLocationRequestCode()) {
                if (!isAlertShowing()) showErrorResource(2131951838)
            } else {
                isAlertShowing()
            }
        } catch (_: Exception) {
        }
    }

    /**
     * Clears the shared and recorded lock flags but leaves shotButtonLocked, so the button text is
     * unchanged until the next sync.
     */
    override fun onAddressChanged(address: String?) {
        super.onAddressChanged(address)
        roundState.shotButtonLock = false
        shotLockedFlag = false
    }

    /**
     * Sets the shared flag, the recorded flag and the displayed flag together, so onResume sees no
     * mismatch, then redraws the shot buttons.
     */
    override fun onShotLocked() {
        roundState.shotButtonLock = true
        shotLockedFlag = true
        shotButtonLocked = true
        updateShotButtons()
    }

    override fun onShotUnlocked() {
        roundState.shotButtonLock = false
        shotLockedFlag = false
        shotButtonLocked = false
        updateShotButtons()
    }

    /**
     * Bounds on the hole number come from CourseManager.increaseHole; updateHole then refreshes
     * the screen from the resulting currentHole.
     */
    override fun nextHole() {
        roundState.increaseHole()
        updateHole(roundState.currentHole)
        misaNexViewModel.onHoleChanged()
    }

    override fun previousHole() {
        roundState.decreaseHole()
        updateHole(roundState.currentHole)
        misaNexViewModel.onHoleChanged()
    }

    /**
     * A null hole is ignored. Unlike nextHole and previousHole, this path does not call
     * onHoleChanged on the view model.
     */
    override fun onHoleSelected(hole: Int?) {
        if (hole == null) return
        currentHole = hole
        updateHole(hole)
    }

    /**
     * Wiring for the vector layout, whose last step initializes the course viewer.
     */
    private fun setupFreeRenderScreen() {
        // Reads buttonType at tap time, so the target follows the latest updateButtonVisibility
        // call.
        ViewClickBinder.bind(binding.iconImage) {
            when (buttonType) {
                CourseManager.ButtonType.NONE -> Unit
                CourseManager.ButtonType.AED ->
                    startActivity(Intent(this, DefibrillatorActivity::class.java))
                CourseManager.ButtonType.CPR ->
                    startActivity(Intent(this, InstructionsActivity::class.java))
            }
        }
        // While the shared lock is set, a tap always starts a shot and leaves shotButtonLocked
        // alone. Otherwise the tap toggles: unlocked starts a shot and shows the distance, locked
        // stops it and shows the label. For example, two taps with the shared lock clear call
        // startShot and then stopShot.
        ViewClickBinder.bind(binding.valueLeftText) {
            if (roundState.shotButtonLock) {
                misaNexViewModel.startShot()
                updateShotButtons()
            } else {
                if (shotButtonLocked) {
                    shotButtonLocked = false
                    misaNexViewModel.stopShot()
                } else {
                    shotButtonLocked = true
                    misaNexViewModel.startShot()
                }
                updateShotButtons()
            }
        }
        // Same handler as valueLeftText, so either shot text behaves identically.
        ViewClickBinder.bind(binding.valueRightText) {
            if (roundState.shotButtonLock) {
                misaNexViewModel.startShot()
                updateShotButtons()
            } else {
                if (shotButtonLocked) {
                    shotButtonLocked = false
                    misaNexViewModel.stopShot()
                } else {
                    shotButtonLocked = true
                    misaNexViewModel.startShot()
                }
                updateShotButtons()
            }
        }
        // A pending action takes priority over the view toggle. Otherwise the tap leaves Flyover
        // for the saved navigationMode, or moves the viewer to currentLocation and enters Flyover.
        ViewClickBinder.bind(binding.labelWeight) {
            if (misaNexViewModel.isActionPending()) {
                showActionChoiceDialog()
            } else {
                val currentMode = binding.courseViewer.viewer.navigationMode
                if (currentMode == NavigationMode.Flyover) {
                    binding.courseViewer.viewer.setNavigationMode(navigationMode)
                } else {
                    binding.courseViewer.viewer.setCurrentLocationGPS(currentLocation, false)
                    binding.courseViewer.viewer.setNavigationMode(NavigationMode.Flyover)
                }
            }
        }
        ViewClickBinder.bind(binding.detailRow) { toggleMenu() }
        ViewClickBinder.bind(binding.rightPanel) {
            startActivity(Intent(this, EnterScoreActivity::class.java))
        }
        // Same Flyover toggle as labelWeight; applyNavigationMode recolors both labels when the
        // mode changes.
        ViewClickBinder.bind(binding.labelWidth) {
            if (misaNexViewModel.isActionPending()) {
                showActionChoiceDialog()
            } else {
                val currentMode = binding.courseViewer.viewer.navigationMode
                if (currentMode == NavigationMode.Flyover) {
                    binding.courseViewer.viewer.setNavigationMode(navigationMode)
                } else {
                    binding.courseViewer.viewer.setCurrentLocationGPS(currentLocation, false)
                    binding.courseViewer.viewer.setNavigationMode(NavigationMode.Flyover)
                }
            }
        }
        ViewClickBinder.bind(binding.infoRow) { toggleMenu() }
        ViewClickBinder.bind(binding.optionsRow) {
            startActivity(Intent(this, EnterScoreActivity::class.java))
        }
        ViewClickBinder.bind(binding.valueLeftRow) {
            startActivity(Intent(this, SelectHoleActivity::class.java))
        }
        // Hole stepping reads currentHole back from roundState, so any limit that increaseHole
        // applies is reflected here.
        ViewClickBinder.bind(binding.topRow) {
            roundState.increaseHole()
            currentHole = roundState.currentHole
            updateHole(currentHole)
            misaNexViewModel.onHoleChanged()
        }
        ViewClickBinder.bind(binding.rowLight) {
            roundState.decreaseHole()
            currentHole = roundState.currentHole
            updateHole(currentHole)
            misaNexViewModel.onHoleChanged()
        }
        ViewClickBinder.bind(binding.headerRow) { showBalanceDialog() }

        initMapView()
    }

    /**
     * Wiring for the text-only layout; the course viewer is never initialized on this path,
     * matching the vector-only checks in onPause and onDestroy.
     */
    private fun setupTouchScreen() {
        ViewClickBinder.bind(binding.badgeImage) {
            when (buttonType) {
                CourseManager.ButtonType.NONE -> Unit
                CourseManager.ButtonType.AED ->
                    startActivity(Intent(this, DefibrillatorActivity::class.java))
                CourseManager.ButtonType.CPR ->
                    startActivity(Intent(this, InstructionsActivity::class.java))
            }
        }
        // Same shot lock toggle as the vector layout, applied to infoTitle and infoValue.
        ViewClickBinder.bind(binding.infoTitle) {
            if (roundState.shotButtonLock) {
                misaNexViewModel.startShot()
                updateShotButtons()
            } else {
                if (shotButtonLocked) {
                    shotButtonLocked = false
                    misaNexViewModel.stopShot()
                } else {
                    shotButtonLocked = true
                    misaNexViewModel.startShot()
                }
                updateShotButtons()
            }
        }
        ViewClickBinder.bind(binding.infoValue) {
            if (roundState.shotButtonLock) {
                misaNexViewModel.startShot()
                updateShotButtons()
            } else {
                if (shotButtonLocked) {
                    shotButtonLocked = false
                    misaNexViewModel.stopShot()
                } else {
                    shotButtonLocked = true
                    misaNexViewModel.startShot()
                }
                updateShotButtons()
            }
        }
        ViewClickBinder.bind(binding.statsRow) { toggleMenu() }
        ViewClickBinder.bind(binding.actionRow) {
            startActivity(Intent(this, EnterScoreActivity::class.java))
        }
        ViewClickBinder.bind(binding.leftPanel) { toggleMenu() }
        ViewClickBinder.bind(binding.actionButton) {
            startActivity(Intent(this, EnterScoreActivity::class.java))
        }
        ViewClickBinder.bind(binding.valueRightRow) {
            startActivity(Intent(this, SelectHoleActivity::class.java))
        }
        ViewClickBinder.bind(binding.bottomRow) {
            roundState.increaseHole()
            currentHole = roundState.currentHole
            updateHole(currentHole)
            misaNexViewModel.onHoleChanged()
        }
        ViewClickBinder.bind(binding.rowWeight) {
            roundState.decreaseHole()
            currentHole = roundState.currentHole
            updateHole(currentHole)
            misaNexViewModel.onHoleChanged()
        }
        ViewClickBinder.bind(binding.summaryRow) { showBalanceDialog() }
    }

    /**
     * The mode listener is set before init, so every mode change the viewer reports afterwards
     * recolors the Flyover labels.
     */
    private fun initMapView() {
        binding.courseViewer.viewer.setNavigationModeChangedListener { mode -> applyNavigationMode(mode) }
        binding.courseViewer.viewer.init(roundState.courseData, false, true, roundState.parData, null, false)
    }

    /**
     * A null pace is ignored; the formatted pace goes to the layout's own text view before the
     * base display update.
     */
    override fun onPaceUpdated(pace: Pace?) {
        if (pace == null) return
        if (useVectorLayout) {
            binding.statusText.text = pace.format()
        } else {
            binding.valueStartPut.text = pace.format()
        }
        updatePaceDisplay(pace)
    }

    /**
     * The viewer exists only in the vector layout. unregisterReceiver throws if the receiver is
     * not registered, so that exception is swallowed to let super.onDestroy always run.
     */
    override fun onDestroy() {
        if (useVectorLayout) {
            binding.courseViewer.viewer.onDestroy()
        }
        try {
            unregisterReceiver(gpsReceiver)
        } catch (_: Exception) {
        }
        super.onDestroy()
    }

    /**
     * The hardware menu key opens or closes the menu and is consumed.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            toggleMenu()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Leaving the screen drops Flyover back to the saved mode, so the viewer does not resume in
     * Flyover.
     */
    override fun onPause() {
        super.onPause()
        if (useVectorLayout) {
            val currentMode = binding.courseViewer.viewer.navigationMode
            if (currentMode == NavigationMode.Flyover) {
                binding.courseViewer.viewer.setNavigationMode(navigationMode)
            }
        }
    }

    /**
     * Emergency button visibility is refreshed first, so tap handlers use the current button type.
     */
    override fun onResume() {
        updateButtonVisibility()
        if (misaNexViewModel.isProductConnected()) {
            if (previousLocationState != 1) misaNexViewModel.onProductConnected()
            previousLocationState = 1
        } else {
            previousLocationState = 0
        }

        // Starts updates if they are stopped; otherwise the last known location and shot distance
        // are shown right away.
        if (!misaNexViewModel.isLocationActive()) {
            misaNexViewModel.startLocationUpdates()
        } else {
            updateLocation(misaNexViewModel.getLastLocation(), misaNexViewModel.getShotDistance())
        }

        if (useVectorLayout) {
            binding.detailText.text = "${resources.getString(2131952046)} ${roundState.parForCurrentHole}"
            binding.distanceText.text = "${resources.getString(2131952113)} ${roundState.getHCPForCurrentHole()}"
        } else {
            binding.valueTempo.text = roundState.parForCurrentHole?.toString() ?: ""
            binding.valueStartTee.text = roundState.getHCPForCurrentHole()?.toString() ?: ""
        }

        if (useVectorLayout) {
            binding.courseViewer.viewer.setMeasurementSystem(misaNexViewModel.getMeasurementSystem())
        }

        // Catches a hole changed in CourseManager while the screen was hidden; non-positive values
        // are ignored here.
        if (currentHole != roundState.currentHole &&
            roundState.currentHole > 0
        ) {
            updateHole(roundState.currentHole)
            misaNexViewModel.onHoleChanged()
        }

        // 3D enabled keeps FreeCam, otherwise NavigationMode2D, and the viewer is only told when
        // the saved mode actually changes.
        if (useVectorLayout) {
            if (misaNexViewModel.is3DModeEnabled()) {
                if (navigationMode != NavigationMode.FreeCam) {
                    navigationMode = NavigationMode.FreeCam
                    binding.courseViewer.viewer.setNavigationMode(navigationMode)
                }
            } else {
                if (navigationMode != NavigationMode.NavigationMode2D) {
                    navigationMode = NavigationMode.NavigationMode2D
                    binding.courseViewer.viewer.setNavigationMode(navigationMode)
                }
            }
        }

        if (useVectorLayout) {
            if (misaNexViewModel.isCalloutOverlayEnabled() != binding.courseViewer.viewer.isCalloutOverlayEnabled) {
                binding.courseViewer.viewer.setIsCalloutOverlay(misaNexViewModel.isCalloutOverlayEnabled())
            }
        }
        if (useVectorLayout) {
            if (misaNexViewModel.isAutoZoomEnabled() != binding.courseViewer.viewer.isAutoZoomEnabled) {
                binding.courseViewer.viewer.isAutoZoomEnabled = misaNexViewModel.isAutoZoomEnabled()
            }
        }

        // Brings the displayed lock in line with the shared one when it changed elsewhere and a
        // product is connected. Example: onShotLocked set all flags true, and
        // roundState.shotButtonLock later reads false while shotLockedFlag is still true. The
        // first branch then unlocks the buttons and records false. The second branch is the mirror
        // case for a lock set elsewhere.
        if (!roundState.shotButtonLock && shotButtonLocked &&
            roundState.shotButtonLock != shotLockedFlag &&
            misaNexViewModel.isProductConnected()
        ) {
            shotButtonLocked = false
            shotLockedFlag = roundState.shotButtonLock
            updateShotButtons()
        } else if (roundState.shotButtonLock && !shotButtonLocked &&
            roundState.shotButtonLock != shotLockedFlag &&
            misaNexViewModel.isProductConnected()
        ) {
            shotButtonLocked = true
            shotLockedFlag = roundState.shotButtonLock
            updateShotButtons()
        }

        val product = misaNexViewModel.getConnectedProduct()
        if (product != null) {
            val state = misaNexViewModel.getBluetoothState(product)
            onProductBluetoothStateUpdated(state)
        }
        super.onResume()
    }

    /**
     * Opens the system request only when the app is not already exempt from battery optimizations;
     * any failure to start it, such as no activity handling the intent, is swallowed.
     */
    fun requestBatteryExemption() {
        try {
            val intent = Intent()
            val packageName = packageName
            val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
            if (!pm.isIgnoringBatteryOptimizations(packageName)) {
                intent.action = "android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS"
                intent.data = Uri.parse("package:$packageName")
                startActivity(intent)
            }
        } catch (_: Exception) {
        }
    }

    /**
     * The course's button type is used only if the view model enables emergency buttons, else
     * NONE. A present type shows the container and icon and hides the divider, and NONE reverses
     * all three.
     */
    fun updateButtonVisibility() {
        buttonType = roundState.buttonType
        if (!misaNexViewModel.isEmergencyButtonEnabled()) {
            buttonType = CourseManager.ButtonType.NONE
        }

        if (useVectorLayout) {
            if (buttonType != CourseManager.ButtonType.NONE) {
                binding.valueLeftContainer.visibility = View.VISIBLE
                binding.divider.visibility = View.GONE
                binding.iconImage.visibility = View.VISIBLE
            } else {
                binding.valueLeftContainer.visibility = View.GONE
                binding.divider.visibility = View.VISIBLE
                binding.iconImage.visibility = View.GONE
            }
            when (buttonType) {
                CourseManager.ButtonType.NONE -> Unit
                CourseManager.ButtonType.AED ->
                    binding.valueLeftIcon.setImageResource(2131230949)
                CourseManager.ButtonType.CPR ->
                    binding.valueLeftIcon.setImageResource(2131230971)
            }
        } else {
            if (buttonType != CourseManager.ButtonType.NONE) {
                binding.valueRightContainer.visibility = View.VISIBLE
                binding.bottomDivider.visibility = View.GONE
                binding.badgeImage.visibility = View.VISIBLE
            } else {
                binding.valueRightContainer.visibility = View.GONE
                binding.bottomDivider.visibility = View.VISIBLE
                binding.badgeImage.visibility = View.GONE
            }
            when (buttonType) {
                CourseManager.ButtonType.NONE -> Unit
                CourseManager.ButtonType.AED ->
                    binding.valueRightIcon.setImageResource(2131230949)
                CourseManager.ButtonType.CPR ->
                    binding.valueRightIcon.setImageResource(2131230971)
            }
        }
    }

    /**
     * The location toggle flips even when location is null, before the early return.
     */
    private fun updateLocation(location: Location?, shotDistance: Int) {
        misaNexViewModel.setLocationToggle(locationToggle)
        locationToggle = !locationToggle
        misaNexViewModel.setLocationToggle(locationToggle)

        if (location == null) return
        try {
            if (useVectorLayout) {
                // A location whose provider is "teebox" hides the viewer's location marker; any
                // other provider shows it.
                binding.courseViewer.viewer.setLocationVisible(location.provider != "teebox")
            }
            currentLocation = location
            updateDistances()
            if (useVectorLayout) {
                binding.courseViewer.viewer.setCurrentLocationGPS(location, true)
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the home screen and closes this one; used when course data is invalid.
     */
    private fun finishActivity() {
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }

    private fun onProductBluetoothStateUpdated(productBTState: ProductBluetoothState?) {
    }

    /**
     * Created with the activity and registered as not exported, so broadcasts from other apps
     * cannot reach it. A missing state extra reads as -1 and matches no branch.
     */
    private val gpsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            // 1 and 2 prompt the user about location, 3 carries a new location
            val state = intent.getIntExtra(LocationBroadcasts.getStateExtra(), -1)
            if (state == LocationBroadcasts.STATE_GPS_DISABLED) {
                showLocationSettingsDialog()
            } else if (state == LocationBroadcasts.STATE_MISSING_PERMISSION) {
                ensureLocationReady()
            } else if (state == LocationBroadcasts.STATE_LOCATION) {
                updateLocation(
                    intent.getParcelableExtra<Location>(LocationBroadcasts.getLocationExtra()),
                    intent.getIntExtra(LocationBroadcasts.getShotDistanceExtra(), 0)
                )
            }
        }
    }

    /**
     * Listens only for the action that LocationBroadcasts supplies.
     */
    private fun registerGpsReceiver() {
        val filter = IntentFilter(LocationBroadcasts.getAction())
        ContextCompat.registerReceiver(this, gpsReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    /**
     * Avoids stacking a permission request on top of an open alert.
     */
    private fun ensureLocationReady() {
        if (!isAlertShowing()) requestLocationPermission()
    }

    /**
     * Single path for hole changes: -1 becomes hole 1, the result is written back to roundState,
     * and par/HCP, hole number and distances are refreshed. The viewer is moved to the hole with
     * the closest teebox. The closing updateLocation refreshes distances and the shot buttons once
     * more.
     */
    private fun updateHole(hole: Int) {
        currentHole = if (hole == -1) 1 else hole
        roundState.updateCurrentHole(currentHole)
        if (useVectorLayout) {
            binding.detailText.text =
                "${resources.getString(2131952046)} ${roundState.parForCurrentHole?.toString() ?: ""}"
            binding.distanceText.text =
                "${resources.getString(2131952113)} ${roundState.getHCPForCurrentHole()?.toString() ?: ""}"
        } else {
            binding.valueTempo.text = roundState.parForCurrentHole?.toString() ?: ""
            binding.valueStartTee.text = roundState.getHCPForCurrentHole()?.toString() ?: ""
        }

        if (useVectorLayout) {
            binding.headerText.text = roundState.currentHole.toString()
            updateDistances()

            binding.courseViewer.viewer.setCurrentHole(
                currentHole,
                navigationMode,
                false,
                roundState.getClosestTeebox()
            )
        } else {
            binding.valueDuration.text = roundState.currentHole.toString()
            updateDistances()
        }
        updateLocation(misaNexViewModel.getLastLocation(), misaNexViewModel.getShotDistance())
    }

    /**
     * -1 is DialogInterface.BUTTON_POSITIVE, so only the positive button opens the system location
     * settings; any button dismisses the dialog.
     */
    private fun showLocationSettingsDialog() {
        if (!isAlertShowing()) {
            showAlertWithListener(2131951778,
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    if (which == -1) {
                        startActivity(Intent("android.settings.LOCATION_SOURCE_SETTINGS"))
                    }
                })
        }
    }

    /**
     * Front, middle and back distances are measured from the view model's last location to the
     * current hole's front, green and back center points. The shot buttons are then redrawn.
     */
    private fun updateDistances() {
        val userLoc = misaNexViewModel.getLastLocation()
        val closestFront = misaNexViewModel.formatDistance(userLoc, roundState.currentHoleFrontCenterLocation, false)
        val closestMid = misaNexViewModel.formatDistance(misaNexViewModel.getLastLocation(), roundState.currentHoleGreenCenterLocation, false)
        val closestBack = misaNexViewModel.formatDistance(misaNexViewModel.getLastLocation(), roundState.currentHoleBackCenterLocation, false)

        if (useVectorLayout) {
            binding.labelItem.text = closestFront
            binding.labelItem2.text = closestMid
            binding.labelItem3.text = closestBack
        } else {
            binding.valueEndPut.text = closestFront
            binding.priceText.text = closestMid
            binding.footerText.text = closestBack
        }
        updateShotButtons()
    }

    /**
     * Both shot texts always show the same content: the fixed label in white when unlocked, or the
     * formatted shot distance plus unit in the accent color when locked.
     */
    private fun updateShotButtons() {
        if (useVectorLayout) {
            if (!shotButtonLocked) {
                binding.valueLeftText.setText(2131952110)
                binding.valueLeftText.setTextColor(Color.WHITE)
                binding.valueRightText.setText(2131952110)
                binding.valueRightText.setTextColor(Color.WHITE)
            } else {
                val distFormatted = misaNexViewModel.formatShotDistance(misaNexViewModel.getShotDistance())
                binding.valueLeftText.text = distFormatted + misaNexViewModel.getDistanceUnit()
                binding.valueLeftText.setTextColor(ContextCompat.getColor(this, 2131099703))
                binding.valueRightText.text = distFormatted + misaNexViewModel.getDistanceUnit()
                binding.valueRightText.setTextColor(ContextCompat.getColor(this, 2131099703))
            }
        } else {
            if (!shotButtonLocked) {
                binding.infoTitle.setText(2131952110)
                binding.infoTitle.setTextColor(Color.WHITE)
                binding.infoValue.setText(2131952110)
                binding.infoValue.setTextColor(Color.WHITE)
            } else {
                val distFormatted = misaNexViewModel.formatShotDistance(misaNexViewModel.getShotDistance())
                binding.infoTitle.text = distFormatted + misaNexViewModel.getDistanceUnit()
                binding.infoTitle.setTextColor(ContextCompat.getColor(this, 2131099703))
                binding.infoValue.text = distFormatted + misaNexViewModel.getDistanceUnit()
                binding.infoValue.setTextColor(ContextCompat.getColor(this, 2131099703))
            }
        }
    }

    /**
     * Runs on the UI thread whatever thread the viewer calls from. The Flyover labels turn to the
     * accent color in Flyover and back to white in any other mode.
     */
    private fun applyNavigationMode(mode: NavigationMode) {
        runOnUiThread {
            val color = if (mode == NavigationMode.Flyover)
                ContextCompat.getColor(this, 2131099703) else Color.WHITE
            binding.labelWeight.setTextColor(color)
            binding.labelWidth.setTextColor(color)
        }
    }
}
