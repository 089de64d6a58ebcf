/*
 * Holds buffers shared by tiles with the same grid shape: triangle index buffers keyed by the
 * string of rows followed by columns, and texture-coordinate buffers keyed by a long with rows in
 * the high 32 bits and columns in the low 32.
 */
package terrain;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.HashMap;

public final class IndexCache {
    public static IndexCache instance;
    public final HashMap indexBuffers = new HashMap();
    public short[] tempIndices = null;
    public ArrayList<Float> pendingKeys = new ArrayList<>();
    public final HashMap floatBuffers = new HashMap();
    public ShortBuffer indexBuffer;
    public FloatBuffer tempFloats;
    public ByteBuffer tempBytes;

    /**
     * Created on the first call.
     */
    public static IndexCache getInstance() {
        if(instance == null) {
            instance = new IndexCache();
        }

        return instance;
    }

    /**
     * Stores whatever tempFloats holds at call time, so tempFloats must be set first; rows 3 and
     * columns 4 give key 12884901892.
     */
    public final void putFloatBuffer(int rows, int columns) {
        this.floatBuffers.put(((long) rows << 32) | (columns & 0xFFFFFFFFL), this.tempFloats);
    }

    public final ShortBuffer getIndexBuffer(int rows, int columns) {
        return (ShortBuffer)this.indexBuffers.get(rows + "" + columns);
    }

    public final boolean hasFloatBuffer(int rows, int columns) {
        return this.floatBuffers.get(((long) rows << 32) | (columns & 0xFFFFFFFFL)) != null;
    }
}
