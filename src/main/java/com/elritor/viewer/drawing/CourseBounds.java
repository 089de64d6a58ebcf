/*
 * Wraps one rectangle; the field is final, but the RectF itself stays mutable.
 */
package com.elritor.viewer.drawing;

import android.graphics.RectF;

/**
 * The projected area of the course; fixes outside it are replaced by the tee box.
 */
public final class CourseBounds {
    public final RectF rect;

    public CourseBounds(RectF rect) {
        this.rect = rect;
    }
}
