/*
 * Converts every shape of a shape set into a projected polyline buffer at construction and draws
 * each one as a line strip in one colour and width. lines and counts are parallel lists with one
 * entry per shape, and the extreme vertices give the outline's bounds.
 */
package com.elritor.viewer.drawing;

import android.content.Context;
import android.opengl.GLES20;

import app.model.ShapeSet;

import com.elritor.viewer.Course3DRenderer;

import geometry.Vector;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import util.BufferUtil;

/**
 * The outline of a shape set drawn as lines of the given width, such as the course perimeter.
 */
public final class OutlineLayer extends Layer {
    public String name;
    public final float width;
    public final int color;
    public final ArrayList<FloatBuffer> lines = new ArrayList<>();
    public final ArrayList<Integer> counts = new ArrayList<>();
    // Extreme vertices: smallest x, largest y, largest x, smallest y
    public Vector left, top, right, bottom;

    public OutlineLayer(String name, ShapeSet shapeData, Context context, int color, float width) {
        this.name = name;
        this.color = color;
        this.width = width;
        for (app.model.ShapeEntry shape : shapeData.getShapes().getShape()) {
            // Passing true projects the points into map units.
            Vector[] points = new RoutePath(shape, true).points;
            // Twelve bytes per point: x, y and a fixed z of 0, all as floats, so the outline lies
            // flat whatever the elevation.
            FloatBuffer buffer = BufferUtil.asFloatBuffer(ByteBuffer.allocateDirect(points.length * 12));
            for (Vector point : points) {
                buffer.put((float) point.x).put((float) point.y).put(0.0F);
                if (left == null || point.x < left.x) left = point;
                if (right == null || point.x > right.x) right = point;
                if (top == null || point.y > top.y) top = point;
                if (bottom == null || point.y < bottom.y) bottom = point;
            }
            lines.add(buffer);
            counts.add(points.length);
        }
    }

    @Override
    public void destroy() {
        // After this, draw2 draws nothing, and the buffers cannot be rebuilt because the shape set
        // is not kept.
        lines.clear();
        counts.clear();
    }

    @Override
    public void draw2(Course3DRenderer renderer) {
        // Sets the GL line width, which stays in effect for later line draws until it is changed.
        GLES20.glLineWidth(width);
        DrawableObject drawer = new DrawableObject();
        for (int i = 0; i < lines.size(); i++) {
            // Three components per vertex, matching the buffer layout.
            drawer.drawLines(renderer, lines.get(i), counts.get(i), 3, GLES20.GL_LINE_STRIP, color);
        }
    }
}
