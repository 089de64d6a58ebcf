/*
 * Forwards every read and write of the member's chosen product and its device address to
 * PrefsStore, so the selection lives in the preferences and not in this object.
 */
package us.fenlanex.fenlanex.repository

import repository.product.Product
import us.fenlanex.fenlanex.repository.prefs.PrefsStore

/**
 * The product the member has selected, kept in the preferences. getSelectedProduct returns a copy:
 * change the selection through these methods.
 */
class LocalRepository(private val prefs: PrefsStore) {

    /**
     * Reads PrefsStore again on every call; nothing is cached here.
     */
    fun getSelectedProduct(): Product? = prefs.getSelectedProduct()

    fun setSelectedProduct(product: Product?) = prefs.setSelectedProduct(product)

    fun clearSelectedProduct() = prefs.clearSelectedProduct()

    /** Selects the product with the device address it was found at. */
    fun selectProduct(product: Product?, address: String) = prefs.setSelectedProductAddress(product, address)

    /** Sets the device address of the selected product. */
    fun setMacAddress(address: String) = prefs.setSelectedProductAddress(getSelectedProduct(), address)
}
