package subscription2

import android.os.Bundle
import android.view.View
import app.ui.base.FragmentCallbacks
import app.ui.emptystate.bindClick
import org.koin.androidx.viewmodel.ext.android.viewModel
import subscription.BaseSubscriptionFragment
import subscription.SubscriptionFlowSharedData
import us.fenlanex.fenlanex.databinding.FragmentSubscriptionTermsMessageBinding
import viewmodel.SubscriptionFlowViewModel
import viewmodel.SubscriptionTermsViewModel

class SubscriptionTermsFragment(
    subscriptionFlowSharedData: SubscriptionFlowSharedData,
    private var hideButtons: Boolean,
) : BaseSubscriptionFragment<FragmentSubscriptionTermsMessageBinding>(
    subscriptionFlowSharedData = subscriptionFlowSharedData,
    bindingFactory = FragmentSubscriptionTermsMessageBinding::inflate,
) {
    private val viewModel by viewModel<SubscriptionTermsViewModel>()
    private var controller: SubscriptionFlowViewModel? = null

    override fun setController(callbacks: FragmentCallbacks) {
        controller = callbacks as SubscriptionFlowViewModel
    }

    override fun setupViews() {
        setHeaderTitle(2131951660)
        getViewBinding()?.includedBar?.backButton?.bindClick {
            controller?.onCloseClick()
        }
        getViewBinding()?.includedBar?.menuButton?.bindClick {
            controller?.onNextClick()
        }
        getViewBinding()?.titleText?.bindClick {
            controller?.onCloseClick()
        }
        updateButtonVisibility()
    }

    override fun restoreState(bundle: Bundle?) {
        super.restoreState(bundle)
        hideButtons = bundle?.getBoolean(getStateKey(), false) == true
        updateButtonVisibility()
    }

    // Hides and disables the bottom panel while the buttons are meant to be hidden.
    private fun updateButtonVisibility() {
        if (hideButtons) {
            getViewBinding()?.includedBar?.menuButton?.run {
                visibility = View.INVISIBLE
                isClickable = false
                isFocusable = false
                isEnabled = false
            }
        }
    }
}
