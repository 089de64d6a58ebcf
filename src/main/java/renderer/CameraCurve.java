/*
 * An immutable set of four floats, a zoom and an offset for the near view and for the far view,
 * fixed by the constructor.
 */
package renderer;

/**
 * Camera zoom and tilt offsets for one hole par, near and far.
 */
public final class CameraCurve {
    public final float nearZoom;
    public final float nearOffset;
    public final float farZoom;
    public final float farOffset;

    public CameraCurve(float nearZoom, float nearOffset, float farZoom, float farOffset) {
        this.nearZoom = nearZoom;
        this.nearOffset = nearOffset;
        this.farZoom = farZoom;
        this.farOffset = farOffset;
    }
}
