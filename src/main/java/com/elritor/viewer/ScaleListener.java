/*
 * Turns pinch gestures into zoom on the map view. onScale keeps a pending multiplier in zoomScale
 * as long as applying it would keep zoomFactor inside [-50, -5]. onScaleEnd multiplies that
 * pending value into zoomFactor and resets it to 1. Both steps run under the map view's lock and
 * do nothing in GreenView2D. Every callback marks the viewer as scaling.
 */
package com.elritor.viewer;

import android.view.ScaleGestureDetector;

/**
 * Handles pinch zoom on the surface viewer.
 */
public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
 
	public ScaleListener(SurfaceViewer surfaceViewer) {
		super();
		viewer = surfaceViewer;
	}

	public final SurfaceViewer viewer;

    @Override
    public final boolean onScaleBegin(ScaleGestureDetector detector) {
        synchronized (SurfaceViewer.getMapView(viewer)) {
        }
        SurfaceViewer.setScaling(viewer, true);
        return true;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        SurfaceViewer.setUserInteracted(viewer, true);
        final MapView mapView = SurfaceViewer.getMapView(viewer);
        // The factor is inverted because zoom factors are negative. Spreading the fingers by 1.25
        // gives 0.8, which would move a zoomFactor of -20 to -16, nearer zero.
        final float scaleFactor = 1 / detector.getScaleFactor();

        synchronized (mapView) {
            if (mapView.navigationMode != Course3DRendererBase.NavigationMode.GreenView2D) {
                final float targetZoom = mapView.zoomFactor * scaleFactor;

                // only accept a scale that keeps the zoom within [-50, -5]
                if (!((targetZoom < -50) || (targetZoom > -5))) {
                    // A rejected scale leaves zoomScale at its last accepted value. For example,
                    // at zoomFactor -40 a pinch-in of 0.7 gives about 1.43 and a target near -57,
                    // which is rejected.
                    mapView.zoomScale = scaleFactor;
                }
            }
        }
        SurfaceViewer.setScaling(viewer, true);
        // Returning false leaves the event unconsumed, so the detector keeps measuring from the
        // gesture start. zoomScale therefore holds the whole gesture's scale, which is why it is
        // assigned rather than multiplied.
        return false;
    }

    @Override
    public final void onScaleEnd(ScaleGestureDetector detector) {
        final MapView mapView = SurfaceViewer.getMapView(viewer);
        synchronized (mapView) {
            if (mapView.navigationMode != Course3DRendererBase.NavigationMode.GreenView2D) {
                mapView.zoomFactor *= mapView.zoomScale;
                mapView.zoomScale = 1.0F;
                if (mapView.navigationMode == Course3DRendererBase.NavigationMode.NavigationMode2D) {
                    // Only NavigationMode2D clamps the committed zoom to [-50, -5]; other
                    // non-green modes keep the product unclamped.
                    mapView.zoomFactor = Math.min(-5.0F, mapView.zoomFactor);
                    mapView.zoomFactor = Math.max(-50.0F, mapView.zoomFactor);
                }
            }
        }
        SurfaceViewer.setScaling(viewer, true);
    }
}
