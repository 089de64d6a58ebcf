/*
 * Wraps a call to the map view's resetView in a Runnable, so the reset can be handed to anything
 * that takes a Runnable.
 */
package renderer;

import com.elritor.viewer.MapView;

/**
 * Brings the camera back to the tee box view.
 */
public final class CameraRunnable implements Runnable {
    public final MapView owner;

    public CameraRunnable(MapView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.resetView();
    }
}
