/*
 * A null view is ignored. The infix extension below lets callers write view bindClick { ... }.
 */
package app.ui.emptystate

import android.view.View

/** The one click helper: runs action with the clicked view. */
object ViewClickBinder {
    fun bind(view: View?, action: (View) -> Unit) {
        view?.setOnClickListener { action(it) }
    }
}

infix fun View.bindClick(action: (View) -> Unit) = ViewClickBinder.bind(this, action)
