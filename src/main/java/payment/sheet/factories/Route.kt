/*
 * Returns fixed payment sheet settings: Complete reporter mode, an always-false enabled flag, a
 * single "PaymentSheet" event source, and a new DefaultPaymentConfigSource created on each call.
 */
package payment.sheet.factories

import com.stripe.android.paymentsheet.analytics.EventReporter
import source.DefaultPaymentConfigSource
import source.PaymentConfigSource

abstract class Route {
    companion object {
        fun getReporterMode(): EventReporter.Mode {
            return EventReporter.Mode.Complete
        }

        fun isEnabled(): Boolean {
            return false
        }

        fun createEmptyConfig(): PaymentConfigSource {
            return DefaultPaymentConfigSource()
        }

        fun getEventSources(): Set<String> {
            return setOf("PaymentSheet")
        }
    }
}
