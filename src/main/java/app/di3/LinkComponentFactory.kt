/*
 * Creates an f_2 from a transport component, a confirmation handler factory, a link account
 * manager and an event reporter, passing all four through unchanged in the order f_2 takes them;
 * the object keeps no state.
 */
package app.di3

import com.stripe.android.paymentsheet.analytics.EventReporter
import confirmation.PairingCodePresenter.ConfirmationHandlerFactory
import account.LinkAccountManager
import com.stripe.android.link.f_2

object LinkComponentFactory {

    fun createLinkController(
        component: GattTransport,
        defaultConfirmationHandlerFactory: ConfirmationHandlerFactory,
        linkAccountManager: LinkAccountManager,
        eventReporter: EventReporter
    ): f_2 {
        return f_2(
            component,
            defaultConfirmationHandlerFactory,
            linkAccountManager,
            eventReporter,
        )
    }
}
