/*
 * Implemented by the pairing screen; onTitleClicked is the one callback that also hands over the
 * calling page, a PairingTutorialFragment.
 */
package pairing2

import app.ui.base.FragmentCallbacks

/** What the tutorial and finished pages ask of the pairing screen. */
interface PairingFinishedPresenter : FragmentCallbacks {
    fun openMyDevices()

    fun onNext()

    fun onPairDevice()

    fun onLeftPanelClicked()

    fun onBottomPanelClicked()

    fun onTitleClicked(fragment: PairingTutorialFragment)

    fun onSubtitleClicked()
}
