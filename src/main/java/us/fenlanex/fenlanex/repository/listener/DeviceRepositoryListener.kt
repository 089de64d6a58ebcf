/*
 * Gives a listener the full current product list after each change, not a list of differences.
 */
package us.fenlanex.fenlanex.repository.listener

import repository.product.Product

/** Told when the repository's stored member products change. */
interface DeviceRepositoryListener {
    fun onRepositoryChanged(event: ChangeEvent)
}

/** The member products as they stand after a change. */
class ChangeEvent(val products: ArrayList<Product>)
