// Stand-in for Stripe's PaymentConfiguration (billing, not served by the registries): a plain
// stand-in that keeps the publishable key the app hands it. Nothing is sent anywhere.
package com.stripe.android

import android.content.Context

class PaymentConfiguration private constructor(val publishableKey: String) {
    companion object {
        private var instance: PaymentConfiguration? = null

        @JvmStatic
        fun init(context: Context, publishableKey: String) {
            instance = PaymentConfiguration(publishableKey)
        }

    }
}
