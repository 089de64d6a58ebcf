/*
 * Shows the connecting step of pairing on the shared pairing layout. It sets a status title, shows
 * the selected product's name and a visible spinner, and removes the next button. Back, cancel and
 * menu taps go to the host's PairingNavigator. The view model is shared with the activity, so the
 * product shown is the one picked on earlier pairing pages.
 */
package connecting

import android.view.View
import app.binding.FragmentPairingBinding
import app.ui.base.BaseFragment
import app.ui.base.FragmentCallbacks
import app.ui.emptystate.bindClick
import navigation.PairingNavigator
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import pairing.PairingViewModel
import us.fenlanex.fenlanex.R

/**
 * The pairing page shown while the picked product is scanned for and connected; the pairing screen
 * moves on from it when the device answers, or shows the failure over it.
 */
class ConnectingFragment : BaseFragment<FragmentPairingBinding>(FragmentPairingBinding::inflate) {

    private val viewModel: PairingViewModel by activityViewModel()
    private var navigator: PairingNavigator? = null

    override fun attachListener(callbacks: FragmentCallbacks) {
        // Stays null when the host is not a PairingNavigator, and the click handlers then do
        // nothing.
        navigator = callbacks as? PairingNavigator
    }

    override fun onViewReady() {
        val binding = binding ?: return
        // Only a stored true hides and disables the menu; missing arguments leave it shown.
        if (arguments?.getBoolean(inMisaNexKey, false) == true) {
            binding.included.menuButton.visibility = View.INVISIBLE
            binding.included.menuButton.isEnabled = false
        }
        binding.included.backButton.bindClick { navigator?.goBack() }
        binding.included.menuButton.bindClick { navigator?.openMenu() }
        binding.title.setText(R.string.status_connecting)
        binding.valueText.text = viewModel.getSelectedProduct()?.nameToDisplay ?: ""
        binding.progressBar.visibility = View.VISIBLE
        binding.nextButton.visibility = View.GONE
        binding.cancelButton.bindClick { navigator?.goBack() }
    }
}
