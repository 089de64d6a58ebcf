/*
 * Forwards clicks to the lambda and puts its typeface on the paint once ClickableSpan's default
 * styling is applied.
 */
package app.ui.emptystate

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

/** A tappable stretch of text in the given typeface, underlined like a link. */
class LinkSpan(private val typeface: Typeface, private val onClick: () -> Unit) : ClickableSpan() {
    override fun onClick(widget: View) = onClick()

    override fun updateDrawState(paint: TextPaint) {
        // Called first so the default link colour and underline still apply; the typeface is set
        // afterwards so it is not overwritten.
        super.updateDrawState(paint)
        paint.typeface = typeface
    }
}
