/*
 * Handles single-pointer touch, scroll and drag-end events for the map. A touch starts a callout
 * drag if it lands near the callout handle. Each scroll then moves that handle and reports
 * distances, or turns the rotated delta into a ground offset and, in 3D modes, keeps the camera
 * above terrain. Drag end drops the handle or commits the offset into the camera offset. The three
 * methods share the callouts' dragging flag and the view's offset fields, so a gesture expects
 * touch, scrolls, then drag end; multi-pointer events are ignored by all three.
 */
package com.elritor.viewer;

import android.graphics.Point;
import android.view.MotionEvent;

import gesture.PointerInputResult;

import com.elritor.viewer.drawing.Callouts;
import com.elritor.viewer.drawing.CalloutsOverlay;
import com.elritor.viewer.elevation.ElevationHelper;

import geometry.GeometryUtils;
import geometry.Vector;

public final class TouchHandler {

    public final SurfaceViewer viewer;

    public TouchHandler(SurfaceViewer viewerInstance) {
        this.viewer = viewerInstance;
    }

    public final void handleTouch(MotionEvent e) {
        SurfaceViewer.setScaling(viewer, false);
        if ((e != null) && (e.getPointerCount() > 1)) {
            return;
        }
        MapView mapView = SurfaceViewer.getMapView(viewer);
        float x = e.getX();
        float y = e.getY();
        CalloutsOverlay callouts = mapView.calloutsOverlay;
        if (callouts == null) {
            return;
        }
        // Dragging is reset before any early return, so a miss, or a touch outside the 2D modes,
        // never carries a drag over from an earlier gesture.
        callouts.dragging = false;
        Course3DRendererBase.NavigationMode navMode = mapView.navigationMode;
        if ((navMode != Course3DRendererBase.NavigationMode.NavigationMode2D)
                && (navMode != Course3DRendererBase.NavigationMode.GreenView2D)) {
            return;
        }
        Vector intersectionPoint =
                mapView.screenToWorld(x, y);

        // a touch close enough to the callout handle starts dragging it
        if (callouts.mode == 1) {
            if ((callouts.drawMode == Callouts.CalloutsDrawMode.TWO_SEGMENTS) && (intersectionPoint != null)) {
                // Indices 3 and 4 of twoSegmentCoords hold the movable middle point's x and y, the
                // same slots handleScroll and handleDragEnd write.
                double xMid = callouts.twoSegmentCoords[3];
                double yMid = callouts.twoSegmentCoords[4];
                double distToMid =
                        Math.sqrt(
                                Math.pow(intersectionPoint.x - xMid, 2.0D)
                                        + Math.pow(intersectionPoint.y - yMid, 2.0D));
                // The pick radius grows with zoom magnitude: zoomFactor -20 gives 0.6 world units
                // and -50 gives 1.5; abs is needed because zoomFactor is negative.
                double thresh = Math.abs(mapView.zoomFactor * 0.03);
                if (distToMid < thresh) callouts.dragging = true;
            }
            // In mode 1 the route end point is never tested, even when drawMode is not
            // TWO_SEGMENTS.
            return;
        }
        if (intersectionPoint != null) {
            // Outside mode 1 the route end point is the draggable handle, tested with the same
            // zoom-scaled radius.
            double distToStart =
                    GeometryUtils.euclideanDistance(intersectionPoint, callouts.routeEndPoint);
            double thresh = Math.abs(mapView.zoomFactor * 0.03);
            if (distToStart < thresh) callouts.dragging = true;
        }
    }

