/*
 * An immutable pair of scroll distances; both fields are final and set once in the constructor.
 */
package gesture;

/**
 * The scroll distance of one gesture step, in pixels.
 */
public final class PointerInputResult {
    public final float distanceX;
    public final float distanceY;

    public PointerInputResult(float distanceX, float distanceY) {
        this.distanceX = distanceX;
        this.distanceY = distanceY;
    }
}
