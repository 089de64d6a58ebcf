/*
 * Each onDrawFrame consumes, in a fixed order, the dirty flags inherited from MapView, clearing
 * each one. First the course data is parsed into holes and an outline, then the current hole's
 * routes and layers are built. Next the pending navigation mode is applied, and a new fix moves
 * the camera (except in flyover) and updates distances. buildHole raises locationUpdated and, if
 * not already set, modeOverridden, so a new hole gets its camera and distances in the same frame.
 * The constructor calls both surface callbacks itself, giving a 1080 by 1920 view and projection
 * without a GL surface.
 */
package com.elritor.viewer;

/*
 * STAND-IN for the course viewer's GL renderer (a renderer is not rebuilt). It creates and fills
 * what MapView reads (context, matrices, view size, callout overlay, layers, routes, holes,
 * camera settings) and runs MapView's own logic each frame: course and hole loading, navigation
 * mode changes, GPS fixes and distances. It compiles no shaders and draws nothing of its own;
 * GL calls made by the viewer's objects are no-ops under Robolectric.
 */

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.Location;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import app.model.GpsVector;
import app.model.Hole2;
import app.model.ShapeSet;
import app.model.VectorGpsHolder;

import com.elritor.viewer.drawing.CalloutsOverlay;
import com.elritor.viewer.drawing.CourseBounds;
import com.elritor.viewer.drawing.OutlineLayer;
import com.elritor.viewer.drawing.Route;
import com.elritor.viewer.drawing.TextureSprite;
import com.google.gson.Gson;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import logging.DefaultLogger;
import renderer.ResourceType;
import support.BoundsHelper;
import support.CameraSettings;

public class Course3DRenderer extends MapView implements GLSurfaceView.Renderer {
    public final float[] mvpMatrix = new float[16];
    public float rotationAngle;
    public float offsetX;
    public float offsetY;
    public Point viewportSize;
    public int normalHandle;
    public int textureFlagHandle;
    public boolean elevationEnabled;
    public boolean keepZoom;
    public boolean locationVisible = true;

    public Course3DRenderer(Context context, SurfaceViewer surfaceViewer) {
        this.context = context;
        this.surfaceViewer = surfaceViewer;
        logger = new DefaultLogger();
        layers = new ArrayList<>();
        cameraSettings = new CameraSettings();
        boundsHelper = new BoundsHelper();
        calloutsOverlay = new CalloutsOverlay();
        calloutsOverlay.typeface = typeface;
        calloutsOverlay.labelBitmap = BitmapFactory.decodeResource(context.getResources(), ResourceType.CALLOUT_LABEL);
        calloutsOverlay.firstSegmentSprite = sprite(ResourceType.CALLOUT_PLAYER);
        calloutsOverlay.startMarkerSprite = sprite(ResourceType.CALLOUT_PLAYER);
        calloutsOverlay.secondSegmentSprite = sprite(ResourceType.CALLOUT_TARGET);
        calloutsOverlay.endMarkerSprite = sprite(ResourceType.CALLOUT_TARGET);
        calloutsOverlay.routeEndSprite = sprite(ResourceType.CALLOUT_TARGET);
        calloutsOverlay.ring100Label = ringLabel(100);
        calloutsOverlay.ring150Label = ringLabel(150);
        calloutsOverlay.ring200Label = ringLabel(200);
        calloutsOverlay.ring250Label = ringLabel(250);
        calloutsOverlay.ring300Label = ringLabel(300);
        calloutsOverlay.visible = true;
        onSurfaceCreated(null, null);
        onSurfaceChanged(null, 1080, 1920);
    }

    private TextureSprite sprite(int resource) {
        return new TextureSprite(resource, null, null, typeface);
    }

    private TextureSprite ringLabel(int distance) {
        return new TextureSprite(-distance, String.valueOf(distance), calloutsOverlay.labelBitmap, typeface);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        initBuffers();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        viewSize = new Point(width, height);
        viewportSize = viewSize;
        Matrix.perspectiveM(projectionMatrix, 0, 45.0F, (float) width / height, 0.1F, 1000.0F);
    }

    /**
     * One frame of the viewer's state: the course, the hole, the mode and the fix, then the
     * camera matrices and the callout labels.
     */
    @Override
    public synchronized void onDrawFrame(GL10 gl) {
        if (courseDataDirty) {
            loadVectorData();
        }
        if (holeDirty) {
            buildHole();
        }
        if (modeOverridden) {
            applyNavigationMode();
        }
        if (locationUpdated && currentLocation != null && holeRoute != null) {
            locationUpdated = false;
            if (navigationMode != Course3DRendererBase.NavigationMode.Flyover) {
                updateCameraLocation(currentLocation, true, true, keepZoom, false);
            }
            updateGpsDistances();
        }
        // A pinch in progress shows its scale before it ends and is folded into the zoom.
        cameraDistance = zoomFactor * zoomScale;
        rotationAngle = isTwoDimensional() ? bearingAngle : headingAngle;
        offsetX = cameraOffsetX + groundOffsetX;
        offsetY = cameraOffsetY + groundOffsetY;
        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.translateM(viewMatrix, 0, 0.0F, 0.0F, cameraDistance);
        Matrix.rotateM(viewMatrix, 0, -tiltAngle, 1.0F, 0.0F, 0.0F);
        Matrix.rotateM(viewMatrix, 0, rotationAngle, 0.0F, 0.0F, 1.0F);
        Matrix.translateM(viewMatrix, 0, offsetX, offsetY, 0.0F);
        Matrix.invertM(inverseMatrix, 0, viewMatrix, 0);
        System.arraycopy(viewMatrix, 0, modelMatrix, 0, 16);
        updateMvpMatrix();
        if (holeRoute != null) {
            calloutsOverlay.draw(this);
        }
    }

