/*
 * Keeps a process-wide map from resource or label id to GL texture name, so repeated loads of one
 * id return one texture. All public methods are synchronized on the class, and the GL calls need
 * the GL context current on the calling thread. Callers keep the returned name and check
 * isTextureValid on each draw to notice a replaced or released texture.
 */
package com.elritor.viewer.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.util.HashMap;

/**
 * Loads drawables and text labels into GL textures, one texture per resource id (text labels
 * use their own negative ids), and frees them all together.
 */
public final class TextureUtil {
    private static final HashMap<Integer, Integer> textures = new HashMap<>();

    public static synchronized int loadTexture(Context context, int resourceId) {
        return loadTiledTexture(context, resourceId, GLES20.GL_CLAMP_TO_EDGE);
    }

    public static synchronized int loadTiledTexture(Context context, int resourceId, float wrap) {
        Integer loaded = textures.get(resourceId);
        // A cached texture is returned as it is, whatever wrap mode is asked for now.
        if (loaded != null) return loaded;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        // A resource that cannot be decoded yields -1 and nothing is cached, so the next call
        // tries again.
        if (bitmap == null) return -1;
        int id = upload(bitmap, wrap);
        // Once uploaded, the bitmap's pixels are no longer needed.
        bitmap.recycle();
        textures.put(resourceId, id);
        return id;
    }

    public static synchronized boolean isTextureValid(int resourceId, int textureId) {
        Integer loaded = textures.get(resourceId);
        // Returns false when the id was never loaded, was released, or now maps to a newer
        // texture.
        return loaded != null && loaded == textureId;
    }

    /**
     * Draws the text centred on a copy of the background (or on a clear square) and uploads it
     * under the given id, replacing the texture that id had.
     */
    public static synchronized int createTextTexture(int id, String text, Bitmap background, int color, Typeface typeface,
            float wrap) {
        // Without a background, the label is a transparent 64 by 64 square.
        Bitmap bitmap = background != null ? background.copy(Bitmap.Config.ARGB_8888, true)
                : Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTypeface(typeface);
        // Text height is half the bitmap: at 64 px the size is 32, with the baseline at 41.6 and
        // the text centred at x 32.
        paint.setTextSize(bitmap.getHeight() * 0.5F);
        paint.setTextAlign(Paint.Align.CENTER);
        new Canvas(bitmap).drawText(text, bitmap.getWidth() / 2F, bitmap.getHeight() * 0.65F, paint);
        Integer old = textures.remove(id);
        // The previous texture under this id is deleted before the new upload, so labels whose
        // text changes do not pile up textures.
        if (old != null) GLES20.glDeleteTextures(1, new int[]{old}, 0);
        int textureId = upload(bitmap, wrap);
        bitmap.recycle();
        textures.put(id, textureId);
        return textureId;
    }

    public static synchronized void releaseTextures() {
        // Afterwards every name a caller holds fails isTextureValid and is rebuilt on its next
        // draw.
        for (int id : textures.values()) GLES20.glDeleteTextures(1, new int[]{id}, 0);
        textures.clear();
    }

    private static int upload(Bitmap bitmap, float wrap) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        // Linear filtering without mipmaps, and the same wrap mode in both directions.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, wrap);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, wrap);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return ids[0];
    }
}
