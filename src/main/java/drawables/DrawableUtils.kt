/*
 * Delegates to ContextCompat.getDrawable, so the result depends on the context passed in; a
 * context with another theme gives a differently styled drawable.
 */
package drawables

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/** Loads drawables for the current theme. */
object DrawableUtils {
    fun getDrawable(context: Context, @DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(context, id)
}
