/*
 * One instance carries state between the steps. Product and country change only through
 * setProduct, while invoice is a plain field that any step may set.
 */
package subscription

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import repository.product.Product
import us.fenlanex.fenlanex.repository.network.response.stripeendpoint.CreateInvoiceResponse
import us.fenlanex.fenlanex.repository.prefs.PrefsStore

/**
 * What the subscription steps share: the product being renewed, the member's country as the
 * saved profile holds it, and the invoice once it is paid.
 */
class SubscriptionFlowSharedData : KoinComponent {
    /**
     * Injected lazily by Koin on first use.
     */
    private val prefs: PrefsStore by inject()
    private var selectedProduct: Product? = null

    val product: Product? get() = selectedProduct

    var country: Country? = null
        private set

    /** The paid invoice: set by the renew step, read by the success step. */
    var invoice: CreateInvoiceResponse? = null

    /** Also reads the country again, so the steps after the country step see the one just saved. */
    fun setProduct(product: Product?) {
        selectedProduct = product
        val countryId = prefs.getCountryId()
        // A country exists only for a stored id above 0. Example: id 0 gives null, and id 7 with a
        // blank ISO code gives Country(7, null).
        country = if (countryId > 0) Country(countryId, prefs.getCountryCodeIso2().ifBlank { null }) else null
    }

    class Country(val countryId: Int?, val countryCodeIso2: String?)
}
