/*
 * Fills one product row: the display name as subtitle and the serial prefix as title, hidden for
 * old trolleys, with the row click reporting the bound product.
 */
package app.firmware

import android.view.View
import app.binding.TitleRowBinding
import app.ui.base.BaseViewHolder
import repository.product.Product

class ProductViewHolder(private val binding: TitleRowBinding, private var onClick: (Product) -> Unit) : BaseViewHolder(binding.root) {

    fun bind(product: Product?) {
        // A null product leaves the row's previous content and listener.
        product ?: return
        binding.subtitleText.text = product.nameToDisplay
        if (product.isOldTrolley) {
            binding.titleText.visibility = View.GONE
        } else {
            binding.titleText.visibility = View.VISIBLE
        }
        // Text before the first "-": "AB12-345" shows "AB12".
        binding.titleText.text = product.productSerialNumber.split("-").firstOrNull() ?: ""
        itemView.setOnClickListener { onClick(product) }
    }
}
