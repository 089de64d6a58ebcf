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

    /**
     * Tears down the viewer's map view state; most steps skip fields that are null.
     */
    public ResourceReleaser(SurfaceViewer viewerInstance) { this.viewer = viewerInstance; }

    public final SurfaceViewer viewer;
    @Override
    public final void run() {
        // Shared elevation tiles and textures are released first.
        ElevationTile.releaseAll();
        TextureUtil.releaseTextures();

        MapView mapView = SurfaceViewer.getMapView(viewer);
        if (mapView.activeMarker != null) {
            mapView.activeMarker.release();
        }
        mapView.activeMarker = null;
        if (mapView.lineLayer != null) {
            mapView.lineLayer.clearLines(null);
        }
        if (mapView.segmentLayer != null) {
            mapView.segmentLayer.clearSegments(null);
        }
        if (mapView.polygonLayer != null) {
            mapView.polygonLayer.clearPolygons(null);
        }
        if (mapView.dotLayer != null) {
            mapView.dotLayer.clearDots(null);
        }
        // Set before the buffers and collections below are emptied.
        mapView.resourcesReleased = true;

        // Buffer.clear() only resets position and limit, so the contents stay allocated. Calling
        // it through Buffer binds to the base class method.
        if (mapView.vertexBuffer != null) {
            ((Buffer) mapView.vertexBuffer).clear();
        }
        if (mapView.indexBuffer != null) {
            ((Buffer) mapView.indexBuffer).clear();
        }
        if (mapView.texCoordBuffer != null) {
            ((Buffer) mapView.texCoordBuffer).clear();
        }
        if (mapView.colorBuffer != null) {
            ((Buffer) mapView.colorBuffer).clear();
        }
        if (mapView.normalBuffer != null) {
            ((Buffer) mapView.normalBuffer).clear();
        }
        if (mapView.drawables != null) {
            mapView.drawables.clear();
        }

        if (mapView.layers != null) {
            // Null entries are skipped, and the list is emptied after every layer is released.
            for (Layer layer : mapView.layers) {
                if (layer != null) {
                    layer.release();
                }
            }

            mapView.layers.clear();
        }

        if (mapView.elevationMeshes != null) {
            // Meshes are destroyed but stay in the list.
            for (ElevationMesh mesh : mapView.elevationMeshes) {
                mesh.destroy();
            }
        }
        if (mapView.boundsTracker != null) {
            mapView.boundsTracker.resetBounds();
        }

        mapView.selectedObject = null;

        mapView.drawQueue.clear();

        if (mapView.routeLines != null) {
            for (RouteLine line : mapView.routeLines) {
            }

            mapView.routeLines.clear();
        }

        if (mapView.layerCache != null) {
            mapView.layerCache.clear();
        }

        mapView.courseData = null;

        synchronized (mapView) {
            // Unlike the clear above, this one passes the map view and runs under its lock.
            mapView.segmentLayer.clearSegments(mapView);
        }

        mapView.releaseOverlays();
        mapView.releaseBuffers();
        mapView.releaseGeometry();
        mapView.pendingTasks.clear();

        // The elevation helper is prepared again after teardown; System.gc only requests a
        // collection.
        ElevationHelper.getInstance().prepare();
        System.gc();
    }
}
