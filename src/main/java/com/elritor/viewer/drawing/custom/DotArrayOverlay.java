/*
 * Builds one filled dot as a circle of vertices around a projected location, and can add a stroked
 * border around it. The constructor computes the perimeter points and fills a direct float buffer
 * with them. It then widens the extremes to cover the border's own extremes. draw fills the circle
 * as a triangle fan and then draws the border.
 */
package com.elritor.viewer.drawing.custom;

import android.graphics.Color;
import android.opengl.GLES20;

import com.elritor.viewer.Course3DRenderer;

import util.BufferUtil;

import geometry.Vector;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public final class DotArrayOverlay extends BoundedOverlay {

    /**
     * A raw list of Floats holding x, y and z for each perimeter point.
     */
    public final ArrayList coordinates = new ArrayList();
    public final float borderWidth;
    public StrokedPolygon border;
    public FloatBuffer dotBuffer;

    public DotArrayOverlay(CustomOverlay.DotArrayBuilder builder, Vector dotLocation) {
        int id = builder.id;
        color = builder.color;
        fillColor = builder.fillColor;
        // width holds the raw radius; the circle uses width / 20 as its actual radius.
        width = builder.size;
        borderWidth = builder.borderSize;
        leftPoint = null;
        rightPoint = null;
        topPoint = null;
        bottomPoint = null;

        coordinates.clear();
        // Circle outline in steps of 10 degrees
        for (double r = 0.0; r < Math.PI * 2.0; r += 0.17453292519943295) {
            // Store x/y coords
            final float xCoord = (float) (Math.cos(r) * width / 20.0 + dotLocation.x);
            // For example, with width 4 the radius is 0.2, so r = 0 gives (x + 0.2, y).
            // Subtracting the sine walks the circle in the clockwise sense when y points up.
            final float yCoord = (float) (dotLocation.y - Math.sin(r) * width / 20.0);
            coordinates.add(xCoord);
            coordinates.add(yCoord);
            coordinates.add(0f);
            vertices.add(new Vector(xCoord, yCoord, 0f));
            includeCoordinate(xCoord, yCoord);
        }
        // Each float takes 4 bytes.
        dotBuffer = BufferUtil.asFloatBuffer(ByteBuffer.allocateDirect(coordinates.size() * 4));
        for (float coord : (ArrayList<Float>) coordinates) {
            dotBuffer.put(coord);
        }
        // Rewinds the buffer so that GL reads it from the first float.
        dotBuffer.position(0);
        // The border is built from the same perimeter vertices. Its extremes reach outside the
        // fill, so they are merged into this dot's bounds.
        if (borderWidth > 0) {
            border = new StrokedPolygon(color, borderWidth, true, vertices);
            includeCoordinate((float) border.leftPoint.x, (float) border.leftPoint.y);
            includeCoordinate((float) border.rightPoint.x, (float) border.rightPoint.y);
            includeCoordinate((float) border.topPoint.x, (float) border.topPoint.y);
            includeCoordinate((float) border.bottomPoint.x, (float) border.bottomPoint.y);
        }
    }

    @Override
    public void draw(Course3DRenderer aRenderer) {
        // Fill the inside of the dot
        GLES20.glUniform1f(aRenderer.textureFlagHandle, 0);
        // Color channels are scaled from 0–255 to the 0–1 range that GL expects.
        GLES20.glUniform4f(aRenderer.colorHandle, Color.red(fillColor) / 255f, Color.green(fillColor) / 255f, Color.blue(fillColor) / 255f, Color.alpha(fillColor) / 255f);
        GLES20.glUniform1f(aRenderer.alphaHandle, Color.alpha(fillColor) / 255f);
        GLES20.glVertexAttribPointer(aRenderer.positionHandle, 3, GLES20.GL_FLOAT, false, 0, dotBuffer);
        GLES20.glEnableVertexAttribArray(aRenderer.positionHandle);
        // The fan pivots on the first perimeter point; because the circle is convex, it still
        // covers the whole disc. The vertex count is the float count divided by 3.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, coordinates.size() / 3);
        // clear resets the position to zero without erasing the data, so the next draw again reads
        // from the start.
        dotBuffer.clear();

        if (borderWidth > 0) {
            // Draw the border seperately
            border.draw(aRenderer);
        }

    }
}
