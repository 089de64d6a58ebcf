package com.elritor.viewer;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.location.Location;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import support.BoundsHelper;
import support.BufferUtil;
import support.CameraSettings;
import support.StateBuffer;

import com.elritor.gson.com.google.gson.Gson;
import com.elritor.joda.org.joda.time.DateTime;
import com.elritor.joda.org.joda.time.base.AbstractInstant;
import com.elritor.viewer.common.Viewer;
import com.elritor.viewer.drawing.Callouts$CalloutsDrawMode;
import com.elritor.viewer.drawing.CalloutsOverlay;
import com.elritor.viewer.drawing.CourseBounds;
import com.elritor.viewer.drawing.custom.DotArrayDrawable;
import com.elritor.viewer.drawing.ElevationMesh;
import com.elritor.viewer.drawing.HoleOverlay;
import com.elritor.viewer.drawing.InterpolationMode;
import com.elritor.viewer.drawing.Layer;
import com.elritor.viewer.drawing.LocationSprite;
import com.elritor.viewer.drawing.Marker;
import com.elritor.viewer.drawing.OutlineLayer;
import com.elritor.viewer.drawing.PolygonLayer;
import com.elritor.viewer.drawing.Route;
import com.elritor.viewer.drawing.RouteLine;
import com.elritor.viewer.drawing.RoutePath;
import com.elritor.viewer.drawing.SceneLayer;
import com.elritor.viewer.drawing.TextureLayer;
import com.elritor.viewer.drawing.TextureUtil;
import com.elritor.viewer.drawing.TiledRouteLine;
import com.elritor.viewer.drawing.custom.DotDrawable;
import com.elritor.viewer.drawing.custom.LineSegment;
import com.elritor.viewer.drawing.custom.PolygonDrawable;
import com.elritor.viewer.drawing.custom.Renderable;
import com.elritor.viewer.drawing.custom.SegmentLayer;
import com.elritor.viewer.drawing.custom.SmoothLineLayer;
import com.elritor.viewer.elevation.ElevationHelper;
import com.elritor.viewer.parcer.BaseShapeObject;
import com.elritor.viewer.parcer.CourseGpsDetailsData;
import com.elritor.viewer.parcer.CourseGpsDetailsResponse;
import com.elritor.viewer.parcer.Hole;
import com.elritor.viewer.parcer.Shape;
import com.elritor.viewer.parcer.VectorDataObject;
import com.elritor.viewer.textureset.DesertTextureSet;
import com.elritor.viewer.textureset.TextureSet;

import geometry.CurveUtils;
import geometry.FrustumUtils;
import geometry.GeometryUtils;
import geometry.Quad;
import geometry.ScreenRay;
import geometry.Triangle;
import geometry.Vector;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import logging.DefaultLogger;
import logging.Logger;

import renderer.CameraCurve;
import renderer.CameraRunnable;
import renderer.DrawOrderComparator;
import renderer.IdleRunnable;
import renderer.PointProjector;
import renderer.ResourceType;

import terrain.ElevationTile;
import terrain.IndexCache;

public abstract class MapView implements Renderable {
    public static final String COURSE_ID = "COURSE_ID";
    public static final String ELEVATION = "ELEVATION";
    public static final String GPS_DETAILS = "GPS_DETAILS";
    public static Logger logger;
    public static final Course3DRendererBase$NavigationMode DEFAULT_OVERALL_MODE = Course3DRendererBase$NavigationMode.OverallHole;
    public static final HashMap<Integer, CameraCurve> CAMERA_CURVES;
    public static final HashMap<Integer, Float> CAMERA_OFFSETS;

    // Quad buffers
    public FloatBuffer quadVertexBuffer;
    public ShortBuffer quadIndexBuffer;
    public FloatBuffer quadTexCoordBuffer;
    public FloatBuffer gridVertexBuffer;
    public FloatBuffer gridTexCoordBuffer;
    public FloatBuffer lineVertexBuffer;
    public FloatBuffer lineTexCoordBuffer;

    // GL stuff
    public int shaderProgram;
    public int positionHandle;
    public int texCoordHandle;
    public int mvpMatrixHandle;
    public int textureHandle;
    public int colorHandle;
    public int alphaHandle;
    public int lineProgram;
    public int linePositionHandle;
    public int lineColorHandle;
    public int lineMvpMatrixHandle;
    public int skyTexture;
    public int groundTexture;
    public int frameCount;
    public int viewWidth;
    public int viewHeight;
    public int holeCount;
    public Point viewSize;

    public Course3DRendererBase$NavigationMode navigationMode;
    public Course3DRendererBase$NavigationMode pendingNavigationMode;
    public Course3DRendererBase$NavigationMode savedNavigationMode;

    public BoundsHelper boundsHelper;
    public CameraSettings cameraSettings;
    public LocationSprite currentLocationSprite;
    public LocationSprite targetLocationSprite;
    public LocationSprite previewLocationSprite;

    public Viewer.GreenPositionChangeListener greenPositionListener;
    public Viewer.NavigationModeChangedListener navigationModeListener;
    public Viewer.CurrentHoleChangedListener currentHoleListener;
    public Viewer.FlyoverFinishListener flyoverFinishListener;
    public Viewer.CurrentCourseChangedListener currentCourseListener;
    public Viewer.HoleLoadingStateChangedListener holeLoadingListener;
    public Viewer.OnGPSDistancesUpdated gpsDistancesListener;
    public Viewer.FrameRenderListener frameRenderListener;

    // Drawing stuff
    public ElevationMesh[] elevationMeshes;
    public HoleOverlay primaryOverlay;
    public HoleOverlay secondaryOverlay;
    public TextureLayer[] textureLayers;
    public SceneLayer sceneLayer;
    public ArrayList layers;
    public RouteLine routeLine;
    public DotArrayDrawable dotArrayDrawable;
    public OutlineLayer outline;
    public CalloutsOverlay calloutsOverlay;
    public CourseBounds courseBounds;
    public ElevationTile baseTile;

    public PolygonLayer fairwayLayer;
    public PolygonLayer roughLayer;
    public PolygonLayer bunkerLayer;
    public PolygonLayer waterLayer;
    public PolygonLayer treeLayer;
    public PolygonLayer cartPathLayer;
    public PolygonLayer teeLayer;
    public PolygonLayer outlineLayer;
    public PolygonLayer frontLayer;
    public PolygonLayer backLayer;
    public PolygonLayer pathLayer;
    public PolygonLayer sandLayer;
    public PolygonLayer perimeterLayer;
    public PolygonLayer polygonLayer;

    // Routes of the current hole
    public Route greenCenterRoute;
    public Route fairwayRoute;
    public Route teeRoute;
    public Route greenRoute;
    public Route holeRoute;
    public Route edgeRoute;
    public Route cartRoute;
    public Route pathRoute;
    public Route freeCamRoute;

    // Markers
    public Marker frontPinMarker;
    public Marker backPinMarker;
    public Marker[] customMarkers;
    public Marker doglegMarker;
    public Marker pinMarker;
    public ArrayList pendingMarkers;

    public Handler idleHandler;
    public Handler mainHandler;

    public Vector anchorPointA;
    public Vector anchorPointB;
    public Vector topLeftPoint;
    public Vector topRightPoint;
    public Vector bottomLeftPoint;
    public Vector bottomRightPoint;
    public Vector minXPoint;
    public Vector maxXPoint;
    public Vector minYPoint;
    public Vector maxYPoint;
    public Vector currentHoleX;
    public Vector currentHoleY;
    public Vector currentHoleZ;
    public Vector currentHoleW;
    public Vector currentPoint;

    public Map courseData;
    public Map parsByCourse;
    public VectorDataObject vectorData;
    public TextureSet textureSet;
    public Context context;
    public SurfaceViewer surfaceViewer;
    public Callouts$CalloutsDrawMode calloutsDrawMode;

    // Current hole data
    public Hole currentHoleObject;
    public HoleWithinCourse currentHole;
    public CourseGpsDetailsResponse gpsDetails;

    // Raw GPS
    public Location currentLocation;
    public Location currentLocationProjected;
    public Location greenCenter;
    public Location greenCenterLocation;

    public boolean pendingReload;
    public boolean greenView3DRecenter;
    public boolean greenView2DRecenter;
    public boolean useGpsHeading;

    public boolean firstDraw = true;
    public String courseId = "";
    public ArrayList headingHistory = new ArrayList<>();
    public final float[] quadVertices = {-1.0F, 1.0F, 0.0F, -1.0F, -1.0F, 0.0F, 1.0F, -1.0F, 0.0F, 1.0F, 1.0F, 0.0F};
    public final short[] quadIndices = {0, 1, 2, 0, 2, 3};
    public final float[] quadTexCoords = {0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.0F};
    public final float[] gridVertices = {-1.0F, 1.0F, 0.0F, -1.0F, -1.0F, 0.0F, 1.0F, -1.0F, 0.0F, -1.0F, 1.0F, 0.0F,
            1.0F, -1.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, -1.0F, 0.0F, -1.0F, -1.0F, 0.0F, -1.0F, 1.0F, 0.0F, 1.0F,
            -1.0F, 0.0F, -1.0F, 1.0F, 0.0F, 1.0F, 1.0F};
    public final float[] gridTexCoords = {0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F,
            0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 0.0F};
    public final ArrayList shapeList = new ArrayList<>();
    public final ArrayList pendingShapes = new ArrayList<>();
    public final boolean enableSmoothing;
    public boolean initialized;
    public boolean firstFrame;
    public boolean debugMode;
    public int textureSetType;
    public Location frontLocation;
    public Location backLocation;
    public List customPoints;
    public boolean useScreenBounds;
    public final IdleRunnable idleRunnable;
    public final CameraRunnable cameraRunnable;
    public boolean ignoreCameraUpdates;
    public boolean cameraLocked;

    // 3D positioning
    public float[] projectionMatrix;
    public float[] modelMatrix;
    public boolean renderEnabled;
    public float zoomFactor;
    public float lastCameraDistance;
    public float zoomScale;
    public float headingAngle;
    public float tiltAngle;
    public float bearingAngle;
    public float pitchAngle;
    public float cameraOffsetX;
    public float cameraOffsetY;
    public float groundOffsetX;
    public float groundOffsetY;
    public float targetZoom;
    public float targetTilt;
    public float cameraDistance;
    public long holeSwitchTime;
    public float lastOffsetX;
    public float lastOffsetY;
    public Point lastPanOffset;
    public Point lastDragOffset;
    public Point panOffset;
    public Point dragOffset;

    public final StateBuffer stateBuffer;
    public boolean keepHeading;
    public final ArrayList routeLines;
    public Typeface typeface;
    public boolean useMeters;
    public final ArrayList holeMarkers;
    public boolean holeDirty;
    public boolean courseChanged;
    public boolean modeOverridden;
    public boolean courseLoaded;
    public boolean courseDataDirty;
    public boolean needsRender;
    public boolean customMarkersDirty;
    public boolean greenViewDirty;
    public boolean overallDirty;
    public boolean navigation2DRecenter;
    public boolean pinDirty;
    public boolean pinSyncRequested;
    public boolean locationUpdated;
    public boolean elevationLoaded;
    public boolean insideFreeCamArea;
    public boolean showDistances;
    public boolean showMarkers;
    public boolean useBoundsCheck;
    public boolean checkHoleTiming;
    public boolean followLocation;
    public float[] viewMatrix;
    public final float[] inverseMatrix;
    public ArrayList flyoverPoints;
    public Map pinOverrides;
    public long lastFrameTime;
    public long idleStartTime;
    public boolean transitioning;
    public boolean idleSequenceActive;
    public boolean idleResetPending;
    public final SmoothLineLayer smoothLineLayer;
    public final SegmentLayer segmentLayer;
    public final PolygonDrawable polygonDrawable;
    public final DotDrawable dotDrawable;
    public ArrayList sortedOverlays;
    public final PointProjector projector;
    public int teeBoxIndex;
    public boolean flyoverArmed;
    public boolean startAnimEnabled;
    public double groundDistance;
    public ArrayList holes;
    public float defaultZoom;

    static {
        HashMap<Integer, Float> zoomOffsets = new HashMap<>();
        Integer key0 = 0;
        Float defaultZoomOffset = -12.5F;
        zoomOffsets.put(key0, defaultZoomOffset);
        Integer key3 = 3;
        zoomOffsets.put(key3, -6.0F);
        Integer key4 = 4;
        zoomOffsets.put(key4, defaultZoomOffset);
        Integer key5 = 5;
        zoomOffsets.put(key5, -16.0F);
        Integer key6 = 6;
        zoomOffsets.put(key6, -20.0F);
        HashMap<Integer, Float> farZoomOffsets = new HashMap<>();
        Float defaultFarZoomOffset = -18.0F;
        farZoomOffsets.put(key0, defaultFarZoomOffset);
        farZoomOffsets.put(key3, -9.0F);
        farZoomOffsets.put(key4, defaultFarZoomOffset);
        farZoomOffsets.put(key5, -21.0F);
        farZoomOffsets.put(key6, -25.0F);
        CAMERA_CURVES = new HashMap<>();
        CAMERA_CURVES.put(key0, new CameraCurve(-5.0F, 2.2F, -5.0F, 2.2F));
        CAMERA_CURVES.put(key3, new CameraCurve(-3.0F, 0.0F, -4.0F, 0.2F));
        CAMERA_CURVES.put(key4, new CameraCurve(-6.0F, 2.7F, -5.0F, 2.2F));
        CAMERA_CURVES.put(key5, new CameraCurve(-7.5F, 3.3F, -7.0F, 2.2F));
        CAMERA_CURVES.put(key6, new CameraCurve(-7.0F, 3.3F, -7.0F, 2.2F));
        CAMERA_OFFSETS = new HashMap<>();
        CAMERA_OFFSETS.put(key0, 0.0F);
        CAMERA_OFFSETS.put(key3, 0.1F);
        CAMERA_OFFSETS.put(key4, 0.06F);
        Float largeOffset = 0.05F;
        CAMERA_OFFSETS.put(key5, largeOffset);
        CAMERA_OFFSETS.put(key6, largeOffset);
        HashMap<Integer, CameraCurve> wideCameraCurves = new HashMap<>();
        wideCameraCurves.put(key0, new CameraCurve(-12.0F, 3.0F, -12.0F, 0.5F));
        wideCameraCurves.put(key3, new CameraCurve(-9.5F, 0.5F, -9.5F, 0.5F));
        wideCameraCurves.put(key4, new CameraCurve(-13.5F, 6.5F, -13.5F, 0.5F));
        wideCameraCurves.put(key5, new CameraCurve(-17.0F, 11.0F, -17.0F, 0.5F));
        wideCameraCurves.put(key6, new CameraCurve(-7.0F, 3.3F, -7.0F, 2.2F));
    }

