/*
 * Shows the subscription-success screen. It turns the invoice's premium expiry into a readable
 * date, sends both expiry dates to the view model, and keeps the content hidden behind a loading
 * bar until the view model reports a result. The shared flow data supplies the invoice and the
 * country. The host listener receives the navigation, sync, home and error callbacks.
 * hideMenuButton starts from the constructor and is replaced from the bundle, so menu visibility
 * is applied both in onViewReady and in bindSubscriptionDetails.
 */
package subscription

import android.os.Bundle
import android.view.View
import app.ui.base.FragmentCallbacks
import app.ui.emptystate.bindClick
import extensions.observe
import org.koin.androidx.viewmodel.ext.android.viewModel
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.databinding.FragmentSubscriptionSuccessBinding
import us.fenlanex.fenlanex.repository.network.exceptions.BaseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * hideMenuButton is a var because bindSubscriptionDetails overwrites it from its bundle.
 */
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
            it.includedBar.backButton bindClick ::onBackClicked
            it.includedBar.menuButton bindClick ::onMenuClicked
            it.titleText bindClick ::onSyncClicked
            it.subtitleText bindClick ::onCloseClicked
            observe(viewModel.successData, ::onAllDataLoaded)
            observe(viewModel.networkError, ::onNetworkError)
            
            applyMenuVisibility()
        }
    }

    override fun bindSubscriptionDetails(bundle: Bundle?) {
        // A null bundle or a missing key gives false. A button that is already hidden stays
        // hidden, because applyMenuVisibility never restores it.
        hideMenuButton = bundle?.getBoolean(hideMenuButtonKey, false) ?: false
        applyMenuVisibility()
        // Content is hidden before the request starts. If the invoice is null, no request is made
        // here, so the loading state stays until the view model posts something.
        binding?.contentLayout?.visibility = View.INVISIBLE
        binding?.loadingBar?.visibility = View.VISIBLE
        val paymentDetails = flowSharedData.invoice
        paymentDetails?.let {
            // For example, "2024-03-05 09:00:00" parses here and is shown as "Mar 5, 2024" in an
            // English default locale. Input that does not match throws a ParseException.
            val sourceFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            val targetFormat = SimpleDateFormat("MMM d, yyyy", Locale.getDefault()) // "Oct 2, 2023"
            val expireDate = sourceFormat.parse(paymentDetails.premiumExtended)
            val formattedDate = targetFormat.format(expireDate!!)

            binding?.apply {
                actionText?.text = context?.getString(R.string.vc_subscription_with_date, formattedDate)
            }
            val countryRegion = flowSharedData.country
            // The country id may be null and is passed on as null.
            viewModel.updateSubscriptionExpiry(
                paymentDetails.standardExtended,
                paymentDetails.premiumExtended,
                countryRegion?.countryId
            )
        }
    }

    // UI Operations
    private fun onBackClicked(view: View) {
        (listener as? SubscriptionNavigator)?.onBackClick()
    }

    private fun onMenuClicked(view: View) {
        (listener as? SubscriptionNavigator)?.onMenuClick()
    }

    private fun onSyncClicked(view: View) {
        listener?.onSyncStarted()
    }

    private fun onCloseClicked(view: View) {
        listener?.navigateToHome()
    }

    /**
     * This only ever hides the button and never makes it visible again.
     */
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

    /**
     * The value is ignored, so any emission, even false or null, reveals the content.
     */
    private fun onAllDataLoaded(isLoaded: Boolean?) {
        binding?.contentLayout?.visibility = View.VISIBLE
        binding?.loadingBar?.visibility = View.INVISIBLE
    }

    /**
     * The loading bar is removed but the content stays invisible, and the host handles the error.
     */
    private fun onNetworkError(exception: BaseException) {
        binding?.loadingBar?.visibility = View.GONE
        listener?.onPresenterError(exception)
    }
}
