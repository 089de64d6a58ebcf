/*
 * An immutable wrapper of one int, set only by its constructor.
 */
package terrain;

/**
 * The index of an elevation tile in ElevationHelper.tiles.
 */
public final class TileIndex {
    public final int index;

    public TileIndex(int index) {
        this.index = index;
    }
}
