package app.swipe

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import androidx.appcompat.widget.AppCompatTextView

class HintArrayAdapter(context: Context, resource: Int, items: ArrayList<String>) :
    ArrayAdapter<String?>(context, resource, items as List<String?>) {
    private val items = ArrayList<String>()
    fun addItem(item: String?) {
        // A null item is stored here as an empty string while the base adapter keeps the null.
        items.add(item ?: "")
        super.add(item)
    }

    override fun add(item: String?) {
        addItem(item = item)
    }

    override fun addAll(collection: Collection<String?>) {
        // The cast is unchecked; nulls in the collection reach the local list unchanged.
        @Suppress("UNCHECKED_CAST")
        items.addAll(collection as Collection<String>)
        super.addAll(collection)
    }

    override fun clear() {
        items.clear()
        super.clear()
    }

    init {
        this.items.clear()
        this.items.addAll(items)
    }

    // with more than one item, the first one is left out of the drop-down list
    override fun getCount(): Int {
        // With one or zero items nothing is hidden, so an adapter of one still shows it.
        return if (items.size > 1) {
            items.size - 1
        } else items.size
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        var position = position
        // Shifting by one skips the first item, so drop-down row 0 shows item 1.
        return super.getDropDownView(
            if (items.size > 1) ++position else position,
            convertView,
            parent
        )
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // The spinner's position is the item's (the hint is item 0), so the last item sits at the
        // shortened count; the base adapter still holds it there.
        if (position == count && position > 0) {
            val view = super.getView(position, convertView, parent) as AppCompatTextView
            // -0x1 is 0xFFFFFFFF, opaque white.
            view.setTextColor(-0x1)
            return view
        }
        val view = super.getView(position, convertView, parent) as AppCompatTextView
        view.setTextColor(-0x1)
        return view
    }
}
