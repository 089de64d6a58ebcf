package subscription

import android.os.Bundle
import android.view.View
import app.ui.base.FragmentCallbacks
import extensions.observe
import org.koin.androidx.viewmodel.ext.android.viewModel
import subscriptionflow.BaseSubscriptionFragment
import subscriptionflow.SubscriptionFlowSharedData
import subscriptionflow.SubscriptionNavigator
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.databinding.FragmentSubscriptionSuccessBinding
import us.fenlanex.fenlanex.repository.network.exceptions.BaseException
import app.ui.emptystate.bindClick
import java.text.SimpleDateFormat
import java.util.Locale

class SubscriptionSuccessFragment(
    subscriptionFlowSharedData: SubscriptionFlowSharedData,
    private var hideMenuButton: Boolean
) : BaseSubscriptionFragment<FragmentSubscriptionSuccessBinding>(
    subscriptionFlowSharedData,
    FragmentSubscriptionSuccessBinding::inflate
) {

    private val viewModel: SubscriptionViewModel by viewModel()
    private var listener: SubscriptionPresenter? = null


    override fun attachListener(fragmentCallbacks: FragmentCallbacks) {
        listener = fragmentCallbacks as SubscriptionPresenter
    }

    override fun onViewReady() {
        setTitleText(R.string.vc_subscription_success)
        binding?.let {
            it.includedBar.backButton.bindClick(::onBackClicked)
            it.includedBar.menuButton.bindClick(::onMenuClicked)
            it.syncSubscriptionButton.bindClick(::onSyncClicked)
            it.closeButton.bindClick(::onCloseClicked)
            observe(viewModel.successData, ::onAllDataLoaded)
            observe(viewModel.networkError, ::onNetworkError)
            
            applyMenuVisibility()
        }
    }

    override fun bindSubscriptionDetails(bundle: Bundle?) {
        hideMenuButton = bundle?.getBoolean(hideMenuButtonKey, false) ?: false
        applyMenuVisibility()
        binding?.contentLayout?.visibility = View.INVISIBLE
        binding?.loadingBar?.visibility = View.VISIBLE
        val paymentDetails = flowSharedData.subscriptionDetails
        paymentDetails?.let {
            val sourceFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            val targetFormat = SimpleDateFormat("MMM d, yyyy", Locale.getDefault()) // "Oct 2, 2023"
            val expireDate = sourceFormat.parse(paymentDetails.premiumExtended)
            val formattedDate = targetFormat.format(expireDate!!)

            binding?.apply {
                actionText?.text = context?.getString(R.string.vc_subscription_with_date, formattedDate)
            }
            val countryRegion = flowSharedData.country
            viewModel.updateSubscriptionExpiry(
                paymentDetails.standardExtended,
                paymentDetails.premiumExtended,
                countryRegion?.countryId
            )
        }
    }

    // UI Operations
    private fun onBackClicked(view: View) {
        (listener as? SubscriptionNavigator)?.navigateBack()
    }

    private fun onMenuClicked(view: View) {
        (listener as? SubscriptionNavigator)?.showMenu()
    }

    private fun onSyncClicked(view: View) {
        listener?.syncSubscription()
    }

    private fun onCloseClicked(view: View) {
        listener?.closeSubscription()
    }

    private fun applyMenuVisibility() {
        binding?.includedBar?.menuButton?.apply {
            if (hideMenuButton) {
                visibility = View.INVISIBLE
                isClickable = false
                isFocusable = false
                isEnabled = false
            }
        }
    }

    private fun onAllDataLoaded(isLoaded: Boolean?) {
        binding?.contentLayout?.visibility = View.VISIBLE
        binding?.loadingBar?.visibility = View.INVISIBLE
    }

    private fun onNetworkError(exception: BaseException) {
        binding?.loadingBar?.visibility = View.GONE
        listener?.handleNetworkError(exception)
    }
}
