/*
 * Builds polygons from lon/lat text at construction, triangulates and textures them on the first
 * draw2, and answers point-in-polygon tests through contains. OutlineLayer, RoutePath,
 * ShapeDotLayer and Marker share the static projection, so whichever projects first fixes
 * referenceLat and referenceLon for all of them. Latitude must be projected before longitude,
 * because the longitude scale reads referenceLat.
 */
package com.elritor.viewer.drawing;

import android.content.Context;
import android.opengl.GLES20;

import app.model.ShapeEntry;
import app.model.ShapeSet;

import com.elritor.viewer.Course3DRenderer;

import geometry.GeometryUtils;
import geometry.Vector;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import util.BufferUtil;

/**
 * A course layer (fairway, green, bunker…) made of the polygons of one shape set, and the map
 * projection that every part of the viewer shares: latitude goes through projectX into y and
 * longitude through projectY into x, in units of 20 m around a reference point that the first
 * projected coordinates fix.
 */
public class PolygonLayer extends Layer {
    /**
     * Gives 5566 map units per degree of latitude; a point 0.001 degree north of the reference
     * lands at about 5.57 units.
     */
    public static final double UNITS_PER_DEGREE = 111320.0 / 20.0;
    /**
     * Null until the first projection. The unproject methods and the longitude scale read these
     * and fall back to 0 while they are unset.
     */
    public static Double referenceLon;
    public static Double referenceLat;

    public String name;
    public final ArrayList<LayerPolygon> polygons = new ArrayList<>();
    public final Context context;
    public final int textureResource;
    public final float zOffset;
    public int textureHandle = -1;
    public FloatBuffer triangles;
    public FloatBuffer texCoords;
    public int vertexCount;
    // Extreme vertices: smallest x, largest y, largest x, smallest y
    public Vector left, top, right, bottom;
    // Corners of the bounding box, in ring order bottomLeft, topLeft, topRight, bottomRight
    public Vector topLeft, topRight, bottomRight, bottomLeft;

    /**
     * The first latitude ever passed becomes the reference and projects to 0.
     */
    public static double projectX(double latitude) {
        if (referenceLat == null) referenceLat = latitude;
        return (latitude - referenceLat) * UNITS_PER_DEGREE;
    }

    public static double projectY(double longitude) {
        if (referenceLon == null) referenceLon = longitude;
        // Longitude degrees shrink with the cosine of the reference latitude: at 60 degrees, 0.001
        // degree of longitude gives about 2.78 units instead of 5.57.
        return (longitude - referenceLon) * UNITS_PER_DEGREE * longitudeScale();
    }

    /**
     * Inverse of projectX: turns a map y back into latitude.
     */
    public static double unprojectX(double y) {
        return y / UNITS_PER_DEGREE + (referenceLat == null ? 0.0 : referenceLat);
    }

    /**
     * Inverse of projectY: turns a map x back into longitude, using the same cosine scale.
     */
    public static double unprojectY(double x) {
        return x / (UNITS_PER_DEGREE * longitudeScale()) + (referenceLon == null ? 0.0 : referenceLon);
    }

    private static double longitudeScale() {
        return Math.cos(Math.toRadians(referenceLat == null ? 0.0 : referenceLat));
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
        // A set without shapes leaves an empty layer whose bounds stay null.
        if (shapeData.getShapes() == null || shapeData.getShapes().getShape() == null) return;
        for (ShapeEntry shape : shapeData.getShapes().getShape()) {
            ArrayList<Vector> points = new ArrayList<>();
            for (String pair : shape.getPoints().split(",")) {
                // Pairs are separated by commas and the two numbers by one space. A pair with
                // fewer than two parts is skipped, and a non-numeric one throws
                // NumberFormatException.
                String[] lonLat = pair.trim().split(" ");
                if (lonLat.length < 2) continue;
                // Latitude is projected first so that, on the very first point, referenceLat is
                // set before projectY reads it for its scale.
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
        // With no point at all, the box corners stay null too.
        if (left == null) return;
        // The box corners mix coordinates of different extreme vertices, so they need not be
        // vertices themselves.
        topLeft = new Vector(left.x, top.y);
        topRight = new Vector(right.x, top.y);
        bottomRight = new Vector(right.x, bottom.y);
        bottomLeft = new Vector(left.x, bottom.y);
    }

    @Override
    public void destroy() {
        // Clearing triangles along with the polygons makes the next draw2 rebuild from an empty
        // list and draw zero vertices.
        polygons.clear();
        triangles = null;
    }

    /**
     * The polygons, triangulated on first use, textured in map units.
     */
    @Override
    public void draw2(Course3DRenderer renderer) {
        if (triangles == null) {
            ArrayList<Float> points = new ArrayList<>();
            for (LayerPolygon polygon : polygons) {
                float[] ring = new float[polygon.getPointList().size() * 3];
                for (int i = 0; i < polygon.getPointList().size(); i++) {
                    ring[i * 3] = (float) polygon.getPointList().get(i).x;
                    ring[i * 3 + 1] = (float) polygon.getPointList().get(i).y;
                    ring[i * 3 + 2] = zOffset;
                }
                // Each ring is flattened with zOffset as its height, so the whole layer lies flat
                // at that level.
                for (float value : LayerPolygon.triangulate(ring)[0].getPointList()) points.add(value);
            }
            // Four bytes per float; texture coordinates take two floats, eight bytes, per vertex.
            triangles = BufferUtil.asFloatBuffer(ByteBuffer.allocateDirect(points.size() * 4));
            texCoords = BufferUtil.asFloatBuffer(ByteBuffer.allocateDirect(points.size() / 3 * 8));
            for (int i = 0; i < points.size(); i += 3) {
                triangles.put(points.get(i)).put(points.get(i + 1)).put(points.get(i + 2));
                // Texture coordinates are the map x and y, so with GL_REPEAT the texture tiles
                // once per map unit.
                texCoords.put(points.get(i)).put(points.get(i + 1));
            }
            vertexCount = points.size() / 3;
        }
        // The texture is reloaded when it was never loaded or when TextureUtil no longer holds
        // this id, as after releaseTextures.
        if (textureHandle == -1 || !TextureUtil.isTextureValid(textureResource, textureHandle)) {
            textureHandle = TextureUtil.loadTiledTexture(context, textureResource, GLES20.GL_REPEAT);
        }
        new DrawableObject().drawObjectWithArrays(renderer, GLES20.GL_TRIANGLES, textureHandle, triangles, texCoords,
                vertexCount, 1.0F);
    }

    public boolean contains(Vector point) {
        for (LayerPolygon polygon : polygons) {
            // Returns true as soon as any polygon holds the point; the cast holds because
            // LayerPolygon keeps an ArrayList.
            if (GeometryUtils.pointInPolygon(point, (ArrayList<Vector>) polygon.getPointList())) return true;
        }
        return false;
    }
}
