/*
 * One reusable RectF; resetBounds empties it in place instead of allocating a new one.
 */
package support;

import android.graphics.RectF;

/**
 * The projected bounds of the loaded course.
 */
public final class BoundsHelper {
    public final RectF bounds = new RectF();

    public void resetBounds() {
        bounds.setEmpty();
    }
}
