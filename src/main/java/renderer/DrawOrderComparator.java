/*
 * A two-key ordering: zOrder first, with creation time used only to break ties.
 */
package renderer;

import com.elritor.viewer.drawing.custom.BoundedOverlay;

import java.util.Comparator;

/**
 * Custom overlays drawn in ascending zOrder, older first on ties.
 */
public final class DrawOrderComparator implements Comparator<Object> {
    @Override
    public int compare(Object first, Object second) {
        // The casts are unchecked; any element that is not a BoundedOverlay makes the sort throw
        // ClassCastException.
        BoundedOverlay a = (BoundedOverlay) first;
        BoundedOverlay b = (BoundedOverlay) second;
        int order = Integer.compare(a.zOrder, b.zOrder);
        // Example: two overlays with zOrder 2, created at 100 and 250, sort with the one created
        // at 100 first.
        return order != 0 ? order : Long.compare(a.creationTime, b.creationTime);
    }
}
