/*
 * Implemented by the success step's host; failures reach it as the app's BaseException.
 */
package subscription

import app.ui.base.FragmentCallbacks
import us.fenlanex.fenlanex.repository.network.exceptions.BaseException

/** The host of the success step: sync the renewed subscription to the device, close, errors. */
interface SubscriptionPresenter : FragmentCallbacks {
    fun onSyncStarted()

    fun navigateToHome()

    fun onPresenterError(exception: BaseException)
}
