/*
 * Implemented by the pairing screen; besides navigation, it receives the product the user picked
 * from the list.
 */
package ui.productselect

import app.ui.base.FragmentCallbacks
import repository.product.Product

/** What the product list page asks of the pairing screen. */
interface PairingPresenter : FragmentCallbacks {
    fun start()

    fun back()

    fun menu()

    fun selectProduct(product: Product)
}
