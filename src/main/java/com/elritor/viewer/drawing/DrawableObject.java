/*
 * Wraps the two GL ES 2.0 draw paths that the viewer's objects share: textured geometry through
 * renderer.shaderProgram and flat-coloured lines through renderer.lineProgram. Both read the
 * renderer's mvpMatrix as it stands at call time, so a caller sets the model matrix and calls
 * updateMvpMatrix first, as ShapeDotLayer does.
 */
package com.elritor.viewer.drawing;

import android.graphics.Color;
import android.opengl.GLES20;

import com.elritor.viewer.Course3DRenderer;

import java.nio.FloatBuffer;

/**
 * Base of the viewer's drawn objects: draws textured vertex arrays and coloured lines with the
 * renderer's shader programs and its current MVP matrix.
 */
public class DrawableObject {

    /**
     * Binds the texture to unit 0 and points the sampler uniform at that unit. Positions are read
     * as three floats and texture coordinates as two, tightly packed, and count vertices are drawn
     * from the first one.
     */
    public final void drawObjectWithArrays(Course3DRenderer renderer, int glMode, int texture, FloatBuffer vertices,
            FloatBuffer texCoords, int count, float alpha) {
        GLES20.glUseProgram(renderer.shaderProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(renderer.textureHandle, 0);
        GLES20.glUniform1f(renderer.alphaHandle, alpha);
        GLES20.glUniformMatrix4fv(renderer.mvpMatrixHandle, 1, false, renderer.mvpMatrix, 0);
        // Rewinds the buffer, because filling it with put leaves its position at the end and the
        // attribute pointer reads from the current position.
        vertices.position(0);
        GLES20.glEnableVertexAttribArray(renderer.positionHandle);
        GLES20.glVertexAttribPointer(renderer.positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertices);
        texCoords.position(0);
        GLES20.glEnableVertexAttribArray(renderer.texCoordHandle);
        GLES20.glVertexAttribPointer(renderer.texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glDrawArrays(glMode, 0, count);
        // Both arrays are disabled again, so a later draw with the other program reads no stale
        // attribute.
        GLES20.glDisableVertexAttribArray(renderer.positionHandle);
        GLES20.glDisableVertexAttribArray(renderer.texCoordHandle);
    }

    public final void drawLines(Course3DRenderer renderer, FloatBuffer vertices, int count, int components, int glMode,
            Integer color) {
        int c = color == null ? Color.WHITE : color;
        GLES20.glUseProgram(renderer.lineProgram);
        // Channels are scaled from 0–255 to 0–1; for example, 0x80 becomes about 0.502.
        GLES20.glUniform4f(renderer.lineColorHandle, Color.red(c) / 255f, Color.green(c) / 255f, Color.blue(c) / 255f,
                Color.alpha(c) / 255f);
        GLES20.glUniformMatrix4fv(renderer.lineMvpMatrixHandle, 1, false, renderer.mvpMatrix, 0);
        vertices.position(0);
        GLES20.glEnableVertexAttribArray(renderer.linePositionHandle);
        GLES20.glVertexAttribPointer(renderer.linePositionHandle, components, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glDrawArrays(glMode, 0, count);
        GLES20.glDisableVertexAttribArray(renderer.linePositionHandle);
    }
}
