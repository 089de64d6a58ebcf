/*
 * Compares two Vector objects by the angle each makes around a fixed center, so that sorting
 * arranges points in angular order around it.
 */
package com.elritor.viewer.drawing.custom;

import geometry.Vector;

import java.util.Comparator;

/**
 * Orders points by their angle around a center point.
 */
public final class AngleComparator implements Comparator {
    public final double centerX;
    public final double centerY;

    public AngleComparator(double mcenterX, double mcenterY) {
        centerX = mcenterX;
        centerY = mcenterY;
    }

    @Override
    public int compare(Object o1, Object o2) {
        Vector a = (Vector) o1;
        Vector b = (Vector) o2;
        // atan2 returns angles from -π to π, so a point right of the center (angle 0) sorts before
        // one directly above it (π/2); arguments that are not Vectors throw ClassCastException at
        // the casts.
        return Double.compare(Math.atan2(a.y - centerY, a.x - centerX),
                Math.atan2(b.y - centerY, b.x - centerX));
    }
}
