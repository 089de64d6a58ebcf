package com.elritor.viewer.drawing;

import android.content.Context;

import app.model.ShapeEntry;
import app.model.ShapeSet;

import geometry.GeometryUtils;
import geometry.Vector;

import java.util.ArrayList;

/**
 * A course layer (fairway, green, bunker…) made of the polygons of one shape set, and the map
 * projection that every part of the viewer shares: latitude goes through projectX into y and
 * longitude through projectY into x, in units of 20 m around a reference point that the first
 * projected coordinates fix.
 */
public class PolygonLayer {
    public static final double UNITS_PER_DEGREE = 111320.0 / 20.0;
    public static Double referenceLongitude;
    public static Double referenceLatitude;

    public String name;
    public final ArrayList<LayerPolygon> polygons = new ArrayList<>();
    public final Context context;
    public final int textureResource;
    public final float zOffset;
    public int textureHandle = -1;
    // Extreme vertices: smallest x, largest y, largest x, smallest y
    public Vector left, top, right, bottom;
    // Corners of the bounding box, in ring order bottomLeft, topLeft, topRight, bottomRight
    public Vector topLeft, topRight, bottomRight, bottomLeft;

    public static double projectX(double latitude) {
        if (referenceLatitude == null) referenceLatitude = latitude;
        return (latitude - referenceLatitude) * UNITS_PER_DEGREE;
    }

    public static double projectY(double longitude) {
        if (referenceLongitude == null) referenceLongitude = longitude;
        return (longitude - referenceLongitude) * UNITS_PER_DEGREE * longitudeScale();
    }

    public static double unprojectX(double y) {
        return y / UNITS_PER_DEGREE + (referenceLatitude == null ? 0.0 : referenceLatitude);
    }

    public static double unprojectY(double x) {
        return x / (UNITS_PER_DEGREE * longitudeScale()) + (referenceLongitude == null ? 0.0 : referenceLongitude);
    }

    private static double longitudeScale() {
        return Math.cos(Math.toRadians(referenceLatitude == null ? 0.0 : referenceLatitude));
    }

    /**
     * Each shape's "lon lat,lon lat,…" points become one polygon.
     */
    public PolygonLayer(String name, ShapeSet shapeData, Context context, int textureResource, float zOffset,
            InterpolationMode interpolationMode) {
        this.name = name;
        this.context = context;
        this.textureResource = textureResource;
        this.zOffset = zOffset;
        if (shapeData.getShapes() == null || shapeData.getShapes().getShape() == null) return;
        for (ShapeEntry shape : shapeData.getShapes().getShape()) {
            ArrayList<Vector> points = new ArrayList<>();
            for (String pair : shape.getPoints().split(",")) {
                String[] lonLat = pair.trim().split(" ");
                if (lonLat.length < 2) continue;
                double y = projectX(Double.parseDouble(lonLat[1]));
                Vector point = new Vector(projectY(Double.parseDouble(lonLat[0])), y);
                points.add(point);
                if (left == null || point.x < left.x) left = point;
                if (right == null || point.x > right.x) right = point;
                if (top == null || point.y > top.y) top = point;
                if (bottom == null || point.y < bottom.y) bottom = point;
            }
            polygons.add(new LayerPolygon(points));
        }
        topLeft = new Vector(left.x, top.y);
        topRight = new Vector(right.x, top.y);
        bottomRight = new Vector(right.x, bottom.y);
        bottomLeft = new Vector(left.x, bottom.y);
    }

    public boolean contains(Vector point) {
        for (LayerPolygon polygon : polygons) {
            if (GeometryUtils.pointInPolygon(point, (ArrayList<Vector>) polygon.getPointList())) return true;
        }
        return false;
    }
}
