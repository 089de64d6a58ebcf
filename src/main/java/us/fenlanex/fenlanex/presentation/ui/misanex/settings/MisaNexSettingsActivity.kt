/*
 * Shows play settings as four switches and two either-or toggle pairs, reading initial values from
 * MisaNexSettingsViewModel and writing each change straight back to it. Meters/yards and 3D/2D
 * both go through updateTogglePair, so exactly one button of each pair stays checked. A 3D tap is
 * refused with a dialog while the view model reports 3D as locked. The device callbacks touch
 * nothing but the injected session's shotButtonLock.
 */
package us.fenlanex.fenlanex.presentation.ui.misanex.settings

import android.view.View
import android.widget.ToggleButton
import app.ui.base.BaseDialogActivity
import app.binding.MisaNexSettingsBinding
import app.ui.emptystate.bindClick
import app.geo.CourseManager
import playgolfsettings.MisaNexSettingsViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import us.fenlanex.fenlanex.R

class MisaNexSettingsActivity : BaseDialogActivity<MisaNexSettingsBinding>(
    SettingsBindingInflater
) {

    private val settingsViewModel: MisaNexSettingsViewModel by viewModel()
    /**
     * The base class's viewModel returns the same instance that this activity uses directly.
     */
    override val viewModel: MisaNexSettingsViewModel get() = settingsViewModel
    private val misaNexSession: CourseManager by inject()

    override fun initViews() {
        setTitleText(R.string.play_golf_settings)
        binding.toolbar.backButton.bindClick { onBackButtonClicked() }
        binding.toolbar.menuButton.visibility = View.INVISIBLE

        // Initial states are applied before any listener is attached below, so restoring them
        // writes nothing back to the view model.
        binding.key1.isChecked = settingsViewModel.isMetric
        binding.key2.isChecked = settingsViewModel.isShot
        binding.key3.isChecked = settingsViewModel.isOption
        binding.key4.isChecked = settingsViewModel.isFlag
        updateTogglePair(settingsViewModel.isMetersSelected, binding.metersButton, binding.yardsButton)
        updateTogglePair(settingsViewModel.isThreeD, binding.type3D, binding.type2D)

        binding.key1.setOnCheckedChangeListener { _, isChecked ->
            settingsViewModel.isMetric = isChecked }
        binding.key2.setOnCheckedChangeListener { _, isChecked ->
            settingsViewModel.isShot = isChecked
        }
        binding.key3.setOnCheckedChangeListener { _, isChecked ->
            settingsViewModel.isOption = isChecked }
        binding.key4.setOnCheckedChangeListener { _, isChecked ->
            settingsViewModel.isFlag = isChecked
        }
        binding.type2D.bindClick { onType2DClicked() }
        binding.type3D.bindClick { onType3DClicked() }
        binding.metersButton.bindClick { onMetersClicked() }
        binding.yardsButton.bindClick { onYardsClicked() }
    }

    private fun onBackButtonClicked() { onBackPressed() }

    private fun onType2DClicked() {
        settingsViewModel.setThreeD(false)
        updateTogglePair(false, binding.type3D, binding.type2D)
    }

    private fun onType3DClicked() {
        // Tapping a ToggleButton flips its own checked state, so the pair is re-applied to keep 2D
        // checked while the dialog is shown.
        if (settingsViewModel.isThreeDLocked()) {
            showActionChoiceDialog()
            updateTogglePair(false, binding.type3D, binding.type2D)
        } else {
            settingsViewModel.setThreeD(true)
            updateTogglePair(true, binding.type3D, binding.type2D)
        }
    }

    private fun onMetersClicked() {
        settingsViewModel.setMeters(true)
        updateTogglePair(true, binding.metersButton, binding.yardsButton)
    }

    private fun onYardsClicked() {
        settingsViewModel.setMeters(false)
        updateTogglePair(false, binding.metersButton, binding.yardsButton)
    }

    /**
     * Checks exactly one of the two buttons: isFirst true checks toggle1 and clears toggle2,
     * otherwise the reverse; passing false with meters and yards leaves yards checked.
     */
    private fun updateTogglePair(isFirst: Boolean, toggle1: ToggleButton, toggle2: ToggleButton) {
        when {
            isFirst -> {
                toggle1.isChecked = true
                toggle2.isChecked = false
            }
            else -> {
                toggle1.isChecked = false
                toggle2.isChecked = true
            }
        }
    }

    /**
     * The lock is set only while shot distance is active, and it is cleared when shot distance is
     * deactivated or the device disconnects.
     */
    override fun onDeviceDisconnected(address: String?) {
        misaNexSession.shotButtonLock = false
    }

    override fun onActivateShotDistance() {
        misaNexSession.shotButtonLock = true
    }

    override fun onDeactivateShotDistance() {
        misaNexSession.shotButtonLock = false
    }
}
