/*
 * Both loads call createInvoice on the IO dispatcher, and a failure goes to errorEvents.
 * loadProductDetails always asks without a promo code and posts the price to productDetails.
 * loadInvoice sends the current promoCode, keeps the result in invoice and posts it to the same
 * LiveData, so observers tell the two apart by openStripeSheet.
 */
package app.subscription.renew

import androidx.lifecycle.MutableLiveData
import app.invoice.CreateInvoiceRequest
import app.ui.base.BaseViewModel
import golfapi.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import us.fenlanex.fenlanex.repository.network.response.stripeendpoint.CreateInvoiceResponse

/**
 * The renew step: the price of a renewal in the member's country, and the invoice that the
 * payment sheet pays. The server prices both from the member's country and any promo code.
 */
class RenewSubscriptionViewModel : BaseViewModel() {
    /**
     * Exposes the base class's error stream under a screen-facing name.
     */
    val networkError get() = errorEvents

    val productDetails = MutableLiveData<CreateInvoiceResponse?>()

    /** A new promo code drops the invoice opened without it, so the next payment uses the code. */
    var promoCode: String? = null
        set(value) {
            // The invoice is cleared only when the code really changes; setting the same code
            // again keeps it.
            if (value != field) invoice = null
            field = value
        }

    var promoInvoice: CreateInvoiceResponse? = null

    var invoice: CreateInvoiceResponse? = null

    /** Set while the member has asked for the payment sheet and it has not answered yet. */
    var stripeSheetOpen = false

    /** The country code only tells the caller when to reload; the server reads the member's country. */
    fun loadProductDetails(countryCode: String?) {
        launch(Dispatchers.IO) {
            // The request always carries a null promo code, so the price shown never includes a
            // discount.
            when (val result = getRepository().createInvoice(invoiceRequest(null)).await()) {
                is ApiResult.Success -> productDetails.postValue(result.data)
                is ApiResult.Failure -> errorEvents.postValue(result.error)
            }
        }
    }

    /** Opens the invoice to pay, with the promo code if one was applied. */
    fun loadInvoice() {
        launch(Dispatchers.IO) {
            when (val result = getRepository().createInvoice(invoiceRequest(promoCode)).await()) {
                is ApiResult.Success -> {
                    // The flag is set on the response object itself, so an observer of
                    // productDetails knows this post should open the payment sheet.
                    invoice = result.data.apply { openStripeSheet = true }
                    // postValue is needed because this runs on an IO thread.
                    productDetails.postValue(invoice)
                }
                is ApiResult.Failure -> errorEvents.postValue(result.error)
            }
        }
    }

    private fun invoiceRequest(promoCode: String?): CreateInvoiceRequest {
        // With no selected device, the request uses product id -1 and relationship id 0.
        val product = getSelectedDevice()
        return CreateInvoiceRequest(
            product?.id_product ?: -1,
            getRepository().getMemberId(),
            product?.relationshipId ?: 0,
            promoCode,
        )
    }
}
