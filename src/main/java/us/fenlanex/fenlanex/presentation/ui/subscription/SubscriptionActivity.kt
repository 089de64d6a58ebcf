/*
 * Runs a step-by-step subscription flow in a ViewPager whose pages come from
 * SubscriptionPagerAdapter. The adapter is built from a SubscriptionFlowSharedData holding the
 * selected product, plus a flag saying whether the activity was opened from pairing. Fragments
 * call back through the listener, presenter and navigator interfaces. Success callbacks such as
 * payment, country added and next click move forward one page through nextPage. Errors go through
 * showFlowError, whose dialogs call onBackPressed on dismissal. onBackClick and the page listener
 * read the lateinit adapter, so they depend on initViews having run first.
 */
package us.fenlanex.fenlanex.presentation.ui.subscription

import android.content.Intent
import android.os.Bundle

import androidx.viewpager.widget.ViewPager

import org.koin.androidx.viewmodel.ext.android.viewModel

import app.ui.base.BaseSlidingMenuActivity
import app.subscription.renew.RenewSubscriptionListener
import extensions.observe
import subscription.BaseSubscriptionFragment
import subscription.SubscriptionFlowSharedData
import subscription.SubscriptionNavigator
import subscription.SubscriptionPresenter
import subscription.SubscriptionViewModel
import subscription.addcountry.AddCountryListener
import subscription2.SubscriptionTermsFragment
import viewmodel.SubscriptionFlowViewModel

import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.bluetooth.ForegroundProductSyncManager.ForegroundSyncEvent
import us.fenlanex.fenlanex.databinding.ActivitySubscriptionBinding
import us.fenlanex.fenlanex.presentation.ui.home.HomeActivity
import us.fenlanex.fenlanex.repository.network.exceptions.BaseException
import us.fenlanex.fenlanex.repository.network.exceptions.NoConnectivityException
import us.fenlanex.fenlanex.repository.network.exceptions.ServerException

