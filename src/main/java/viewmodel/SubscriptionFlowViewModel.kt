package viewmodel

import subscription.SubscriptionNavigator

/** The host of the terms step: back, and on to the next step. */
interface SubscriptionFlowViewModel : SubscriptionNavigator {
    fun onNextClick()
}
