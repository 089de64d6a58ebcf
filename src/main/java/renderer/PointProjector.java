/*
 * Preallocated buffers reused by every projection, so projecting a point allocates nothing.
 * Because result is one shared Vector, a caller has to copy it before the next projection
 * overwrites it.
 */
package renderer;

import com.elritor.viewer.MapView;

import geometry.Vector;

/**
 * Scratch space for MapView.projectPoint: the MVP matrix, the origin it projects, the clip
 * position and the shared result.
 */
public final class PointProjector {
    public final MapView owner;
    public final float[] mvpMatrix = new float[16];
    /**
     * A homogeneous origin with w = 1, so the matrix's translation is applied when the two are
     * multiplied.
     */
    public final float[] origin = {0.0F, 0.0F, 0.0F, 1.0F};
    public final float[] clip = new float[4];
    public final Vector result = new Vector();

    public PointProjector(MapView owner) {
        this.owner = owner;
    }
}
