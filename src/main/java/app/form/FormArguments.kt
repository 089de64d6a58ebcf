/*
 * Immutable bundle of form inputs; as a data class it compares, hashes and copies by all nine
 * values, and the amount, billing details and shipping details may be null.
 */
package app.form

import money.Amount
import cardbrand.CardBrandChoiceEligibility
import com.stripe.android.paymentsheet.o_2
import consent.PaymentMethodSaveConsentBehavior
import shipping.ShippingDetails

internal data class FormArguments(
    val paymentMethodCode: String,
    val cbcEligibility: CardBrandChoiceEligibility,
    val merchantName: String,
    val amount: Amount?,
    val billingDetails: o_2.c_2?,
    val shippingDetails: ShippingDetails?,
    val paymentMethodSaveConsentBehavior: PaymentMethodSaveConsentBehavior,
    val hasIntentToSetup: Boolean,
    val billingDetailsCollectionConfiguration: o_2.d_2
)
