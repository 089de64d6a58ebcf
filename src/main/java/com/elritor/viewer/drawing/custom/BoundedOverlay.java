/*
 * Serves as the base for map overlays that draw themselves through a renderer and track the
 * extreme points of their geometry. Subclasses reset the four extremes to null and then feed each
 * point through includePoint or includeCoordinate. The first call seeds all four extremes from
 * that point, and later calls only widen them. Each subclass supplies draw; the bounding extremes
 * are later read by the subclasses to build their bounds.
 */
package com.elritor.viewer.drawing.custom;

import android.graphics.RectF;

import com.elritor.viewer.Course3DRenderer;

import geometry.Vector;

import java.nio.FloatBuffer;
import java.util.ArrayList;

public abstract class BoundedOverlay {
    /**
     * Set once when the object is created, in milliseconds since the epoch.
     */
    public final long creationTime = System.currentTimeMillis();
    public int zOrder = 0;
    public float width;
    /**
     * The four extremes are set together, so either all are null or none are; each holds a whole
     * point, not just the extreme coordinate.
     */
    public Vector leftPoint;
    public Vector rightPoint;
    public Vector topPoint;
    public Vector bottomPoint;
    /**
     * Subclasses fill this with the outline points of their geometry.
     */
    public ArrayList<Vector> vertices = new ArrayList<>();
    public RectF screenBounds;
    public int color;
    public int fillColor;
    public boolean smooth;
    public boolean enabled;
    /**
     * Storage for the vertex data.
     */
    public FloatBuffer vertexBuffer;

    /**
     * Only leftPoint is checked for null because all four extremes are seeded at once. The
     * comparisons are strict, so on a tie the earlier point is kept. For example, including (1,5)
     * and then (3,2) leaves left (1,5), right (3,2), bottom (3,2) and top (1,5).
     */
    public final void includePoint(final Vector point) {
        if (leftPoint == null) {
            leftPoint = new Vector(point);
            topPoint = new Vector(point);
            rightPoint = new Vector(point);
            bottomPoint = new Vector(point);
        } else {
            // Store the extreme points of the object
            if (point.x < leftPoint.x) leftPoint = new Vector(point);
            if (point.x > rightPoint.x) rightPoint = new Vector(point);
            if (point.y < bottomPoint.y) bottomPoint = new Vector(point);
            if (point.y > topPoint.y) topPoint = new Vector(point);
        }

    }

    /**
     * Keeps the same rules as includePoint, but takes raw float coordinates and builds the stored
     * Vectors from them.
     */
    public final void includeCoordinate(final float xCoord, final float yCoord) {
        if (leftPoint == null) {
            leftPoint = new Vector(xCoord, yCoord);
            topPoint = new Vector(xCoord, yCoord);
            rightPoint = new Vector(xCoord, yCoord);
            bottomPoint = new Vector(xCoord, yCoord);
        } else {
            // Store the extreme points of the object
            if (xCoord < leftPoint.x) leftPoint = new Vector(xCoord, yCoord);
            if (xCoord > rightPoint.x) rightPoint = new Vector(xCoord, yCoord);
            if (yCoord < bottomPoint.y) bottomPoint = new Vector(xCoord, yCoord);
            if (yCoord > topPoint.y) topPoint = new Vector(xCoord, yCoord);
        }

    }

    public abstract void draw(final Course3DRenderer aRenderer);


}
