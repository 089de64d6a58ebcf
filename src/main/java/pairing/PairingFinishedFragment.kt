package pairing

import android.view.View
import app.ui.base.BaseFragment
import app.ui.base.FragmentCallbacks
import navigation.PairingNavigator
import org.koin.androidx.viewmodel.ext.android.viewModel
import pairing2.PairingFinishedPresenter
import pairing2.PairingViewModel
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.databinding.FragmentPairingFinishedBinding
import app.ui.emptystate.bindClick

class PairingFinishedFragment :
    BaseFragment<FragmentPairingFinishedBinding>(FragmentPairingFinishedBinding::inflate) {

    private val viewModel: PairingViewModel by viewModel()
    private var presenter: PairingFinishedPresenter? = null

    override fun attachListener(fragmentCallbacks: FragmentCallbacks) {
        presenter = fragmentCallbacks as PairingFinishedPresenter
    }

    override fun onViewReady() {
        binding?.let {
            val isInMisaNex = arguments?.getBoolean(inMisaNexKey, false) ?: false
            if (isInMisaNex) {
                it.includedBar.menuButton.apply {
                    visibility = View.INVISIBLE
                    isClickable = false
                    isFocusable = false
                    isEnabled = false
                }
            }
            setTitleText(R.string.vc_pairing_ready_to_use)
            it.includedBar.backButton.bindClick(::onBackClicked)
            it.includedBar.menuButton.bindClick(::onMenuClicked)
            it.cancelButton.bindClick(::onCancelClicked)
            it.myDevicesButton.bindClick(::onMyDevicesClicked)
            val isFromMisaNex = arguments?.getBoolean(fromMisaNexKey, false) ?: false
            it.myDevicesButton.visibility = if (isFromMisaNex) View.GONE else View.VISIBLE
        }
    }

    private fun onBackClicked(view: View) {
        (presenter as? PairingNavigator)?.goBack()
    }

    private fun onMenuClicked(view: View) {
        (presenter as? PairingNavigator)?.openMenu()
    }

    private fun onCancelClicked(view: View) {
        (presenter as? PairingNavigator)?.cancelPairing()
    }

    private fun onMyDevicesClicked(view: View) {
        presenter?.openMyDevices()
    }
}
