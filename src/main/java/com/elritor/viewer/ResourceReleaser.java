/*
 * Tears down the map view's rendering state when run. Global elevation tiles and textures are
 * released first, then per-view markers, drawables, buffers, layers, meshes and collections are
 * cleared or destroyed. The view's own helpers are stopped next, and the elevation helper is
 * prepared again only after all of this. Most steps are null-guarded, but mapView, shapeList,
 * segmentLayer in the locked step and pendingShapes must be non-null when run is called.
 */
package com.elritor.viewer;

import com.elritor.viewer.drawing.Layer;
import com.elritor.viewer.drawing.RouteLine;
import com.elritor.viewer.drawing.ElevationMesh;
import com.elritor.viewer.drawing.TextureUtil;
import com.elritor.viewer.elevation.ElevationHelper;
import terrain.ElevationTile;

import java.nio.Buffer;

/**
 * Release resources
 *
 */
public final class ResourceReleaser implements Runnable {

    public ResourceReleaser(SurfaceViewer viewerInstance) { this.viewer = viewerInstance; }

    public final SurfaceViewer viewer;
    @Override
    public final void run() {
        ElevationTile.releaseAll();
        TextureUtil.releaseTextures();

        MapView mapView = SurfaceViewer.getMapView(viewer);
        if (mapView.pinMarker != null) {
            mapView.pinMarker.release();
        }
        mapView.pinMarker = null;
        if (mapView.smoothLineLayer != null) {
            mapView.smoothLineLayer.clearSegments(null);
        }
        if (mapView.segmentLayer != null) {
            mapView.segmentLayer.clearSegments(null);
        }
        if (mapView.polygonDrawable != null) {
            mapView.polygonDrawable.clearPolygons(null);
        }
        if (mapView.dotDrawable != null) {
            mapView.dotDrawable.clearDots(null);
        }
        // The released flag is set partway through, before the buffers, layers and collections
        // below are cleared.
        mapView.resourcesReleased = true;

        // Casting to java.nio.Buffer calls Buffer.clear, which only resets position and limit; the
        // contents and capacity stay allocated.
        if (mapView.quadVertexBuffer != null) {
            ((Buffer) mapView.quadVertexBuffer).clear();
        }
        if (mapView.quadIndexBuffer != null) {
            ((Buffer) mapView.quadIndexBuffer).clear();
        }
        if (mapView.quadTexCoordBuffer != null) {
            ((Buffer) mapView.quadTexCoordBuffer).clear();
        }
        if (mapView.lineVertexBuffer != null) {
            ((Buffer) mapView.lineVertexBuffer).clear();
        }
        if (mapView.gridVertexBuffer != null) {
            ((Buffer) mapView.gridVertexBuffer).clear();
        }
        if (mapView.sortedOverlays != null) {
            mapView.sortedOverlays.clear();
        }

        // Each non-null layer is destroyed before the list is emptied, so no layer is dropped
        // while still holding its resources; null entries are skipped.
        if (mapView.layers != null) {
            for (Layer layer : mapView.layers) {
                if (layer != null) {
                    layer.destroy();
                }
            }

            mapView.layers.clear();
        }

        // Meshes are destroyed but the list itself is kept, and there is no per-entry null check,
        // so every entry must be non-null.
        if (mapView.elevationMeshes != null) {
            for (ElevationMesh mesh : mapView.elevationMeshes) {
                mesh.destroy();
            }
        }
        if (mapView.boundsHelper != null) {
            mapView.boundsHelper.resetBounds();
        }

        mapView.selectedObject = null;

        mapView.shapeList.clear();

        if (mapView.routeLines != null) {
            for (RouteLine line : (java.util.ArrayList<RouteLine>) mapView.routeLines) {
            }

            mapView.routeLines.clear();
        }

        if (mapView.pendingMarkers != null) {
            mapView.pendingMarkers.clear();
        }

        mapView.courseData = null;

        // Unlike the earlier unlocked clearSegments(null), this second call passes the view itself
        // and runs under the view's lock.
        synchronized (mapView) {
            mapView.segmentLayer.clearSegments(mapView);
        }

        mapView.stopPolygonDrawable();
        mapView.stopGreenView();
        mapView.releaseCourseResources();
        mapView.pendingShapes.clear();

        ElevationHelper.getInstance().prepare();
        // System.gc is only a request to the runtime; collection may happen later or not at all.
        System.gc();
    }
}
