/*
 * Supplies the pages of a pairing flow shown in a ViewPager, choosing each page's fragment class
 * and its Bundle arguments from two fixed constructor flags, a mutable mode and three mutable
 * booleans. getItem() and getCount() branch on fromMisaNex and mode in parallel, so each
 * combination maps to one builder method and one count property. The setters for mode,
 * manualSerial and newPairTutorial call notifyDataSetChanged(). Because getItemPosition() returns
 * POSITION_NONE, the pager then rebuilds every page through getItem() using the new state.
 * setPrimaryItem() records the fragment currently shown, so callers can reach it once
 * hasCurrentFragment() is true.
 */
package sa

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import ui.productselect.IntroFragment
import pairing.PairingFinishedFragment
import connecting.ConnectingFragment
import pairing.ui.PairingCodeFragment
import pairing2.PairingTutorialFragment

/**
 * fromMisaNex and inMisaNex stay fixed for the adapter's lifetime. fromMisaNex picks between the
 * two sets of builders, and inMisaNex is written into the arguments of every page built here.
 */
class GolfPagerAdapter(fragmentManager: FragmentManager, private val fromMisaNex: Boolean, private val inMisaNex: Boolean) : FragmentStatePagerAdapter(fragmentManager) {
    /**
     * These copies of the companion keys are the names under which each page's Bundle stores its
     * flags, so a fragment reading its arguments has to use these same strings.
     */
    private val inMisaNexKey = IN_PLAY_GOLF_KEY
    private val fromMisaNexKey = FROM_PLAY_GOLF_KEY
    private val manualSerialKey = MANUAL_SERIAL_KEY
    private val newPairTutorialKey = NEW_PAIR_TUTORIAL_KEY
    private val requiresTncKey = REQUIRES_TNC_KEY
    lateinit var currentFragment: Fragment
    private var manualSerial: Boolean = false
    /**
     * mode starts at 0, so until setMode() is called the adapter shows the TAB_FIRST layout: 2
     * pages with fromMisaNex, otherwise 1.
     */
    private var mode = 0
    /**
     * playFlag is never used to choose a page; it is only forwarded to PairingTutorialFragment
     * pages under requiresTncKey.
     */
    private var playFlag = false
    private var newPairTutorial = false

    companion object {
        /**
         * The TAB_ constants serve both as mode values in getItem() and getCount() and as page
         * positions inside the builder methods.
         */
        private const val TAB_FIRST = 0
        private const val TAB_SECOND = 1
        private const val TAB_THIRD = 2
        private const val MANUAL_SERIAL_KEY = "MANUAL_SERIAL"
        private const val FROM_PLAY_GOLF_KEY = "FromMisaNex"
        private const val IN_PLAY_GOLF_KEY = "InMisaNex"
        private const val NEW_PAIR_TUTORIAL_KEY = "NEW_PAIR_TUTORIAL"
        private const val REQUIRES_TNC_KEY = "RequiresTncAcceptance"
    }

    /**
     * newPairTutorial is checked before fromMisaNex and mode, so while it is set every position
     * gets a PairingTutorialFragment, whatever the mode. The page count from getCount() still follows mode
     * alone.
     */
    override fun getItem(position: Int): Fragment = when {
        // This page carries only inMisaNex, with no fromMisaNex, requiresTnc or newPairTutorial
        // flag.
        isNewPairTutorial -> PairingTutorialFragment().apply {
            arguments = Bundle().apply { putBoolean(inMisaNexKey, inMisaNex) }
        }
        // Each builder below must cover exactly the count getCount() returns for the same flags and mode.
        // For example, fromMisaNex with mode 1 gives 5 pages: positions 0 to 3 plus the else
        // branch at 4. Adding a page to one side without the other breaks the pairing.
        fromMisaNex -> when (mode) {
            TAB_FIRST -> createInPlayFragment(position)
            TAB_SECOND -> createModeTwoFragment(position)
            else -> createModeFourFragment(position)
        }
        else -> when (mode) {
            TAB_FIRST -> createSimpleFragment(position)
            TAB_SECOND -> createModeOneFragment(position)
            else -> createModeThreeFragment(position)
        }
    }

    /**
     * Ignores position and always returns an IntroFragment, which fits the single page that
     * serialTabCount gives when fromMisaNex is false and mode is 0.
     */
    fun createSimpleFragment(position: Int): Fragment =
        IntroFragment().apply {
            arguments =
                Bundle().apply {
                    putBoolean(inMisaNexKey, inMisaNex)
                }
        }

