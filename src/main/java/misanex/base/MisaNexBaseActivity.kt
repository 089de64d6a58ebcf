/*
 * Wraps a subclass's screen in a drawer menu that slides in from the right, and handles that
 * screen's location, background-location and Bluetooth permission requests. A subclass supplies a
 * BaseCourseView in onCreate, then calls setupContentLayout once its own layout is set.
 * setupContentLayout moves that layout into a sliding frame, adds a drawer and a touch overlay
 * beside it, and wires the menu rows to navigation. toggleMenuWithAction animates both frames and
 * runs the chosen action when the content animation ends. Permission results, device connection
 * changes and shot or hole events are passed on to the BaseCourseView.
 */
package misanex.base

import android.Manifest
import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.GestureDetector
import android.view.Gravity
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import animation.ViewSlideAnimator
import app.ui.base.BaseCourseView
import app.ui.base.BaseDialogActivity
import app.ui.emptystate.ViewClickBinder
import org.koin.android.ext.android.inject
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.ui.device.devicesettings.DeviceSettingsActivity
import us.fenlanex.fenlanex.presentation.ui.device.mydevice.DeviceListActivity
import us.fenlanex.fenlanex.presentation.ui.device.mydevice.MyDeviceActivity
import us.fenlanex.fenlanex.presentation.ui.device.pair.PairDeviceActivity
import us.fenlanex.fenlanex.presentation.ui.home.HomeActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.roundsummary.RoundSummaryActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.scorecard.ScorecardActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.selecthole.SelectHoleActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.settings.MisaNexSettingsActivity
import us.fenlanex.fenlanex.repository.prefs.PrefsStore

/**
 * Shared behavior for Play Golf related activities.
 */
abstract class MisaNexBaseActivity<VB : ViewBinding>(private val bindingFactory: (LayoutInflater) -> VB) : BaseDialogActivity<VB>(bindingFactory) {
    /**
     * Holds the flag that decides whether the background-location dialog is shown, and the
     * sleep-mode setting that onResume reads.
     */
    private val prefs: PrefsStore by inject()

    /**
     * Holds the subclass layout and the overlay; it moves left by the full menu width while the
     * menu is open.
     */
    private var slidingContent: FrameLayout? = null
    /**
     * Pinned to the right edge once the first layout has run, and sized to menu width minus the
     * edge width.
     */
    private var drawerContainer: FrameLayout? = null
    /**
     * Catches swipes and taps over the content; its width is set by applyOverlayLayout.
     */
    private var overlayView: View? = null
    /**
     * Flipped as soon as a toggle starts, before the animation ends, so isMenuOpen reports the
     * target state during the slide.
     */
    private var menuOpen = false
    /**
     * These request codes let onRequestPermissionsResult tell the requests apart; the location and
     * background codes are also exposed through getters.
     */
    private val locationRequestCode = 103
    private val backgroundRequestCode = 107
    private val pairRequestCode = 104

    private val extraRequestCode = 1001
    private val bluetoothRequestCode = 1071 // Request code for bluetooth permission dialog
    abstract fun onLocationReady()

    abstract fun onMenuActionDone()
    private val flingVelocity = 100 // Velocity for fling gesture detection
    /**
     * Created once in onCreate; permission results and device events are passed to it, and every
     * call tolerates it being null.
     */
    private var permissionCallback: BaseCourseView? = null
    /**
     * Device settings row, shown only while a device is connected.
     */
    private var panelView: View? = null
    abstract fun createPermissionCallback(): BaseCourseView
    /**
     * Results come back to onRequestPermissionsResult with locationRequestCode; both permissions
     * are in one request, so the denied branch there checks rationale for each of them.
     */
    protected fun requestLocationPermission() {
        androidx.core.app.ActivityCompat.requestPermissions(
            this,
            arrayOf(
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION
            ),
            locationRequestCode
        )
    }

    fun getBackgroundRequestCode(): Int = backgroundRequestCode

    /** Says why background location is needed again, then asks for it. */
    private fun showSessionClosedDialog(onConfirm: () -> Unit) =
        showDialogWithDismiss(R.string.background_location_needed, onConfirm)

    fun getLocationRequestCode(): Int = locationRequestCode

    /**
     * Toggle the sliding navigation menu.
     */
    protected fun toggleMenu() = toggleMenuWithAction(null)

