/*
 * Shows products in a RecyclerView and forwards a tapped row's product to onItemClick. Each holder
 * gets dispatchClick as its callback, so every tap reaches the constructor's lambda.
 */
package app.firmware

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.TitleRowBinding
import repository.product.Product

class ProductAdapter(private val onItemClick: (Product) -> Unit) : RecyclerView.Adapter<ProductViewHolder>() {

    private var items: ArrayList<Product>? = null

    /**
     * Null empties the list, and every call redraws all rows.
     */
    fun setItems(items: ArrayList<Product>?) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        val binding = TitleRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ProductViewHolder(binding, ::dispatchClick)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        holder.bind(items?.get(position))
    }

    private fun dispatchClick(product: Product) {
        onItemClick(product)
    }
}
