/*
 * Builds its texture lazily on the first draw, and again whenever TextureUtil no longer holds its
 * id, then draws the renderer's shared quad at the given alpha.
 */
package com.elritor.viewer.drawing;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.opengl.GLES20;

import com.elritor.viewer.Course3DRenderer;

/**
 * A textured quad drawn at the renderer's current model matrix: a drawable (type 1) or a text
 * label on a background (type 3).
 */
public final class TextureSprite extends DrawableObject {
    public int resourceId;
    public String text;
    public Typeface typeface;
    public int color = 0xFF000000;
    public float wrapValue = GLES20.GL_CLAMP_TO_EDGE;
    public Bitmap bitmap;
    public int type;
    public int textureId = -1;

    public TextureSprite(int resourceId, String text, Bitmap bitmap, Typeface typeface) {
        this.resourceId = resourceId;
        this.text = text;
        this.bitmap = bitmap;
        this.typeface = typeface;
        // Any non-null text, even an empty one, makes a text label; a null text makes a drawable.
        this.type = text == null ? 1 : 3;
    }

    public void draw(Course3DRenderer renderer, float alpha) {
        // TextureUtil keys labels by resourceId, so Marker's negative ids keep them apart from
        // drawable textures.
        if (type == 3 && (textureId == -1 || !TextureUtil.isTextureValid(resourceId, textureId))) {
            textureId = TextureUtil.createTextTexture(resourceId, text, bitmap, color, typeface, wrapValue);
        } else if (type == 1 && (textureId == -1 || !TextureUtil.isTextureValid(resourceId, textureId))) {
            // Any other type value skips loading and draws with whatever textureId holds.
            textureId = TextureUtil.loadTexture(renderer.context, resourceId);
        }
        drawObjectWithArrays(renderer, GLES20.GL_TRIANGLE_FAN, textureId, renderer.quadVertexBuffer,
                renderer.quadTexCoordBuffer, 4, alpha);
    }
}
