/*
 * Turns a double tap into a map zoom at the tapped point, but only when the map is in
 * NavigationMode2D. The mode is read under the map view's lock and the zoom runs after the lock is
 * released. Every double tap and every touch-down clears the viewer's scaling flag.
 */
package com.elritor.viewer;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Handles double taps; in 2D navigation mode a double tap zooms the map at the tapped position.
 */
public final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

    public final SurfaceViewer viewer;

    public DoubleTapListener(SurfaceViewer viewer) { super(); this.viewer = viewer; }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        MapView mapView = SurfaceViewer.getMapView(viewer);
        Course3DRendererBase.NavigationMode navMode;
        synchronized (mapView) {
            navMode = mapView.navigationMode;
        }

        if (navMode == Course3DRendererBase.NavigationMode.NavigationMode2D)
            SurfaceViewer.getMapView(viewer).zoom(e.getX(), e.getY());

        // Scaling is cleared whether or not a zoom happened, so a double tap always ends any pinch
        // state.
        SurfaceViewer.setScaling(viewer, false);
        return super.onDoubleTap(e);
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        SurfaceViewer.setScaling(viewer, false);
        return false;
    }
}
