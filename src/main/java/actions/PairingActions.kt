/*
 * Declares ten callbacks that return nothing; only two take arguments, a Product that may be null
 * and a PairingTutorialFragment, so implementers must accept a null product.
 */
package actions

import pairing2.PairingTutorialFragment
import repository.product.Product

/** The pairing screen's own steps, which its pages' presenters lead to. */
interface PairingActions {
    fun onProductSelected(productItem: Product?)

    fun onDeviceListEmpty()

    fun onNextClicked()

    fun onBackClick()

    fun onSkipClicked()

    fun onEnterSerialManually()

    fun onFragmentReady(fragment: PairingTutorialFragment)

    fun onOpenMyDevice()

    fun onDismiss()

    fun onLogout()
}
