/*
 * Parses a shape's point text into a fixed vertex array that Route, OutlineLayer and ShapeDotLayer
 * consume.
 */
package com.elritor.viewer.drawing;

import app.model.ShapeEntry;

import geometry.Vector;

import java.util.ArrayList;

/**
 * One polyline of a route shape ("lon lat,…"), kept geographic (x = longitude, y = latitude) or
 * projected to map units.
 */
public final class RoutePath {
    public final Vector[] points;

    public RoutePath(ShapeEntry shape, boolean project) {
        ArrayList<Vector> list = new ArrayList<>();
        for (String pair : shape.getPoints().split(",")) {
            String[] lonLat = pair.trim().split(" ");
            if (lonLat.length < 2) continue;
            double longitude = Double.parseDouble(lonLat[0]);
            double latitude = Double.parseDouble(lonLat[1]);
            if (project) {
                // Latitude goes first so that referenceLat is already set when projectY needs it
                // for its scale.
                double y = PolygonLayer.projectX(latitude);
                list.add(new Vector(PolygonLayer.projectY(longitude), y));
            } else {
                list.add(new Vector(longitude, latitude));
            }
        }
        points = list.toArray(new Vector[0]);
    }

    public Vector getStartPoint() {
        // A shape with no usable pair leaves the array empty, and then both end getters throw
        // ArrayIndexOutOfBoundsException.
        return points[0];
    }

    public Vector getEndPoint() {
        return points[points.length - 1];
    }
}
