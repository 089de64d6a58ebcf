/*
 * Sets the owner's idleResetPending and needsRender flags, then requests a render so the owner
 * acts on them.
 */
package renderer;

import com.elritor.viewer.MapView;

/**
 * Posted 15 s after the last interaction: asks the next frame to bring the camera back.
 */
public final class IdleRunnable implements Runnable {
    public final MapView owner;

    public IdleRunnable(MapView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Both flags change while holding the owner's monitor; requestRender is called only after
        // the lock is released.
        synchronized (owner) {
            owner.idleResetPending = true;
            owner.needsRender = true;
        }
        owner.requestRender();
    }
}
