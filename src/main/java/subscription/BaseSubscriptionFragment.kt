/*
 * Base for the subscription steps. It keeps the shared flow data passed to the constructor and
 * forwards each bundle given to updateArguments to bindSubscriptionDetails, which does nothing
 * unless a step overrides it.
 */
package subscription

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.ui.base.BaseFragment

/**
 * A step of the subscription flow. The steps share the flow's data, and the host hands each step
 * its arguments (whether the flow came from pairing) when the step is shown.
 */
abstract class BaseSubscriptionFragment<B : ViewBinding>(
    subscriptionFlowSharedData: SubscriptionFlowSharedData,
    bindingFactory: (LayoutInflater, ViewGroup?, Boolean) -> B,
) : BaseFragment<B>(bindingFactory) {
    val flowSharedData = subscriptionFlowSharedData

    /** True when the flow was opened from pairing: the steps then hide the menu button. */
    val hideMenuButtonKey = "PAIRING_FROM_PLAY_GOLF"

    /**
     * Nothing here ties this call to the view lifecycle; an override gets the bundle whenever the
     * host calls.
     */
    fun updateArguments(bundle: Bundle) = bindSubscriptionDetails(bundle)

    protected open fun bindSubscriptionDetails(bundle: Bundle?) {}
}
