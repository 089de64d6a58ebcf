/*
 * Builds the step fragments once, at construction, and serves them by position. Whether the
 * country step exists is fixed at that moment, so the terms step sits at position 1 when the
 * country step is present and at 0 when it is not. All steps share one SubscriptionFlowSharedData.
 */
package us.fenlanex.fenlanex.presentation.ui.subscription

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.subscription.renew.RenewSubscriptionFragment
import subscription.SubscriptionFlowSharedData
import subscription.SubscriptionSuccessFragment
import subscription.addcountry.AddCountryFragment
import subscription2.SubscriptionTermsFragment

/**
 * The subscription steps: the country (only while the member has none), the terms, renew, and
 * success. Only the page shown is resumed, so a step reloads what it shows when it comes up.
 */
class SubscriptionPagerAdapter(
    fragmentManager: FragmentManager,
    sharedData: SubscriptionFlowSharedData,
    fromPairing: Boolean,
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val countryStep = sharedData.country == null
    private val fragments: List<Fragment> = listOfNotNull(
        if (countryStep) AddCountryFragment(sharedData, fromPairing) else null,
        SubscriptionTermsFragment(sharedData, fromPairing),
        RenewSubscriptionFragment(sharedData, fromPairing),
        SubscriptionSuccessFragment(sharedData, fromPairing),
    )
    /**
     * Only stored here: setChanges and hasChanges let callers record and read it, and nothing in
     * the adapter acts on it.
     */
    private var changes = false

    override fun getCount(): Int = fragments.size

    override fun getItem(position: Int): Fragment = fragments[position]

    /**
     * Unlike getItem, an out-of-range position gives null instead of throwing.
     */
    fun getFragment(position: Int): Fragment? = fragments.getOrNull(position)

    fun hasCountryStep(): Boolean = countryStep

    fun hasChanges(): Boolean = changes

    fun setChanges(changed: Boolean) {
        changes = changed
    }
}