    public final void handleScroll(PointerInputResult inputEvent, MotionEvent e) {
        SurfaceViewer.setScaling(viewer, false);
        SurfaceViewer.setUserInteracted(viewer, true);
        if ((e != null) && (e.getPointerCount() > 1)) {
            return;
        }

        MapView mapView = SurfaceViewer.getMapView(viewer);
        // The pointer-input distances are the scroll delta used for panning, while e's coordinates
        // are the finger position used for the callout and pan point.
        final float DscrX = inputEvent.distanceX;
        final float DscrY = inputEvent.distanceY;
        float ScrX = e.getX();
        float ScrY = e.getY();

        // Offsets, callout moves and zoom changes are all written under the view's lock, so other
        // code locking the view sees them together.
        synchronized (mapView) {
            mapView.scrolling = true;
            // The int casts truncate toward zero, so a delta of 3.7 is stored as 3 and -3.7 as -3.
            mapView.dragOffset.x = (int) DscrX;
            mapView.dragOffset.y = (int) DscrY;
            mapView.panOffset.x = (int) ScrX;
            mapView.panOffset.y = (int) ScrY;

            if ((mapView.navigationMode == Course3DRendererBase.NavigationMode.NavigationMode2D)
                    || (mapView.navigationMode == Course3DRendererBase.NavigationMode.GreenView2D)) {
                CalloutsOverlay callouts = mapView.calloutsOverlay;
                Vector intersectionPoint =
                        mapView.screenToGround(ScrX, ScrY);

                // a dragged callout takes the scroll instead of the map
                boolean calloutMoved = false;
                // calloutsOverlay is dereferenced without a check here, so it must be non-null
                // whenever the view is in a 2D mode.
                if (callouts.mode == 1) {
                    if ((callouts.drawMode == Callouts.CalloutsDrawMode.TWO_SEGMENTS) && (callouts.dragging)
                            && (intersectionPoint != null)) {
                        callouts.twoSegmentCoords[3] = (float) intersectionPoint.x;
                        callouts.twoSegmentCoords[4] = (float) intersectionPoint.y;
                        calloutMoved = true;
                    }
                } else if ((callouts.dragging) && (intersectionPoint != null)) {
                    callouts.routeEndPoint.x = intersectionPoint.x;
                    callouts.routeEndPoint.y = intersectionPoint.y;
                    calloutMoved = true;
                }

                if (calloutMoved) {
                    // Distances are reported only in GreenView2D; in NavigationMode2D a callout
                    // move just returns.
                    if (mapView.navigationMode == Course3DRendererBase.NavigationMode.GreenView2D) {
                        Vector endPt = mapView.calloutsOverlay.routeEndPoint;
                        // Without an end point or a current location, the pin distances are still
                        // reported, with null for the middle distance and the inside-polygon flag.
                        if ((endPt == null) || (mapView.currentLocation == null)) {
                            if (mapView.gpsDistancesListener == null) return;
                            mapView.gpsDistancesListener.onGPSDistancesUpdated(
                                    mapView.frontPinMarker == null ? null : Integer.valueOf((int) mapView.frontPinMarker.distance), null,
                                    mapView.backPinMarker == null ? null : Integer.valueOf((int) mapView.backPinMarker.distance), null);
                            return;
                        }

                        // The yard distance runs from the dragged end point to the current
                        // location and is truncated to an int, so 152.9 is reported as 152.
                        float distInYards = mapView.calculateDistanceInYards(endPt.toLocation(), mapView.currentLocation);
                        if (mapView.gpsDistancesListener == null) return;
                        mapView.gpsDistancesListener.onGPSDistancesUpdated(
                                mapView.frontPinMarker == null ? null : Integer.valueOf((int) mapView.frontPinMarker.distance),
                                Integer.valueOf((int) distInYards),
                                mapView.backPinMarker == null ? null : Integer.valueOf((int) mapView.backPinMarker.distance),
                                mapView.polygonLayer != null && mapView.polygonLayer.contains(endPt));
                    }
                    // Returning here means a callout drag never pans the map or touches the zoom.
                    return;
                }
            }

            // scrollVector is created once and reused; scratchPoint1 is a shared scratch vector
            // overwritten here, and its values are copied out at once.
            if (mapView.scrollVector == null) {
                mapView.scrollVector = new Vector();
            }
            // rotate the screen delta by the view rotation
            double angle = mapView.headingAngle * Math.PI / 180.0;
            Vector rotated = GeometryUtils.scratchPoint1;
            // This is a standard 2D rotation by headingAngle degrees: with a heading of 90, a
            // delta of (10, 0) becomes about (0, 10).
            rotated.x = DscrX * Math.cos(angle) - DscrY * Math.sin(angle);
            rotated.y = DscrX * Math.sin(angle) + DscrY * Math.cos(angle);
            mapView.scrollVector.x = rotated.x;
            mapView.scrollVector.y = rotated.y;

            // reductionVal scales panning with zoom, so the same finger movement moves the ground
            // farther when zoomed out: zoomFactor -20 gives 5 and -40 gives 10.
            float reductionVal = mapView.zoomFactor / -4.0F;

            // Each scroll overwrites groundOffset rather than adding to it; handleDragEnd later
            // folds the latest value into cameraOffset. For example, in a 2D mode with
            // scrollVector.x of 100 and zoomFactor -20, this gives -(100 / 400) * 5 = -1.25. Only
            // X is negated, and 3D modes divide by 300.
            mapView.groundOffsetX = (float) (-mapView.scrollVector.x
                    / (
                    (mapView.navigationMode == Course3DRendererBase.NavigationMode.NavigationMode2D)
                            || (mapView.navigationMode == Course3DRendererBase.NavigationMode.GreenView2D)
                            ? 400.0 : 300.0) * reductionVal);
            mapView.groundOffsetY = (float) (mapView.scrollVector.y
                    / (
                    (mapView.navigationMode == Course3DRendererBase.NavigationMode.NavigationMode2D)
                            || (mapView.navigationMode == Course3DRendererBase.NavigationMode.GreenView2D)
                            ? 400.0 : 300.0) * reductionVal);

            double interpolatedElevation = 0.0D;
            // The terrain check runs only outside the 2D modes, and only when elevation data is
            // loaded.
            if (((mapView.navigationMode != Course3DRendererBase.NavigationMode.NavigationMode2D) &&
                    (mapView.navigationMode != Course3DRendererBase.NavigationMode.GreenView2D)) &&
                    (ElevationHelper.getInstance().hasElevationData())) {
                mapView.currentPoint = mapView.getCameraPosition();
                interpolatedElevation = ElevationHelper.getInstance().
                        getInterpolatedElevation(mapView.currentPoint);
                // keep the camera above the terrain; the rule depends on the 3D mode's position
                switch (mapView.navigationMode.ordinal()) {
                    case 0:
                    case 1:
                        // The cap is measured along the tilted view. With elevation 10 and tilt
                        // 60, cos is 0.5, so zoomF is -4 - 20 = -24; with zoomBounds.x at -10, min
                        // keeps -24.
                        double zoomF = -4.0
                                - interpolatedElevation / Math.
                                cos(mapView.tiltAngle * Math.PI / 180.0);
                        mapView.zoomFactor = (float) mapView.smoothAngle(Math.min(zoomF, mapView.zoomBounds.x));
                        break;
                    case 2:
                        double zoomMid = -3.0
                                - interpolatedElevation / Math.
                                cos(mapView.tiltAngle * Math.PI / 180.0);
                        // Ordinal 2 uses the same -3 offset as ordinal 3 but sets the result
                        // directly, without smoothAngle.
                        mapView.zoomFactor = (float) Math.min(zoomMid, mapView.zoomBounds.x);
                        break;

                    case 3:
                        double zoom = -3.0
                                - interpolatedElevation / Math.
                                cos(mapView.tiltAngle * Math.PI / 180.0);
                        mapView.zoomFactor = (float) mapView.smoothAngle(Math.min(zoom, mapView.zoomBounds.x));
                        break;

                    case 4:
                        // Ordinal 4 uses a 2.5 offset and caps against avatarZoom instead of
                        // zoomBounds.x.
                        double re = -(
                                interpolatedElevation / Math.
                                        cos(mapView.tiltAngle * Math.PI / 180.0))
                                - 2.5D;
                        mapView.zoomFactor = (float) mapView.
                                smoothAngle(Math.min(mapView.avatarZoom, re));
                        break;

                    case 5:
                        // Ordinal 5 takes the larger of the tilt-adjusted elevation and
                        // zoomBounds.x, and subtracts it from the camera height instead of
                        // capping.
                        double heightAboveGround = Math.max(interpolatedElevation / Math.
                                cos(mapView.tiltAngle * Math.PI / 180.0), mapView.zoomBounds.x);
                        mapView.zoomFactor = (float) mapView.smoothAngle(mapView.getCameraHeight() - heightAboveGround);
                        break;
                    // Any other ordinal leaves zoomFactor as it was.
                    default:
                        break;
                }
            }
        }

    }

