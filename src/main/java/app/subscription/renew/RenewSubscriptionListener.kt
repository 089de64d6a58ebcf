/*
 * Callbacks the renew screen's host implements. On top of SubscriptionNavigator, it gets a server
 * error or one of the three payment outcomes.
 */
package app.subscription.renew

import subscription.SubscriptionNavigator
import us.fenlanex.fenlanex.repository.network.exceptions.BaseException

/** The host of the renew step: errors and the payment sheet's result. */
interface RenewSubscriptionListener : SubscriptionNavigator {
    fun onRenewError(exception: BaseException)

    fun onPaymentCanceled()

    fun onPaymentFailed(error: Throwable)

    fun onPaymentSucceeded()
}