    public MapView() {
        enableSmoothing = true;
        initialized = false;
        firstFrame = true;
        debugMode = false;
        textureSetType = 1;
        frontLocation = null;
        backLocation = null;
        customPoints = null;
        useScreenBounds = true;
        idleRunnable = new IdleRunnable(this);
        cameraRunnable = new CameraRunnable(this);
        ignoreCameraUpdates = false;
        cameraLocked = false;
        projectionMatrix = new float[16];
        modelMatrix = new float[16];
        renderEnabled = true;
        zoomFactor = -4.0F;
        lastCameraDistance = -2.5F;
        zoomScale = 1.0F;
        headingAngle = 0.0F;
        tiltAngle = 60.0F;
        bearingAngle = 0.0F;
        pitchAngle = 0.0F;
        cameraOffsetX = 0.0F;
        groundOffsetX = 0.0F;
        cameraOffsetY = 0.0F;
        groundOffsetY = 0.0F;
        targetZoom = 0.0F;
        targetTilt = 0.0F;
        cameraDistance = 0.0F;
        holeSwitchTime = 0L;
        lastOffsetX = 0.0F;
        lastOffsetY = 0.0F;
        lastPanOffset = new Point(0, 0);
        lastDragOffset = new Point(0, 0);
        panOffset = new Point(0, 0);
        dragOffset = new Point(0, 0);
        stateBuffer = new StateBuffer();
        keepHeading = true;
        routeLines = new ArrayList<>();
        typeface = Typeface.DEFAULT;
        useMeters = false;
        holeMarkers = new ArrayList<>();
        holeDirty = false;
        courseChanged = false;
        modeOverridden = false;
        courseLoaded = false;
        courseDataDirty = false;
        needsRender = false;
        customMarkersDirty = false;
        greenViewDirty = false;
        overallDirty = false;
        navigation2DRecenter = false;
        pinDirty = false;
        pinSyncRequested = false;
        locationUpdated = false;
        elevationLoaded = false;
        insideFreeCamArea = false;
        showDistances = true;
        showMarkers = true;
        useBoundsCheck = false;
        checkHoleTiming = true;
        followLocation = true;
        viewMatrix = new float[16];
        inverseMatrix = new float[16];
        flyoverPoints = new ArrayList<>();
        pinOverrides = new HashMap<>();
        lastFrameTime = 0L;
        idleStartTime = 0L;
        transitioning = false;
        idleSequenceActive = false;
        idleResetPending = true;
        smoothLineLayer = new SmoothLineLayer();
        segmentLayer = new SegmentLayer();
        polygonDrawable = new PolygonDrawable();
        dotDrawable = new DotDrawable();
        sortedOverlays = new ArrayList<>();
        projector = new PointProjector(this);
        teeBoxIndex = 0;
        flyoverArmed = false;
        startAnimEnabled = true;
        groundDistance = 0.0;
        holes = new ArrayList<>();
        defaultZoom = -5.0F;
        outline = null;
    }

    /**
     * This returns the angle at `from` between due north (+Y) and `to`, in degrees. It is negative
     * when `to` is west of `from`, so the range is -180..180.
     */
    public static float bearingBetween(Vector from, Vector to) {
        double fromX = from.a;
        double fromY = from.b;
        double toX = to.a;
        // The reference point one unit above `from` gives the north axis for the angle computed by
        // GeometryUtils.b.
        double degrees = GeometryUtils.b(fromX, 1.0 + fromY, fromX, fromY, toX, to.b) / 3.141592653589793 * 180.0;
        return (float) (toX < fromX ? degrees * -1.0 : degrees);
    }

    // Keeps the points that lie outside the polygon's bounding corners; the last point is always kept.
    public static ArrayList filterVisibleEdges(List points, PolygonLayer overlay) {
        ArrayList result = new ArrayList<>();
        // The last point is skipped here and always appended below, so an empty list throws on
        // get(-1).
        for (int i = 0; i < points.size() - 1; i++) {
            Vector point = (Vector) points.get(i);
            ArrayList<Vector> corners = new ArrayList<>();
            corners.add(overlay.l);
            corners.add(overlay.i);
            corners.add(overlay.j);
            corners.add(overlay.k);
            int previous = corners.size() - 1;
            boolean inside = false;
            for (int current = 0; current < corners.size(); current++) {
                Vector corner = corners.get(current);
                Vector previousCorner = corners.get(previous);
                // Ray-casting test: a horizontal ray from the point toggles `inside` at each edge
                // it crosses. An odd number of crossings means the point is inside the four
                // corners l, i, j, k.
                if ((corner.b > point.b) != (previousCorner.b > point.b)) {
                    double xIntersection = (point.b - corner.b) * (previousCorner.a - corner.a) / (previousCorner.b - corner.b)
                            + corner.a;
                    if (point.a < xIntersection) {
                        inside = !inside;
                    }
                }
                previous = current;
            }
            if (!inside) {
                result.add(point);
            }
        }
        result.add((Vector) points.get(points.size() - 1));
        return result;
    }

    /**
     * This grows the running hole bounds. X and Y keep the vertices with the smallest and largest
     * .a, and Z and W keep the largest and smallest .b. A null bound is seeded from the layer
     * first, so the comparisons that follow never see null.
     */
    public final void updateBoundsFromOverlay(PolygonLayer overlay) {
        if (currentHoleX == null) {
            currentHoleX = overlay.e;//Left
        }
        if (currentHoleY == null) {
            currentHoleY = overlay.g;//Right
        }
        if (currentHoleZ == null) {
            currentHoleZ = overlay.f;//Top
        }
        if (currentHoleW == null) {
            currentHoleW = overlay.h;//Bottom
        }
        if (currentHoleX.a > overlay.e.a) {
            currentHoleX = overlay.e;//Left
        }
        if (currentHoleY.a < overlay.g.a) {
            currentHoleY = overlay.g;//Right
        }
        if (currentHoleZ.b < overlay.f.b) {
            currentHoleZ = overlay.f; // Top
        }
        if (currentHoleW.b > overlay.h.b) {
            currentHoleW = overlay.h;//Bottom
        }
    }

    public final void updateBoundsFromOutline(OutlineLayer shapeLayer) {
        if (currentHoleX == null) {
            currentHoleX = shapeLayer.f;//Left
        }
        if (currentHoleY == null) {
            currentHoleY = shapeLayer.h;//Right
        }
        if (currentHoleZ == null) {
            currentHoleZ = shapeLayer.g;//Top
        }
        if (currentHoleW == null) {
            currentHoleW = shapeLayer.i;//Bottom
        }
        if (currentHoleX.a > shapeLayer.f.a) {
            currentHoleX = shapeLayer.f;//Left
        }
        if (currentHoleY.a < shapeLayer.h.a) {
            currentHoleY = shapeLayer.h;//Right
        }
        if (currentHoleZ.b < shapeLayer.g.b) {
            currentHoleZ = shapeLayer.g; // Top
        }
        if (currentHoleW.b > shapeLayer.i.b) {
            currentHoleW = shapeLayer.i;//Bottom
        }
    }

    public final void addDotArrayDrawable(BaseShapeObject shapeData, int index) {
        if (shapeData != null) {
            DotArrayDrawable layer = null;
            try {
                layer = new DotArrayDrawable(shapeData, context, index, (Course3DRenderer) this);
                expandBounds(layer);
            } catch (Exception e) {
                ((DefaultLogger) logger).getClass();
                e.toString();
                e.printStackTrace();
            }
            dotArrayDrawable = layer;
            if ("Bunker".toLowerCase().trim().equals("perimeter")) {
                outline.a = "Bunker".toLowerCase();
            }
        }
    }

    public final synchronized void setTextureSet(TextureSet ts) {
        if (ts != null) {
            if (ts instanceof DesertTextureSet) {
                textureSetType = 2;
            } else if (ts.isCustom()) {
                textureSetType = 3;
            } else {
                textureSetType = 1;
            }
        }
        textureSet = ts;
    }

    /**
     * Old custom markers are queued in pendingMarkers instead of being freed here. The dogleg
     * marker is released at once and cleared.
     */
    public final synchronized void setTeeBoxes(List locations) {
        Marker dogleg = doglegMarker;
        if (dogleg != null) {
            dogleg.a();
        }
        doglegMarker = null;
        if (customMarkers != null) {
            if (pendingMarkers == null) {
                pendingMarkers = new ArrayList<>();
            }
            pendingMarkers.addAll(Arrays.asList(customMarkers));
        }
        ArrayList<Marker> tempMarkerList = new ArrayList<>();
        for (Location location : (List<Location>) locations) {
            Marker entry = new Marker();
            entry.f(location);
            tempMarkerList.add(entry);
        }
        customMarkers = tempMarkerList.toArray(new Marker[tempMarkerList.size()]);
        customMarkersDirty = true;
        needsRender = true;
    }

    public final synchronized void setHoleMap(Map map) {
        parsByCourse = map;
    }

