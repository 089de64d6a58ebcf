/*
 * Tracks the smooth-line drawables by id and keeps one bounding shape over all of them.
 * updateSegment adds a drawable or moves an existing one, marking MapView tiles under both its
 * previous and its new bounds. It then rebuilds the layer extremes from every drawable and
 * triggers a draw-list rebuild. clearSegments marks every drawable's tiles, frees its cached
 * vertices and DrawElements, and empties the map. It then recomputes the bounds, which leaves them
 * empty.
 */
package com.elritor.viewer.drawing.custom;

import com.elritor.viewer.MapView;
import com.elritor.viewer.drawing.DrawElement;
import com.elritor.viewer.drawing.DrawableObject;

import geometry.Quad;
import geometry.Vector;

import java.util.concurrent.ConcurrentHashMap;

public final class SmoothLineLayer extends DrawableObject {
    /**
     * Concurrent map keyed by builder id, so iterating values does not throw while other threads
     * add entries.
     */
    public final ConcurrentHashMap<Object, SmoothLineDrawable> segmentsById = new ConcurrentHashMap<>();

    /**
     * Smallest and largest x and y points seen; either all four are null or all four are set.
     */
    public Vector minXPoint, maxXPoint, maxYPoint, minYPoint;
    public Quad bounds;

    /**
     * Starts from nulls and a cleared Quad, then folds in each drawable's four extreme points.
     * Null ones are skipped by extendBounds, so an empty map leaves every extreme null.
     */
    public final void resetBounds() {
        minXPoint = maxXPoint = maxYPoint = minYPoint = null;
        if (bounds != null) {
            bounds.clear();
        }
        for (SmoothLineDrawable smoothLineDrawable : segmentsById.values()) {
            extendBounds(smoothLineDrawable.leftPoint);
            extendBounds(smoothLineDrawable.rightPoint);
            extendBounds(smoothLineDrawable.topPoint);
            extendBounds(smoothLineDrawable.bottomPoint);
        }
    }

    /**
     * Bounds and draw lists are refreshed even when the builder or its positions are null. The
     * context, when given, is cast to MapView.
     */
    public final void updateSegment(CustomOverlay.SmoothLineBuilder segment, Renderable context) {
        if (segment != null) {
            if (segment.positions != null) {
                if (segmentsById.get(segment.id) != null) {
                    // existing => set position and clear caches
                    SmoothLineDrawable smoothLineDrawable = segmentsById.get(segment.id);

                    // Marking before and after setPositions repaints both the area the line left
                    // and the area it now covers.
                    Quad oldBounds = smoothLineDrawable.bounds;
                    if (oldBounds != null && context != null) ((MapView)context).markTiles(oldBounds);
                    smoothLineDrawable.setPositions(segment.positions);
                    Quad newBounds = smoothLineDrawable.bounds;
                    if (newBounds != null && context != null) ((MapView)context).markTiles(newBounds);
                } else {
                    // new => keep reference
                    SmoothLineDrawable smoothLineDrawable = new SmoothLineDrawable(segment);
                    segmentsById.put(segment.id, smoothLineDrawable);
                    Quad newBounds = smoothLineDrawable.bounds;
                    if (newBounds != null && context != null) ((MapView)context).markTiles(newBounds);
                }
            }
        }

        // Recomputed after each change because shrinking cannot be done incrementally from the
        // stored extremes.
        resetBounds();

        if (context != null) ((MapView) context).rebuildDrawLists();
    }

    /**
     * Tiles are marked while each drawable still has bounds. Its DrawElements are destroyed one by
     * one before the group list is nulled.
     */
    public final void clearSegments(Renderable context) {
        for (SmoothLineDrawable smoothLineDrawable : segmentsById.values()) {
            Quad oldBounds = smoothLineDrawable.bounds;
            if (oldBounds != null && context != null) ((MapView)context).markTiles(oldBounds);
            // release cached geometry
            smoothLineDrawable.vertices = null;
            smoothLineDrawable.vertexBuffer = null;
            // Every element in every group gets destroy, so the elements release their resources
            // rather than just being dropped.
            for (DrawElement[] de : smoothLineDrawable.elementGroups) {
                for (DrawElement d : de) {
                    d.destroy();
                }
            }
            smoothLineDrawable.elementGroups = null;
        }
        segmentsById.clear();

        resetBounds();

        if (context != null) ((MapView) context).rebuildDrawLists();
    }

    /**
     * Seeds all four extremes from the first non-null point. Afterwards only a strictly smaller or
     * larger coordinate replaces one; for example, after (1,1), the point (1,5) changes maxY only.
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

        // Reuses one Quad, passing points in min-x, max-x, max-y, min-y order.
        if (bounds == null) {
            bounds = new Quad(minXPoint, maxXPoint, maxYPoint, minYPoint);
        } else {
            bounds.set(minXPoint, maxXPoint, maxYPoint, minYPoint);
        }
    }
}