    private boolean isTwoDimensional() {
        return navigationMode == Course3DRendererBase.NavigationMode.NavigationMode2D
                || navigationMode == Course3DRendererBase.NavigationMode.GreenView2D;
    }

    public void updateMvpMatrix() {
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelMatrix, 0);
    }

    /**
     * Metres between two fixes, or yards unless the viewer is set to metres.
     */
    public double getDistance(Location from, Location to) {
        return useMeters ? from.distanceTo(to) : from.distanceTo(to) * 1.0936;
    }

    /**
     * The course's vector data under its id, as a holder or as the bare object, and its holes.
     */
    private void loadVectorData() {
        courseDataDirty = false;
        Object json = courseData == null ? null : courseData.get(courseId);
        if (!(json instanceof String)) return;
        Gson gson = new Gson();
        vectorData = gson.fromJson((String) json, VectorGpsHolder.class);
        if (vectorData.getVectorGPSObject() == null) {
            vectorData.setVectorGPSObject(gson.fromJson((String) json, GpsVector.class));
        }
        GpsVector vector = vectorData.getVectorGPSObject();
        holes = new ArrayList<>(vector.getHoles().getHoles());
        holeCount = holes.size();
        if (vector.getBackground() != null) {
            OutlineLayer perimeter = addOutlineLayer(vector.getBackground(), "perimeter", 0xFF3B6E2A, 3.0F);
            courseBounds = new CourseBounds(new RectF((float) perimeter.left.x, (float) perimeter.bottom.y,
                    (float) perimeter.right.x, (float) perimeter.top.y));
        }
    }

    /**
     * The current hole's layers and routes: centreline, green, green centre, tee boxes and the
     * free camera area, then its markers and the camera for the mode.
     */
    private void buildHole() {
        holeDirty = false;
        if (holes == null || currentHole == null || currentHole.getHoleNumber() > holes.size()) return;
        Hole2 hole = (Hole2) holes.get(currentHole.getHoleNumber() - 1);
        currentHoleObject = hole;
        currentHoleX = currentHoleY = currentHoleZ = currentHoleW = null;
        greenCenterLocation = null;
        holeRoute = new Route(hole.getCentralpath(), true);
        greenRoute = new Route(hole.getGreen(), true);
        greenCenterRoute = new Route(hole.getGreenCenter(), true);
        teeRoute = new Route(hole.getTeeboxcenter(), false);
        freeCamRoute = hole.getPerimeter() == null ? null : new Route(hole.getPerimeter(), true);
        polygonLayer = addShapeLayer(hole.getGreen(), "green", ResourceType.GREEN);
        fairwayLayer = addShapeLayer(hole.getFairway(), "fairway", ResourceType.FAIRWAY);
        bunkerLayer = addShapeLayer(hole.getBunker(), "bunker", ResourceType.BUNKER);
        waterLayer = addShapeLayer(hole.getWater(), "water", ResourceType.WATER);
        teeLayer = addShapeLayer(hole.getTeebox(), "tee", ResourceType.TEE);
        perimeterLayer = addShapeLayer(hole.getPerimeter(), "perimeter", getPerimeterTextureId());
        calloutsOverlay.setRoute(holeRoute);
        greenCenterLocation = getGreenCenterLocation();
        rebuildHoleMarkers();
        updateDoglegMarker();
        if (currentLocation == null) {
            currentLocation = getTeeBoxLocation();
        }
        locationUpdated = true;
        if (!modeOverridden) {
            modeOverridden = true;
            pendingNavigationMode = navigationMode;
        }
    }

    /**
     * The camera for the new mode; a flyover frames the green and tells the listener itself.
     */
    private void applyNavigationMode() {
        modeOverridden = false;
        navigationMode = pendingNavigationMode;
        if (holeRoute == null) return;
        if (navigationMode == Course3DRendererBase.NavigationMode.Flyover) {
            updateFlyover(headingAngle, tiltAngle);
            return;
        }
        if (isTwoDimensional()) {
            resetCameraToHole();
        } else {
            tiltAngle = 60.0F;
            updateCameraLocation(currentLocation != null ? currentLocation : getTeeBoxLocation(), true, true, keepZoom, true);
        }
        if (navigationModeListener != null) {
            navigationModeListener.onNavigationModeChanged(navigationMode);
        }
    }
}
