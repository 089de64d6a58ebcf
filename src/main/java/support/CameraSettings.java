/*
 * A mutable setting, 0.5 by default, that any holder of the instance may change.
 */
package support;

/**
 * Camera tuning: how far the 3D views pull back beyond the tightest fit.
 */
public final class CameraSettings {
    public double zoomMargin = 0.5;
}
