/*
 * Renders one Product as a label with an icon shown only while it is selected, and forwards
 * clicks.
 */
package app.courselist

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.IconTextBinding
import app.ui.base.BaseViewHolder
import repository.product.Product

class CourseViewHolder(
    private val binding: IconTextBinding,
    private val clickHandler: (Int, Product) -> Unit
) : BaseViewHolder(binding.root) {

    fun bind(item: Product?) {
        if (item == null) return

        binding.label.text = item.nameToDisplay


        // INVISIBLE keeps the icon's layout space.
        binding.icon.visibility = if (item.isSelected) View.VISIBLE else View.INVISIBLE

        // Position is read at click time; clicks while it is NO_POSITION are dropped.
        itemView.setOnClickListener { if(adapterPosition != RecyclerView.NO_POSITION) clickHandler(adapterPosition,item)  }

    }
}
