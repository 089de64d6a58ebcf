/*
 * Groups the paths of one shape set and searches their vertices for the one closest to a point;
 * project decides whether the paths use map units or raw degrees.
 */
package com.elritor.viewer.drawing;

import app.model.ShapeEntry;
import app.model.ShapeSet;

import geometry.GeometryUtils;
import geometry.Vector;

import java.util.ArrayList;

/**
 * The polylines of one shape set: a hole's centreline, green centre, tee boxes, green outline.
 */
public final class Route {
    public final ArrayList<RoutePath> segments = new ArrayList<>();

    public Route(ShapeSet shapes, boolean project) {
        for (ShapeEntry shape : shapes.getShapes().getShape()) {
            segments.add(new RoutePath(shape, project));
        }
    }

    /**
     * The vertex of any path that lies nearest to the point.
     */
    public Vector nearestPoint(Vector point) {
        Vector nearest = null;
        for (RoutePath path : segments) {
            for (Vector vertex : path.points) {
                // Only vertices are compared, not points along the edges. Ties keep the first
                // vertex found, and an empty route returns null.
                if (nearest == null || GeometryUtils.distance(vertex, point) < GeometryUtils.distance(nearest, point)) {
                    nearest = vertex;
                }
            }
        }
        return nearest;
    }
}
