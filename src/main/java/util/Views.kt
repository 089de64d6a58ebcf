/*
 * Scroll helper for ScrollView.
 */
package util

import android.graphics.Rect
import android.widget.ScrollView

/** Scrolls so that the given descendant's top shows at the top of the scroll view. */
fun ScrollView.scrollToView(view: android.view.View) {
    val bounds = Rect()
    view.getDrawingRect(bounds)
    // Turns the descendant's own rect into the scroll view's coordinates, so its top is the offset
    // to scroll to.
    offsetDescendantRectToMyCoords(view, bounds)
    smoothScrollTo(0, bounds.top)
}
