/*
 * The base class gives every row holder the prepareView helper.
 */
package app.ui.base

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** Row holder of the app's lists. */
open class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /** Makes a text view that a bind fills visible again. */
    protected fun prepareView(view: TextView) {
        // Recycled holders can keep a view hidden from an earlier bind, so each bind makes it
        // visible again before filling it.
        view.visibility = View.VISIBLE
    }
}