    /**
     * Used for fromMisaNex with mode 0. Position 0 is the tutorial and any other position is an
     * IntroFragment; with fromPlayTabCount at 2, only position 1 reaches the else branch.
     */
    fun createInPlayFragment(position: Int): Fragment = if (position == 0) {
        PairingTutorialFragment().apply {
            arguments = Bundle().apply {
                putBoolean(fromMisaNexKey, fromMisaNex)
                putBoolean(inMisaNexKey, inMisaNex)
                putBoolean(requiresTncKey, playFlag)
            }
        }
    } else {
        IntroFragment().apply {
            arguments = Bundle().apply { putBoolean(inMisaNexKey, inMisaNex) }
        }
    }

    /**
     * Used when fromMisaNex is false and mode is 1. The pages are intro, connecting, pairing code
     * and then the finished page, which the else branch supplies at position 3. That makes 4
     * pages, matching inPlayTabCount.
     */
    fun createModeOneFragment(position: Int): Fragment =
        when (position) {
            TAB_FIRST  -> IntroFragment().apply {
                arguments =
                    Bundle().apply {
                        putBoolean(inMisaNexKey, inMisaNex)
                    }
            }
            TAB_SECOND  -> ConnectingFragment().apply {
                arguments =
                    Bundle().apply {
                        putBoolean(inMisaNexKey, inMisaNex)
                    }
            }
            TAB_THIRD  -> PairingCodeFragment().apply {
                arguments =
                    Bundle().apply {
                        putBoolean(inMisaNexKey, inMisaNex)
                    }
            }
            else -> {
                PairingFinishedFragment().apply {
                    arguments =
                        Bundle().apply {
                            putBoolean(fromMisaNexKey, fromMisaNex)
                            putBoolean(inMisaNexKey, inMisaNex)
                        }
                }
            }
        }

    /**
     * Follows the same order as createModeOneFragment but puts a PairingTutorialFragment in front,
     * which shifts every other page one position later, so the finished page lands at position 4.
     */
    fun createModeTwoFragment(position: Int): Fragment =
        when (position) {
            TAB_FIRST  -> PairingTutorialFragment().apply {
                arguments =
                    Bundle().apply {
                        putBoolean(fromMisaNexKey, fromMisaNex)
                        putBoolean(inMisaNexKey, inMisaNex)
                        putBoolean(requiresTncKey, playFlag)
                    }
            }
            TAB_SECOND  -> IntroFragment().apply {
                arguments =
                    Bundle().apply {
                        putBoolean(inMisaNexKey, inMisaNex)
                    }
            }
            TAB_THIRD  -> ConnectingFragment().apply {
                arguments =
                    Bundle().apply {
                        putBoolean(inMisaNexKey, inMisaNex)
                    }
            }
            3 -> PairingCodeFragment().apply {
                arguments =
                    Bundle().apply {
                        putBoolean(inMisaNexKey, inMisaNex)
                    }
            }
            else -> {
                PairingFinishedFragment().apply {
                    arguments =
                        Bundle().apply {
                            putBoolean(fromMisaNexKey, fromMisaNex)
                            putBoolean(inMisaNexKey, inMisaNex)
                        }
                }
            }
        }

    /**
     * Used when fromMisaNex is false and mode is neither 0 nor 1. The pages are intro, a tutorial
     * marked with newPairTutorialKey, connecting, and the finished page at position 3, giving the
     * 4 pages of defaultTabCount.
     */
    fun createModeThreeFragment(position: Int): Fragment =
        when (position) {
            TAB_FIRST -> IntroFragment().apply {
                arguments =
                    Bundle().apply {
                        putBoolean(inMisaNexKey, inMisaNex)
                    }
            }
            TAB_SECOND -> PairingTutorialFragment().apply {
                arguments =
                    Bundle().apply {
                        putBoolean(fromMisaNexKey, fromMisaNex)
                        putBoolean(newPairTutorialKey, true)
                        putBoolean(inMisaNexKey, inMisaNex)
                        putBoolean(requiresTncKey, playFlag)
                    }
            }
            TAB_THIRD -> ConnectingFragment().apply {
                arguments =
                    Bundle().apply {
                        putBoolean(inMisaNexKey, inMisaNex)
                    }
            }
            else -> {
                PairingFinishedFragment().apply {
                    arguments =
                        Bundle().apply {
                            putBoolean(fromMisaNexKey, fromMisaNex)
                            putBoolean(inMisaNexKey, inMisaNex)
                        }
                }
            }
        }