    public final void handleDragEnd(PointerInputResult inputResult, MotionEvent event) {
        SurfaceViewer.setScaling(viewer, false);
        if ((event != null) && (event.getPointerCount() > 1)) {
            return;
        }
        MapView mapView = SurfaceViewer.getMapView(viewer);
        final float ScrX = inputResult.distanceX;
        float dscrX = event.getX();
        float dscrY = event.getY();

        boolean calloutDropped = false;
        // Only NavigationMode2D can drop a callout here; in GreenView2D calloutDropped stays
        // false, so the offset commit below always runs.
        if (mapView.navigationMode == Course3DRendererBase.NavigationMode.NavigationMode2D) {
            CalloutsOverlay callouts = mapView.calloutsOverlay;
            Vector intersectionPoint = mapView.screenToWorld(dscrX, dscrY);
            if (callouts.mode == 1) {
                if ((callouts.drawMode == Callouts.CalloutsDrawMode.TWO_SEGMENTS)
                        && (callouts.dragging) && (intersectionPoint != null)) {
                    // dragging is cleared only when the drop lands on a ground point; with no
                    // intersection it stays set until the next handleTouch resets it.
                    callouts.dragging = false;
                    callouts.twoSegmentCoords[3] = (float) intersectionPoint.x;
                    callouts.twoSegmentCoords[4] = (float) intersectionPoint.y;
                    calloutDropped = true;
                }
            } else if ((callouts.dragging) && (intersectionPoint != null)) {
                callouts.routeEndPoint.x = intersectionPoint.x;
                callouts.routeEndPoint.y = intersectionPoint.y;
                callouts.dragging = false;
                calloutDropped = true;
            }
        }

        // dropping a callout leaves the map offset untouched
        if (!calloutDropped) {
            // The gesture's ground offset is added to the accumulated camera offset and then
            // zeroed, so the next scroll starts from zero. For example, a cameraOffsetX of 3 with
            // a groundOffsetX of -1.25 becomes 1.75.
            mapView.cameraOffsetX += mapView.groundOffsetX;
            mapView.groundOffsetX = 0.0F;
            mapView.cameraOffsetY += mapView.groundOffsetY;
            mapView.groundOffsetY = 0.0F;
        }

        if (mapView.scrollTimingEnabled) {
            // The scroll end time is recorded only when scrollTimingEnabled is set.
            mapView.lastScrollEndTime = System.currentTimeMillis();
        }

        // Fresh (0, 0) points replace the old ones; handleScroll writes into these objects field
        // by field, so they must never be null.
        mapView.dragOffset = new Point(0, 0);
        mapView.panOffset = new Point(0, 0);
    }
}