    /**
     * Toggle the menu and optionally run an action when the animation ends.
     */
    protected fun toggleMenuWithAction(action: Runnable?) {
        // Picks the animation from the state before the flip, so two quick taps open and then
        // close the menu.
        if (menuOpen) animateMenuClose(action) else animateMenuOpen(action)
        menuOpen = !menuOpen
    }

    /**
     * Set up the sliding menu layout around the existing activity content.
     */
    protected fun setupContentLayout() {
        // Must run after the subclass has set its layout, because the first child of the content
        // frame is taken as the screen to wrap.
        val root = findViewById<View>(android.R.id.content) as ViewGroup
        val contentView = root.getChildAt(0)
        root.removeView(contentView)

        drawerContainer = FrameLayout(this).apply { this.fitsSystemWindows = true }

        // Inflated without a parent, so its size comes from drawerContainer.
        val menuView = LayoutInflater.from(this).inflate(R.layout.menu_base, null)
        panelView = menuView.findViewById<View>(R.id.esc_view)
        menuView.findViewById<RelativeLayout>(R.id.rl_location)?.let {
            // Each row closes the menu first, and the subclass hook runs only when the closing
            // animation ends.
            ViewClickBinder.bind(it) {
                toggleMenuWithAction {
                    onLocationReady()
                }
            }
        }
        menuView.findViewById<RelativeLayout>(R.id.rl_menu_action)?.let {
            ViewClickBinder.bind(it) {
                toggleMenuWithAction {
                    onMenuActionDone()
                }
            }
        }

        menuView.findViewById<RelativeLayout>(R.id.navMapView)
            ?.let { ViewClickBinder.bind(it) { view -> onSelectHoleClicked(view) } }
        menuView.findViewById<RelativeLayout>(R.id.navScoreCardView)
            ?.let { ViewClickBinder.bind(it) { view -> onScorecardClicked(view) } }
        menuView.findViewById<RelativeLayout>(R.id.navSettingsView)
            ?.let { ViewClickBinder.bind(it) { view -> onMisaNexSettingsClicked(view) } }
        menuView.findViewById<RelativeLayout>(R.id.navResumeRoundView)
            ?.let { ViewClickBinder.bind(it) { view -> onResumeRoundClicked(view) } }
        menuView.findViewById<RelativeLayout>(R.id.navMyRoundView)
            ?.let { ViewClickBinder.bind(it) { view -> onRoundSummaryClicked(view) } }
        // The device panel opens device settings; its visibility is handled by the connection
        // callbacks and onResume.
        panelView?.let { ViewClickBinder.bind(it) { view -> onDeviceSettingsClicked(view) } }
        drawerContainer?.addView(menuView)
        // Drawer shadow
        val drawerShadow = View(this).apply {
            setBackgroundResource(R.drawable.drawer_shadow)
        }
        drawerContainer?.addView(drawerShadow)

        // The overlay is added after the content, so it sits on top of it and receives touches
        // first.
        slidingContent = FrameLayout(this).apply { addView(contentView) }
        overlayView = View(this)
        slidingContent?.addView(overlayView)

        // The drawer is added before the sliding frame, so it lies underneath and is uncovered as
        // the content moves left.
        val newRoot = FrameLayout(this).apply {
            addView(drawerContainer)
            addView(slidingContent)
        }

        // The overlay consumes every touch it gets; when it is zero wide it gets none, and the
        // content receives them.
        overlayView?.setOnTouchListener(SwipeTouchListener(this))

        // Sizes depend on the measured content width, so they are set after the first layout pass;
        // the listener removes itself so it runs only once.
        val rootObserver = root.viewTreeObserver
        if (rootObserver.isAlive) {
            rootObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // For example, with a 1080 px wide content and a 900 px menu dimension, the
                    // edge is 108 px and the drawer is 792 px wide.
                    val params = FrameLayout.LayoutParams(
                        getMenuWidth() - getEdgeWidth(),
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    params.gravity = Gravity.RIGHT
                    drawerContainer?.layoutParams = params

                    // Shadow on left edge of drawer
                    val shadowWidth = resources.getDimension(R.dimen.elevation_base)
                    val shadowParams = FrameLayout.LayoutParams(
                        shadowWidth.toInt(),
                        FrameLayout.LayoutParams.MATCH_PARENT
                    )
                    drawerShadow.layoutParams = shadowParams
                    // Starts closed: the overlay has the closed width, so it does not block the
                    // content.
                    applyOverlayLayout(false)
                }
            })
        }

        // The click listener on the content root closes the menu only if it is open; otherwise it
        // does nothing.
        root.addView(newRoot)
        root.isClickable = true
        root.setOnClickListener { onOverlayClicked(it) }
    }

    /**
     * Back never goes to the base class here; it opens the menu when it is closed and closes it
     * when it is open.
     */
    override fun onBackPressed() {
        toggleMenu()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before any permission result or device event can arrive, so they find a
        // callback.
        permissionCallback = createPermissionCallback()
    }


    /**
     * Only hides the panel; turning Bluetooth on does not show it again, and that waits for a
     * device connection or onResume.
     */
    override fun onBluetoothStateChanged(isOn: Boolean) {
        if (!isOn) {
              panelView?.visibility = View.GONE
        }

    }
    /**
     * Open the select hole screen.
     */
    private fun onSelectHoleClicked(view: View) {
        toggleMenuWithAction {
            startActivity(Intent(this, SelectHoleActivity::class.java))
        }
    }

    /**
     * Open the scorecard screen.
     */
    private fun onScorecardClicked(view: View) {
        toggleMenuWithAction {
            startActivity(Intent(this, ScorecardActivity::class.java))
        }
    }

    /**
     * Open the play golf settings screen.
     */
    private fun onMisaNexSettingsClicked(view: View) {
        toggleMenuWithAction {
            startActivity(Intent(this, MisaNexSettingsActivity::class.java))
        }
    }

    /**
     * Closes the menu, then asks for Bluetooth permissions; once they are granted, or below
     * Android 12, the pairing flow opens.
     */
    private fun onResumeRoundClicked(view: View) {
        toggleMenuWithAction {
            requestBluetoothPermissions()
        }
    }
    /**
     * Open the round summary screen.
     */
    private fun onRoundSummaryClicked(view: View) {
        toggleMenuWithAction {
            // With no score recorded, the round is left: home becomes the only task, and round,
            // course and session are cleared.
            if (viewModel.getCurrentRound().isScoreExist) {
                startActivity(Intent(this, RoundSummaryActivity::class.java))
            } else {
                val intent = Intent(this, HomeActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
                viewModel.clearRound()
                viewModel.clearCourse()
                viewModel.clearSession()
            }

        }
    }

    private fun onDeviceSettingsClicked(view: View) {
        toggleMenuWithAction {
            val intent = Intent(this, DeviceSettingsActivity::class.java)
            addPairingExtra(intent)
            startActivity(intent, null)
        }
    }

    private fun addPairingExtra(intent: Intent) {
        // fromMisaNexKey is a different key from the literal one used in openPairingScreen.
        intent.putExtra(fromMisaNexKey, true)
    }
    /**
     * Handle taps on the outer region while the menu is open.
     */
    private fun onOverlayClicked(view: View) {
        // Only closes the menu; a tap while it is closed does not open it.
        if (isMenuOpen()) {
            toggleMenu()
        }
    }

    private fun getContentHeight(): Int =
        findViewById<View>(android.R.id.content)!!.height

    /**
     * The edge is 10% of the content width, for example 108 px on a 1080 px wide screen; it is cut
     * from the drawer width and from the close offset.
     */
    private fun getEdgeWidth(): Int =
        (findViewById<View>(android.R.id.content)!!.width * 0.1f).toInt()

    /**
     * Multiplies by zero, so the result is 0 for any width; the closed overlay and the swipe
     * threshold take this value.
     */
    private fun getClosedOffset(): Int =
        (findViewById<View>(android.R.id.content)!!.width * 0f).toInt()

    /**
     * The menu width comes from a dimension resource, not from the screen size, so only the edge
     * width depends on the screen.
     */
    private fun getMenuWidth(): Int =
        resources.getDimension(R.dimen.notification_height_base).toInt()

    private fun hasBackgroundLocation(): Boolean {
        // Below Android 10 there is no separate background-location permission, so it is treated
        // as granted.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            androidx.core.content.ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        } else true
    }

    /**
     * The drawer and content animations are started separately; only the content animation carries
     * the end action.
     */
    private fun animateMenuOpen(action: Runnable?) {
        ViewSlideAnimator.animate(drawerContainer)
            .translateX(0)
            .interpolator(DecelerateInterpolator())
            .start()
        // The overlay is widened before the slide starts, so touches over the shifted content
        // reach it at once.
        applyOverlayLayout(true)
        // Content moves left by the full menu width while the drawer slides back to its resting
        // position, revealing it from the right edge.
        slidingContent?.animate()
            ?.x(-getMenuWidth().toFloat())
            ?.setInterpolator(DecelerateInterpolator())
            ?.setListener(EndActionListener(action))
            ?.start()
    }

    /**
     * Having the permission sets the stored flag to true, and nothing in this class sets it to
     * false.
     */
    protected fun requestBackgroundLocationIfNeeded() {
        if (hasBackgroundLocation()) {
            prefs.setPrefFlag(true)
        }
        val flag = prefs.getPrefFlag()
        // The explanation dialog comes first only when the permission is missing and the flag is
        // set; in every other case the request goes straight to the system on Android 10 and
        // newer.
        if (!hasBackgroundLocation() && flag) {
            showSessionClosedDialog {
                requestBackgroundLocation()
            }

        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                androidx.core.app.ActivityCompat.requestPermissions(
                    this, arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), backgroundRequestCode
                )
            }
        }
    }


    private fun requestBackgroundLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            androidx.core.app.ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), backgroundRequestCode
            )
        }
    }

    private fun closeMenuIfOpen() {
        if (menuOpen) toggleMenu()
    }

    /**
     * Open: the overlay fills the sliding frame's width. Closed: it is closed-offset wide, which
     * is 0 px, so it takes no touches. It is always as tall as the content and kept on the right.
     */
    private fun applyOverlayLayout(isOpen: Boolean) {
        if (isOpen) {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                getContentHeight()
            ).apply { gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL }
            overlayView?.layoutParams = params
        } else {
            val params = FrameLayout.LayoutParams(
                getClosedOffset(),
                getContentHeight()
            ).apply { gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL }
            overlayView?.layoutParams = params
        }
    }

    fun isMenuOpen(): Boolean {
        return menuOpen
    }

    /**
     * The drawer is pushed right by menu width minus edge, which equals its own width, so it ends
     * fully past its right-anchored position while the content returns to x = 0.
     */
    private fun animateMenuClose(action: Runnable?) {
        ViewSlideAnimator.animate(drawerContainer)
            .translateX(getMenuWidth() - getEdgeWidth())
            .interpolator(DecelerateInterpolator())
            .start()

        applyOverlayLayout(false)

        slidingContent?.animate()
            ?.x(0f)
            ?.setInterpolator(DecelerateInterpolator())
            ?.setListener(EndActionListener(action))
            ?.start()
    }

    /**
     * True only when both fine and coarse location are granted.
     */
    fun hasLocationPermissions(): Boolean {
        return ContextCompat.checkSelfPermission(
            this, android.Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    this, android.Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
    }

    open fun openPairingScreen() {
        // Paired devices are loaded again before they are counted: with exactly one, it is
        // selected and its screen opens; with more, the list opens; with none, the pairing screen
        // opens.
        if (viewModel.hasPairedDevices()){
            viewModel.loadPairedDevices()
            if (viewModel.getPairedDevices().size == 1){
                viewModel.selectDevice(viewModel.getPairedDevices().firstOrNull())
                val intent = Intent(this, MyDeviceActivity::class.java)
                // This literal key is separate from getFromMisaNexKey used for device settings;
                // receivers read whichever key they expect.
                intent.putExtra("PAIRING_FROM_PLAY_GOLF", true)
                startActivity(intent)
            }else {
                val intent = Intent(this, DeviceListActivity::class.java)
                intent.putExtra("PAIRING_FROM_PLAY_GOLF", true)
                startActivity(intent)
            }
        }else {
            val intent = Intent(this, PairDeviceActivity::class.java)
            intent.putExtra("PAIRING_FROM_PLAY_GOLF", true)
            startActivity(intent)
        }
    }

    open fun showLocationDeniedMessage() {
        showErrorResource(R.string.error_location_disabled)
    }

    open fun showLocationPermanentlyDenied() {
        showErrorResource(R.string.error_location_permanently_disabled)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array returns before any callback, so none is notified.
        if (grantResults.isEmpty()) return

        // The outcome is chosen from the first result only; the rest matter only for the
        // all-granted check below.
        when (grantResults[0]) {
            PackageManager.PERMISSION_GRANTED -> {
                // The callback hears of the grant even if a later permission in the same request
                // was denied.
                permissionCallback?.onPermissionGranted(requestCode)
                // Pairing opens only when every Bluetooth permission was granted.
                if (grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {

                    if (requestCode == bluetoothRequestCode) {
                        openPairingScreen()
                    }


                }
            }
            PackageManager.PERMISSION_DENIED -> {
                // With two or more permissions, only the first two are checked: when neither would
                // show a rationale the callback gets onPermissionRationale, and otherwise
                // onPermissionDenied.
                if (permissions.size > 1) {
                    if (!androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]!!) && !androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1]!!)) {
                        permissionCallback?.onPermissionRationale(requestCode)
                        if (requestCode == bluetoothRequestCode) {
                            showLocationDeniedMessage()
                        }
                    } else {
                        permissionCallback?.onPermissionDenied(requestCode)
                        if (requestCode == bluetoothRequestCode) {
                            showLocationPermanentlyDenied()
                        }
                    }
                } else {
                    // With one permission the mapping is reversed: a rationale that would be shown
                    // leads to onPermissionDenied, and no rationale leads to
                    // onPermissionRationale.
                    if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]!!)) {
                        permissionCallback?.onPermissionDenied(requestCode)
                        if (requestCode == bluetoothRequestCode) {
                            showLocationPermanentlyDenied()
                        }
                    } else {
                        permissionCallback?.onPermissionRationale(requestCode)
                        if (requestCode == bluetoothRequestCode) {
                            showLocationDeniedMessage()
                        }
                    }
                }
            }
        }
    }


    override fun onDeviceConnected(deviceId: String?) {
        super.onDeviceConnected(deviceId)
        // The panel is shown, and the device id is passed to the callback, after the base class
        // has handled the connection.
        panelView?.visibility = View.VISIBLE
        permissionCallback?.onAddressChanged(deviceId)
    }

    override fun onDeviceDisconnected(deviceId: String?) {
        super.onDeviceDisconnected(deviceId)
        panelView?.visibility = View.GONE
    }

    // The device's shot and hole events reach the round screen.
    override fun onActivateShotDistance() {
        // Shot and hole events are dropped silently if no callback exists.
        permissionCallback?.onShotLocked()
    }

    override fun onDeactivateShotDistance() {
        permissionCallback?.onShotUnlocked()
    }

    override fun onHoleRequest(num: Int?) {
        permissionCallback?.onHoleSelected(num)
    }

    fun requestBluetoothPermissions() {
        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT exist only from Android 12, so older versions skip
        // the request and go straight to pairing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            androidx.core.app.ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    android.Manifest.permission.BLUETOOTH_SCAN,
                    android.Manifest.permission.BLUETOOTH_CONNECT
                ),
                bluetoothRequestCode
            )
        } else {
            openPairingScreen()
        }

    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a sleep-mode change takes effect when the user comes back to
        // the screen.
        if (!prefs.isSleepMode()) {
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        // Check for panel visibility
        if(viewModel.isDeviceConnected()) {
            panelView?.visibility = View.VISIBLE
        } else {
            panelView?.visibility = View.GONE
        }
    }

    /**
     * Runs the action only from onAnimationEnd; a null action makes it do nothing.
     */
    private class EndActionListener(private val action: Runnable?) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            action?.run()
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    private inner class SwipeTouchListener(ctx: Context) : View.OnTouchListener {
        private val gestureDetector = GestureDetector(ctx, GestureListener())

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            gestureDetector.onTouchEvent(event)
            // Always true, so touches on the overlay never reach the content below, even when the
            // gesture is not recognised.
            return true
        }

        private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
            /**
             * Starts at 0 and is filled in on the first fling; because the closed offset is 0, it
             * stays 0 and is read again on every fling.
             */
            private var swipeThreshold: Int = 0

            override fun onDown(e: MotionEvent): Boolean {
                // Claims the down event, so the detector goes on to report the fling or tap that
                // follows.
                return true
            }

            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                if (swipeThreshold == 0) {
                    swipeThreshold = getClosedOffset()
                }

                e1 ?: return false
                val diffX = e2.x - e1.x
                // With a 0 threshold, any horizontal move counts if its speed is over
                // flingVelocity, for example a 40 px move at 500 px/s. A left fling is still
                // claimed but does nothing.
                if (Math.abs(diffX) > swipeThreshold && Math.abs(velocityX) > flingVelocity) {
                    // Only closing on right swipe
                    if (diffX > 0) closeMenuIfOpen()
                    return true
                }
                return false
            }

            /**
             * A tap on the overlay closes an open menu, and the result from the default listener
             * is passed back.
             */
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                if (isMenuOpen()) {
                    closeMenuIfOpen()
                }
                return super.onSingleTapUp(e)
            }


        }
    }
}