    /**
     * The typeface is set first because markers read it. resetState, or elevation data that has
     * not been parsed yet, clears the tile caches and course layers so the next frame rebuilds
     * from scratch.
     */
    public final synchronized void loadCourseData(Map data, boolean resetState) {
        Context context = this.context;
        if (context != null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/BebasNeue.ttf");
            Typeface.createFromAsset(this.context.getAssets(), "fonts/sans_bold.ttf");
        } else {
            typeface = Typeface.DEFAULT;
        }
        try {
            if (data.get(COURSE_ID) != null) {
                courseId = (String) data.get(COURSE_ID);
            }
            if (data.get(GPS_DETAILS) != null) {
                gpsDetails = new Gson().fromJson((String) data.get(GPS_DETAILS), CourseGpsDetailsResponse.class);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        courseData = data;
        if (resetState) {
            //Force recreating the map or loading data next render
            currentHole = null;
            releaseCourseResources();
            elevationLoaded = false;
            initialized = false;
            ElevationHelper.getInstance().n();
            IndexCache cache = IndexCache.a();
            cache.g.clear();
            cache.a.clear();
            IndexCache.h = null;
        }
        if (!ElevationHelper.getInstance().C) {
            initialized = false;
            currentHole = null;
            releaseCourseResources();
            elevationLoaded = false;
            ElevationHelper.getInstance().n();
            IndexCache cache = IndexCache.a();
            cache.g.clear();
            cache.a.clear();
            IndexCache.h = null;
            PolygonLayer.n = null;
            PolygonLayer.o = null;
            // The raw elevation string is dropped from the map only when it parsed, so a failed
            // parse keeps it for a retry.
            if (elevationLoaded = ElevationHelper.getInstance().parseElevationData((String) data.get(ELEVATION), null)) {
                data.remove(ELEVATION);
                elevationLoaded = ElevationHelper.getInstance().o();
            }
        } else {
            elevationLoaded = ElevationHelper.getInstance().p();
        }
        courseLoaded = true;
        courseDataDirty = true;
    }

    public final void markTiles(Quad transformedQuad) {
        ElevationHelper helper = ElevationHelper.getInstance();
        ArrayList visibleIndices = ElevationHelper.getInstance().calculateVisibleTileIndices(transformedQuad.a,
                transformedQuad.b, transformedQuad.c, transformedQuad.d);
        if (helper.l != null) {
            for (Integer index : (ArrayList<Integer>) visibleIndices) {
                int visibleIndex = index;
                if (visibleIndex > 0 && visibleIndex < helper.l.size()) {
                    ((ElevationTile) helper.l.get(visibleIndex)).e(0);
                }
            }
        }
    }

    public final synchronized void setCameraPosition(Vector position) {
        setCameraOffset((float) position.a, (float) position.b);
    }

    /**
     * This aims the camera from pointA toward pointB at 60 degrees of tilt. It then steps the zoom
     * outward by 0.1 from 0 toward -200 until the content for updateMode fits in the frustum. If
     * nothing fits, zoomFactor falls back to -4.
     */
    public final void adjustCamera(Vector pointA, Vector pointB, float offset, int updateMode) {
        headingAngle = bearingBetween(pointA, pointB);
        tiltAngle = 60.0F;
        Vector middle = pointA.c(pointB).b(0.5);
        double startX = pointA.a;
        double startY = pointA.b;
        double startElevation = ElevationHelper.getInstance().b((float) pointA.a, (float) pointA.b, false);
        Vector start3DTarget = new Vector(startX, startY, startElevation);
        double endX = pointB.a;
        double endY = pointB.b;
        ElevationHelper.getInstance().b((float) pointB.a, (float) pointB.b, false);
        double tilt = 90.0 - tiltAngle;
        double dist = Math.sqrt(Math.pow(endY - start3DTarget.b, 2.0) + Math.pow(endX - start3DTarget.a, 2.0));
        // Share of the distance between the near and the far edge of the view wedge
        double ratio = 1.0 - Math.sin((67.5 - tilt) * 3.141592653589793 / 180.0) * dist / Math.sin(0.7853981633974483)
                / (Math.sin((tilt + 67.5) * 3.141592653589793 / 180.0) * dist / Math.sin(0.7853981633974483));
        double targetX = Math.cos((headingAngle + 90.0F) * 3.141592653589793 / 180.0) * ratio * dist * 0.8 + middle.a;
        double targetY = middle.b - Math.sin((headingAngle + 90.0F) * 3.141592653589793 / 180.0) * ratio * dist * 0.8;
        // The target is shifted by the elevation offset so that raised ground stays centered. The
        // offsets are negated because the view matrix translates the world by them.
        cameraOffsetX = (float) (Math.cos((headingAngle + 90.0F) * 3.141592653589793 / 180.0)
                * getElevationOffset(targetX, targetY, tiltAngle) + -targetX);
        cameraOffsetY = (float) (-targetY - Math.sin((headingAngle + 90.0F) * 3.141592653589793 / 180.0)
                * getElevationOffset(targetX, targetY, tiltAngle));
        float adjustedCameraDistance = 0.0F;
        float fittedZoom;
        while (true) {
            // This bounds the search at -200, about 2000 steps of 0.1, so the loop always ends.
            if (!(adjustedCameraDistance > -200.0F)) {
                fittedZoom = -4.0F;
                break;
            }
            zoomFactor = adjustedCameraDistance;
            // This must match the order used by getGroundHeight and projectPoint: zoom translate,
            // tilt about X, heading about Z, then the world offset. FrustumUtils.a reads the
            // planes from this matrix.
            Matrix.setIdentityM(viewMatrix, 0);
            Matrix.translateM(viewMatrix, 0, 0.0F, 0.0F, zoomFactor);
            Matrix.rotateM(viewMatrix, 0, -tiltAngle, 1.0F, 0.0F, 0.0F);
            Matrix.rotateM(viewMatrix, 0, headingAngle, 0.0F, 0.0F, 1.0F);
            Matrix.translateM(viewMatrix, 0, cameraOffsetX, cameraOffsetY, 0.0F);
            FrustumUtils.a(viewMatrix, projectionMatrix);
            boolean fits = false;
            if (updateMode == 0) {
                fits = FrustumUtils.f(start3DTarget) && FrustumUtils.d(polygonLayer);
            } else if (updateMode == 1) {
                fits = FrustumUtils.d(polygonLayer);
            } else if (updateMode == 2) {
                Route green;
                ArrayList paths;
                if (FrustumUtils.d(polygonLayer) && (green = greenRoute) != null && (paths = green.a) != null) {
                    // Every green vertex has to lie inside all six frustum planes
                    boolean allInside = true;
                    check:
                    for (RoutePath path : (ArrayList<RoutePath>) paths) {
                        for (Vector vertex : path.a) {
                            double x = vertex.a;
                            double y = vertex.b;
                            double z = ElevationHelper.getInstance().b((float) x, (float) y, false);
                            // A point is inside only if it gives a positive value for all six
                            // plane equations a*x + b*y + c*z + d. One value of zero or below ends
                            // the search with no fit.
                            for (int plane = 0; plane < 6; plane++) {
                                float[] planeEquation = FrustumUtils.a[plane];
                                double partial = planeEquation[1] * y + planeEquation[0] * x;
                                if (planeEquation[2] * z + partial + planeEquation[3] <= 0.0) {
                                    allInside = false;
                                    break check;
                                }
                            }
                        }
                    }
                    fits = allInside;
                }
            } else if (updateMode == 3) {
                fits = FrustumUtils.f(start3DTarget) && FrustumUtils.d(polygonLayer);
            }
            if (fits) {
                // The offset is subtracted, so a positive offset pulls the camera out beyond the
                // tightest fit. With fit at -12.3 and offset 0.5, the zoom becomes -12.8.
                fittedZoom = zoomFactor - offset;
                break;
            }
            adjustedCameraDistance -= 0.1F;
        }
        zoomFactor = fittedZoom;
    }

    public final synchronized boolean onLocationUpdate(Location location, boolean compassEnabled) {
        // A fix outside the course bounds, or a missing one, is swapped for the tee box so the
        // camera stays on the course.
        if (useScreenBounds) {
            CourseBounds bounds = courseBounds;
            if (bounds != null) {
                RectF rect = bounds.a;
                if (rect == null || location == null
                        || !rect.contains((float) PolygonLayer.e(location.getLongitude()), (float) PolygonLayer.c(location.getLatitude()))) {
                    location = getTeeBoxLocation();
                }
            }
        }
        if (location == null) {
            return false;
        }
        int holeNumber = -1;
        // Automatic hole switching is allowed only 20 s after the last switch, and only to the
        // hole right after the current one (current + 1). Any other detected hole is ignored.
        if (checkHoleTiming && (System.currentTimeMillis() - holeSwitchTime) / 1000.0 > 20.0) {
            for (int i = 0; i < holes.size(); i++) {
                if (((Hole) holes.get(i)).isOnHole(location)) {
                    holeNumber = i + 1;
                    break;
                }
            }
            int currentMainHole;
            try {
                // With no current hole this throws, which is caught here. -1 then means only hole
                // 0 could match, which never happens because holes are numbered from 1.
                currentMainHole = currentHole.getHoleNumber();
            } catch (Exception ex) {
                ex.printStackTrace();
                currentMainHole = -1;
            }
            if (holeNumber != currentMainHole + 1) {
                holeNumber = -1;
            }
        }
        if (holeNumber > -1) {
            useGpsHeading = compassEnabled;
            locationUpdated = true;
            lastOffsetX = cameraOffsetX;
            lastOffsetY = cameraOffsetY;
            lastPanOffset = panOffset;
            lastDragOffset = dragOffset;
            currentLocation = new Location(location);
            (currentLocationProjected = new Location("")).setLatitude(PolygonLayer.c(currentLocation.getLatitude()));
            currentLocationProjected.setLongitude(PolygonLayer.e(currentLocation.getLongitude()));
            calloutsOverlay.c(currentLocation, compassEnabled);
            if (useBoundsCheck) {
                updateNearestPoint();
            }
            useGpsHeading = true;
            Course3DRendererBase$NavigationMode mode = navigationMode;
            // A flyover is replaced by the mode saved before it, or by the overall mode if the
            // saved one is not a 2D, green or free cam mode.
            if (mode == Course3DRendererBase$NavigationMode.Flyover
                    || mode == Course3DRendererBase$NavigationMode.FlyoverPause) {
                mode = savedNavigationMode;
                if (mode != Course3DRendererBase$NavigationMode.NavigationMode2D
                        && mode != Course3DRendererBase$NavigationMode.GreenView2D
                        && mode != Course3DRendererBase$NavigationMode.GreenView3D
                        && mode != Course3DRendererBase$NavigationMode.FreeCam) {
                    mode = DEFAULT_OVERALL_MODE;
                }
            }
            showHole(holeNumber, mode, keepHeading, teeBoxIndex);
        } else {
            useGpsHeading = compassEnabled;
            locationUpdated = true;
            lastOffsetX = cameraOffsetX;
            lastOffsetY = cameraOffsetY;
            lastPanOffset = panOffset;
            lastDragOffset = dragOffset;
            currentLocation = new Location(location);
            (currentLocationProjected = new Location("")).setLatitude(PolygonLayer.c(currentLocation.getLatitude()));
            currentLocationProjected.setLongitude(PolygonLayer.e(currentLocation.getLongitude()));
            calloutsOverlay.c(currentLocation, compassEnabled);
            if (useBoundsCheck) {
                updateNearestPoint();
            }
            CalloutsOverlay overlay = calloutsOverlay;
            // Any pan, drag, camera offset or callout override counts as user positioning, and it
            // stops automatic recentering.
            boolean validOffset = overlay != null && overlay.j || panOffset.x != 0 || panOffset.y != 0
                    || dragOffset.x != 0 || dragOffset.y != 0 || cameraOffsetX != 0.0F || cameraOffsetY != 0.0F;
            Course3DRendererBase$NavigationMode mode = navigationMode;
            boolean usingGreenView3D = mode == Course3DRendererBase$NavigationMode.GreenView3D;
            if (usingGreenView3D && useBoundsCheck || usingGreenView3D && followLocation && compassEnabled && !validOffset) {
                greenView3DRecenter = true;
            }
            if (mode == Course3DRendererBase$NavigationMode.GreenView2D && compassEnabled && !validOffset) {
                greenView2DRecenter = true;
            }
            if (mode == Course3DRendererBase$NavigationMode.NavigationMode2D && compassEnabled && !validOffset) {
                navigation2DRecenter = true;
            }
        }
        return true;
    }

    public final boolean isOverallMode(Course3DRendererBase$NavigationMode mode) {
        Course3DRendererBase$NavigationMode overallMode;
        synchronized (this) {
            overallMode = Course3DRendererBase$NavigationMode.OverallHole;
        }
        return mode == overallMode;
    }

    public final PolygonLayer createShapeLayer(BaseShapeObject shapeData, String layerName, int layerIndex, float zOffset,
            InterpolationMode interpolationMode) {
        PolygonLayer layer = null;
        if (shapeData == null) {
            return null;
        }
        try {
            layer = new PolygonLayer(layerName, shapeData, context, layerIndex, zOffset, interpolationMode);
            updateBoundsFromOverlay(layer);
            return layer;
        } catch (Exception e) {
            ((DefaultLogger) logger).getClass();
            e.toString();
            return layer;
        }
    }

    /**
     * These markers mark the centerline vertices outside the green, excluding the first and the
     * last.
     */
    public final void rebuildHoleMarkers() {
        ArrayList markers = holeMarkers;
        if (markers != null) {
            for (Marker marker : (ArrayList<Marker>) markers) {
                marker.a();
            }
            holeMarkers.clear();
        }
        try {
            ArrayList visible = filterVisibleEdges(Arrays.asList(((RoutePath) holeRoute.a.get(0)).a), polygonLayer);
            for (int i = 0; i < visible.size(); i++) {
                if (i != 0 && i != visible.size() - 1) {
                    Marker marker = new Marker();
                    marker.e(context, typeface);
                    Vector point = (Vector) visible.get(i);
                    Location location = new Location("");
                    location.setLongitude(PolygonLayer.i(point.a));
                    location.setLatitude(PolygonLayer.g(point.b));
                    marker.f(location);
                    holeMarkers.add(marker);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each zoom step multiplies zoomFactor by 0.7, moving it toward 0, which is closer. The result
     * is clamped to [-50, -5] and never stops within 2 units short of -5.
     */
    public final synchronized void zoom(float screenX, float screenY) {
        float currentZoom = zoomFactor;
        boolean atClosestZoom = currentZoom == -5.0F;
        float factor = 0.7F;
        // Limit zoom out
        if (currentZoom * 0.7F < -50.0F) {
            factor = -50.0F / currentZoom;
        }
        // Limit zoom in
        float zoomed = currentZoom * factor;
        // A result past -5, or within 2 of it, snaps to exactly -5. At -6 the step would give
        // -4.2, so the factor becomes 5/6.
        if (zoomed > -5.0F || -5.0F - zoomed < 2.0F) {
            factor = -5.0F / currentZoom;
        }
        Vector target = screenToWorld(screenX, screenY);
        // The camera re-centers on the tapped point only when it was not already at the closest
        // zoom. screenToWorld returns null when the tap misses the ground plane, and target.a
        // would then throw.
        if (!atClosestZoom) {
            cameraOffsetX = (float) -target.a;
            cameraOffsetY = (float) -target.b;
        }
        zoomFactor *= factor;
        zoomScale = 1.0F;
        cancelIdleCamera();
        scheduleIdleCamera();
    }

    public final synchronized void setBackLocation(Location location) {
        if (useBoundsCheck) {
            updateNearestPoint();
            return;
        }
        if (backPinMarker == null) {
            backPinMarker = new Marker(0);
        }
        backPinMarker.f(location);
        CalloutsOverlay overlay = calloutsOverlay;
        if (location != null) {
            overlay.c = new Vector(PolygonLayer.e(location.getLongitude()), PolygonLayer.c(location.getLatitude()));
        }
        needsRender = true;
    }

    public final synchronized void setNavigationMode(Course3DRendererBase$NavigationMode mode) {
        if (headingHistory == null) {
            headingHistory = new ArrayList<>();
        }
        headingHistory.clear();
        pendingNavigationMode = mode;
        modeOverridden = true;
        needsRender = true;
    }

    /**
     * Overrides are accepted only before the course has loaded.
     */
    public final synchronized void setPinOverrides(Map overrides) {
        if (courseLoaded || overrides == null) {
            return;
        }
        pinOverrides = overrides;
        greenCenterLocation = getGreenCenterLocation();
    }

    public final void markTilesInView(Quad transformedQuad) {
        ElevationHelper helper = ElevationHelper.getInstance();
        ArrayList visibleIndices = ElevationHelper.getInstance().calculateVisibleTileIndices(transformedQuad.a,
                transformedQuad.b, transformedQuad.c, transformedQuad.d);
        if (helper.l != null) {
            for (Integer index : (ArrayList<Integer>) visibleIndices) {
                int visibleIndex = index;
                if (visibleIndex > 0 && visibleIndex < helper.l.size()) {
                    ((ElevationTile) helper.l.get(visibleIndex)).e(0);
                }
            }
        }
    }

    /**
     * This frames the hole for 2D modes. It first searches zooms from -5 outward in unit steps
     * until both reference points project within 0.9 NDC. If -50 is reached without a fit, it
     * slides the camera up to 99 units toward one point, and then gives up and centers on that
     * point.
     */
    public final void resetCameraToHole() {
        CalloutsOverlay overlay = calloutsOverlay;
        Course3DRendererBase$NavigationMode mode = navigationMode;
        int attempt = 0;
        if (mode == Course3DRendererBase$NavigationMode.NavigationMode2D) {
            overlay.b0 = 1;
        } else if (mode == Course3DRendererBase$NavigationMode.GreenView2D) {
            overlay.b0 = 2;
            Route overlayRoute = overlay.f;
            if (overlayRoute != null && overlayRoute.a.get(0) != null) {
                overlay.a = new Vector(((RoutePath) overlay.f.a.get(0)).c());
            }
        }
        // Green view 2D frames the green's bounding corners. Its bearing comes from the player, or
        // from the first centerline vertex when followLocation is off, toward the green center.
        if (navigationMode == Course3DRendererBase$NavigationMode.GreenView2D) {
            if (ignoreCameraUpdates) {
                return;
            }
            if (followLocation) {
                Location currentLoc = currentLocation;
                double pointX = PolygonLayer.e(currentLoc.getLongitude());
                double pointY = PolygonLayer.c(currentLoc.getLatitude());
                Location greenLoc = getGreenCenterLocation();
                double greenX = greenLoc.getLongitude();
                double bearingDegrees = GeometryUtils.b(pointX, pointY + 1.0, pointX, pointY, greenX, greenLoc.getLatitude())
                        / 3.141592653589793 * 180.0;
                bearingAngle = (float) (greenX < pointX ? bearingDegrees * -1.0 : bearingDegrees);
            } else {
                Vector firstVertex = ((RoutePath) holeRoute.a.get(0)).a();
                Location greenLoc = getGreenCenterLocation();
                double greenX = greenLoc.getLongitude();
                double greenY = greenLoc.getLatitude();
                double vertexX = firstVertex.a;
                double vertexY = firstVertex.b;
                double bearingDegrees = GeometryUtils.b(vertexX, vertexY + 1.0, vertexX, vertexY, greenX, greenY)
                        / 3.141592653589793 * 180.0;
                bearingAngle = (float) (greenX < vertexX ? bearingDegrees * -1.0 : bearingDegrees);
            }
            Vector[] tempBounds = new Vector[4];
            PolygonLayer green = polygonLayer;
            Vector bottom = green.h;
            Vector top = green.f;
            tempBounds[0] = top;
            tempBounds[1] = bottom;
            tempBounds[2] = green.g;
            tempBounds[3] = green.e;
            Vector center = GeometryUtils.j(tempBounds);
            cameraOffsetX = -(float) center.a;
            cameraOffsetY = -(float) center.b;
            // Find the closest zoom level that keeps the green on screen
            int zoomStep = -5;
            float adjustedZoom;
            while (true) {
                adjustedZoom = zoomStep;
                // The loop stops either on a fit or when the zoom reaches -50. adjustedZoom <= -50
                // below means no fit was found.
                if (adjustedZoom > -50.0F) {
                    zoomFactor = adjustedZoom;
                    Vector topProjection = projectAbs(cameraOffsetX, cameraOffsetY, adjustedZoom, bearingAngle, pitchAngle, top);
                    double bottomDistance = Math.abs(projectAbs(cameraOffsetX, cameraOffsetY, zoomFactor, bearingAngle,
                            pitchAngle, bottom).b);
                    double limit = 0.9F;
                    if (!(bottomDistance < limit) || !(Math.abs(topProjection.b) < limit)) {
                        zoomStep--;
                        continue;
                    }
                }
                break;
            }
            if (adjustedZoom <= -50.0F) {
                // Move the camera towards the bottom edge until it fits
                for (; attempt < 100; attempt++) {
                    // The direction is normalized from center toward the bottom, and step is the
                    // attempt count in world units.
                    Vector direction = GeometryUtils.g(GeometryUtils.o(bottom, center));
                    double step = attempt;
                    double adjustedX = direction.a * step + center.a;
                    double adjustedY = direction.b * step + center.b;
                    if (Math.abs(projectAbs(cameraOffsetX = -(float) adjustedX, cameraOffsetY = -(float) adjustedY, zoomFactor,
                            bearingAngle, pitchAngle, bottom).b) < 0.9F) {
                        break;
                    }
                }
                if (attempt == 100) {
                    cameraOffsetX = -(float) bottom.a;
                    cameraOffsetY = -(float) bottom.b;
                }
            }
        } else {
            Vector secondPoint;
            Vector firstPoint;
            if (followLocation) {
                firstPoint = calloutsOverlay.g();
                secondPoint = calloutsOverlay.a();
                bearingAngle = bearingBetween(firstPoint, secondPoint);
            } else {
                firstPoint = ((RoutePath) holeRoute.a.get(0)).a();
                secondPoint = ((RoutePath) holeRoute.a.get(0)).c();
                bearingAngle = bearingBetween(firstPoint, secondPoint);
            }
            // The center is placed along the segment at 0.6 times m(first, second) divided by
            // c(first, second), measured from the first point.
            double ratio = Math.abs(GeometryUtils.m(firstPoint, secondPoint) * 0.5 * 1.2) / GeometryUtils.c(firstPoint, secondPoint);
            double remaining = 1.0 - ratio;
            double centerX = firstPoint.a * remaining + secondPoint.a * ratio;
            double centerY = remaining * firstPoint.b + secondPoint.b * ratio;
            cameraOffsetX = -(float) centerX;
            cameraOffsetY = -(float) centerY;
            int zoomStep = -5;
            float zoomLevel;
            while (true) {
                zoomLevel = zoomStep;
                if (zoomLevel > -50.0F) {
                    zoomFactor = zoomLevel;
                    Vector secondProjection = projectAbs(cameraOffsetX, cameraOffsetY, zoomLevel, bearingAngle, pitchAngle, secondPoint);
                    double firstDistance = Math.abs(projectAbs(cameraOffsetX, cameraOffsetY, zoomFactor, bearingAngle,
                            pitchAngle, firstPoint).b);
                    double limit = 0.9F;
                    if (!(firstDistance < limit) || !(Math.abs(secondProjection.b) < limit)) {
                        zoomStep--;
                        continue;
                    }
                }
                break;
            }
            if (zoomLevel <= -50.0F) {
                for (; attempt < 100; attempt++) {
                    double dx = firstPoint.a - centerX;
                    double dy = firstPoint.b - centerY;
                    double dz = firstPoint.c - 0.0;
                    double inverseLength = 1.0 / Math.sqrt(dz * dz + (dy * dy + dx * dx));
                    Vector directionVector = new Vector(dx * inverseLength, dy * inverseLength, dz * inverseLength);
                    double step = attempt;
                    double adjustedX = directionVector.a * step;
                    double adjustedY = directionVector.b * step;
                    if (Math.abs(projectAbs(cameraOffsetX = -(float) (adjustedX + centerX), cameraOffsetY = -(float) (adjustedY + centerY),
                            zoomFactor, bearingAngle, pitchAngle, firstPoint).b) < 0.9F) {
                        break;
                    }
                }
                if (attempt == 100) {
                    cameraOffsetX = -(float) firstPoint.a;
                    cameraOffsetY = -(float) firstPoint.b;
                }
            }
        }
        // Tilt 0 gives a straight-down view. Idle timers are cancelled so the idle animation does
        // not override this framing.
        idleStartTime = 0L;
        tiltAngle = 0.0F;
        cancelIdleCamera();
        calloutsOverlay.i();
    }

    public final synchronized void setCameraOffset(float homeX, float homeY) {
        cameraOffsetX = -homeX;
        cameraOffsetY = -homeY;
    }

    public final synchronized void setPinLocation(Location location) {
        if (backPinMarker == null) {
            backPinMarker = new Marker(0);
        }
        backPinMarker.f(location);
        CalloutsOverlay overlay = calloutsOverlay;
        if (location != null) {
            overlay.c = new Vector(PolygonLayer.e(location.getLongitude()), PolygonLayer.c(location.getLatitude()));
        }
        needsRender = true;
    }

    /**
     * A screen tap becomes a ray that is intersected with a 10000 x 10000 ground square at z = 0,
     * made of two triangles moved into view space. The hit is mapped back with inverseMatrix,
     * which must hold the inverse of viewMatrix. The method returns null when the ray misses both
     * triangles.
     */
    public final synchronized Vector screenToWorld(float screenX, float screenY) {
        Point size = viewSize;
        ScreenRay ray = new ScreenRay(size.x, size.y, screenX, screenY, viewMatrix, projectionMatrix);
        float[][] corners = {{-5000.0F, 5000.0F, 0.0F}, {-5000.0F, -5000.0F, 0.0F}, {5000.0F, -5000.0F, 0.0F},
                {-5000.0F, 5000.0F, 0.0F}, {5000.0F, -5000.0F, 0.0F}, {5000.0F, 5000.0F, 0.0F}};
        float[] temp = new float[4];
        for (int i = 0; i < 6; i++) {
            float[] corner = corners[i];
            float[] homogeneous = {corner[0], corner[1], corner[2], 1.0F};
            Matrix.multiplyMV(temp, 0, viewMatrix, 0, homogeneous, 0);
            // The perspective divide by w is kept, although w stays 1 for an affine view matrix.
            corners[i][0] = temp[0] / temp[3];
            corners[i][1] = temp[1] / temp[3];
            corners[i][2] = temp[2] / temp[3];
        }
        Triangle[] triangles = {new Triangle(corners[0], corners[1], corners[2]), new Triangle(corners[3], corners[4], corners[5])};
        float[] hit = {0.0F, 0.0F, 0.0F, 1.0F};
        for (int k = 0; k < 2; k++) {
            if (Triangle.a(ray, triangles[k], hit) == 1) {
                float[] world = new float[4];
                Matrix.multiplyMV(world, 0, inverseMatrix, 0, hit, 0);
                return new Vector(world[0], world[1]);
            }
        }
        return null;
    }

    /**
     * The quad texture V coordinates are set before upload. Buffers use native byte order as GL
     * requires, and the position is rewound to 0 so GL reads from the start.
     */
    public final void initBuffers() {
        float[] texCoords = quadTexCoords;
        texCoords[6] = 1.0F;
        texCoords[5] = 1.0F;
        texCoords[4] = 1.0F;
        texCoords[3] = 1.0F;
        (quadVertexBuffer = BufferUtil.a(ByteBuffer.allocateDirect(quadVertices.length * 4))).put(quadVertices);
        ((Buffer) quadVertexBuffer).position(0);
        ByteBuffer indexBytes = ByteBuffer.allocateDirect(quadIndices.length * 2);
        indexBytes.order(ByteOrder.nativeOrder());
        (quadIndexBuffer = indexBytes.asShortBuffer()).put(quadIndices);
        ((Buffer) quadIndexBuffer).position(0);
        (quadTexCoordBuffer = BufferUtil.a(ByteBuffer.allocateDirect(quadTexCoords.length * 4))).put(quadTexCoords);
        ((Buffer) quadTexCoordBuffer).position(0);
        (gridVertexBuffer = BufferUtil.a(ByteBuffer.allocateDirect(gridVertices.length * 4))).put(gridVertices);
        ((Buffer) gridVertexBuffer).position(0);
        (gridTexCoordBuffer = BufferUtil.a(ByteBuffer.allocateDirect(gridTexCoords.length * 4))).put(gridTexCoords);
        ((Buffer) gridTexCoordBuffer).position(0);
    }

    public final synchronized void setFrontLocation(Location location) {
        if (useBoundsCheck) {
            updateNearestPoint();
            return;
        }
        if (frontPinMarker == null) {
            frontPinMarker = new Marker(0);
        }
        frontPinMarker.f(location);
        CalloutsOverlay overlay = calloutsOverlay;
        if (location != null) {
            overlay.b = new Vector(PolygonLayer.e(location.getLongitude()), PolygonLayer.c(location.getLatitude()));
        }
        needsRender = true;
    }

    public final float getCameraHeight() {
        if (isFlyoverActive()) {
            return 1.7F;
        }
        Course3DRendererBase$NavigationMode mode = navigationMode;
        if (mode != Course3DRendererBase$NavigationMode.FreeCamCart && mode != Course3DRendererBase$NavigationMode.FreeCam) {
            if (mode == Course3DRendererBase$NavigationMode.GreenView3D) {
                return 0.8F;
            }
            return 0.7F;
        }
        return 0.85F;
    }

    public final void refreshTileIndices() {
        ArrayList arrayList = new ArrayList<>();
        arrayList.add(smoothLineLayer.b);
        arrayList.add(smoothLineLayer.d);
        arrayList.add(smoothLineLayer.e);
        arrayList.add(smoothLineLayer.c);
        arrayList.add(polygonDrawable.b);
        arrayList.add(polygonDrawable.d);
        arrayList.add(polygonDrawable.e);
        arrayList.add(polygonDrawable.c);
        arrayList.add(dotDrawable.b);
        arrayList.add(dotDrawable.d);
        arrayList.add(dotDrawable.e);
        arrayList.add(dotDrawable.c);
        arrayList.add(segmentLayer.b);
        arrayList.add(segmentLayer.d);
        arrayList.add(segmentLayer.e);
        arrayList.add(segmentLayer.c);
        Iterator iterator = arrayList.iterator();
        Vector leftmost = null;
        Vector rightmost = null;
        Vector bottommost = null;
        Vector topmost = null;
        while (iterator.hasNext()) {
            // The first element seeds all four extremes even if it is null. Later points are
            // compared against it, so a null first entry would throw when a later non-null point
            // is checked.
            Vector point = (Vector) iterator.next();
            if (leftmost == null) {
                leftmost = point;
                rightmost = point;
                bottommost = point;
                topmost = point;
                continue;
            }
            if (point != null) {
                if (point.a < leftmost.a) {
                    leftmost = point;
                }
                if (point.a > rightmost.a) {
                    rightmost = point;
                }
                if (point.b < bottommost.b) {
                    bottommost = point;
                }
                if (point.b > topmost.b) {
                    topmost = point;
                }
            }
        }
        Vector topLeft = leftmost != null && topmost != null ? new Vector(leftmost.a, topmost.b) : null;
        Vector topRight = rightmost != null && topmost != null ? new Vector(rightmost.a, topmost.b) : null;
        Vector bottomLeft = leftmost != null && bottommost != null ? new Vector(leftmost.a, bottommost.b) : null;
        Vector bottomRight = rightmost != null && bottommost != null ? new Vector(rightmost.a, bottommost.b) : null;
        ElevationHelper elevationHelper = ElevationHelper.getInstance();
        elevationHelper.G.clear();
        if (elevationHelper.p() && topLeft != null && topRight != null && bottomLeft != null && bottomRight != null) {
            // Each corner is turned back into longitude/latitude with PolygonLayer.i/g, then into
            // a grid cell counted from the elevation minimum longitude and maximum latitude. Rows
            // grow southwards, so the Y cell uses maxLatitude minus the latitude.
            int topLeftX = (int) Math.ceil((PolygonLayer.i(topLeft.a) - elevationHelper.B.getmElevationMinLongitude())
                    / elevationHelper.B.getmElevationStep().floatValue());
            int topLeftY = (int) Math.ceil((elevationHelper.B.getmElevationMaxLatitude() - PolygonLayer.g(topLeft.b))
                    / elevationHelper.B.getmElevationStep().floatValue());
            int topRightX = (int) Math.ceil((PolygonLayer.i(topRight.a) - elevationHelper.B.getmElevationMinLongitude())
                    / elevationHelper.B.getmElevationStep().floatValue());
            int topRightY = (int) Math.ceil((elevationHelper.B.getmElevationMaxLatitude() - PolygonLayer.g(topRight.b))
                    / elevationHelper.B.getmElevationStep().floatValue());
            int bottomLeftX = (int) Math.ceil((PolygonLayer.i(bottomLeft.a) - elevationHelper.B.getmElevationMinLongitude())
                    / elevationHelper.B.getmElevationStep().floatValue());
            int bottomLeftY = (int) Math.ceil((elevationHelper.B.getmElevationMaxLatitude() - PolygonLayer.g(bottomLeft.b))
                    / elevationHelper.B.getmElevationStep().floatValue());
            int bottomRightX = (int) Math.ceil((PolygonLayer.i(bottomRight.a) - elevationHelper.B.getmElevationMinLongitude())
                    / elevationHelper.B.getmElevationStep().floatValue());
            int bottomRightY = (int) Math.ceil((elevationHelper.B.getmElevationMaxLatitude() - PolygonLayer.g(bottomRight.b))
                    / elevationHelper.B.getmElevationStep().floatValue());
            // The division is an integer division, so Math.ceil has no effect and the tile index
            // is floored. With j = 9 and cell 17 the tile is (17 - 1) / 8 = 2. Tile size j must be
            // greater than 1, otherwise this divides by zero.
            int topLeftTileX = (int) Math.ceil((topLeftX - 1) / (elevationHelper.j - 1));
            int topLeftTileY = (int) Math.ceil((topLeftY - 1) / (elevationHelper.j - 1));
            int topRightTileX = (int) Math.ceil((topRightX - 1) / (elevationHelper.j - 1));
            int topRightTileY = (int) Math.ceil((topRightY - 1) / (elevationHelper.j - 1));
            int bottomLeftTileX = (int) Math.ceil((bottomLeftX - 1) / (elevationHelper.j - 1));
            int bottomLeftTileY = (int) Math.ceil((bottomLeftY - 1) / (elevationHelper.j - 1));
            // These bottom-right tile values are computed and then thrown away. The range below is
            // built from the top-left, top-right and bottom-left corners only.
            Math.ceil((bottomRightX - 1) / (elevationHelper.j - 1));
            Math.ceil((bottomRightY - 1) / (elevationHelper.j - 1));
            int tilesPerRow = elevationHelper.i;
            // Tiles are numbered row by row, with i tiles per row. The visible block starts at
            // tileIndex, spans `columns` extra tiles to the right and `rows` extra rows down, with
            // both ends included.
            int tileIndex = topLeftTileY * tilesPerRow + topLeftTileX;
            int rows = (bottomLeftTileY * tilesPerRow + bottomLeftTileX - tileIndex) / tilesPerRow;
            int columns = topRightTileY * tilesPerRow + topRightTileX - tileIndex;
            for (int row = 0; row <= rows; row++) {
                for (int column = 0; column <= columns; column++) {
                    elevationHelper.G.add(Integer.valueOf(tileIndex + column));
                }
                tileIndex += elevationHelper.i;
            }
        }
    }

    /**
     * This is identical to screenToWorld and has the same null-on-miss and inverseMatrix rules.
     */
    public final synchronized Vector screenToGround(float screenX, float screenY) {
        Point size = viewSize;
        ScreenRay ray = new ScreenRay(size.x, size.y, screenX, screenY, viewMatrix, projectionMatrix);
        float[][] corners = {{-5000.0F, 5000.0F, 0.0F}, {-5000.0F, -5000.0F, 0.0F}, {5000.0F, -5000.0F, 0.0F},
                {-5000.0F, 5000.0F, 0.0F}, {5000.0F, -5000.0F, 0.0F}, {5000.0F, 5000.0F, 0.0F}};
        float[] temp = new float[4];
        for (int i = 0; i < 6; i++) {
            float[] corner = corners[i];
            float[] homogeneous = {corner[0], corner[1], corner[2], 1.0F};
            Matrix.multiplyMV(temp, 0, viewMatrix, 0, homogeneous, 0);
            corners[i][0] = temp[0] / temp[3];
            corners[i][1] = temp[1] / temp[3];
            corners[i][2] = temp[2] / temp[3];
        }
        Triangle[] triangles = {new Triangle(corners[0], corners[1], corners[2]), new Triangle(corners[3], corners[4], corners[5])};
        float[] hit = {0.0F, 0.0F, 0.0F, 1.0F};
        for (int k = 0; k < 2; k++) {
            if (Triangle.a(ray, triangles[k], hit) == 1) {
                float[] world = new float[4];
                Matrix.multiplyMV(world, 0, inverseMatrix, 0, hit, 0);
                return new Vector(world[0], world[1]);
            }
        }
        return null;
    }

    public final void resetView() {
        idleSequenceActive = false;
        idleResetPending = false;
        updateCameraLocation(getTeeBoxLocation(), true, true, false, false);
    }

    /**
     * The four corner points are projected to window pixels, with Y flipped to a top-left origin,
     * and their bounding Rect is reported.
     */
    public final void updateScreenBounds() {
        boolean elevationEnabled = elevationLoaded && ElevationHelper.getInstance().p();
        double topLeftElevation = elevationEnabled ? ElevationHelper.getInstance().c(topLeftPoint) : 0.0;
        elevationEnabled = elevationLoaded && ElevationHelper.getInstance().p();
        double topRightElevation = elevationEnabled ? ElevationHelper.getInstance().c(topRightPoint) : 0.0;
        elevationEnabled = elevationLoaded && ElevationHelper.getInstance().p();
        double bottomLeftElevation = elevationEnabled ? ElevationHelper.getInstance().c(bottomLeftPoint) : 0.0;
        elevationEnabled = elevationLoaded && ElevationHelper.getInstance().p();
        double bottomRightElevation = elevationEnabled ? ElevationHelper.getInstance().c(bottomRightPoint) : 0.0;
        Vector[] projectSides = new Vector[4];
        int[] viewport = {0, 0, viewWidth, viewHeight};
        float[] array = new float[4];
        GLU.gluProject((float) topLeftPoint.a, (float) topLeftPoint.b, (float) topLeftElevation, viewMatrix, 0,
                projectionMatrix, 0, viewport, 0, array, 0);
        projectSides[0] = new Vector(array[0], viewHeight - array[1], array[2]);
        viewport = new int[]{0, 0, viewWidth, viewHeight};
        array = new float[4];
        GLU.gluProject((float) topRightPoint.a, (float) topRightPoint.b, (float) topRightElevation, viewMatrix, 0,
                projectionMatrix, 0, viewport, 0, array, 0);
        projectSides[1] = new Vector(array[0], viewHeight - array[1], array[2]);
        viewport = new int[]{0, 0, viewWidth, viewHeight};
        array = new float[4];
        GLU.gluProject((float) bottomLeftPoint.a, (float) bottomLeftPoint.b, (float) bottomLeftElevation, viewMatrix, 0,
                projectionMatrix, 0, viewport, 0, array, 0);
        projectSides[2] = new Vector(array[0], viewHeight - array[1], array[2]);
        viewport = new int[]{0, 0, viewWidth, viewHeight};
        array = new float[4];
        GLU.gluProject((float) bottomRightPoint.a, (float) bottomRightPoint.b, (float) bottomRightElevation, viewMatrix, 0,
                projectionMatrix, 0, viewport, 0, array, 0);
        projectSides[3] = new Vector(array[0], viewHeight - array[1], array[2]);
        int minX = (int) projectSides[0].a;
        int maxX = minX;
        int minY = (int) projectSides[0].b;
        int maxY = minY;
        for (int i = 0; i < 4; i++) {
            minX = Math.min(minX, (int) projectSides[i].a);
            maxX = Math.max(maxX, (int) projectSides[i].a);
            minY = Math.min(minY, (int) projectSides[i].b);
            maxY = Math.max(maxY, (int) projectSides[i].b);
        }
        Viewer.GreenPositionChangeListener listener = greenPositionListener;
        if (listener != null) {
            listener.onPositionChanged(new Rect(minX, minY, maxX, maxY));
        }
    }

    public final void computeGroundOffset() {
        Vector left = currentHoleX;
        if (left != null) {
            Vector top = currentHoleZ;
            if (top != null) {
                Vector right = currentHoleY;
                if (right != null) {
                    Vector bottom = currentHoleW;
                    if (bottom != null) {
                        double leftLongitude = left.a;
                        double topLatitude = top.b;
                        double rightLongitude = right.a;
                        double bottomLatitude = bottom.b;
                        ElevationHelper helper = ElevationHelper.getInstance();
                        helper.F.clear();
                        if (helper.p()) {
                            int topLeftX = (int) Math.ceil((PolygonLayer.i(leftLongitude) - helper.B.getmElevationMinLongitude())
                                    / helper.B.getmElevationStep().floatValue());
                            int topLeftY = (int) Math.ceil((helper.B.getmElevationMaxLatitude() - PolygonLayer.g(topLatitude))
                                    / helper.B.getmElevationStep().floatValue());
                            int topRightX = (int) Math.ceil((PolygonLayer.i(rightLongitude) - helper.B.getmElevationMinLongitude())
                                    / helper.B.getmElevationStep().floatValue());
                            int topRightY = (int) Math.ceil((helper.B.getmElevationMaxLatitude() - PolygonLayer.g(topLatitude))
                                    / helper.B.getmElevationStep().floatValue());
                            int bottomLeftX = (int) Math.ceil((PolygonLayer.i(leftLongitude) - helper.B.getmElevationMinLongitude())
                                    / helper.B.getmElevationStep().floatValue());
                            int bottomLeftY = (int) Math.ceil((helper.B.getmElevationMaxLatitude() - PolygonLayer.g(bottomLatitude))
                                    / helper.B.getmElevationStep().floatValue());
                            int bottomRightX = (int) Math.ceil((PolygonLayer.i(rightLongitude) - helper.B.getmElevationMinLongitude())
                                    / helper.B.getmElevationStep().floatValue());
                            int bottomRightY = (int) Math.ceil((helper.B.getmElevationMaxLatitude() - PolygonLayer.g(bottomLatitude))
                                    / helper.B.getmElevationStep().floatValue());
                            int topLeftTileX = (int) Math.ceil((topLeftX - 1) / (helper.j - 1));
                            int topLeftTileY = (int) Math.ceil((topLeftY - 1) / (helper.j - 1));
                            int topRightTileX = (int) Math.ceil((topRightX - 1) / (helper.j - 1));
                            int topRightTileY = (int) Math.ceil((topRightY - 1) / (helper.j - 1));
                            int bottomLeftTileX = (int) Math.ceil((bottomLeftX - 1) / (helper.j - 1));
                            int bottomLeftTileY = (int) Math.ceil((bottomLeftY - 1) / (helper.j - 1));
                            Math.ceil((bottomRightX - 1) / (helper.j - 1));
                            Math.ceil((bottomRightY - 1) / (helper.j - 1));
                            int tilesPerRow = helper.i;
                            int firstTile = topLeftTileY * tilesPerRow + topLeftTileX;
                            int lastTileInRow = topRightTileY * tilesPerRow + topRightTileX;
                            int firstTileInLastRow = tilesPerRow * bottomLeftTileY + bottomLeftTileX;
                            int rowStart = firstTile;
                            // This is the same row-major tile walk as refreshTileIndices, but it
                            // fills helper.F from the hole's left, right, top and bottom extremes
                            // instead of the drawables' corners.
                            for (int row = 0; row <= (firstTileInLastRow - firstTile) / helper.i; row++) {
                                for (int column = 0; column <= lastTileInRow - firstTile; column++) {
                                    helper.F.add(Integer.valueOf(rowStart + column));
                                }
                                rowStart += helper.i;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This searches the same way as adjustCamera, with mode 1 only. It returns the first zoom at
     * which the green polygon fits, minus 1, or -1 if none fits before -200. It leaves viewMatrix
     * set to the last matrix it tried.
     */
    public final double getGroundHeight() {
        double groundHeight = 0.0;
        float zoomFactorA = 0.0F;
        while (zoomFactorA > -200.0F) {
            Matrix.setIdentityM(viewMatrix, 0);
            Matrix.translateM(viewMatrix, 0, 0.0F, 0.0F, zoomFactorA);
            Matrix.rotateM(viewMatrix, 0, -tiltAngle, 1.0F, 0.0F, 0.0F);
            Matrix.rotateM(viewMatrix, 0, headingAngle, 0.0F, 0.0F, 1.0F);
            Matrix.translateM(viewMatrix, 0, cameraOffsetX, cameraOffsetY, 0.0F);
            FrustumUtils.a(viewMatrix, projectionMatrix);
            if (FrustumUtils.d(polygonLayer)) {
                groundHeight = zoomFactorA;
                break;
            }
            zoomFactorA -= 0.1F;
        }
        return groundHeight - 1.0;
    }

    /**
     * This restarts the 15 s idle timer. Removing all callbacks also drops any other message
     * posted on this handler.
     */
    public final void scheduleIdleCamera() {
        if (!renderEnabled) {
            idleStartTime = 0L;
            return;
        }
        if (idleHandler == null) {
            idleHandler = new Handler(Looper.getMainLooper());
        }
        idleHandler.removeCallbacksAndMessages(null);
        idleHandler.removeCallbacks(idleRunnable);
        idleHandler.postDelayed(idleRunnable, 15000L);
    }

    /**
     * This is the same tilt-based shift as getElevationOffset, taken at the first green-center
     * vertex with the current tiltAngle.
     */
    public final double getDistanceToGreen() {
        if (!elevationLoaded && !ElevationHelper.getInstance().p()) {
            return 0.0;
        }
        Route route = greenCenterRoute;
        if (route != null && route.a.get(0) != null) {
            ((RoutePath) greenCenterRoute.a.get(0)).a();
            ElevationHelper helper = ElevationHelper.getInstance();
            Vector holeVector = ((RoutePath) greenCenterRoute.a.get(0)).a();
            double elevation = helper.b((float) holeVector.a, (float) holeVector.b, false);
            return Math.abs(Math.tan(tiltAngle * 3.141592653589793 / 180.0) * elevation);
        }
        return 0.0;
    }

    public final void cancelIdleCamera() {
        if (idleHandler == null) {
            idleHandler = new Handler(Looper.getMainLooper());
        }
        idleHandler.removeCallbacksAndMessages(null);
        idleHandler.removeCallbacks(idleRunnable);
    }

    public final void releaseCourseResources() {
        courseBounds = null;
        ArrayList layerList = layers;
        if (layerList != null) {
            for (Layer layer : (ArrayList<Layer>) layerList) {
                layer.a();
            }
            layers.clear();
        }
        ElevationMesh[] meshes = elevationMeshes;
        if (meshes != null) {
            for (ElevationMesh mesh : meshes) {
                mesh.destroy();
            }
        }
        DotArrayDrawable drawable = dotArrayDrawable;
        if (drawable != null) {
            drawable.a();
        }
        vectorData = null;
        if (routeLines != null) {
            routeLines.clear();
        }
        TextureUtil.f();
    }

    public final synchronized void updateGpsDistances() {
        Location current = currentLocation;
        if (current != null) {
            Marker front = frontPinMarker;
            if (front != null) {
                Location frontLoc = front.g;
                if (frontLoc != null) {
                    front.i(calculateDistanceInYards(current, frontLoc));
                    frontPinMarker.m();
                }
            }
            Marker back = backPinMarker;
            if (back != null) {
                Location backLoc = back.g;
                if (backLoc != null) {
                    back.i(calculateDistanceInYards(current, backLoc));
                    backPinMarker.m();
                }
            }
            Location green = getGreenCenterLocation();
            float greenLatitude = (float) PolygonLayer.g(green.getLatitude());
            float greenLongitude = (float) PolygonLayer.i(green.getLongitude());
            Location projectedGreen = new Location("");
            projectedGreen.setLongitude(greenLongitude);
            projectedGreen.setLatitude(greenLatitude);
            float greenDistance = calculateDistanceInYards(current, projectedGreen);
            if (navigationMode == Course3DRendererBase$NavigationMode.GreenView2D) {
                Vector target = calloutsOverlay.a;
                if (target != null && currentLocation != null) {
                    float distanceToTarget = calculateDistanceInYards(target.a(), currentLocation);
                    Viewer.OnGPSDistancesUpdated listener = gpsDistancesListener;
                    if (listener != null) {
                        Marker frontMarker = frontPinMarker;
                        Integer frontDistance = frontMarker != null ? Integer.valueOf((int) frontMarker.j) : null;
                        Integer targetDistance = (int) distanceToTarget;
                        Marker backMarker = backPinMarker;
                        Integer backDistance = backMarker != null ? Integer.valueOf((int) backMarker.j) : null;
                        PolygonLayer greenPolygon = polygonLayer;
                        listener.onGPSDistancesUpdated(frontDistance, targetDistance, backDistance,
                                greenPolygon != null && greenPolygon.d(target));
                    }
                } else {
                    Viewer.OnGPSDistancesUpdated listener = gpsDistancesListener;
                    if (listener != null) {
                        Marker frontMarker = frontPinMarker;
                        Integer frontDistance = frontMarker != null ? Integer.valueOf((int) frontMarker.j) : null;
                        Marker backMarker = backPinMarker;
                        listener.onGPSDistancesUpdated(frontDistance, null,
                                backMarker != null ? Integer.valueOf((int) backMarker.j) : null, null);
                    }
                }
            } else {
                Viewer.OnGPSDistancesUpdated listener = gpsDistancesListener;
                if (listener != null) {
                    Marker frontMarker = frontPinMarker;
                    Integer frontDistance = frontMarker != null ? Integer.valueOf((int) frontMarker.j) : null;
                    Integer greenYards = (int) greenDistance;
                    Marker backMarker = backPinMarker;
                    listener.onGPSDistancesUpdated(frontDistance, greenYards,
                            backMarker != null ? Integer.valueOf((int) backMarker.j) : null, null);
                }
            }
            Marker[] markers = customMarkers;
            if (markers != null) {
                for (Marker customMarker : markers) {
                    Location markerLoc = customMarker.g;
                    if (markerLoc != null) {
                        customMarker.i(calculateDistanceInYards(current, markerLoc));
                        customMarker.m();
                    }
                }
            }
            ArrayList markerList = holeMarkers;
            if (markerList != null) {
                for (Marker marker : (ArrayList<Marker>) markerList) {
                    Location markerLoc = marker.g;
                    if (markerLoc != null) {
                        marker.i(calculateDistanceInYards(currentLocation, markerLoc));
                        marker.m();
                    }
                }
            }
            Marker pin = pinMarker;
            if (pin != null) {
                Location pinLoc = pin.g;
                if (pinLoc != null) {
                    pin.i(calculateDistanceInYards(currentLocation, pinLoc));
                    pinMarker.m();
                }
            }
            Marker dogleg = doglegMarker;
            if (dogleg != null) {
                Location doglegLoc = dogleg.g;
                if (doglegLoc != null) {
                    dogleg.i(calculateDistanceInYards(currentLocation, doglegLoc));
                    doglegMarker.m();
                }
            }
        }
    }

    /**
     * The height is overwritten with cos(pitch) * cameraDistance; x and y come from
     * getCameraPosition.
     */
    public final Vector getPinCameraPosition() {
        Vector cameraPosition = getCameraPosition();
        double distance = cameraDistance;
        cameraPosition.c = Math.cos(pitchAngle * 3.141592653589793 / 180.0) * distance;
        return cameraPosition;
    }

    /**
     * This is a moving average over the last five bearings. It does not handle wrap-around: 359
     * and 1 average to 180 instead of 0.
     */
    public final double smoothAngle(double newBearing) {
        headingHistory.add(Double.valueOf(newBearing));
        // The history is trimmed to five entries before averaging, so the oldest samples drop out
        // first.
        while (headingHistory.size() > 5) {
            headingHistory.remove(0);
        }
        double sum = 0.0;
        for (Double bearing : (ArrayList<Double>) headingHistory) {
            sum += bearing;
        }
        return sum / headingHistory.size();
    }

    /**
     * This inverts the view transform. The camera sits `height` = cos(90 - tilt) * zoom back along
     * the heading direction from the ground offset. Because zoom is negative, the camera is placed
     * behind the look-at point.
     */
    public final Vector getCameraPosition() {
        double zoom = zoomFactor;
        double height = Math.cos((90.0F - tiltAngle) * 3.141592653589793 / 180.0) * zoom;
        double baseX = cameraOffsetX + groundOffsetX;
        double longitude = Math.cos((headingAngle + 90.0F) * 3.141592653589793 / 180.0) * height + baseX;
        double latitude = cameraOffsetY + groundOffsetY - Math.sin((headingAngle + 90.0F) * 3.141592653589793 / 180.0) * height;
        return new Vector(-longitude, -latitude);
    }

    /**
     * This is the horizontal shift needed so a point raised by its terrain elevation appears under
     * the camera at the given tilt: |tan(tilt) * elevation|. At tilt 60 and 10 m of elevation,
     * that is about 17.3.
     */
    public final double getElevationOffset(double x, double y, double tilt) {
        if (!elevationLoaded && !ElevationHelper.getInstance().p()) {
            return 0.0;
        }
        Route route = greenCenterRoute;
        if (route != null && route.a.get(0) != null) {
            ((RoutePath) greenCenterRoute.a.get(0)).a();
            ElevationHelper instance = ElevationHelper.getInstance();
            double elevation = instance.b((float) x, (float) y, false);
            return Math.abs(Math.tan(tilt * 3.141592653589793 / 180.0) * elevation);
        }
        return 0.0;
    }

    /**
     * This returns the first green-center vertex in projected coordinates, or the pin override
     * converted to them. Any missing data ends in an empty Location at 0,0.
     */
    public final Location getGreenCenterLocation() {
        Location greenLocation = new Location("");
        try {
            Location pinLocation = getPinOverride();
            if (pinLocation == null) {
                double greenLongitude = ((RoutePath) greenCenterRoute.a.get(0)).a[0].a;
                double greenLatitude = ((RoutePath) greenCenterRoute.a.get(0)).a[0].b;
                greenLocation = new Location("");
                greenLocation.setLongitude(greenLongitude);
                greenLocation.setLatitude(greenLatitude);
                BaseShapeObject pinData = currentHoleObject.getGreenCenter();
                ArrayList pinPoints = new ArrayList<>();
                int shapeCount = pinData.getShapeCount();
                for (int i = 0; i < shapeCount; i++) {
                    pinPoints.add(new RoutePath((Shape) pinData.getShapes().getShape().get(i), false));
                }
                double centerLongitude = ((RoutePath) pinPoints.get(0)).a[0].a;
                double centerLatitude = ((RoutePath) pinPoints.get(0)).a[0].b;
                (greenCenter = new Location("")).setLongitude(centerLongitude);
                greenCenter.setLatitude(centerLatitude);
                return greenLocation;
            }
            double latitude = PolygonLayer.c(pinLocation.getLatitude());
            double longitude = PolygonLayer.e(pinLocation.getLongitude());
            greenLocation = new Location("");
            greenLocation.setLongitude(longitude);
            greenLocation.setLatitude(latitude);
            greenCenter = pinLocation;
            return greenLocation;
        } catch (Exception exception) {
            return greenLocation;
        }
    }

    /**
     * The bearing is measured clockwise from +Y (north) toward the green center and is negated
     * when the green lies to the west. greenCenterLocation must be set, because the
     * getGreenCenterLocation result here is not stored.
     */
    public final float bearingTo(Location location) {
        if (greenCenterLocation == null) {
            getGreenCenterLocation();
        }
        float greenX = (float) greenCenterLocation.getLongitude();
        float greenY = (float) greenCenterLocation.getLatitude();
        float pointX = (float) location.getLongitude();
        float pointY = (float) location.getLatitude();
        double x = pointX;
        float bearing = (float) ((float) GeometryUtils.b(x, 1.0F + pointY, x, pointY, greenX, greenY) / 3.141592653589793 * 180.0);
        return greenX < pointX ? bearing * -1.0F : bearing;
    }

    public final synchronized HoleWithinCourse getCurrentHole() {
        return currentHole;
    }

    /**
     * This reports yards unless useMeters is set; 1 m is about 1.0936 yd. The result is rounded
     * and capped at 999, so 1000 m becomes min(999, 1094) = 999.
     */
    public final float calculateDistanceInYards(Location location1, Location location2) {
        float meters = location1.distanceTo(location2);
        return Math.min(999.0F, Math.round(!useMeters ? (float) (meters * 1.0936) : meters));
    }

    public final synchronized Course3DRendererBase$NavigationMode getNavigationMode() {
        return navigationMode;
    }

    /**
     * An override counts only on the matching hole and only when its date equals today at local
     * midnight. If several overrides match, the last one wins.
     */
    public final Location getPinOverride() {
        HoleWithinCourse hole = currentHole;
        Location result = null;
        if (hole != null && hole.getCourseId() != null) {
            List courseOverrides = (List) pinOverrides.get(currentHole.getCourseId());
            if (courseOverrides == null) {
                return null;
            }
            for (PinPositionOverride override : (List<PinPositionOverride>) courseOverrides) {
                AbstractInstant today = new DateTime().withMillisOfDay(0);
                if (override.getHoleNumber() == currentHole.getHoleNumber() && today.equals(override.getDateTime())) {
                    result = override.getPinPosition();
                }
            }
        }
        return result;
    }

    public final PolygonLayer addShapeLayer(BaseShapeObject shapeData, String identifier, int index) {
        InterpolationMode interpolationMode = InterpolationMode.KeepOriginal;
        if (shapeData == null) {
            return null;
        }
        return addNamedShapeLayer(shapeData, identifier, index, 0.0F, interpolationMode);
    }

    public final int getPerimeterTextureId() {
        TextureSet set = textureSet;
        if (set != null && set.getPerimeterTexture() != null) {
            return textureSet.getPerimeterTexture();
        }
        return ResourceType.p;
    }

    public final PolygonLayer addNamedShapeLayer(BaseShapeObject shapeData, String identifier, int index, float bottomRadius,
            InterpolationMode interpolationMode) {
        if (shapeData == null) {
            return null;
        }
        PolygonLayer layer = createShapeLayer(shapeData, identifier, index, bottomRadius, interpolationMode);
        if (identifier.toLowerCase().trim().equals("perimeter") || identifier.toLowerCase().trim().equals("bunker")) {
            layer.a = identifier.toLowerCase();
        }
        layers.add(layer);
        return layer;
    }

    /**
     * An out-of-range tee box index falls back to 0, and the fallback is stored. An empty tee
     * route still throws.
     */
    public final Location getTeeBoxLocation() {
        Location location = new Location("teebox");
        int index = teeBoxIndex;
        int validIndex;
        if (index > -1 && index < teeRoute.a.size()) {
            validIndex = teeBoxIndex;
        } else {
            validIndex = 0;
        }
        teeBoxIndex = validIndex;
        location.setLongitude(((RoutePath) teeRoute.a.get(validIndex)).a[0].a);
        location.setLatitude(((RoutePath) teeRoute.a.get(teeBoxIndex)).a[0].b);
        return location;
    }

    public final OutlineLayer addOutlineLayer(BaseShapeObject shapeData, String name, int index, float width) {
        if (shapeData == null) {
            return null;
        }
        try {
            (outline = new OutlineLayer(name, shapeData, context, index, width)).a = name.concat(" outline");
            updateBoundsFromOutline(outline);
            layers.add(outline);
        } catch (Exception e) {
            ((DefaultLogger) logger).getClass();
            e.toString();
        }
        return outline;
    }

    public final boolean isRenderEnabled() {
        return renderEnabled;
    }

    public final synchronized boolean isAutoCameraMode() {
        Course3DRendererBase$NavigationMode mode = navigationMode;
        if (mode != Course3DRendererBase$NavigationMode.GreenView3D && mode != Course3DRendererBase$NavigationMode.Flyover
                && !isFlyoverActive()) {
            Course3DRendererBase$NavigationMode current = navigationMode;
            if (current != Course3DRendererBase$NavigationMode.FreeCamCart
                    && current != Course3DRendererBase$NavigationMode.FreeCam
                    && current != Course3DRendererBase$NavigationMode.FlyoverPause) {
                return false;
            }
        }
        return true;
    }

    // Projects a ground point to normalized device coordinates; the returned vector is shared by the projector.
    public final Vector projectPoint(float offsetX, float offsetY, float zoom, float heading, float tilt, float pointX, float pointY) {
        PointProjector projectorObj = projector;
        Matrix.setIdentityM(projectorObj.e.viewMatrix, 0);
        Matrix.translateM(projectorObj.e.viewMatrix, 0, 0.0F, 0.0F, zoom);
        Matrix.rotateM(projectorObj.e.viewMatrix, 0, -tilt, 1.0F, 0.0F, 0.0F);
        Matrix.rotateM(projectorObj.e.viewMatrix, 0, heading, 0.0F, 0.0F, 1.0F);
        // The point is folded into the final translation, so projecting the projector's fixed
        // input vector yields the point's clip position. The output is the NDC x and y, which are
        // inside the screen within [-1, 1].
        Matrix.translateM(projectorObj.e.viewMatrix, 0, offsetX + pointX, offsetY + pointY, 0.0F);
        float[] mvpMatrix = projectorObj.a;
        MapView owner = projectorObj.e;
        Matrix.multiplyMM(mvpMatrix, 0, owner.projectionMatrix, 0, owner.viewMatrix, 0);
        Matrix.multiplyMV(projectorObj.c, 0, projectorObj.a, 0, projectorObj.b, 0);
        Vector result = projectorObj.d;
        float[] clip = projectorObj.c;
        result.a = clip[0] / clip[3];
        result.b = clip[1] / clip[3];
        return result;
    }

    public final synchronized boolean isFlyoverActive() {
        if (modeOverridden) {
            return isOverallMode(pendingNavigationMode);
        }
        return isOverallMode(navigationMode);
    }

    /**
     * The absolute NDC value lets one bound, such as < 0.9 or a rect from 0, check both sides of
     * the screen at once.
     */
    public final Vector projectAbs(float offsetX, float offsetY, float zoom, float heading, float tilt, Vector vector) {
        Vector projected = projectPoint(offsetX, offsetY, zoom, heading, tilt, (float) vector.a, (float) vector.b);
        projected.a = Math.abs(projected.a);
        projected.b = Math.abs(projected.b);
        return projected;
    }

    /**
     * Overlays from all four drawables are merged and ordered with DrawOrderComparator before
     * drawing.
     */
    public final void rebuildDrawLists() {
        refreshTileIndices();
        requestRender();
        if (sortedOverlays == null) {
            sortedOverlays = new ArrayList<>();
        }
        sortedOverlays.clear();
        sortedOverlays.addAll(dotDrawable.a.values());
        sortedOverlays.addAll(polygonDrawable.a.values());
        sortedOverlays.addAll(smoothLineLayer.a.values());
        sortedOverlays.addAll(segmentLayer.a.values());
        Collections.sort(sortedOverlays, new DrawOrderComparator());
    }

    /**
     * The dogleg marker is placed only when the centerline turns by between 30 and 150 degrees.
     * With three points the turn is at the middle vertex. With more, it is at the curve point
     * nearest where the first and last segments intersect.
     */
    public final void updateDoglegMarker() {
        doglegMarker = null;
        Route route = holeRoute;
        if (route != null && polygonLayer != null) {
            ArrayList paths = route.a;
            if (paths != null && paths.size() != 0 && ((RoutePath) holeRoute.a.get(0)).a != null) {
                ArrayList points = filterVisibleEdges(Arrays.asList(((RoutePath) holeRoute.a.get(0)).a), polygonLayer);
                // Two or fewer remaining points mean a straight hole, with no dogleg.
                if (points.size() > 2) {
                    if (points.size() == 3) {
                        Vector first = (Vector) points.get(0);
                        Vector pivot = (Vector) points.get(1);
                        Vector last = (Vector) points.get(2);
                        double angle = Math.toDegrees(GeometryUtils.b(first.a, first.b, pivot.a, pivot.b, last.a, last.b));
                        if (angle < 0.0) {
                            angle += 360.0;
                        }
                        if (angle < 150.0 && angle > 30.0) {
                            (doglegMarker = new Marker()).e(context, typeface);
                            Marker marker = doglegMarker;
                            Vector value = (Vector) points.get(1);
                            Location location = new Location("");
                            location.setLongitude(PolygonLayer.i(value.a));
                            location.setLatitude(PolygonLayer.g(value.b));
                            marker.f(location);
                            needsRender = true;
                            return;
                        }
                    } else {
                        Vector first = (Vector) points.get(0);
                        Vector second = (Vector) points.get(1);
                        Vector beforeLast = (Vector) com.elritor.joda.org.joda.time.tz.a_2.a(2, points);
                        Vector last = (Vector) com.elritor.joda.org.joda.time.tz.a_2.a(1, points);
                        // Intersection of the first and the last centerline segment
                        Vector intersection;
                        if (first != null && second != null && beforeLast != null && last != null) {
                            double firstX = first.a;
                            double firstDx = second.a - firstX;
                            double beforeLastY = beforeLast.b;
                            double lastDy = last.b - beforeLastY;
                            double firstY = first.b;
                            double firstDy = second.b - firstY;
                            double beforeLastX = beforeLast.a;
                            double lastDx = last.a - beforeLastX;
                            double denominator = lastDy * firstDx - lastDx * firstDy;
                            // Parallel first and last segments have no intersection, so no marker
                            // is placed.
                            if (denominator != 0.0) {
                                double t = ((beforeLastX - firstX) * lastDy - (beforeLastY - firstY) * lastDx) / denominator;
                                intersection = new Vector();
                                intersection.a = firstDx * t + firstX;
                                intersection.b = firstDy * t + firstY;
                            } else {
                                intersection = null;
                            }
                        } else {
                            intersection = null;
                        }
                        if (intersection != null) {
                            double angle = Math.toDegrees(GeometryUtils.b(first.a, first.b, intersection.a, intersection.b, last.a, last.b));
                            if (angle < 0.0) {
                                angle += 360.0;
                            }
                            if (angle < 150.0 && angle > 30.0) {
                                try {
                                    ArrayList curve = CurveUtils.b(points, 10);
                                    double closestDistance = Math.abs(GeometryUtils.c(intersection, (Vector) curve.get(0)));
                                    Pair closest = new Pair<>(closestDistance, curve.get(0));
                                    for (int i = 0; i < curve.size(); i++) {
                                        double distance = Math.abs(GeometryUtils.c(intersection, (Vector) curve.get(i)));
                                        if (distance < (Double) closest.first) {
                                            closest = new Pair<>(distance, curve.get(i));
                                        }
                                    }
                                    Marker marker = new Marker();
                                    doglegMarker = marker;
                                    marker.e(context, typeface);
                                    Marker dogleg = doglegMarker;
                                    Vector value = (Vector) closest.second;
                                    Location location = new Location("");
                                    location.setLongitude(PolygonLayer.i(value.a));
                                    location.setLatitude(PolygonLayer.g(value.b));
                                    dogleg.f(location);
                                    needsRender = true;
                                    return;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The front and back pins are derived from where the player-to-green line meets the green
     * polygon, and failures are ignored.
     */
    public final void updateNearestPoint() {
        try {
            Location current = currentLocation;
            Vector from = new Vector(PolygonLayer.e(current.getLongitude()), PolygonLayer.c(current.getLatitude()));
            Location greenCenterLoc = getGreenCenterLocation();
            Vector to = new Vector(greenCenterLoc.getLongitude(), greenCenterLoc.getLatitude());
            Pair edges = GeometryUtils.e(new LineSegment(from, to), polygonLayer);
            Object first = edges.first;
            if (first != null) {
                Location location = (Location) first;
                synchronized (this) {
                    if (frontPinMarker == null) {
                        frontPinMarker = new Marker(0);
                    }
                    frontPinMarker.f(location);
                    CalloutsOverlay overlay = calloutsOverlay;
                    overlay.b = new Vector(PolygonLayer.e(location.getLongitude()), PolygonLayer.c(location.getLatitude()));
                    needsRender = true;
                }
            }
            Object second = edges.second;
            if (second != null) {
                setPinLocation((Location) second);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * This frames the green for flyover. The zoom steps outward by 0.1 from 0 to -20 until the
     * green's extreme points fit within 0.7 NDC and both pins fit within 0.5. If no frame fits,
     * zoom ends near -20.
     */
    public final void updateFlyover(float heading, float tilt) {
        Marker front = frontPinMarker;
        Marker back;
        Location backPinLocation;
        Vector currentpoint;
        if (front != null && front.g != null && (back = backPinMarker) != null && (backPinLocation = back.g) != null) {
            double backLatitude = PolygonLayer.c(backPinLocation.getLatitude());
            double backLongitude = PolygonLayer.e(backPinMarker.g.getLongitude());
            double forwardLat = PolygonLayer.c(frontPinMarker.g.getLatitude());
            double forwardLong = PolygonLayer.e(frontPinMarker.g.getLongitude());
            Vector[] corners = new Vector[4];
            PolygonLayer green = polygonLayer;
            corners[0] = green.e;
            corners[1] = green.f;
            corners[2] = green.g;
            corners[3] = green.h;
            Vector midPoint = GeometryUtils.j(corners);
            // The look target sits 70% of the way from the front pin toward the green bounds
            // center.
            Vector toMiddle = new Vector((midPoint.a - forwardLong) * 0.7, (midPoint.b - forwardLat) * 0.7);
            double targetX;
            double targetY;
            currentpoint = new Vector(targetX = toMiddle.a + forwardLong, targetY = toMiddle.b + forwardLat);
            float offsetX = -(float) targetX;
            float offsetY = -(float) targetY;
            RectF borderRect = new RectF(0.0F, 0.0F, 0.7F, 0.7F);
            RectF pinRect = new RectF(0.0F, 0.0F, 0.5F, 0.5F);
            ArrayList<Vector> transformedPoints = new ArrayList<>();
            ArrayList<Vector> originalPoints = new ArrayList<>();
            Integer leftIndex = null;
            Integer topIndex = null;
            Integer rightIndex = null;
            Integer bottomIndex = null;
            try {
                ArrayList<Hole> holeList = vectorData.getVectorGPSObject().getHoles().getHoles();
                BaseShapeObject greenShape = holeList.get(currentHole.getHoleNumber() - 1).getGreen();
                int shapeCount = greenShape.getShapeCount();
                for (int shapeIndex = 0; shapeIndex < shapeCount; shapeIndex++) {
                    String pointList = ((Shape) greenShape.getShapes().getShape().get(shapeIndex)).getPoints();
                    String[] coords = pointList.split(",");
                    for (int i = 0; i < coords.length; i++) {
                        String[] xy = coords[i].split(" ");
                        float pointY = (float) PolygonLayer.c(Double.valueOf(xy[1]));
                        float pointX = (float) PolygonLayer.e(Double.valueOf(xy[0]));
                        // Projecting at a fixed zoom of -20 only picks which original points are
                        // the screen-space extremes. They are then rechecked at each candidate
                        // zoom.
                        Vector point = projectPoint(offsetX, offsetY, -20.0F, heading, tilt, pointX, pointY);
                        if (leftIndex == null) {
                            // Indices are counted within each shape, but the lists hold points
                            // from every shape. With more than one green shape the indices point
                            // at the wrong entries. If parsing fails and nothing is added, the
                            // null indices below throw.
                            leftIndex = i;
                            topIndex = i;
                            rightIndex = i;
                            bottomIndex = i;
                        } else {
                            if (point.a < transformedPoints.get(leftIndex).a) {
                                leftIndex = i;
                            }
                            if (point.a > transformedPoints.get(rightIndex).a) {
                                rightIndex = i;
                            }
                            if (point.b < transformedPoints.get(bottomIndex).b) {
                                bottomIndex = i;
                            }
                            if (point.b > transformedPoints.get(topIndex).b) {
                                topIndex = i;
                            }
                        }
                        transformedPoints.add(point);
                        originalPoints.add(new Vector(pointX, pointY));
                    }
                }
            } catch (Exception e) {
                ((DefaultLogger) logger).getClass();
                e.toString();
            }
            float zoom;
            for (zoom = 0.0F; zoom > -20.0F; zoom -= 0.1F) {
                Vector leftProjected = projectAbs(offsetX, offsetY, zoom, heading, tilt, originalPoints.get(leftIndex));
                Vector topProjected = projectAbs(offsetX, offsetY, zoom, heading, tilt, originalPoints.get(topIndex));
                Vector rightProjected = projectAbs(offsetX, offsetY, zoom, heading, tilt, originalPoints.get(rightIndex));
                Vector bottomProjected = projectAbs(offsetX, offsetY, zoom, heading, tilt, originalPoints.get(bottomIndex));
                Vector backProjected = projectPoint(offsetX, offsetY, zoom, heading, tilt, (float) backLongitude, (float) backLatitude);
                backProjected.a = Math.abs(backProjected.a);
                backProjected.b = Math.abs(backProjected.b);
                Vector frontProjected = projectPoint(offsetX, offsetY, zoom, heading, tilt, (float) forwardLong, (float) forwardLat);
                frontProjected.a = Math.abs(frontProjected.a);
                frontProjected.b = Math.abs(frontProjected.b);
                if (borderRect.contains((float) leftProjected.a, (float) leftProjected.b)
                        && borderRect.contains((float) topProjected.a, (float) topProjected.b)
                        && borderRect.contains((float) rightProjected.a, (float) rightProjected.b)
                        && borderRect.contains((float) bottomProjected.a, (float) bottomProjected.b)
                        && (pinRect.contains((float) backProjected.a, (float) backProjected.b)
                        && pinRect.contains((float) frontProjected.a, (float) frontProjected.b))) {
                    break;
                }
            }
            zoomFactor = zoom;
        } else {
            zoomFactor = -2.5F;
            currentpoint = ((RoutePath) greenCenterRoute.a.get(0)).a();
        }
        lastCameraDistance = zoomFactor;
        tiltAngle = 50.0F;
        if (elevationLoaded && ElevationHelper.getInstance().p()) {
            ElevationHelper helper = ElevationHelper.getInstance();
            double elevation = helper.b((float) currentpoint.a, (float) currentpoint.b, false);
            tiltAngle = 60.0F;
            double offset = Math.abs(Math.tan(60.0F * 3.141592653589793 / 180.0) * elevation);
            groundOffsetX = 0.0F;
            groundOffsetY = 0.0F;
            double negativeX = -currentpoint.a;
            // This has the same elevation compensation as adjustCamera, using a fixed 60-degree
            // tilt. The zoom is then pulled back by cameraSettings.c.
            cameraOffsetX = (float) (Math.cos((headingAngle + 90.0F) * 3.141592653589793 / 180.0) * offset + negativeX);
            cameraOffsetY = (float) (-currentpoint.b - Math.sin((headingAngle + 90.0F) * 3.141592653589793 / 180.0) * offset);
            lastCameraDistance = zoomFactor = (float) (zoomFactor - cameraSettings.c);
            groundDistance = getDistanceToGreen();
        } else {
            synchronized (this) {
                setCameraOffset((float) currentpoint.a, (float) currentpoint.b);
            }
        }
        Viewer.NavigationModeChangedListener listener = navigationModeListener;
        if (listener != null) {
            listener.onNavigationModeChanged(navigationMode);
        }
    }

    public final synchronized void stopFreeCam() {
        dotDrawable.c(this);
    }

    /**
     * This builds the hole, copies front, back and custom points from gpsDetails when the hole is
     * listed, and applies the navigation mode, defaulting only when none is set. The hole data
     * must be loaded before the pin setters run, because those read calloutsOverlay.
     */
    public final void showHole(int holeNumber, Course3DRendererBase$NavigationMode mode, boolean keepHeading, Integer teeBoxIndex) {
        holeSwitchTime = System.currentTimeMillis();
        HoleWithinCourse hole = new HoleWithinCourse();
        hole.setCourseId(courseId);
        hole.setHoleNumber(holeNumber);
        CourseGpsDetailsResponse details = gpsDetails;
        CourseGpsDetailsData holeDetails = null;
        if (details != null && details.getGPSList() != null) {
            Iterator<CourseGpsDetailsData> iterator = gpsDetails.getGPSList().iterator();
            while (iterator.hasNext()) {
                CourseGpsDetailsData data = iterator.next();
                if (data.getHoleNumber().equals(holeNumber)) {
                    holeDetails = data;
                    break;
                }
            }
        }
        frontLocation = null;
        backLocation = null;
        customPoints = null;
        if (holeDetails != null) {
            frontLocation = holeDetails.getFrontLocation();
            backLocation = holeDetails.getBackLocation();
            customPoints = holeDetails.getCustomPoints();
        }
        if (mode == null) {
            Course3DRendererBase$NavigationMode currentMode;
            synchronized (this) {
                currentMode = navigationMode;
            }
            if (currentMode == null) {
                setNavigationMode(DEFAULT_OVERALL_MODE);
            }
        } else {
            setNavigationMode(mode);
        }
        if (teeBoxIndex == null) {
            loadHole(hole, keepHeading);
        } else {
            loadHoleAt(hole, keepHeading, teeBoxIndex);
        }
        Location front = frontLocation;
        if (front != null) {
            setFrontLocation(front);
        }
        Location back = backLocation;
        if (back != null) {
            setBackLocation(back);
        }
        List points = customPoints;
        if (points != null) {
            setTeeBoxes(points);
        }
        requestRender();
    }

    public final synchronized void stopPolygonDrawable() {
        polygonDrawable.c(this);
    }

    /**
     * This updates the camera for a new location. hasMovedFar recomputes the heading, and in
     * FreeCam it refits the whole view. hasMovedSignificantly with force moves the camera offset;
     * without force it only requests a redraw.
     */
    public final synchronized void updateCameraLocation(Location location, boolean hasMovedFar, boolean hasMovedSignificantly,
            boolean keepZoom, boolean force) {
        if (location == null) {
            return;
        }
        currentLocation = new Location(location);
        (currentLocationProjected = new Location("")).setLatitude(PolygonLayer.c(currentLocation.getLatitude()));
        currentLocationProjected.setLongitude(PolygonLayer.e(currentLocation.getLongitude()));
        calloutsOverlay.c(location, hasMovedSignificantly);
        float pointX = (float) currentLocationProjected.getLongitude();
        float pointY = (float) currentLocationProjected.getLatitude();
        currentPoint = new Vector(pointX, pointY);
        if (greenCenterLocation == null) {
            greenCenterLocation = getGreenCenterLocation();
        }
        if (navigationMode == Course3DRendererBase$NavigationMode.FreeCam) {
            Route area = freeCamRoute;
            if (area != null && !insideFreeCamArea) {
                Vector point = currentPoint;
                boolean inside = false;
                if (point != null && area.a != null) {
                    // Point-in-polygon test against every free cam area
                    for (RoutePath path : (ArrayList<RoutePath>) area.a) {
                        Vector[] vertices = path.a;
                        boolean crossed = false;
                        if (vertices != null) {
                            int previous = vertices.length - 1;
                            for (int current = 0; current < vertices.length; current++) {
                                Vector pointK = vertices[current];
                                Vector pointJ = vertices[previous];
                                if (pointK != null && pointJ != null && (pointK.b > point.b) != (pointJ.b > point.b)) {
                                    double xIntersection = (point.b - pointK.b) * (pointJ.a - pointK.a) / (pointJ.b - pointK.b) + pointK.a;
                                    if (point.a < xIntersection) {
                                        crossed = !crossed;
                                    }
                                }
                                previous = current;
                            }
                        }
                        if (crossed) {
                            inside = true;
                            break;
                        }
                    }
                }
                insideFreeCamArea = inside;
            }
        }
        if (useBoundsCheck) {
            updateNearestPoint();
        }
        if (hasMovedFar) {
            Course3DRendererBase$NavigationMode mode = navigationMode;
            if (mode == Course3DRendererBase$NavigationMode.FreeCam) {
                Vector point = currentPoint;
                // Outside the free cam area, the framing below always runs in forced mode.
                if (!force && !insideFreeCamArea) {
                    force = true;
                }
                if (!ignoreCameraUpdates) {
                    HoleWithinCourse hole;
                    Integer par;
                    if (parsByCourse != null && (hole = currentHole) != null && hole.getCourseId() != null) {
                        // This assumes parsByCourse holds an Integer[] indexed by holeNumber - 1,
                        // and that the course has an entry.
                        par = ((Integer[]) parsByCourse.get(currentHole.getCourseId()))[currentHole.getHoleNumber() - 1];
                    } else {
                        par = null;
                    }
                    if (par != null) {
                        Vector target = calloutsOverlay.a();
                        Location targetLocation = new Location("");
                        targetLocation.setLongitude(PolygonLayer.i(target.a));
                        targetLocation.setLatitude(PolygonLayer.g(target.b));
                        Location playerLocation = new Location("");
                        playerLocation.setLongitude(PolygonLayer.i(point.a));
                        playerLocation.setLatitude(PolygonLayer.g(point.b));
                        double distance = targetLocation.distanceTo(playerLocation);
                        // Long holes (par above 3) with a target more than 151 m away frame
                        // player-to-target, unless the distance is over 999 m. Closer or forced
                        // cases fit the green or the free cam area instead.
                        if (!force && distance > 151.0 && par.intValue() > 3) {
                            if (!(distance > 999.0)) {
                                adjustCamera(calloutsOverlay.g(), calloutsOverlay.a(), 0.5F, 3);
                            }
                        } else if (par.intValue() > 3 && freeCamRoute != null) {
                            Marker front;
                            Marker back;
                            if (distance <= 151.0 && (par.intValue() == 4 || par.intValue() == 5) && (front = frontPinMarker) != null
                                    && (back = backPinMarker) != null && !force) {
                                adjustCamera(front.h, back.h, 1.66F, 1);
                            } else {
                                Vector nearest = freeCamRoute.b(calloutsOverlay.a());
                                Vector start = new Vector(nearest);
                                start.c = ElevationHelper.getInstance().b((float) start.a, (float) start.b, false);
                                adjustCamera(start, calloutsOverlay.a(), 0.5F, 0);
                            }
                        } else {
                            Marker front;
                            Marker back;
                            if (par.intValue() <= 3 && (front = frontPinMarker) != null && (back = backPinMarker) != null) {
                                adjustCamera(front.h, back.h, 1.66F, 1);
                            } else {
                                Vector nearest = greenRoute.b(calloutsOverlay.a());
                                Vector start = new Vector(nearest);
                                start.c = ElevationHelper.getInstance().b((float) start.a, (float) start.b, false);
                                adjustCamera(start, calloutsOverlay.a(), 0.5F, 2);
                            }
                        }
                    }
                }
                needsRender = true;
                requestRender();
                return;
            }
            if (mode != Course3DRendererBase$NavigationMode.FreeCamCart) {
                headingAngle = bearingTo(currentLocationProjected);
            } else {
                Location projected = currentLocationProjected;
                Vector end = ((RoutePath) holeRoute.a.get(0)).c();
                float head;
                if (projected == null) {
                    head = bearingBetween(((RoutePath) holeRoute.a.get(0)).a(), end);
                } else {
                    double longitude = projected.getLongitude();
                    double latitude = projected.getLatitude();
                    Route route = holeRoute;
                    Vector nearest = null;
                    if (route != null) {
                        for (RoutePath path : (ArrayList<RoutePath>) route.a) {
                            for (Vector vertex : path.a) {
                                if (nearest != null) {
                                    double vertexDistance = Math.sqrt(Math.pow(vertex.b - latitude, 2.0) + Math.pow(vertex.a - longitude, 2.0));
                                    if (!(vertexDistance < Math.sqrt(Math.pow(nearest.b - latitude, 2.0) + Math.pow(nearest.a - longitude, 2.0)))) {
                                        continue;
                                    }
                                }
                                nearest = vertex;
                            }
                        }
                    }
                    // When the nearest vertex is the green end, the second-to-last vertex is used
                    // so the bearing never has zero length.
                    if (nearest != null && nearest.f(end) && ((RoutePath) holeRoute.a.get(0)).a.length > 1) {
                        Vector[] vertices = ((RoutePath) holeRoute.a.get(0)).a;
                        nearest = new Vector(vertices[vertices.length - 2]);
                    } else if (nearest != null && nearest.f(end)) {
                        nearest = null;
                    }
                    if (nearest == null) {
                        try {
                            Location teeBoxLocation = getTeeBoxLocation();
                            Location projectedTee = new Location("teebox");
                            projectedTee.setLatitude(PolygonLayer.c(teeBoxLocation.getLatitude()));
                            projectedTee.setLongitude(PolygonLayer.e(teeBoxLocation.getLongitude()));
                            nearest = new Vector(projectedTee);
                        } catch (Exception e) {
                            nearest = ((RoutePath) holeRoute.a.get(0)).a();
                        }
                    }
                    head = bearingBetween(nearest, end);
                }
                headingAngle = head;
            }
        }
        if (hasMovedSignificantly) {
            if (!force) {
                needsRender = true;
                requestRender();
                return;
            }
            Course3DRendererBase$NavigationMode mode = navigationMode;
            if (mode != Course3DRendererBase$NavigationMode.FreeCamCart && mode != Course3DRendererBase$NavigationMode.OverallHole) {
                setCameraOffset(pointX, pointY);
            } else {
                if (greenCenterLocation == null) {
                    greenCenterLocation = getGreenCenterLocation();
                }
                // Project the location onto the centerline and step towards the green
                Vector route = null;
                for (RoutePath path : (ArrayList<RoutePath>) holeRoute.a) {
                    Vector[] vertices = path.a;
                    int i = 0;
                    while (i < vertices.length - 1) {
                        Location projected = currentLocationProjected;
                        double longitude = projected.getLongitude();
                        double latitude = projected.getLatitude();
                        route = vertices[i];
                        i++;
                        Vector next = vertices[i];
                        double lengthSquared = Math.pow(next.b - route.b, 2.0) + Math.pow(next.a - route.a, 2.0);
                        if (lengthSquared != 0.0) {
                            double startX = route.a;
                            double startY = route.b;
                            double segmentX = next.a - startX;
                            // t is the projection parameter of the location on the segment. Only a
                            // foot point within the segment (0 <= t <= 1) is accepted.
                            double t = ((latitude - startY) * (next.b - startY) + (longitude - startX) * segmentX) / lengthSquared;
                            if (t >= 0.0 && t <= 1.0) {
                                route = GeometryUtils.o(next, route).b(t).c(route);
                            } else {
                                route = null;
                            }
                        }
                        if (route != null) {
                            Location green = greenCenterLocation;
                            double dx = green.getLongitude() - route.a;
                            double dy = green.getLatitude() - route.b;
                            double dz = 0.0 - route.c;
                            double inverseLength = 1.0 / Math.sqrt(dz * dz + (dy * dy + dx * dx));
                            // The projected point is pushed 1.5 units toward the green, so the
                            // camera looks slightly ahead of the player.
                            route = new Vector(dx * inverseLength * 1.5, dy * inverseLength * 1.5).c(route);
                            break;
                        }
                    }
                }
                Vector cameraTarget = null;
                adjust:
                {
                    if (navigationMode == Course3DRendererBase$NavigationMode.FreeCamCart && route == null) {
                        Location projected = currentLocationProjected;
                        double longitude = projected.getLongitude();
                        double latitude = projected.getLatitude();
                        Vector nearest = null;
                        for (RoutePath path : (ArrayList<RoutePath>) holeRoute.a) {
                            for (Vector vertex : path.a) {
                                if (nearest != null) {
                                    double vertexDistance = Math.sqrt(Math.pow(vertex.b - latitude, 2.0) + Math.pow(vertex.a - longitude, 2.0));
                                    if (!(vertexDistance < Math.sqrt(Math.pow(nearest.b - latitude, 2.0) + Math.pow(nearest.a - longitude, 2.0)))) {
                                        continue;
                                    }
                                }
                                nearest = vertex;
                            }
                        }
                        if (nearest != null) {
                            if (modeOverridden || keepZoom) {
                                cameraTarget = nearest;
                                break adjust;
                            }
                            route = new Vector(nearest);
                        }
                    }
                    if (route == null) {
                        Location projected = currentLocationProjected;
                        double longitude = projected.getLongitude();
                        double latitude = projected.getLatitude();
                        Vector routeStart = ((RoutePath) holeRoute.a.get(0)).a();
                        Vector routeEnd = ((RoutePath) holeRoute.a.get(0)).c();
                        double startDistance = Math.sqrt(Math.pow(routeStart.b - latitude, 2.0) + Math.pow(routeStart.a - longitude, 2.0));
                        cameraTarget = !(startDistance < Math.sqrt(Math.pow(routeEnd.b - latitude, 2.0) + Math.pow(routeEnd.a - longitude, 2.0)))
                                ? routeEnd : routeStart;
                    } else {
                        cameraTarget = route;
                    }
                    if (!modeOverridden && !keepZoom) {
                        try {
                            if (elevationLoaded && ElevationHelper.getInstance().p()) {
                                ElevationHelper helper = ElevationHelper.getInstance();
                                // This applies the same tan(tilt) * elevation shift as
                                // getElevationOffset. Because the result is passed through
                                // setCameraPosition, which negates it, it is stored un-negated
                                // here.
                                double tangent = Math.abs(helper.b((float) cameraTarget.a, (float) cameraTarget.b, false)
                                        * Math.tan(tiltAngle * 3.141592653589793 / 180.0));
                                double negativeX = -cameraTarget.a;
                                cameraTarget.a = (float) (Math.cos((headingAngle + 90.0F) * 3.141592653589793 / 180.0) * tangent + negativeX);
                                double offsetY = (float) (-cameraTarget.b - Math.sin((headingAngle + 90.0F) * 3.141592653589793 / 180.0) * tangent);
                                cameraTarget.a = -cameraTarget.a;
                                cameraTarget.b = -offsetY;
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                setCameraPosition(cameraTarget);
            }
        }
        needsRender = true;
        requestRender();
    }

    public final synchronized void stopGreenView() {
        smoothLineLayer.c(this);
    }

    public final synchronized void loadHole(HoleWithinCourse holeWithinCourse, boolean keepHeading) {
        loadHoleAt(holeWithinCourse, keepHeading, 0);
    }

    public final synchronized void requestRender() {
        GLSurfaceView viewer = surfaceViewer;
        // Render mode 0 is GLSurfaceView.RENDERMODE_WHEN_DIRTY, so only that mode needs explicit
        // requests.
        if (viewer != null && viewer.getRenderMode() == 0) {
            viewer.requestRender();
        }
    }

    /**
     * This only marks the hole dirty. The actual reload happens on the next frame, which holeDirty
     * triggers.
     */
    public final synchronized void loadHoleAt(HoleWithinCourse holeWithinCourse, boolean keepHeading, int teeIndex) {
        teeBoxIndex = teeIndex;
        Viewer.HoleLoadingStateChangedListener loadingListener = holeLoadingListener;
        if (loadingListener != null) {
            loadingListener.onStartLoading();
        }
        HoleWithinCourse previousHole = currentHole;
        if (previousHole == null || !previousHole.getCourseId().equals(holeWithinCourse.getCourseId())) {
            courseChanged = true;
        }
        currentHole = holeWithinCourse;
        this.keepHeading = keepHeading;
        holeDirty = true;
        Viewer.CurrentHoleChangedListener holeListener = currentHoleListener;
        if (holeListener != null) {
            holeListener.onHoleChanged(holeWithinCourse);
        }
    }

    public final void expandBounds(DotArrayDrawable entry) {
        if (currentHoleX == null) {
            currentHoleX = entry.e;//Left
        }
        if (currentHoleY == null) {
            currentHoleY = entry.g;//Right
        }
        if (currentHoleZ == null) {
            currentHoleZ = entry.f;//Top
        }
        if (currentHoleW == null) {
            currentHoleW = entry.h;//Bottom
        }
        if (currentHoleX.a > entry.e.a) {
            currentHoleX = entry.e;//Left
        }
        if (currentHoleY.a < entry.g.a) {
            currentHoleY = entry.g;//Right
        }
        if (currentHoleZ.b < entry.f.b) {
            currentHoleZ = entry.f;//Top
        }
        if (currentHoleW.b > entry.h.b) {
            currentHoleW = entry.h;//Bottom
        }
    }

    public final void updateBoundsFromRouteLine(RouteLine routeLine) {
        if (currentHoleX == null) {
            currentHoleX = routeLine.g;//Left
        }
        if (currentHoleY == null) {
            currentHoleY = routeLine.i;//Right
        }
        if (currentHoleZ == null) {
            currentHoleZ = routeLine.h;//Top
        }
        if (currentHoleW == null) {
            currentHoleW = routeLine.j;//Bottom
        }
        if (currentHoleX.a > routeLine.g.a) {
            currentHoleX = routeLine.g;//Left
        }
        if (currentHoleY.a < routeLine.i.a) {
            currentHoleY = routeLine.i;//Right
        }
        if (currentHoleZ.b < routeLine.h.b) {
            currentHoleZ = routeLine.h; // Top
        }
        if (currentHoleW.b > routeLine.j.b) {
            currentHoleW = routeLine.j;//Bottom
        }
    }

    public final void updateBoundsFromRoute(TiledRouteLine entry) {
        if (currentHoleX == null) {
            currentHoleX = entry.a;//Left
        }
        if (currentHoleY == null) {
            currentHoleY = entry.c;//Right
        }
        if (currentHoleZ == null) {
            currentHoleZ = entry.top;//Top
        }
        if (currentHoleW == null) {
            currentHoleW = entry.d;//Bottom
        }
        if (currentHoleX.a > entry.a.a) {
            currentHoleX = entry.a;//Left
        }
        if (currentHoleY.a < entry.c.a) {
            currentHoleY = entry.c;//Right
        }
        if (currentHoleZ.b < entry.top.b) {
            currentHoleZ = entry.top; // Top
        }
        if (currentHoleW.b > entry.d.b) {
            currentHoleW = entry.d;//Bottom
        }
    }
}
