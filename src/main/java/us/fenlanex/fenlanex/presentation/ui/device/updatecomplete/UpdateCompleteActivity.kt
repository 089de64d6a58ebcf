/*
 * Shows the finished screen after a device update, reusing the pairing-finished layout with a new
 * title, a Done button and the detail text hidden. The back arrow and Done both leave through
 * onBackPressed, the menu button opens the menu, and an intent extra can disable that menu button.
 */
package us.fenlanex.fenlanex.presentation.ui.device.updatecomplete

import android.view.View
import app.ui.emptystate.bindClick
import app.util2.DefaultLoader
import org.koin.androidx.viewmodel.ext.android.viewModel
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.databinding.FragmentPairingFinishedBinding
import app.ui.base.PermissionActivity

class UpdateCompleteActivity : PermissionActivity<FragmentPairingFinishedBinding>(FragmentPairingFinishedBinding::inflate) {

    /**
     * The view model is obtained through Koin and handed to the base class through the viewModel
     * override below.
     */
    private val completeViewModel: DefaultLoader by viewModel()

    override val viewModel: DefaultLoader
        get() = completeViewModel

    override fun initViews() {
        setTitleText(R.string.device_settings)

        binding.includedBar.backButton.bindClick(::onBackClick)

        // The menu button is disabled only when the launching intent sets pairingSource to true; a
        // missing extra or false leaves it usable.
        intent?.getBooleanExtra(pairingSource, false)?.takeIf { it }?.let {
            binding.includedBar.menuButton.apply {
                visibility = View.INVISIBLE
                isClickable = false
                isFocusable = false
                isEnabled = false
            }
        }

        binding.includedBar.menuButton.bindClick(::onMenuClick)
        binding.titleText.setText(R.string.update_complete)
        binding.cancelButton.setText(R.string.done)
        binding.cancelButton.bindClick(::onCancelClick)
        // The layout's detail line is hidden because this screen shows only a title and the Done
        // button.
        binding.detailText.visibility = View.GONE
    }

    private fun onBackClick(view: View) { onBackPressed() }

    private fun onMenuClick(view: View) { toggleMenu() }

    /**
     * Done leaves the screen the same way the back arrow does.
     */
    private fun onCancelClick(view: View) { onBackPressed() }
}
