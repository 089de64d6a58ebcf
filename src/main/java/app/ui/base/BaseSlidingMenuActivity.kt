/*
 * Builds a sliding side menu for each activity that extends this class and turns menu clicks into
 * navigation between screens. The menu content comes from getLayoutId, and the listener reads that
 * value again on every click, so the layout also decides which numbered click table applies: one
 * for layout_menu and one for any other layout. onCreate builds the menu, after which onResume and
 * the device and Bluetooth callbacks retitle or show and hide items from viewModel state.
 * Subclasses customize it through getLayoutId, getMenuTouchMode and the three empty hooks.
 */
package app.ui.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import l1inc.com.starterpack.controls.slidingmenu.SlidingMenu
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.ui.account.MyAccountActivity
import us.fenlanex.fenlanex.presentation.ui.device.devicesettings.DeviceSettingsActivity
import us.fenlanex.fenlanex.presentation.ui.device.mydevice.MyDeviceActivity
import us.fenlanex.fenlanex.presentation.ui.device.pair.PairDeviceActivity
import us.fenlanex.fenlanex.presentation.ui.home.HomeActivity
import us.fenlanex.fenlanex.presentation.ui.login.LoginActivity
import us.fenlanex.fenlanex.presentation.ui.myrounds.roundlist.MyRoundsListActivity
import us.fenlanex.fenlanex.presentation.ui.myrounds.roundscorecard.RoundScorecardActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.course.SelectCourseActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.instructions.InstructionsActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.map.MisaNexActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.roundsummary.RoundSummaryActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.scorecard.ScorecardActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.selecthole.SelectHoleActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.settings.MisaNexSettingsActivity
import us.fenlanex.fenlanex.presentation.ui.signup.SignUpActivity
import us.fenlanex.fenlanex.presentation.ui.support.SupportActivity

/**
 * bindingFactory is passed unchanged to BaseDialogActivity; this class only adds the menu around
 * the subclass's screen.
 */
