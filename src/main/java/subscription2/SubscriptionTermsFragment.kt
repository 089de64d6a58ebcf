/*
 * Shows the subscription terms message inside the subscription flow and sends its clicks to the
 * flow view model. attachListener stores the callbacks as the controller. onViewReady then wires
 * the back button and title to close and the menu button to next. bindSubscriptionDetails reads a
 * bundle flag that can hide the menu button. Visibility is applied both when the view is ready and
 * when the bundle is bound, so the flag takes effect whichever comes last.
 */
package subscription2

import android.os.Bundle
import android.view.View
import app.ui.base.FragmentCallbacks
import app.ui.emptystate.bindClick
import subscription.BaseSubscriptionFragment
import subscription.SubscriptionFlowSharedData
import us.fenlanex.fenlanex.databinding.FragmentSubscriptionTermsMessageBinding
import viewmodel.SubscriptionFlowViewModel

class SubscriptionTermsFragment(
    subscriptionFlowSharedData: SubscriptionFlowSharedData,
    private var hideButtons: Boolean,
) : BaseSubscriptionFragment<FragmentSubscriptionTermsMessageBinding>(
    subscriptionFlowSharedData = subscriptionFlowSharedData,
    bindingFactory = FragmentSubscriptionTermsMessageBinding::inflate,
) {
    private var controller: SubscriptionFlowViewModel? = null

    override fun attachListener(callbacks: FragmentCallbacks) {
        // The cast throws if the callbacks are not a SubscriptionFlowViewModel. Until this runs,
        // controller is null and every click does nothing.
        controller = callbacks as SubscriptionFlowViewModel
    }

    override fun onViewReady() {
        setTitleText(2131951660)
        binding?.includedBar?.backButton?.bindClick {
            controller?.onCloseClick()
        }
        binding?.includedBar?.menuButton?.bindClick {
            controller?.onNextClick()
        }
        binding?.titleText?.bindClick {
            controller?.onCloseClick()
        }
        updateButtonVisibility()
    }

    override fun bindSubscriptionDetails(bundle: Bundle?) {
        // A missing bundle or key gives false, so binding replaces the constructor value instead
        // of keeping it.
        hideButtons = bundle?.getBoolean(hideMenuButtonKey, false) == true
        updateButtonVisibility()
    }

    // Hides and disables the bottom panel while the buttons are meant to be hidden.
    private fun updateButtonVisibility() {
        if (hideButtons) {
            binding?.includedBar?.menuButton?.run {
                visibility = View.INVISIBLE
                isClickable = false
                isFocusable = false
                isEnabled = false
            }
        }
    }
}
