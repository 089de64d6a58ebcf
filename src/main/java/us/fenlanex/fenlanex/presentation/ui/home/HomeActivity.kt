/*
 * Home screen that sends taps on its panels to the course-selection, pairing, device or rounds
 * screens, choosing the destination from the view model's paired and connected state. It observes
 * the view model's error and course streams from initViews, drops those observers when the header
 * panel opens course selection, and registers them again on the next onResume, guarded by
 * courseObserversRemoved. The subtitle shows connection status and is refreshed on resume and on
 * every connect or disconnect callback. The rounds panel, title and filter icon are enabled only
 * when the view model reports rounds as enabled.
 */
package us.fenlanex.fenlanex.presentation.ui.home

import android.content.Intent
import android.view.View
import app.ui.courses.CourseListAdapter
import app.ui.base.BaseLocationFragment
import databinding.ActivityHomeBinding
import app.ui.emptystate.bindClick
import extensions.observe
import home.HomeViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.presentation.ui.device.mydevice.DeviceListActivity
import us.fenlanex.fenlanex.presentation.ui.device.mydevice.MyDeviceActivity
import us.fenlanex.fenlanex.presentation.ui.device.pair.PairDeviceActivity
import us.fenlanex.fenlanex.presentation.ui.myrounds.roundlist.MyRoundsListActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.course.SelectCourseActivity
import us.fenlanex.fenlanex.presentation.ui.misanex.teebox.SelectTeeBoxActivity

class HomeActivity : BaseLocationFragment<ActivityHomeBinding>(ActivityHomeBinding::inflate) {

    override fun initViews() {
        binding.menuIcon.bindClick(this::onMenuClick)
        binding.headerPanel.bindClick(this::onMisaNexClick)
        binding.footerPanel.bindClick(this::onMyDevicesClick)
        binding.propertyPanel.bindClick(this::onMyRoundsClick)
        // Keep no recycled views of type 0 in the pool
        binding.itemList.recycledViewPool.setMaxRecycledViews(0, 0)
        binding.itemList.adapter = state

        viewModel.also {
            observe(it.errorEvents, ::handleException)
            observe(it.courseResult, ::handleCourseData)
        }
    }

    /**
     * With a paired device the user goes straight to tee-box selection for the given course;
     * otherwise pairing opens first with the same course id and name plus fromMisaNexKey set to
     * true.
     */
    override fun showCourseSearch(courseId: String?, courseName: String?) {
        if (viewModel.hasPairedDevice()) {
            Intent(this, SelectTeeBoxActivity::class.java).also {
                it.putExtra(courseIdKey, courseId)
                it.putExtra(courseNameKey, courseName)
                startActivity(it)
            }
        } else {
            Intent(this, PairDeviceActivity::class.java).also {
                it.putExtra(fromMisaNexKey, true)
                it.putExtra(courseIdKey, courseId)
                it.putExtra(courseNameKey, courseName)
                startActivity(it)
            }
        }
    }

    /**
     * The address is ignored; the text comes from the view model's current connection state rather
     * than from which callback fired.
     */
    override fun onDeviceConnected(address: String?) {
        binding.subtitleText.text = resources.getString(if (viewModel.isDeviceConnected()) R.string.device_status_connected else R.string.device_status_disconnected)
    }

    override fun onDeviceDisconnected(address: String?) {
        binding.subtitleText.text = resources.getString(if (viewModel.isDeviceConnected()) R.string.device_status_connected else R.string.device_status_disconnected)
    }

    override val state: CourseListAdapter = CourseListAdapter(
        compactCourses = false,
        onCityClick = {},
        onCourseClick = this::showNamedMessageWithType,
        onErrorClick = this::handleErrorState
    )

    override val viewModel: HomeViewModel by viewModel()

    /**
     * Set to true when the header click removes the course and error observers, and cleared in
     * onResume after they are added back, so observers are re-registered only after they were
     * actually removed.
     */
    private var courseObserversRemoved = false

    // Go to the launcher's home screen instead of leaving this screen
    override fun onBackPressed() {
        Intent().also {
            it.action = Intent.ACTION_MAIN
            it.addCategory(Intent.CATEGORY_HOME)
            startActivity(it)
        }
    }

    override fun onResume() {
        super.onResume()

        if (courseObserversRemoved) {
            courseObserversRemoved = false
            observe(viewModel.errorEvents, ::handleException)
            observe(viewModel.courseResult, ::handleCourseData)
        }

        binding.subtitleText.text =
            resources.getString(if (viewModel.isDeviceConnected()) R.string.device_status_connected else R.string.device_status_disconnected)

        // When rounds are disabled the click handler stays bound, but a non-clickable panel
        // receives no clicks, so the rounds list cannot be opened.
        if (viewModel.isMyRoundsEnabled()) {
            binding.propertyPanel.isClickable = true
            binding.propertyPanel.isFocusable = true

            binding.titleText.visibility = View.VISIBLE
            binding.filterIcon.visibility = View.VISIBLE
        } else {
            binding.propertyPanel.isClickable = false
            binding.propertyPanel.isFocusable = false

            binding.titleText.visibility = View.GONE
            binding.filterIcon.visibility = View.GONE
        }
    }

    /**
     * When connected, devices are loaded first so the count is current. Exactly one device is
     * selected and opened directly; zero or several open the list. When not connected, the pairing
     * screen opens with no extras.
     */
    override fun navigateToDeviceScreen() {
        if (viewModel.isDeviceConnected()) {
            viewModel.loadDevices()
            if (viewModel.devices.size == 1) {
                viewModel.selectDevice(viewModel.devices.firstOrNull())
                Intent(this, MyDeviceActivity::class.java).also {
                    startActivity(it)
                }
            } else {
                Intent(this, DeviceListActivity::class.java).also {
                    startActivity(it)
                }
            }
        } else {
            Intent(this, PairDeviceActivity::class.java).also {
                startActivity(it)
            }
        }
    }

    private fun onMenuClick(view: View) {
        this@HomeActivity.toggleMenu()
    }

    private fun onMisaNexClick(view: View) {
        // The flag is set before branching because both branches remove the observers, so the next
        // onResume must always restore them.
        courseObserversRemoved = true
        if (viewModel.hasPairedDevice()) {
            viewModel.courseResult.removeObservers(this)
            viewModel.errorEvents.removeObservers(this)
            Intent(this, SelectCourseActivity::class.java).also {
                startActivity(it)
            }
        } else {
            viewModel.courseResult.removeObservers(this)
            viewModel.errorEvents.removeObservers(this)

            Intent(this, PairDeviceActivity::class.java).also {
                it.putExtra(fromMisaNexKey, true)
                startActivity(it)
            }
        }

    }

    private fun onMyRoundsClick(view: View) {
        Intent(this, MyRoundsListActivity::class.java).also {
            startActivity(it)
        }
    }

    private fun onMyDevicesClick(view: View) {
        // Tapping the devices panel only requests Bluetooth permissions and starts no screen here.
        requestBluetoothPermissions()
    }
}