abstract class BaseSlidingMenuActivity<VB : ViewBinding>(
    bindingFactory: (LayoutInflater) -> VB
) : BaseDialogActivity<VB>(bindingFactory) {

    /**
     * Assigned once, in setupSlidingMenu during onCreate, and read-only to subclasses; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var slidingMenu: SlidingMenu
        private set

    /**
     * Overriding this changes the inflated menu and also which click table, title updates and
     * visibility updates apply, because every one of those compares against this value at call
     * time.
     */
    protected open fun getLayoutId(): Int = R.layout.layout_menu

    /**
     * Chosen by runtime type: a MyRoundsListActivity or RoundScorecardActivity gets 2 and every
     * other subclass gets 1, which setupSlidingMenu passes to touchModeAbove.
     */
    protected open fun getMenuTouchMode(): Int =
        when (this) {
            is MyRoundsListActivity, is RoundScorecardActivity -> 2
            else -> 1
        }

    /**
     * Inflates a new view with no parent on each call; setupSlidingMenu calls it once and hands
     * the view to the SlidingMenu as its menu.
     */
    private fun createMenuView(): View =
        LayoutInflater.from(this).inflate(getLayoutId(),null)

    /**
     * Width, shadow and menu view are set before attachToActivity and attachMenu; the click
     * listener is registered last.
     */
    private fun setupSlidingMenu() {
        slidingMenu = SlidingMenu(this).apply {
            mode = 1
            touchModeAbove = getMenuTouchMode()
            setBehindWidthRes(R.dimen.slidingmenu_behind_width)
            setShadowWidthRes(R.dimen.slidingmenu_shadow_width)
            setShadowDrawable(ContextCompat.getDrawable(this@BaseSlidingMenuActivity, R.drawable.bg_shadow))
            menu = createMenuView()
            attachToActivity(this@BaseSlidingMenuActivity, 1)
            attachMenu()

            // itemId is the number of the clicked item within the current menu layout
            setOnMenuItemClickListener { itemId ->
                val activity = this@BaseSlidingMenuActivity
                // A subclass that overrides getLayoutId gets the second table, whatever its layout
                // looks like.
                if (getLayoutId() == R.layout.layout_menu) {
                    // Runs before the item is matched, so a pending pairing is cleared even when
                    // the clicked number matches no branch.
                    if (activity is PairDeviceActivity) {
                        activity.viewModel.clearPairing()
                    }
                    when (itemId) {
                        1 -> this@BaseSlidingMenuActivity.startActivity(Intent(this@BaseSlidingMenuActivity, HomeActivity::class.java))
                        2 -> this@BaseSlidingMenuActivity.startActivity(Intent(this@BaseSlidingMenuActivity, SelectCourseActivity::class.java))
                        3 -> {
                            // Opens no screen here; the outcome depends entirely on the subclass
                            // override.
                            onMenuItemSelected()
                        }
                        4 -> {
                            this@BaseSlidingMenuActivity.startActivity(
                                Intent(this@BaseSlidingMenuActivity, PairDeviceActivity::class.java).also { intent ->
                                    if (activity is MyDeviceActivity) {
                                        // Marks the PairDeviceActivity launch as coming from
                                        // MyDeviceActivity, using the key that activity defines.
                                        intent.putExtra(activity.fromAddDeviceKey, true)
                                    }
                                }
                            )
                        }
                        5 -> {
                            // Logged-in users open their account; others get SignUpActivity with
                            // loginFromAppKey set to true.
                            if (viewModel.isLoggedIn()) {
                                this@BaseSlidingMenuActivity.startActivity(Intent(this@BaseSlidingMenuActivity, MyAccountActivity::class.java))
                            } else {
                                this@BaseSlidingMenuActivity.startActivity(
                                    Intent(this@BaseSlidingMenuActivity, SignUpActivity::class.java).apply { putExtra(activity.loginFromAppKey, true) },
                                    null
                                )
                            }
                        }
                        // When logged in, the session is cleared before this screen finishes and
                        // LoginActivity starts without extras. When logged out, LoginActivity
                        // opens on top of this screen with loginFromAppKey set to true.
                        6 -> {
                            if (viewModel.isLoggedIn()) {
                                viewModel.clearSession()
                                val intent = Intent(this@BaseSlidingMenuActivity, LoginActivity::class.java)
                                finish()
                                this@BaseSlidingMenuActivity.startActivity(intent)
                            } else {
                                this@BaseSlidingMenuActivity.startActivity(
                                    Intent(this@BaseSlidingMenuActivity, LoginActivity::class.java).apply { putExtra(activity.loginFromAppKey, true) },
                                    null
                                )

                            }
                        }
                        7 -> this@BaseSlidingMenuActivity.startActivity(Intent(this@BaseSlidingMenuActivity, InstructionsActivity::class.java))
                        8 -> this@BaseSlidingMenuActivity.startActivity(Intent(this@BaseSlidingMenuActivity, SupportActivity::class.java))
                    }
                } else {
                    // Items 1 to 5 finish this screen before starting the next one, so they
                    // replace it. Items 6 and 7 start the new screen while this one stays, unless
                    // flags clear it.
                    when (itemId) {
                        1 -> {
                            // The subclass hook runs before this screen finishes, so it can still
                            // use the screen's state. MisaNexActivity then opens in its place.
                            onContinueRound()
                            finish()
                            this@BaseSlidingMenuActivity.startActivity(Intent(this@BaseSlidingMenuActivity, MisaNexActivity::class.java))
                        }
                        2 -> {
                            // Same order as item 1: hook first, then finish, then open
                            // MisaNexActivity.
                            onStartNewRound()
                            finish()
                            this@BaseSlidingMenuActivity.startActivity(Intent(this@BaseSlidingMenuActivity, MisaNexActivity::class.java))
                        }

                        3 -> {
                            // Returning early keeps SelectHoleActivity from replacing itself with
                            // a fresh copy; item 6 does the same for DeviceSettingsActivity.
                            if (activity is SelectHoleActivity) return@setOnMenuItemClickListener

                            finish()
                            this@BaseSlidingMenuActivity.startActivity(Intent(this@BaseSlidingMenuActivity, SelectHoleActivity::class.java))
                        }
                        4 -> {
                            finish()
                            this@BaseSlidingMenuActivity.startActivity(Intent(this@BaseSlidingMenuActivity, ScorecardActivity::class.java))
                        }
                        5 -> {
                            finish()
                            this@BaseSlidingMenuActivity.startActivity(Intent(this@BaseSlidingMenuActivity, MisaNexSettingsActivity::class.java))
                        }
                        6 -> {
                            if (activity is DeviceSettingsActivity) return@setOnMenuItemClickListener

                            this@BaseSlidingMenuActivity.startActivity(Intent(this@BaseSlidingMenuActivity, DeviceSettingsActivity::class.java).apply {
                                // fromMisaNexKey set to true marks this launch as coming from this
                                // menu.
                                putExtra(fromMisaNexKey, true)
                            }, null)
                        }
                        7 -> {
                            // A round with a score opens its summary on top of this screen. A
                            // round without a score returns to HomeActivity and then clears the
                            // round and the course from viewModel.
                            if (viewModel.getCurrentRound().isScoreExist) {
                                startActivity(Intent(this@BaseSlidingMenuActivity, RoundSummaryActivity::class.java))
                            } else {
                                val intent = Intent(this@BaseSlidingMenuActivity, HomeActivity::class.java).apply {
                                    // NEW_TASK together with CLEAR_TASK finishes every activity in
                                    // the existing task, this one included, so HomeActivity
                                    // becomes the only screen without a call to finish().
                                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                }
                                startActivity(intent)
                                viewModel.clearRound()
                                viewModel.clearCourse()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The title follows viewModel.isDeviceConnected, not deviceAddress. On layouts other than
     * layout_menu_play_golf the connect item is retitled; on that layout menu_pairing_next is
     * shown. Any exception, including UninitializedPropertyAccessException before onCreate, is
     * caught and ignored, which leaves the menu unchanged.
     */
    override fun onDeviceConnected(deviceAddress: String?) {
        try {
            if (getLayoutId() != R.layout.layout_menu_play_golf) {
                slidingMenu.setItemTitle(R.id.menu_login_logout,
                    if (viewModel.isDeviceConnected()) R.string.menu_disconnect else R.string.menu_connect
                )
            } else {
                if (getLayoutId() == R.layout.layout_menu_play_golf) {
                    slidingMenu.setVisibility(R.id.menu_pairing_next,View.VISIBLE)
                }
            }
        } catch (_: Exception) {

        }
    }

    /**
     * Mirrors onDeviceConnected, except that on layout_menu_play_golf it hides menu_pairing_next.
     */
    override fun onDeviceDisconnected(deviceAddress: String?) {
        try {
            if (getLayoutId() != R.layout.layout_menu_play_golf) {
                slidingMenu.setItemTitle(R.id.menu_login_logout,
                    if (viewModel.isDeviceConnected()) R.string.menu_disconnect else R.string.menu_connect
                )
            } else {
                if (getLayoutId() == R.layout.layout_menu_play_golf) {
                    slidingMenu.setVisibility(R.id.menu_pairing_next,View.GONE)
                }
            }
        } catch (_: Exception) {

        }
    }

    override fun onBluetoothStateChanged(isBluetoothEnabled: Boolean) {
        // Only a switch to off updates the menu; turning Bluetooth on changes nothing here.
        if (!isBluetoothEnabled) {
            try {
                if (getLayoutId() != R.layout.layout_menu_play_golf) {
                    slidingMenu.setItemTitle(R.id.menu_login_logout,
                        if (viewModel.isDeviceConnected()) R.string.menu_disconnect else R.string.menu_connect
                    )
                } else {
                    if (getLayoutId() == R.layout.layout_menu_play_golf) {
                        slidingMenu.setVisibility(R.id.menu_pairing_next,View.GONE)
                    }
                }
            } catch (_: Exception) {

            }
        }
    }

    /**
     * The net result is that menu_select_hole is visible only when hasActiveRound and isGbOrIe are
     * both true, and hidden otherwise. There is no try here, so calling this before onCreate
     * throws.
     */
    fun updateRoundMenuItems() {
        slidingMenu.setVisibility(R.id.menu_select_hole,View.GONE)
        if (!viewModel.hasActiveRound()) {
            slidingMenu.setVisibility(R.id.menu_select_hole,View.GONE)
        } else {
            if (viewModel.hasActiveRound() && isGbOrIe()) {
                slidingMenu.setVisibility(R.id.menu_select_hole,View.VISIBLE)
            }
        }
    }
    /**
     * Called for item 1 of the non-main table while this screen is still alive, just before
     * finish().
     */
    open fun onContinueRound() {

    }

    /**
     * Called for item 2 of the non-main table, in the same order as onContinueRound.
     */
    open fun onStartNewRound() {

    }

    /**
     * Callback for the third item of the main menu. Does nothing by default.
     */
    open fun onMenuItemSelected() {
    }

    /**
     * Hides the keyboard only when the menu is about to open, before toggling, so closing the menu
     * leaves the keyboard as it is.
     */
    fun toggleMenu() {
        if (!slidingMenu.isOpen) {
            hideKeyboard()
        }
        slidingMenu.toggle()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // slidingMenu is usable from here on, which is why the callbacks and hooks above only work
        // after onCreate.
        setupSlidingMenu()
    }

    /**
     * Runs on every resume, so a login, logout or device change made on another screen shows when
     * the user comes back. For example, a logged-in user with no device connected sees
     * menu_logout, menu_round_list and menu_connect, and menu_my_devices is hidden. On
     * layout_menu_play_golf, only menu_pairing_next changes, following hasPairedDevices.
     * Exceptions are ignored, as in the device callbacks.
     */
    override fun onResume() {
        super.onResume()
        try {
            if (getLayoutId() != R.layout.layout_menu_play_golf) {
                slidingMenu.setItemTitle(R.id.menu_my_account,
                    if (viewModel.isLoggedIn()) R.string.menu_logout else R.string.menu_login
                )
                slidingMenu.setItemTitle(R.id.menu_home,
                    if (viewModel.isLoggedIn()) R.string.menu_round_list else R.string.menu_home
                )

                slidingMenu.setItemTitle(R.id.menu_login_logout,
                    if (viewModel.isDeviceConnected()) R.string.menu_disconnect else R.string.menu_connect
                )
                updateRoundMenuItems()

                slidingMenu.setVisibility(R.id.menu_my_devices, if (viewModel.isDeviceConnected()) View.VISIBLE else View.GONE)
            } else {
                if (getLayoutId() == R.layout.layout_menu_play_golf) {
                    slidingMenu.setVisibility(R.id.menu_pairing_next,if (viewModel.hasPairedDevices()) View.VISIBLE else View.GONE)
                }
            }
        } catch (_: Exception) {

        }
    }
}
