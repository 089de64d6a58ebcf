/*
 * Implemented by the pairing screen. The code page reports its navigation clicks through it, along
 * with each passcode or serial that is entered.
 */
package pairing.ui

import app.ui.base.FragmentCallbacks

/** What the passcode or serial number page asks of the pairing screen. */
interface PairingCodePresenter : FragmentCallbacks {
    fun onBackClicked()

    fun onMenuClicked()

    fun onPairingCodeEntered(code: String)

    fun onSerialEntered(serial: String)
}
