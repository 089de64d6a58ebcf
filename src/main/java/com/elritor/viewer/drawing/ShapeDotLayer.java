/*
 * Projects every point of every shape into a dot raised to ground height, then draws the same quad
 * once per dot. It is not a Layer, so draw and destroy are called directly, and each dot
 * overwrites the renderer's model and MVP matrices.
 */
package com.elritor.viewer.drawing;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;

import app.model.ShapeEntry;
import app.model.ShapeSet;

import com.elritor.viewer.Course3DRenderer;
import com.elritor.viewer.elevation.ElevationHelper;

import geometry.Vector;

import java.util.ArrayList;

/**
 * Every point of a shape set drawn as one textured dot standing on the ground, such as trees.
 */
public final class ShapeDotLayer extends DrawableObject {
    public final ArrayList<Vector> dots = new ArrayList<>();
    public final Context context;
    public final int texture;
    public int textureId = -1;
    // Extreme dots: smallest x, largest y, largest x, smallest y
    public Vector left, top, right, bottom;

    public ShapeDotLayer(ShapeSet shapeData, Context context, int texture, Course3DRenderer renderer) {
        this.context = context;
        this.texture = texture;
        for (ShapeEntry shape : shapeData.getShapes().getShape()) {
            for (Vector dot : new RoutePath(shape, true).points) {
                // The projected vector itself is kept and given its elevation as z, so the dot
                // sits on the terrain.
                dot.z = ElevationHelper.getInstance().getInterpolatedElevation(dot);
                dots.add(dot);
                if (left == null || dot.x < left.x) left = dot;
                if (right == null || dot.x > right.x) right = dot;
                if (top == null || dot.y > top.y) top = dot;
                if (bottom == null || dot.y < bottom.y) bottom = dot;
            }
        }
    }

    public void draw(Course3DRenderer renderer) {
        // The texture is loaded when it is missing or when TextureUtil no longer holds this id.
        if (textureId == -1 || !TextureUtil.isTextureValid(texture, textureId)) {
            textureId = TextureUtil.loadTexture(context, texture);
        }
        for (Vector dot : dots) {
            // The model matrix is rebuilt for each dot: translate to the dot, then shrink the quad
            // to a tenth.
            Matrix.setIdentityM(renderer.modelMatrix, 0);
            Matrix.translateM(renderer.modelMatrix, 0, (float) dot.x, (float) dot.y, (float) dot.z);
            Matrix.scaleM(renderer.modelMatrix, 0, 0.1F, 0.1F, 0.1F);
            // Must follow the model change, because drawObjectWithArrays reads only the combined
            // mvpMatrix.
            renderer.updateMvpMatrix();
            // The four quad vertices form a triangle fan.
            drawObjectWithArrays(renderer, GLES20.GL_TRIANGLE_FAN, textureId, renderer.quadVertexBuffer,
                    renderer.quadTexCoordBuffer, 4, 1.0F);
        }
    }

    public void destroy() {
        dots.clear();
    }
}
