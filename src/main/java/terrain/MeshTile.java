/*
 * The constructor turns a rectangle of the shared elevation grid into a flat triangle list and
 * copies it into direct float buffers, so ElevationHelper's vertexRows must be filled before a
 * tile is built. draw loads the texture when needed, then draws the buffers as GL triangles.
 * release drops only the buffers. getStart and getEnd report the rectangle's corners as {row,
 * col}.
 */
package terrain;

import android.content.Context;
import android.opengl.GLES20;

import com.elritor.viewer.Course3DRenderer;
import com.elritor.viewer.drawing.DrawableObject;
import com.elritor.viewer.drawing.TextureUtil;
import com.elritor.viewer.elevation.ElevationHelper;

import geometry.Vector;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import util.BufferUtil;

/**
 * One piece of the terrain mesh: the grid cells between rows rowStart..rowEnd and columns
 * colStart..colEnd (ends exclusive) of ElevationHelper.vertexRows, as textured triangles.
 */
public final class MeshTile extends DrawableObject {
    public final int texture;
    public final Context context;
    public final int rowStart, rowEnd, colStart, colEnd;
    public final float halfHeight, heightRange;
    public FloatBuffer positions;
    public FloatBuffer texCoords;
    public int vertexCount;
    /**
     * -1 means no texture has been loaded yet; draw replaces it with the id that loading returns.
     */
    public int textureId = -1;

    public MeshTile(int texture, Context context, int rowStart, int rowEnd, int colStart, int colEnd, float halfHeight,
            float heightRange) {
        this.texture = texture;
        this.context = context;
        this.rowStart = rowStart;
        this.rowEnd = rowEnd;
        this.colStart = colStart;
        this.colEnd = colEnd;
        this.halfHeight = halfHeight;
        this.heightRange = heightRange;
        ArrayList<ArrayList<Vector>> rows = ElevationHelper.getInstance().vertexRows;
        ArrayList<Vector> triangles = new ArrayList<>();
        // Each cell needs the next row and the next column, so both loops stop one short. Example:
        // rows 0..3 and columns 0..3 give 2 × 2 cells, 8 triangles and 24 vertices.
        for (int row = rowStart; row < rowEnd - 1; row++) {
            for (int col = colStart; col < colEnd - 1; col++) {
                Vector a = rows.get(row).get(col), b = rows.get(row + 1).get(col);
                Vector c = rows.get(row).get(col + 1), d = rows.get(row + 1).get(col + 1);
                // a and c lie on this row and b and d on the next, so triangles a-b-c and c-b-d
                // share edge b-c and together cover the cell.
                triangles.add(a); triangles.add(b); triangles.add(c);
                triangles.add(c); triangles.add(b); triangles.add(d);
            }
        }
        vertexCount = triangles.size();
        // Three 4-byte floats make 12 bytes per position, and two make 8 bytes per texture
        // coordinate; 24 vertices need 288 and 192 bytes.
        positions = BufferUtil.asFloatBuffer(ByteBuffer.allocateDirect(vertexCount * 12));
        texCoords = BufferUtil.asFloatBuffer(ByteBuffer.allocateDirect(vertexCount * 8));
        for (Vector v : triangles) {
            positions.put((float) v.x).put((float) v.y).put((float) v.z);
            // The texture coordinates are the world x and y, so the mapping continues across tile
            // edges.
            texCoords.put((float) v.x).put((float) v.y);
        }
    }

    public int[] getStart() {
        return new int[]{rowStart, colStart};
    }

    public int[] getEnd() {
        return new int[]{rowEnd, colEnd};
    }

    public void draw(Course3DRenderer renderer) {
        // Also reloads when TextureUtil reports that the cached id is no longer valid for this
        // texture.
        if (textureId == -1 || !TextureUtil.isTextureValid(texture, textureId)) {
            textureId = TextureUtil.loadTexture(context, texture);
        }
        drawObjectWithArrays(renderer, GLES20.GL_TRIANGLES, textureId, positions, texCoords, vertexCount, 1.0F);
    }

    /**
     * Only the CPU-side buffers are dropped; textureId and the GL texture are left as they are.
     */
    public void release() {
        positions = null;
        texCoords = null;
        vertexCount = 0;
    }
}
