// Stand-in for Stripe's PaymentSheet (billing, not served by the registries): a plain stand-in.
// It shows no sheet and takes no payment: presenting it answers Canceled, so an invoice stays
// unpaid. Only a test's own call may set nextResult to make one presentation answer otherwise.
package com.stripe.android.paymentsheet

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.Fragment

/**
 * The fragment is ignored here, unlike Stripe's PaymentSheet, which registers for an activity
 * result with it and so must be built before the fragment starts.
 */
class PaymentSheet(fragment: Fragment, private val callback: PaymentSheetResultCallback) {

    /** The result is delivered on the main thread after the caller returns, as a sheet would. */
    fun presentWithPaymentIntent(paymentIntentClientSecret: String, configuration: Configuration?) {
        val result = nextResult
        nextResult = PaymentSheetResult.Canceled
        Handler(Looper.getMainLooper()).post { callback.onPaymentSheetResult(result) }
    }

    class Address(val country: String?) {
        class Builder {
            private var country: String? = null
            fun country(country: String?) = apply { this.country = country }
            fun build() = Address(country)
        }
    }

    class BillingDetails(val address: Address?) {
        class Builder {
            private var address: Address? = null
            fun address(address: Address?) = apply { this.address = address }
            fun build() = BillingDetails(address)
        }
    }

    class Configuration(
        val merchantDisplayName: String,
        val defaultBillingDetails: BillingDetails?,
        val allowsDelayedPaymentMethods: Boolean
    ) {
        class Builder(private val merchantDisplayName: String) {
            private var billingDetails: BillingDetails? = null
            private var allowsDelayedPaymentMethods = false
            fun defaultBillingDetails(details: BillingDetails?) = apply { billingDetails = details }
            fun allowsDelayedPaymentMethods(allows: Boolean) = apply { allowsDelayedPaymentMethods = allows }
            fun build() = Configuration(merchantDisplayName, billingDetails, allowsDelayedPaymentMethods)
        }
    }

    companion object {
        /** What the next presentation answers; it falls back to Canceled after each one. */
        @JvmStatic
        var nextResult: PaymentSheetResult = PaymentSheetResult.Canceled
    }
}