    /**
     * Five pages for fromMisaNex with any mode other than 0 or 1. Positions 0 and 2 are both
     * PairingTutorialFragments, told apart by newPairTutorialKey, which only the second one
     * carries.
     */
    fun createModeFourFragment(position: Int): Fragment =
        when (position) {
            TAB_FIRST -> PairingTutorialFragment().apply {
                arguments =
                    Bundle().apply {
                        putBoolean(fromMisaNexKey, fromMisaNex)
                        putBoolean(inMisaNexKey, inMisaNex)
                        putBoolean(requiresTncKey, playFlag)
                    }
            }
            TAB_SECOND -> IntroFragment().apply {
                arguments =
                    Bundle().apply {
                        putBoolean(inMisaNexKey, inMisaNex)
                    }
            }
            // Unlike the other PairingTutorialFragment pages, this one gets no fromMisaNexKey.
            TAB_THIRD -> PairingTutorialFragment().apply {
                arguments =
                    Bundle().apply {
                        putBoolean(newPairTutorialKey, true)
                        putBoolean(inMisaNexKey, inMisaNex)
                        putBoolean(requiresTncKey, playFlag)
                    }
            }
            // manualSerial decides which fragment sits at position 3. setManualSerial calls notifyDataSetChanged() so
            // the pages can follow a change.
            3 -> if (manualSerial) {
                PairingCodeFragment().apply {
                    arguments =
                        Bundle().apply {
                            // manualSerialKey is put only on this page. In the else branch the
                            // ConnectingFragment gets no manualSerialKey at all.
                            putBoolean(manualSerialKey, true)
                            putBoolean(inMisaNexKey, inMisaNex)
                        }
                }
            } else {
                ConnectingFragment().apply {
                    arguments =
                        Bundle().apply {
                            putBoolean(inMisaNexKey, inMisaNex)
                        }
                }
            }
            else -> {
                PairingFinishedFragment().apply {
                    arguments =
                        Bundle().apply {
                            putBoolean(fromMisaNexKey, fromMisaNex)
                            putBoolean(inMisaNexKey, inMisaNex)
                        }
                }
            }
        }

    /**
     * The pager calls this with the page now in front, and the cast relies on this adapter handing
     * the pager only the Fragments built by getItem().
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, maybeFragment: Any) {
        if (this::currentFragment.isInitialized) {
            if (currentFragment != maybeFragment) {
                currentFragment = maybeFragment as Fragment
            }
        } else {
            currentFragment = maybeFragment as Fragment
        }
        // The base class still needs this call to keep its own bookkeeping for the primary page.
        super.setPrimaryItem(container, position, maybeFragment)
    }

    /**
     * Callers should check this before reading currentFragment. It is lateinit, and reading it
     * before setPrimaryItem() has run throws.
     */
    fun hasCurrentFragment(): Boolean {
        return this::currentFragment.isInitialized
    }

    /**
     * For example, when fromMisaNex is false and mode is 0 this returns serialTabCount, which is
     * 1, so createSimpleFragment only ever sees position 0.
     */
    override fun getCount() = when {
        fromMisaNex -> when (mode) {
            TAB_FIRST -> fromPlayTabCount
            TAB_SECOND -> tutorialTabCount
            else -> fallbackTabCount
        }
        else -> when (mode) {
            TAB_FIRST -> serialTabCount
            TAB_SECOND -> inPlayTabCount
            else -> defaultTabCount
        }
    }


    override fun getItemPosition(`object`: Any): Int {
        // Position "none": every page is recreated when the data set changes
        return PagerAdapter.POSITION_NONE
    }

    val isNewPairTutorial: Boolean
        get() =
            newPairTutorial

    /**
     * Any mode value is accepted. There is no range check, and unknown values take the else
     * branches in getItem() and getCount().
     */
    fun setMode(mode: Int) {
        this.mode = mode
        // Without this refresh the pager keeps its cached count and pages; after it, getCount()
        // and getItem() are asked again for the new mode.
        notifyDataSetChanged()
    }

    /**
     * The counts are fixed numbers exposed as properties. tutorialTabCount and fallbackTabCount
     * are both 5, and inPlayTabCount and defaultTabCount are both 4.
     */
    val fromPlayTabCount: Int
        get() = 2

    val tutorialTabCount: Int
        get() = 5

    val fallbackTabCount: Int
        get() = 5

    val serialTabCount: Int
        get() = 1

    val inPlayTabCount: Int
        get() = 4

    val defaultTabCount: Int
        get() = 4

    /**
     * Only createModeFourFragment reads manualSerial, so a change shows only at position 3, when
     * fromMisaNex is true and mode is neither 0 nor 1. The refresh still rebuilds every page.
     */
    fun setManualSerial(manualSerial: Boolean) {
        this.manualSerial = manualSerial
        notifyDataSetChanged()
    }

    /**
     * Setting it to true turns every page into a PairingTutorialFragment on the next rebuild,
     * while the page count stays as mode sets it. Setting it to false brings back the mode's usual
     * pages.
     */
    fun setNewPairTutorial(b: Boolean) {
        newPairTutorial = b
        notifyDataSetChanged()
    }

    /**
     * Unlike the other setters, this one does not call notifyDataSetChanged(). The value is read only when a
     * PairingTutorialFragment's arguments are built.
     */
    fun setPlayFlag(playFlag: Boolean) {
        this.playFlag = playFlag
    }
}
