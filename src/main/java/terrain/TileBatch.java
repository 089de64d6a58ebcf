/*
 * A culling tree: each batch tests its box against the frustum and, if the test fails, skips
 * itself and everything under it. Otherwise it draws its child batches first, then its own tiles.
 * One constructor makes a leaf with tiles and no children; the other makes an inner node with
 * children and no tiles.
 */
package terrain;

import com.elritor.viewer.Course3DRenderer;

import geometry.FrustumUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A box of terrain ({centerX, centerY, halfWidth, halfHeight, halfDepth}) holding mesh tiles or
 * smaller batches; drawn only when the box meets the view frustum.
 */
public final class TileBatch {
    public final float[] bounds;
    public final float halfHeight;
    public final List<MeshTile> tiles;
    public final List<TileBatch> children;

    public TileBatch(float[] bounds, float halfHeight, MeshTile[] tiles) {
        this.bounds = bounds;
        this.halfHeight = halfHeight;
        // Arrays.asList wraps the given array, so the list is fixed-size and later writes to the
        // array show through.
        this.tiles = Arrays.asList(tiles);
        this.children = new ArrayList<>();
    }

    public TileBatch(float[] bounds, float halfHeight, ArrayList<TileBatch> children) {
        this.bounds = bounds;
        this.halfHeight = halfHeight;
        this.tiles = new ArrayList<>();
        this.children = children;
    }

    public void draw(Course3DRenderer renderer, int pass) {
        // The test receives bounds[0], bounds[1], the halfHeight field, then bounds[2] to
        // bounds[4], in that order.
        if (!FrustumUtils.isBoxInFrustum(bounds[0], bounds[1], halfHeight, bounds[2], bounds[3], bounds[4])) return;
        for (TileBatch child : children) child.draw(renderer, pass);
        for (MeshTile tile : tiles) tile.draw(renderer);
    }

    /**
     * Releases the whole tree with no frustum test, dropping every tile's buffers.
     */
    public void release() {
        for (TileBatch child : children) child.release();
        for (MeshTile tile : tiles) tile.release();
    }
}
