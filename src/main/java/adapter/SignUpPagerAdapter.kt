/*
 * Supplies four sign-up pages to a ViewPager and remembers the fragment the pager last made
 * primary, so callers can reach the visible page through getCurrentFragment.
 */
package adapter

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import signup.CredentialsFragment
import signup2.SignUpEmailFragment
import terms.TermsFragment

/**
 * The sign-up pages: name and country, e-mail and password, terms, and the attach-login page that
 * follows a registration the server refuses. The pager gets user-visible hints, which the pages
 * read through isVisibleToUser.
 */
@Suppress("DEPRECATION")
class SignUpPagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {
    private var currentFragment: Fragment? = null

    override fun getCount(): Int = 4

    /**
     * Positions 0 and 2 get their own fragments; 1, 3 and any other index fall to
     * CredentialsFragment, so the four pages hold two separate CredentialsFragment instances.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> SignUpEmailFragment.newInstance()
        2 -> TermsFragment.createFragment()
        else -> CredentialsFragment.newInstance()
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        super.setPrimaryItem(container, position, item)
        // A primary item that is not a Fragment sets the field to null, and hasCurrentFragment
        // stays false until the pager first calls this.
        currentFragment = item as? Fragment
    }

    fun hasCurrentFragment(): Boolean = currentFragment != null

    fun getCurrentFragment(): Fragment? = currentFragment
}
