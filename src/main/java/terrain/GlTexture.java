/*
 * A mutable record of a texture id and a deleted flag, both public and set by callers.
 */
package terrain;

/**
 * A GL texture that elevation tiles render into; a deleted one may be reused by another tile.
 */
public final class GlTexture {
    public int id;
    public boolean deleted;

    public GlTexture(int id) {
        this.id = id;
    }
}
