/*
 * A singleton around the system InputMethodManager. Hiding and showing act on a view's window or
 * on the focused view, and visibility is inferred from how much of the window is covered.
 */
package keyboard

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager

/** The one keyboard helper: shows and hides the soft keyboard and tells whether it is open. */
object KeyboardHelper {
    fun hideKeyboard(activity: Activity?) {
        activity ?: return
        // Falls back to the decor view when nothing has focus, so there is still a window token to
        // hide from.
        hideKeyboard(activity.currentFocus ?: activity.window.decorView)
    }

    fun hideKeyboard(view: View?) {
        view ?: return
        inputManager(view.context).hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showKeyboard(activity: Activity?) {
        // Without a focused view there is nothing to type into, so the call returns without doing
        // anything.
        val view = activity?.currentFocus ?: return
        inputManager(activity).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Open when the window's visible part is shorter than its root by more than a quarter. */
    fun isKeyboardShown(activity: Activity?): Boolean {
        val root = activity?.window?.decorView ?: return false
        val visible = Rect()
        root.getWindowVisibleDisplayFrame(visible)
        // Example: with a root 2000 px tall, the threshold is 500. A 1400 px visible frame leaves
        // 600 > 500, so the keyboard counts as shown; a 1600 px frame leaves 400, so it does not.
        return root.height - visible.height() > root.height / 4
    }

    /** Calls listener with the new state each time the keyboard opens or closes. */
    fun addVisibilityListener(activity: Activity, listener: (Boolean) -> Unit) {
        // Seeded with the current state so the listener fires only on a change, not on every
        // layout pass.
        var shown = isKeyboardShown(activity)
        activity.window.decorView.viewTreeObserver.addOnGlobalLayoutListener(
            ViewTreeObserver.OnGlobalLayoutListener {
                val now = isKeyboardShown(activity)
                if (now != shown) {
                    shown = now
                    listener(now)
                }
            }
        )
    }

    private fun inputManager(context: Context) =
        context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
}
