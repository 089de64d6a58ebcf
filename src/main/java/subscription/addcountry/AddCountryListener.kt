/*
 * Adds success and failure callbacks for the country step to the back and menu callbacks it
 * inherits.
 */
package subscription.addcountry

import subscription.SubscriptionNavigator
import us.fenlanex.fenlanex.repository.network.exceptions.BaseException

/** The host of the country step. */
interface AddCountryListener : SubscriptionNavigator {
    fun onCountryAdded()

    fun onAddCountryError(exception: BaseException)
}
