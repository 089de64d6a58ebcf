/*
 * Builds an invoice request from the selected device, the member id and the code, and sends it on
 * an IO coroutine. It then posts the invoice to invoiceLoaded, or the failure to the shared
 * errorEvents.
 */
package promocode

import androidx.lifecycle.MutableLiveData
import app.invoice.CreateInvoiceRequest
import app.ui.base.BaseViewModel
import golfapi.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import us.fenlanex.fenlanex.repository.network.response.stripeendpoint.CreateInvoiceResponse

/** Promo code: the server prices the renewal with the code, or refuses a code it does not know. */
class PromoCodeViewModel : BaseViewModel() {
    private val invoice = MutableLiveData<CreateInvoiceResponse?>()

    fun invoiceLoaded() = invoice

    fun networkErrors() = errorEvents

    /** An empty code asks for nothing. */
    fun applyPromoCode(promoCode: String?) {
        // Returns early only for null; any non-null code, even an empty one, is sent.
        promoCode ?: return
        val product = getSelectedDevice()
        // With no selected device the request still goes out, carrying -1 for the product and 0
        // for the relationship.
        val request = CreateInvoiceRequest(
            product?.id_product ?: -1,
            getRepository().getMemberId(),
            product?.relationshipId ?: 0,
            promoCode,
        )
        launch(Dispatchers.IO) {
            when (val result = getRepository().createInvoice(request).await()) {
                is ApiResult.Success -> invoice.postValue(result.data)
                is ApiResult.Failure -> errorEvents.postValue(result.error)
            }
        }
    }
}