class SubscriptionActivity : BaseSlidingMenuActivity<ActivitySubscriptionBinding>(ActivitySubscriptionBinding::inflate),
    AddCountryListener, RenewSubscriptionListener, SubscriptionPresenter, SubscriptionNavigator, SubscriptionFlowViewModel {
    override val viewModel: SubscriptionViewModel by viewModel()
    private lateinit var adapter: SubscriptionPagerAdapter
    private val subscriptionFlowSharedData: SubscriptionFlowSharedData = SubscriptionFlowSharedData()
    private var fromPairing: Boolean = false

    /**
     * A null exception shows nothing. Every non-null case shows a dialog that calls onBackPressed
     * when dismissed. A ServerException shows the API's displayMessageString text when present,
     * otherwise its displayMessage.
     */
    private fun showFlowError(exception: BaseException?) {
        exception?.let {
            when (exception) {
                is NoConnectivityException -> showDialogWithDismiss(R.string.dialog_no_connectivity, this::onBackPressed)
                is ServerException -> {
                    if (exception.apiError.displayMessageString != null) {
                        showMessageWithDismiss(exception.apiError.displayMessageString!!, this::onBackPressed)
                    } else {
                        showDialogWithDismiss(exception.apiError.displayMessage, this::onBackPressed)
                    }
                }
                else -> showDialogWithDismiss(R.string.dialog_server_error, this::onBackPressed)
            }
        }
    }

    // Sync events are only shown for M5 devices
    private fun onProductSubscriptionSyncEvent(event: ForegroundSyncEvent?) {
        // Nothing happens when either the event or the view model's product is null.
        event?.let {
            viewModel.product?.let { product ->
                if (product.isM5Device) {
                    // A Syncing event first opens the update dialog and then passes the event to
                    // it; any other event only goes to updateDeviceEventDialog.
                    if (it is ForegroundSyncEvent.Syncing) {
                        showUpdateReadyDialog()
                        updateDeviceEventDialog(it)
                    } else {
                        updateDeviceEventDialog(it)
                    }
                }
            }
        }
    }

    override fun initViews() {
        observe(viewModel.syncEvents, this::onProductSubscriptionSyncEvent)
        binding.viewPager.addOnPageChangeListener(pageChangeListener)
        binding.viewPager.offscreenPageLimit = 0
        // The shared data receives the selected product before the adapter is constructed from it.
        subscriptionFlowSharedData.setProduct(viewModel.getSelectedProduct())
        // The flag defaults to false when the intent or the extra is missing.
        fromPairing = intent?.getBooleanExtra(pairingSource, false) ?: false
        adapter = SubscriptionPagerAdapter(supportFragmentManager, subscriptionFlowSharedData, fromPairing)
        binding.viewPager.offscreenPageLimit = 0
        binding.viewPager.adapter = adapter
    }

    override fun navigateToHome() {
        startActivity(Intent(this@SubscriptionActivity, HomeActivity::class.java))
    }

    override fun onCountryAdded() {
        // The shared data's product is refreshed from the view model before the pager advances.
        subscriptionFlowSharedData.setProduct(viewModel.getSelectedProduct())
        nextPage()
    }

    override fun onAddCountryError(exception: BaseException) {
        showFlowError(exception)
    }

    fun nextPage() {
        // ViewPager clamps an index past the last page, so calling this on the last page leaves
        // the pager where it is.
        binding.viewPager.currentItem = binding.viewPager.currentItem + 1
    }

    override fun onPaymentSucceeded() {
        nextPage()
    }

    override fun onPaymentFailed(error: Throwable) {
        val genericMessage = resources.getString(R.string.dialog_server_error)
        // Uses the throwable's own message and falls back to the generic server error string only
        // when that message is null.
        showMessageWithDismiss(error.message ?: genericMessage, this::onBackPressed)
    }

    override fun onPaymentCanceled() {
        showDialogWithDismiss(R.string.fragment_add_country_notice_callout, this::onBackPressed)
    }

    override fun onMenuClick() {
        toggleMenu()
    }

    override fun onBackClick() {
        val currentFragment = adapter.getFragment(binding.viewPager.currentItem)
        // Any pending changes flag is cleared before deciding where back leads.
        if (adapter.hasChanges()) {
            adapter.setChanges(false)
        }

        when (currentFragment) {
            is SubscriptionTermsFragment -> {
                binding.viewPager.currentItem = binding.viewPager.currentItem - 1
            }

            else -> {
                // This is true only on page 1 when the adapter has a country step and a product is
                // already selected.
                val isSelectingProduct = adapter.hasCountryStep() && viewModel.getSelectedProduct() != null && binding.viewPager.currentItem == 1
                // The activity is left on the first page, in the selecting product case and on the
                // last page; otherwise the pager steps back. For example, with 4 pages and current
                // item 2 on a non-terms page, the pager moves to page 1.
                when {
                    binding.viewPager.currentItem == 0 -> onBackPressed()
                    isSelectingProduct -> onBackPressed()
                    binding.viewPager.currentItem == adapter.count - 1 -> onBackPressed()
                    else -> binding.viewPager.currentItem = binding.viewPager.currentItem - 1
                }
            }
        }
    }

    override fun onRenewError(exception: BaseException) {
        showFlowError(exception)
    }

    override fun onNextClick() {
        nextPage()
    }

    override fun onCloseClick() {
        finish()
    }

    override fun onPresenterError(exception: BaseException) {
        showFlowError(exception)
    }

    override fun onSyncStarted() {
        // The dialog is put into the syncing state before the view model starts the sync.
        updateDeviceEventDialog(ForegroundSyncEvent.Syncing())
        viewModel.startSync()
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            // Every page is expected to be a BaseSubscriptionFragment; the cast throws for any
            // other page type.
            val fragment = adapter.getFragment(position) as BaseSubscriptionFragment<*>
            // Each selection sends a new Bundle carrying the pairing flag read in initViews.
            val arguments = Bundle()
            arguments.putBoolean(pairingSource, fromPairing)
            fragment.updateArguments(arguments)
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }
}
