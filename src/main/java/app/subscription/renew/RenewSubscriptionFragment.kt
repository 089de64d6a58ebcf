package app.subscription.renew

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import app.ui.base.FragmentCallbacks
import app.ui.emptystate.bindClick
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import flows.forward
import java.text.SimpleDateFormat
import java.util.Currency
import java.util.Locale
import org.koin.androidx.viewmodel.ext.android.viewModel
import payment.AppComponent
import subscription.BaseSubscriptionFragment
import subscription.SubscriptionFlowSharedData
import us.fenlanex.fenlanex.R
import us.fenlanex.fenlanex.databinding.FragmentSubscriptionRenewBinding
import us.fenlanex.fenlanex.presentation.ui.subscription.promo_code.PromoCodeActivity
import us.fenlanex.fenlanex.repository.network.exceptions.BaseException
import us.fenlanex.fenlanex.repository.network.response.stripeendpoint.CreateInvoiceResponse
import us.fenlanex.fenlanex.repository.network.response.stripeendpoint.SubscriptionExpireType

class RenewSubscriptionFragment(
    subscriptionFlowSharedData: SubscriptionFlowSharedData,
    private var promoEnabled: Boolean
) : BaseSubscriptionFragment<FragmentSubscriptionRenewBinding>(
    subscriptionFlowSharedData = subscriptionFlowSharedData,
    bindingFactory = FragmentSubscriptionRenewBinding::inflate
) {

    private val viewModel: RenewSubscriptionViewModel by viewModel<RenewSubscriptionViewModel>()
    private var listener: RenewSubscriptionListener? = null
    private lateinit var paymentSheet: PaymentSheet
    private var loading = false
    private var countryCode: String? = null

    override fun onAttachHost(callbacks: FragmentCallbacks) {
        // The host must implement RenewSubscriptionListener; any other host throws
        // ClassCastException here.
        listener = callbacks as RenewSubscriptionListener
    }

    override fun setupViews() {
        setTitle(R.string.renew)

        binding?.includedBar?.backButton?.bindClick { onCancelClick(it) }
        binding?.includedBar?.menuButton?.bindClick { onCloseClick(it) }
        binding?.countText?.bindClick { onSubscribeClick(it) }
        binding?.subtitleText?.bindClick { onPromoCodeClick(it) }
        binding?.titleText?.bindClick { openSupportUrl() }

        forward(viewModel.networkError, ::onNetworkError)
        forward(viewModel.productDetails, ::onProductDetailsLoaded)
        // Created during setup so the result callback is registered with this fragment before any
        // sheet is presented.
        paymentSheet = PaymentSheet(this, ::onPaymentSheetResult)

        hidePromoButton()
    }

    override fun onResume() {
        super.onResume()
        updateCountry()

        // Checked on every resume so the promo label matches the current promo code after
        // returning from another screen.
        binding?.leftText?.visibility = if (viewModel.promoCode.isNullOrBlank()) View.GONE else View.VISIBLE
    }

    override fun onRestoreState(bundle: Bundle?) {
        // Restored from the saved bundle, defaulting to false when the key or the bundle is
        // missing, overriding the constructor value.
        promoEnabled = bundle?.getBoolean(promoEnabledKey(), false) ?: false
        updateCountry()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val promoCode = data?.getStringExtra("PROMO_CODE")
        val invoice = data?.getParcelableExtra<CreateInvoiceResponse>("INVOICE")
        // Promo results arrive here only after PromoCodeActivity returns RESULT_OK with an
        // invoice; a cancelled or invoice-less result leaves the current promo state untouched.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && invoice != null) {
            viewModel.promoCode = promoCode
            viewModel.promoInvoice = invoice
            binding?.leftText?.visibility = if (viewModel.promoCode.isNullOrBlank()) View.GONE else View.VISIBLE
            // The promo invoice is rendered through the same path as product details, so the price
            // shown switches to the promo values.
            onProductDetailsLoaded(viewModel.promoInvoice)
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun onCancelClick(view: View) {
        listener?.onCancel()
    }

    private fun onCloseClick(view: View) {
        listener?.onClose()
    }

    private fun onSubscribeClick(view: View) {
        // Only promoInvoice decides the action; with no promo invoice loaded, or type None, the
        // tap does nothing.
        when (viewModel.promoInvoice?.subscriptionExpireType) {
            null, SubscriptionExpireType.None -> {}
            SubscriptionExpireType.Expired, SubscriptionExpireType.LessThen300Days -> onRenewClick()
            SubscriptionExpireType.MoreThen300Days -> openSupportUrl()
        }
    }

    private fun onRenewClick() {
        if (viewModel.invoice != null) {
            // Marks the sheet as open in the view model so the state outlives a configuration
            // change.
            viewModel.stripeSheetOpen = true
            presentPaymentSheet(viewModel.invoice)
        } else {
            setLoading(true)
            // The invoice arrives asynchronously; loading stays visible until a later callback
            // calls setLoading(false).
            viewModel.loadInvoice()
        }
    }

    private fun onPromoCodeClick(view: View) {
        if (context != null) {
            val intent = Intent(requireContext(), PromoCodeActivity::class.java)
            putLaunchExtras(intent)
            startActivityForResult(intent, 1001, null)
        }
    }

    private fun putLaunchExtras(intent: Intent) {
        intent.putExtra("EXISTING_PROMO", viewModel.promoCode)
        // Passed to PromoCodeActivity under the same key that onRestoreState reads.
        intent.putExtra(promoEnabledKey(), promoEnabled)
    }

    private fun updateCountry() {
        val country = sharedData.country?.countryCodeIso2
        // Reload only when the country changes to a different non-null value, or when no country
        // is known and no promo invoice is held yet; a null country never replaces a promo price
        // already on screen.
        if (country != null && country != countryCode || country == null && viewModel.promoInvoice == null) {
            countryCode = country
            // INVISIBLE rather than GONE keeps the content's layout space while details load.
            binding?.loadingBar?.visibility = View.VISIBLE
            binding?.contentLayout?.visibility = View.INVISIBLE
            viewModel.loadProductDetails(country)
        }
    }

    private fun onNetworkError(exception: BaseException) {
        binding?.loadingBar?.visibility = View.GONE
        listener?.onError(exception)
    }

    private fun onPaymentSheetResult(paymentResult: PaymentSheetResult) {
        // Cleared first so a cancelled or failed payment never leaves a stale invoice in the
        // shared flow data; only Completed stores one.
        sharedData.invoice = null
        when (paymentResult) {
            is PaymentSheetResult.Canceled -> listener?.onPaymentCanceled()
            is PaymentSheetResult.Failed -> listener?.onPaymentFailed(paymentResult.error)
            is PaymentSheetResult.Completed -> {
                sharedData.invoice = viewModel.invoice
                listener?.onPaymentSucceeded()
            }
        }
    }

    private fun onProductDetailsLoaded(invoice: CreateInvoiceResponse?) {
        setLoading(false)
        val binding = binding ?: return
        invoice ?: return
        // An already created invoice supplies the expiry date and the amount shown
        val invoiceDetails = viewModel.invoice
        if (invoiceDetails != null) {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            val outputFormat = SimpleDateFormat("MMM d, yyyy", Locale.getDefault())
            val date = inputFormat.parse(invoiceDetails.premiumExpires)
            // parse returns null or throws when premiumExpires does not match "yyyy-MM-dd
            // HH:mm:ss"; either way this line fails instead of showing a blank date.
            val formattedString = outputFormat.format((date!!))
            when (invoiceDetails.subscriptionExpireType) {
                SubscriptionExpireType.None -> binding.sectionLayout.visibility = View.GONE
                SubscriptionExpireType.Expired -> {
                    binding.sectionLayout.visibility = View.VISIBLE
                    binding.rightText.text = context?.getString(
                        R.string.renew_count,
                        formattedString,
                        Currency.getInstance(invoice.currency).symbol,
                        "%.2f".format(invoiceDetails.unitAmount.toDouble() / 100),
                        invoiceDetails.currency.uppercase()
                    )
                }
                SubscriptionExpireType.LessThen300Days -> {
                    binding.sectionLayout.visibility = View.VISIBLE
                    binding.rightText.text = context?.getString(
                        R.string.if_you_renew,
                        formattedString,
                        Currency.getInstance(invoice.currency).symbol,
                        "%.2f".format(invoiceDetails.unitAmount.toDouble() / 100),
                        invoiceDetails.currency.uppercase()
                    )
                }
                SubscriptionExpireType.MoreThen300Days -> {
                    binding.sectionLayout.visibility = View.GONE
                    binding.countText.setText(R.string.contact_support)
                    binding.rightText.text = context?.getString(
                        R.string.you_can_only_renew,
                        formattedString,
                    )
                }
            }
        } else {
            val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
            val outputFormat = SimpleDateFormat("MMM d, yyyy", Locale.getDefault())
            val date = inputFormat.parse(invoice.premiumExpires)
            val formattedString = outputFormat.format((date!!))
            when (invoice.subscriptionExpireType) {
                SubscriptionExpireType.None -> binding.sectionLayout.visibility = View.GONE
                SubscriptionExpireType.Expired -> {
                    binding.sectionLayout.visibility = View.VISIBLE
                    binding.rightText.text = context?.getString(
                        R.string.renew_count,
                        formattedString,
                        Currency.getInstance(invoice.currency).symbol,
                        "%.2f".format(invoice.unitAmount.toDouble() / 100),
                        invoice.currency.uppercase()
                    )
                }
                SubscriptionExpireType.LessThen300Days -> {
                    binding.sectionLayout.visibility = View.VISIBLE
                    binding.rightText.text = context?.getString(
                        R.string.if_you_renew,
                        formattedString,
                        Currency.getInstance(invoice.currency).symbol,
                        "%.2f".format(invoice.unitAmount.toDouble() / 100),
                        invoice.currency.uppercase()
                    )
                }
                SubscriptionExpireType.MoreThen300Days -> {
                    binding.sectionLayout.visibility = View.GONE
                    binding.countText.setText(R.string.contact_support)
                    binding.rightText.text = context?.getString(
                        R.string.you_can_only_renew,
                        formattedString,
                    )
                }
            }
        }
    }

    private fun presentPaymentSheet(invoice: CreateInvoiceResponse?) {
        setLoading(false)
        // A null invoice or one with openStripeSheet false ends here with loading already hidden
        // and no sheet shown.
        if (invoice == null || !invoice.openStripeSheet) return
        // Initialised with this invoice's publishable key before configuring the sheet, so each
        // presentation uses the key the server returned.
        AppComponent.init(requireContext(), invoice.publishableKey)
        val addressBuilder = PaymentSheet.a_2.a_3()
        val country = sharedData.country
        // Billing address is prefilled with the country only; with no country selected the code
        // passed is null.
        val address = addressBuilder.b(country?.countryCodeIso2).a()
        val billingDetails = PaymentSheet.c_2.a_2()
            .a(address)
            .b()
        val paymentConfiguration = PaymentSheet.h_2.a_2("Merchant")
            .c(billingDetails)
            .a(false)
            .b()
        paymentSheet.a(invoice.paymentIntent, paymentConfiguration)
    }

    private fun openSupportUrl() {
        try {
            // Any failure to open the link, such as no app able to handle the URL, is ignored.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(resources.getString(R.string.support_url_2))))
        } catch (_: Exception) {
        }
    }

    private fun setLoading(loading: Boolean) {
        binding?.loadingBar?.visibility = if (loading) View.VISIBLE else View.GONE
        binding?.contentLayout?.visibility = if (loading) View.GONE else View.VISIBLE
        this.loading = loading
    }

    /**
     * Despite the name, this disables the bottom panel (the close control), not the promo entry,
     * whenever promoEnabled is true.
     */
    private fun hidePromoButton() {
        val binding = binding ?: return
        if (promoEnabled) {
            // Hidden, non-clickable, non-focusable and disabled together, so it cannot be reached
            // by touch or keyboard.
            binding.includedBar.menuButton.visibility = View.INVISIBLE
            binding.includedBar.menuButton.isClickable = false
            binding.includedBar.menuButton.isFocusable = false
            binding.includedBar.menuButton.isEnabled = false
        }
    }
}
