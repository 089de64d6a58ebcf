package pairing2

import android.view.View
import app.R
import app.binding.FragmentPairingTutorialBinding
import app.ui.base.BaseFragment
import app.ui.base.FragmentCallbacks
import app.ui.emptystate.ViewClickBinder
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import pairing.PairingViewModel

class PairingTutorialFragment : BaseFragment<FragmentPairingTutorialBinding>(FragmentPairingTutorialBinding::inflate) {

    /**
     * Activity-scoped, so the pairing state and selected device are shared with the other pairing
     * screens in the same activity.
     */
    private val sharedViewModel: PairingViewModel by activityViewModel()
    private val tutorialViewModel: PairingTutorialViewModel by viewModel()

    override fun attachListener(callbacks: FragmentCallbacks) {
        // Throws ClassCastException unless the host callbacks implement PairingFinishedPresenter.
        presenter = callbacks as PairingFinishedPresenter
    }

    private fun getViewModel(): PairingViewModel {
        return sharedViewModel
    }

    override fun O0() {
        super.O0()
        // Refreshes the action text each time this runs, so it follows a device selection made
        // after the view was first set up.
        updateTitle()
    }

    /**
     * Stays null until attachListener runs, and every click handler uses ?. so taps before then do
     * nothing.
     */
    private var presenter: PairingFinishedPresenter? = null

    override fun onViewReady() {
        // A missing arguments bundle or key counts as false, so the standard tutorial branch is
        // the default.
        val isNewPairTutorial = r()?.getBoolean(newPairTutorialKey, false) ?: false
        updateTitle()
        // Hide and disable the bottom panel when the flag is set
        val inMisaNexSettings = r()?.getBoolean(inMisaNexKey, false) ?: false
        if (inMisaNexSettings) {
            binding?.includedBar?.menuButton?.apply {
                visibility = View.INVISIBLE
                isClickable = false
                isFocusable = false
                isEnabled = false
            }
        }
        if (!isNewPairTutorial) {
            setTitleText(R.string.launcher_tile_pair_ball)
            binding?.includedBar?.backButton?.let { panel ->
                ViewClickBinder.bind(panel) {
                    presenter?.onLeftPanelClicked()
                }
            }
            binding?.includedBar?.menuButton?.let { panel ->
                ViewClickBinder.bind(panel) {
                    presenter?.onBottomPanelClicked()
                }
            }
            binding?.subtitleText?.let { text ->
                ViewClickBinder.bind(text) {
                    // The paired state is read when the tap happens, not when the listener is
                    // bound.
                    if (getViewModel().isPaired()) {
                        presenter?.onNext()
                    } else {
                        presenter?.onPairDevice()
                    }
                }
            }
            binding?.titleText?.let { text ->
                ViewClickBinder.bind(text) {
                    presenter?.onNext()
                }
            }
            // The title text is shown only when the flag is set
            val fromMisaNex = r()?.getBoolean(getFromMisaNexKey(), false) == true
            // GONE also frees the layout space the title would take.
            binding?.titleText?.visibility = if (fromMisaNex) View.VISIBLE else View.GONE
        } else {
            setTitleText(R.string.launcher_tile_pair_ball)
            binding?.includedBar?.backButton?.let { panel ->
                ViewClickBinder.bind(panel) {
                    presenter?.onLeftPanelClicked()
                }
            }
            binding?.includedBar?.menuButton?.let { panel ->
                ViewClickBinder.bind(panel) {
                    presenter?.onBottomPanelClicked()
                }
            }
            binding?.titleText?.let { text ->
                ViewClickBinder.bind(text) {
                    presenter?.onTitleClicked(this)
                }
            }
            binding?.subtitleText?.visibility = View.GONE
            binding?.subtitleText?.let { text ->
                ViewClickBinder.bind(text) {
                    presenter?.onSubtitleClicked()
                }
            }
            // In the new-pair branch these strings replace whatever text the layout defines.
            binding?.titleText?.text = Q().getString(R.string.pairing_tutorial_welcome)
            binding?.subtitleText?.text = Q().getString(R.string.pairing_tutorial_subtitle)
        }
    }

    fun updateTitle() {
        binding?.actionText?.let { text ->
            val isLaser = getViewModel().getSelectedDevice()?.isLaserDevice == true
            text.setText(if (isLaser) R.string.pairing_tutorial_scan_lasers else R.string.pairing_tutorial_pair_body)
        }
    }
}
