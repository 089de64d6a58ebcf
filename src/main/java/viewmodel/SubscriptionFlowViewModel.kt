/*
 * Adds to SubscriptionNavigator the two button handlers that the terms step calls.
 */
package viewmodel

import subscription.SubscriptionNavigator

/** The host of the terms step: close the flow, and on to the next step. */
interface SubscriptionFlowViewModel : SubscriptionNavigator {
    fun onNextClick()

    fun onCloseClick()
}
