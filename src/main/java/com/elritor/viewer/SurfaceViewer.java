/*
 * A GLSurfaceView that owns a Course3DRenderer and forwards almost every call to its fields or
 * methods, taking the renderer's lock for some writes. Frames are drawn only on request, so any
 * change that must show calls requestRender. Touch events pass through the double-tap and scale
 * detectors, then through TouchHandler for press, pan and release. The static accessors let those
 * helper listeners reach the renderer and set the scaling and interaction flags.
 */
package com.elritor.viewer;

import android.content.Context;
import android.location.Location;
import android.opengl.GLSurfaceView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.elritor.viewer.common.Viewer;

import gesture.PointerInputResult;

import java.util.Map;

/**
 * The GL view of the course map and the API the round screen drives: course data, hole, GPS fix,
 * navigation mode, units and callouts. Touches go to the double tap, pinch and pan handlers.
 */
public class SurfaceViewer extends GLSurfaceView implements Viewer {
    /**
     * The renderer is shared with the GL thread; this view writes its fields from the UI thread.
     */
    private final Course3DRenderer renderer;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final TouchHandler touchHandler;
    /**
     * Set by the scale listener through setScaling. While it is true, move events do not pan.
     */
    private boolean scaling;
    private boolean userInteracted;
    /**
     * Mirrored inversely into renderer.keepZoom by setAutoZoomEnabled.
     */
    private boolean autoZoomEnabled = true;
    /**
     * The position of the previous touch event, used to work out each event's movement.
     */
    private float lastX, lastY;

    public SurfaceViewer(Context context) {
        super(context);
        renderer = new Course3DRenderer(context, this);
        // GLSurfaceView needs the client version set before setRenderer.
        setEGLContextClientVersion(2);
        setRenderer(renderer);
        // Must follow setRenderer. From here on, frames are drawn only when requestRender is
        // called.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        gestureDetector = new GestureDetector(context, new DoubleTapListener(this));
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
        touchHandler = new TouchHandler(this);
    }

    public static MapView getMapView(SurfaceViewer viewer) {
        return viewer.renderer;
    }

    public static void setScaling(SurfaceViewer viewer, boolean scaling) {
        viewer.scaling = scaling;
    }

    public static void setUserInteracted(SurfaceViewer viewer, boolean interacted) {
        viewer.userInteracted = interacted;
    }

    /**
     * Pins and pars are taken before the course, which ignores pin overrides once loaded.
     * autoAdvance lets the viewer move to the next hole when the player reaches it; boundsCheck
     * snaps the callout points to the hole.
     */
    public void init(Map courseData, boolean resetState, boolean autoAdvance, Map parData, Map pinOverrides,
            boolean boundsCheck) {
        // Both flags are written under the renderer's lock, so code that also takes that lock sees
        // them change together.
        synchronized (renderer) {
            renderer.checkHoleTiming = autoAdvance;
            renderer.useBoundsCheck = boundsCheck;
        }
        renderer.setHoleMap(parData);
        renderer.setPinOverrides(pinOverrides);
        renderer.loadCourseData(courseData, resetState);
    }

    public void setCurrentHole(int hole, Course3DRendererBase.NavigationMode mode, boolean keepHeading, Integer teeBox) {
        renderer.showHole(hole, mode, keepHeading, teeBox);
    }

    public Course3DRendererBase.NavigationMode getNavigationMode() {
        return renderer.getNavigationMode();
    }

    public void setNavigationMode(Course3DRendererBase.NavigationMode mode) {
        renderer.setNavigationMode(mode);
    }

    public void setNavigationModeChangedListener(Viewer.NavigationModeChangedListener listener) {
        renderer.navigationModeListener = listener;
    }


    /**
     * The next frame moves the camera to the fix and updates the distances.
     */
    public void setCurrentLocationGPS(Location location, boolean useCompass) {
        // A redraw is requested only when onLocationUpdate reports a change.
        if (renderer.onLocationUpdate(location, useCompass)) {
            requestRender();
        }
    }

    public void setMeasurementSystem(Viewer.MeasurementSystem system) {
        synchronized (renderer) {
            // The unit flag is written under the lock, and then the distances are recomputed in
            // the new unit.
            renderer.useMeters = system == Viewer.MeasurementSystem.Meters;
        }
        renderer.updateGpsDistances();
    }

    public boolean isCalloutOverlayEnabled() {
        return renderer.calloutsOverlay.visible;
    }

    public void setIsCalloutOverlay(boolean enabled) {
        renderer.calloutsOverlay.visible = enabled;
        requestRender();
    }

    public boolean isAutoZoomEnabled() {
        return autoZoomEnabled;
    }

    public void setAutoZoomEnabled(boolean enabled) {
        autoZoomEnabled = enabled;
        // Turning auto zoom off tells the renderer to keep the current zoom.
        renderer.keepZoom = !enabled;
    }

    public void setLocationVisible(boolean visible) {
        renderer.locationVisible = visible;
    }

    public void onDestroy() {
        // GL resources belong to the GL thread, so the release is queued to run there.
        queueEvent(new ResourceReleaser(this));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, including moves that are also panned below.
        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchHandler.handleTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaling) {
                    // The delta is the previous position minus the current one. For example, a
                    // finger moving from x 100 to x 90 gives dx 10. Panning is skipped during a
                    // pinch.
                    touchHandler.handleScroll(new PointerInputResult(lastX - event.getX(), lastY - event.getY()), event);
                }
                break;
            case MotionEvent.ACTION_UP:
                // The release gets the last movement even if a pinch was running.
                touchHandler.handleDragEnd(new PointerInputResult(lastX - event.getX(), lastY - event.getY()), event);
                break;
            default:
                break;
        }
        // Stored after handling, so on ACTION_DOWN the next move measures from the press point,
        // not from the end of the last gesture.
        lastX = event.getX();
        lastY = event.getY();
        requestRender();
        // Returning true keeps the later events of the gesture coming to this view.
        return true;
    }
}
