/*
 * Base callbacks that every step host implements; hosts for particular steps, such as
 * AddCountryListener, extend it.
 */
package subscription

import app.ui.base.FragmentCallbacks

/** The back and menu buttons of a subscription step. */
interface SubscriptionNavigator : FragmentCallbacks {
    fun onBackClick()

    fun onMenuClick()
}
