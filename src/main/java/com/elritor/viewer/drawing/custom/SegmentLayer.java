/*
 * Keeps the current segment drawables keyed by id, together with one bounding shape covering all
 * of them. updateSegment creates or repositions a drawable and marks the MapView tiles under its
 * old and new bounds. It then recomputes the layer bounds from scratch and asks the view to
 * rebuild its draw lists. clearSegments does the same when everything is removed. The bounds are
 * the four extreme points of every drawable, folded in one at a time through extendBounds.
 */
package com.elritor.viewer.drawing.custom;

import com.elritor.viewer.MapView;
import com.elritor.viewer.drawing.DrawableObject;

import geometry.Quad;
import geometry.Vector;

import java.util.concurrent.ConcurrentHashMap;

public final class SegmentLayer extends DrawableObject {
    /**
     * Keyed by the builder's id. The concurrent map lets resetBounds and clearSegments iterate
     * while other threads put entries, without a ConcurrentModificationException.
     */
    public final ConcurrentHashMap<Object, SegmentDrawable> segmentsById = new ConcurrentHashMap<>();

    /**
     * Extreme points across all drawables. All four are null together, or all four are set
     * together.
     */
    public Vector minXPoint, maxXPoint, maxYPoint, minYPoint;
    public Quad bounds;

    /**
     * Rebuilds from scratch rather than shrinking, so moved or removed drawables stop counting.
     * With an empty map the extremes stay null and bounds stays cleared.
     */
    public final void resetBounds() {
        minXPoint = maxXPoint = maxYPoint = minYPoint = null;
        if (bounds != null) {
            bounds.clear();
        }
        for (SegmentDrawable segmentDrawable : segmentsById.values()) {
            extendBounds(segmentDrawable.leftPoint);
            extendBounds(segmentDrawable.rightPoint);
            extendBounds(segmentDrawable.topPoint);
            extendBounds(segmentDrawable.bottomPoint);
        }
    }

    /**
     * A null builder or null positions changes no drawable, yet bounds are still recomputed and
     * the draw lists rebuilt. A non-null context must be a MapView because it is cast.
     */
    public final void updateSegment(CustomOverlay.SegmentBuilder segment, Renderable context) {
        if (segment != null) {
            if (segment.positions != null) {
                if (segmentsById.get(segment.id) != null) {
                    // existing => set position and clear caches
                    SegmentDrawable segmentDrawable = segmentsById.get(segment.id);

                    // Old bounds are marked before setPositions so the tiles the segment leaves
                    // get redrawn; the new bounds then cover the tiles it enters.
                    Quad oldBounds = segmentDrawable.bounds;
                    if (oldBounds != null && context != null) ((MapView)context).markTiles(oldBounds);
                    segmentDrawable.setPositions(segment.positions);
                    Quad newBounds = segmentDrawable.bounds;
                    if (newBounds != null && context != null) ((MapView)context).markTiles(newBounds);
                } else {
                    // new => keep reference
                    SegmentDrawable segmentDrawable = new SegmentDrawable(segment);
                    segmentsById.put(segment.id, segmentDrawable);
                    Quad newBounds = segmentDrawable.bounds;
                    if (newBounds != null && context != null) ((MapView)context).markTiles(newBounds);
                }
            }
        }

        // Full recompute after every update, since a moved segment may no longer hold an extreme.
        resetBounds();

        if (context != null) ((MapView) context).rebuildDrawLists();
    }

    /**
     * Each drawable's tiles are marked before the map is emptied, because its bounds cannot be
     * found afterwards.
     */
    public final void clearSegments(Renderable context) {
        for (SegmentDrawable segmentDrawable : segmentsById.values()) {
            Quad oldBounds = segmentDrawable.bounds;
            if (oldBounds != null && context != null) ((MapView)context).markTiles(oldBounds);
            // release cached geometry
            segmentDrawable.vertices = null;
            segmentDrawable.vertexBuffer = null;
        }
        segmentsById.clear();

        resetBounds();

        if (context != null) ((MapView) context).rebuildDrawLists();
    }

    /**
     * The first non-null vector seeds all four extremes; later ones replace an extreme only when
     * strictly beyond it. For example, (0,0), (4,1) and (2,-3) leave minX at (0,0), maxX and maxY
     * at (4,1), and minY at (2,-3).
     */
    public final void extendBounds(Vector vector) {
        if (vector == null) {
            return;
        }

        if (minXPoint == null) {
            minXPoint = new Vector(vector);
            maxYPoint = new Vector(vector);
            maxXPoint = new Vector(vector);
            minYPoint = new Vector(vector);
        } else {
            if (vector.x < minXPoint.x) {
                minXPoint = new Vector(vector);
            }
            if (vector.x > maxXPoint.x) {
                maxXPoint = new Vector(vector);
            }
            if (vector.y < minYPoint.y) {
                minYPoint = new Vector(vector);
            }
            if (vector.y > maxYPoint.y) {
                maxYPoint = new Vector(vector);
            }
        }

        // The Quad is created once and then updated in place, taking the points in min-x, max-x,
        // max-y, min-y order.
        if (bounds == null) {
            bounds = new Quad(minXPoint, maxXPoint, maxYPoint, minYPoint);
        } else {
            bounds.set(minXPoint, maxXPoint, maxYPoint, minYPoint);
        }
    }
}
