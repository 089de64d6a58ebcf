/*
 * Keeps the shared state of an OpenGL course map: camera offsets, zoom, tilt and heading, the
 * current hole's layers, routes and markers, and the listeners told about changes. Course data
 * arrives through loadCourseData, which parses the GPS details JSON and the elevation grid;
 * showHole then picks per-hole pins and calls setNavigationMode and loadHoleAt, which only record
 * the request and raise flags such as holeDirty, modeOverridden and needsRender. GPS fixes go
 * through onLocationUpdate and updateCameraLocation, which turn latitude and longitude into planar
 * y and x with PolygonLayer.projectX and projectY and move the camera. The camera fitting methods
 * rebuild viewMatrix as zoom translate, tilt, heading, then offset, and step the zoom until
 * frustum or projection tests pass. Most setters are synchronized on this instance, and an idle
 * timer runs on a main-looper Handler.
 */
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
import util.BufferUtil;
import support.CameraSettings;
import support.StateBuffer;

import com.google.gson.Gson;
import org.joda.time.DateTime;
import org.joda.time.base.AbstractInstant;
import com.elritor.viewer.common.Viewer;
import com.elritor.viewer.drawing.Callouts;
import com.elritor.viewer.drawing.CalloutsOverlay;
import com.elritor.viewer.drawing.CourseBounds;
import com.elritor.viewer.drawing.ShapeDotLayer;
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
import com.elritor.viewer.drawing.custom.DotArrayDrawable;
import com.elritor.viewer.drawing.custom.LineSegment;
import com.elritor.viewer.drawing.custom.PolygonDrawable;
import com.elritor.viewer.drawing.custom.Renderable;
import com.elritor.viewer.drawing.custom.SegmentLayer;
import com.elritor.viewer.drawing.custom.SmoothLineLayer;
import com.elritor.viewer.elevation.ElevationHelper;
import app.model.ShapeSet;
import com.elritor.viewer.parcer.CourseGpsDetailsData;
import com.elritor.viewer.parcer.CourseGpsDetailsResponse;
import app.model.Hole2;
import app.model.ShapeEntry;
import app.model.VectorGpsHolder;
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
    /**
     * Key in the map given to loadCourseData; its String value becomes courseId, which showHole
     * copies into every HoleWithinCourse it builds.
     */
    public static final String COURSE_ID = "COURSE_ID";
    /**
     * Key whose String value loadCourseData passes to ElevationHelper.parseElevationData; when
     * parsing succeeds the entry is removed from that same map, which is also the one stored as
     * courseData.
     */
    public static final String ELEVATION = "ELEVATION";
    /**
     * Key whose String value is JSON that loadCourseData turns into a CourseGpsDetailsResponse
     * with Gson; showHole looks up each hole's front, back and custom points there.
     */
    public static final String GPS_DETAILS = "GPS_DETAILS";
    /**
     * Catch blocks in this class cast it to DefaultLogger, so it is expected to hold that type
     * whenever one of them runs.
     */
    public static Logger logger;
    /**
     * Used by showHole when no mode is passed and none is set yet, and by onLocationUpdate when
     * leaving a flyover whose saved mode is not 2D navigation, a green view or FreeCam.
     */
    public static final Course3DRendererBase.NavigationMode DEFAULT_OVERALL_MODE = Course3DRendererBase.NavigationMode.OverallHole;
    /**
     * Camera curves for the integer keys 0, 3, 4, 5 and 6, filled once in the static block; a
     * lookup with any other key gets null.
     */
    public static final HashMap<Integer, CameraCurve> CAMERA_CURVES;
    /**
     * Offsets for the same five keys as CAMERA_CURVES; keys 5 and 6 share the value 0.05.
     */
    public static final HashMap<Integer, Float> CAMERA_OFFSETS;

    // Quad buffers
    public FloatBuffer quadVertexBuffer;
    /**
     * quadVertexBuffer through gridTexCoordBuffer are direct buffers that initBuffers fills from
     * the arrays below and rewinds to position 0, so GL reads each from its first element.
     */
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
    /**
     * Viewport size in pixels; updateScreenBounds passes it to GLU.gluProject and flips y against
     * viewHeight to get screen coordinates counted from the top.
     */
    public int viewWidth;
    public int viewHeight;
    public int holeCount;
    /**
     * screenToWorld and screenToGround read x and y from it for the ScreenRay, so it must be set
     * before either is called.
     */
    public Point viewSize;

    /**
     * Mode in effect; this class only reads it, while setNavigationMode records requests in
     * pendingNavigationMode and raises modeOverridden.
     */
    public Course3DRendererBase.NavigationMode navigationMode;
    /**
     * While modeOverridden is set, isFlyoverActive looks at this value instead of navigationMode.
     */
    public Course3DRendererBase.NavigationMode pendingNavigationMode;
    /**
     * Read by onLocationUpdate when the current mode is Flyover or FlyoverPause, to choose the
     * mode for the next hole.
     */
    public Course3DRendererBase.NavigationMode savedNavigationMode;

    public BoundsHelper boundsHelper;
    /**
     * updateFlyover subtracts its zoomMargin from the fitted zoom whenever elevation data is
     * present, so it must be set before that path runs.
     */
    public CameraSettings cameraSettings;
    public LocationSprite currentLocationSprite;
    public LocationSprite targetLocationSprite;
    public LocationSprite previewLocationSprite;

    /**
     * Receives the screen rectangle that updateScreenBounds builds from the four projected corner
     * points.
     */
    public Viewer.GreenPositionChangeListener greenPositionListener;
    public Viewer.NavigationModeChangedListener navigationModeListener;
    public Viewer.CurrentHoleChangedListener currentHoleListener;
    public Viewer.FlyoverFinishListener flyoverFinishListener;
    public Viewer.CurrentCourseChangedListener currentCourseListener;
    public Viewer.HoleLoadingStateChangedListener holeLoadingListener;
    /**
     * Receives front, middle and back distances from updateGpsDistances, each a truncated int or
     * null.
     */
    public Viewer.OnGPSDistancesUpdated gpsDistancesListener;
    public Viewer.FrameRenderListener frameRenderListener;

    // Drawing stuff
    public ElevationMesh[] elevationMeshes;
    public HoleOverlay primaryOverlay;
    public HoleOverlay secondaryOverlay;
    public TextureLayer[] textureLayers;
    public SceneLayer sceneLayer;
    /**
     * Every layer added through addNamedShapeLayer and addOutlineLayer; releaseCourseResources
     * destroys and clears them. The constructor does not create this list, so it has to be
     * assigned before any layer is added.
     */
    public ArrayList<Layer> layers;
    public RouteLine routeLine;
    /**
     * Set by addDotArrayDrawable; it becomes null when building the ShapeDotLayer fails.
     */
    public ShapeDotLayer dotArrayDrawable;
    /**
     * Last outline built by addOutlineLayer; that method returns this field, so after a failed
     * build it returns the earlier outline.
     */
    public OutlineLayer outline;
    /**
     * Many methods dereference it without a null check (location updates, pin setters, camera
     * reset), so it must exist before they are called.
     */
    public CalloutsOverlay calloutsOverlay;
    /**
     * onLocationUpdate swaps a fix outside its rect for the tee box location;
     * releaseCourseResources clears it.
     */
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
    /**
     * The layer the camera code treats as the green: frustum fits in adjustCamera and
     * getGroundHeight, centroid and bounds in resetCameraToHole and updateFlyover, edges in
     * updateNearestPoint, and the point filter used for hole and dogleg markers.
     */
    public PolygonLayer polygonLayer;

    // Routes of the current hole
    public Route greenCenterRoute;
    public Route fairwayRoute;
    public Route teeRoute;
    /**
     * adjustCamera in mode 2 requires every vertex of its segments to be in view, and
     * updateCameraLocation starts a FreeCam frame from its point nearest the target.
     */
    public Route greenRoute;
    /**
     * Hole centerline; the first segment's start and end drive bearings, camera targets and the
     * hole and dogleg markers.
     */
    public Route holeRoute;
    public Route edgeRoute;
    public Route cartRoute;
    public Route pathRoute;
    /**
     * Polygons tested by updateCameraLocation; a fix inside any of them sets insideFreeCamArea.
     */
    public Route freeCamRoute;

    // Markers
    public Marker frontPinMarker;
    public Marker backPinMarker;
    /**
     * Replaced wholesale by setTeeBoxes, which appends the previous array to pendingMarkers.
     */
    public Marker[] customMarkers;
    public Marker doglegMarker;
    public Marker pinMarker;
    /**
     * Collects custom markers displaced by setTeeBoxes; setTeeBoxes does not release them.
     */
    public ArrayList pendingMarkers;

    /**
     * Created lazily on the main looper by scheduleIdleCamera and cancelIdleCamera, so
     * idleRunnable runs on the main thread.
     */
    public Handler idleHandler;
    public Handler mainHandler;

    public Vector anchorPointA;
    public Vector anchorPointB;
    /**
     * topLeftPoint through bottomRightPoint are the corners updateScreenBounds projects; all four
     * must be set before it runs.
     */
    public Vector topLeftPoint;
    public Vector topRightPoint;
    public Vector bottomLeftPoint;
    public Vector bottomRightPoint;
    public Vector minXPoint;
    public Vector maxXPoint;
    public Vector minYPoint;
    public Vector maxYPoint;
    /**
     * Running hole extents in planar units, read by computeGroundOffset. Nothing in this class
     * sets them back to null, so each bounds update can only widen them, even across holes.
     */
    public Vector currentHoleX;
    public Vector currentHoleY;
    public Vector currentHoleZ;
    public Vector currentHoleW;
    /**
     * Planar position of the last fix, written by updateCameraLocation.
     */
    public Vector currentPoint;

    public Map courseData;
    /**
     * Maps a course id to an Integer array that updateCameraLocation reads at index hole number
     * minus one.
     */
    public Map parsByCourse;
    /**
     * updateFlyover reads the current hole's green shapes from it; releaseCourseResources sets it
     * to null.
     */
    public VectorGpsHolder vectorData;
    public TextureSet textureSet;
    public Context context;
    /**
     * requestRender only asks it to draw when its render mode is 0,
     * GLSurfaceView.RENDERMODE_WHEN_DIRTY.
     */
    public SurfaceViewer surfaceViewer;
    public Callouts.CalloutsDrawMode calloutsDrawMode;

    // Current hole data
    public Hole2 currentHoleObject;
    /**
     * Set by loadHoleAt and cleared when loadCourseData resets or reloads elevation. Its hole
     * number is used minus one as an index into hole lists, so it counts from one.
     */
    public HoleWithinCourse currentHole;
    /**
     * Parsed from GPS_DETAILS by loadCourseData; a parse failure keeps the previous value.
     */
    public CourseGpsDetailsResponse gpsDetails;

    // Raw GPS
    public Location currentLocation;
    /**
     * Holds projectX(latitude) in its latitude field and projectY(longitude) in its longitude
     * field, so getLongitude gives planar x and getLatitude planar y.
     */
    public Location currentLocationProjected;
    /**
     * Set by getGreenCenterLocation: the raw pin override, or the first point of the hole's green
     * center shapes.
     */
    public Location greenCenter;
    /**
     * Cached planar green center from getGreenCenterLocation, filled lazily by
     * updateCameraLocation and refreshed by setPinOverrides.
     */
    public Location greenCenterLocation;

    public boolean pendingReload;
    /**
     * The three recenter flags are raised by onLocationUpdate when no manual offset is active;
     * this class never clears them.
     */
    public boolean greenView3DRecenter;
    public boolean greenView2DRecenter;
    public boolean useGpsHeading;

    public boolean firstDraw = true;
    public String courseId = "";
    /**
     * Up to the last five bearings averaged by smoothAngle; setNavigationMode empties it so a new
     * mode starts without old headings.
     */
    public ArrayList headingHistory = new ArrayList<>();
    /**
     * A square from -1 to 1 in x and y at z 0, listed top-left, bottom-left, bottom-right,
     * top-right; quadIndices splits it into the triangles 0-1-2 and 0-2-3.
     */
    public final float[] quadVertices = {-1.0F, 1.0F, 0.0F, -1.0F, -1.0F, 0.0F, 1.0F, -1.0F, 0.0F, 1.0F, 1.0F, 0.0F};
    public final short[] quadIndices = {0, 1, 2, 0, 2, 3};
    /**
     * One u,v pair per quad vertex: 0,0 at the top-left vertex through 1,0 at the top-right one.
     */
    public final float[] quadTexCoords = {0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F, 1.0F, 0.0F};
    /**
     * Twelve vertices: the first six make two triangles of the square in the z = 0 plane, the next
     * six the same square stood upright in the x = 0 plane, both spanning -1 to 1.
     */
    public final float[] gridVertices = {-1.0F, 1.0F, 0.0F, -1.0F, -1.0F, 0.0F, 1.0F, -1.0F, 0.0F, -1.0F, 1.0F, 0.0F,
            1.0F, -1.0F, 0.0F, 1.0F, 1.0F, 0.0F, 0.0F, 1.0F, -1.0F, 0.0F, -1.0F, -1.0F, 0.0F, -1.0F, 1.0F, 0.0F, 1.0F,
            -1.0F, 0.0F, -1.0F, 1.0F, 0.0F, 1.0F, 1.0F};
    /**
     * Twelve u,v pairs, the same six for each square of gridVertices.
     */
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
    /**
     * Posted by scheduleIdleCamera to run 15 seconds after its latest call; cancelIdleCamera
     * removes it.
     */
    public final IdleRunnable idleRunnable;
    public final CameraRunnable cameraRunnable;
    /**
     * When set, resetCameraToHole leaves the GreenView2D camera alone and updateCameraLocation
     * skips the FreeCam auto framing.
     */
    public boolean ignoreCameraUpdates;
    public boolean cameraLocked;

    // 3D positioning
    public float[] projectionMatrix;
    public float[] modelMatrix;
    public boolean renderEnabled;
    /**
     * Distance translated along z before the rotations; it is negative, and a more negative value
     * puts the camera farther away. zoom never leaves it above -5.
     */
    public float zoomFactor;
    public float lastCameraDistance;
    public float zoomScale;
    /**
     * Degrees about the z axis, applied after the tilt; bearingBetween and bearingTo produce
     * values for it.
     */
    public float headingAngle;
    /**
     * Degrees about the x axis; the view matrix rotates by its negative. It starts at 60;
     * resetCameraToHole sets 0 and updateFlyover 50 or 60.
     */
    public float tiltAngle;
    /**
     * resetCameraToHole projects with these instead of headingAngle and tiltAngle.
     */
    public float bearingAngle;
    public float pitchAngle;
    /**
     * Negated planar coordinates of the point the camera looks at; setCameraOffset stores -x and
     * -y.
     */
    public float cameraOffsetX;
    public float cameraOffsetY;
    /**
     * Added to the camera offsets in getCameraPosition; updateFlyover zeroes them when it applies
     * elevation compensation.
     */
    public float groundOffsetX;
    public float groundOffsetY;
    public float targetZoom;
    public float targetTilt;
    /**
     * getPinCameraPosition scales it by the cosine of pitchAngle to get the camera height.
     */
    public float cameraDistance;
    /**
     * Time of the last showHole; onLocationUpdate tries automatic hole detection only when more
     * than 20 seconds have passed since.
     */
    public long holeSwitchTime;
    /**
     * The last offset, pan and drag values are snapshots taken on every accepted location update
     * before the camera moves.
     */
    public float lastOffsetX;
    public float lastOffsetY;
    public Point lastPanOffset;
    public Point lastDragOffset;
    public Point panOffset;
    public Point dragOffset;

    public final StateBuffer stateBuffer;
    /**
     * Passed through showHole to loadHoleAt, which stores it here.
     */
    public boolean keepHeading;
    public final ArrayList routeLines;
    public Typeface typeface;
    /**
     * When set, calculateDistanceInYards returns meters instead of yards.
     */
    public boolean useMeters;
    /**
     * Markers rebuilt by rebuildHoleMarkers from the centerline points outside the green.
     */
    public final ArrayList holeMarkers;
    /**
     * The dirty flags below are raised by methods in this class; none of them is lowered here.
     */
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
    /**
     * When set, the front and back pin setters ignore the given location and recompute both pins
     * with updateNearestPoint; location updates call it too.
     */
    public boolean useBoundsCheck;
    /**
     * Enables the automatic hole change in onLocationUpdate.
     */
    public boolean checkHoleTiming;
    /**
     * Chooses whether resetCameraToHole aims from the current position or from the centerline, and
     * lets GreenView3D recenter on compass fixes.
     */
    public boolean followLocation;
    /**
     * Rebuilt in place by adjustCamera, getGroundHeight and projectPoint, so each leaves its last
     * tested view here.
     */
    public float[] viewMatrix;
    /**
     * screenToWorld and screenToGround map their view-space hit through it to get ground
     * coordinates.
     */
    public final float[] inverseMatrix;
    public ArrayList flyoverPoints;
    /**
     * Maps a course id to a list of PinPositionOverride read by getPinOverride.
     */
    public Map pinOverrides;
    public long lastFrameTime;
    /**
     * resetCameraToHole sets it to 0, as does scheduleIdleCamera when rendering is disabled.
     */
    public long idleStartTime;
    public boolean transitioning;
    public boolean idleSequenceActive;
    public boolean idleResetPending;
    /**
     * These four custom drawables supply the bounds for refreshTileIndices and the items that
     * rebuildDrawLists sorts.
     */
    public final SmoothLineLayer smoothLineLayer;
    public final SegmentLayer segmentLayer;
    public final PolygonDrawable polygonDrawable;
    public final DotArrayDrawable dotDrawable;
    public ArrayList sortedOverlays;
    /**
     * Holds the scratch matrices and the result vector that projectPoint reuses on every call.
     */
    public final PointProjector projector;
    /**
     * Clamped into range by getTeeBoxLocation, which writes the clamped value back.
     */
    public int teeBoxIndex;
    public boolean flyoverArmed;
    public boolean startAnimEnabled;
    /**
     * Set by updateFlyover from getDistanceToGreen when elevation data is present.
     */
    public double groundDistance;
    /**
     * Hole2 objects in hole order; onLocationUpdate tests index i as hole i + 1.
     */
    public ArrayList holes;
    public float defaultZoom;

    // Touch state: scrolling, its rotated delta and the time it ended; the 3D zoom caps
    public boolean scrolling;
    public Vector scrollVector;
    public boolean scrollTimingEnabled;
    public long lastScrollEndTime;
    public final Vector zoomBounds = new Vector(-2.5, -2.5);
    public float avatarZoom = -2.5F;
    public boolean resourcesReleased;
    public Object selectedObject;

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
        // The curves for keys 0, 3, 4, 5 and 6 are built here once and shared by every instance
        // through the static field.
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

    /**
     * Sets defaults only: tilt 60, zoom -4, offsets and angles 0, distances and markers shown,
     * yards, tee index 0, and all-zero matrices. Layers, calloutsOverlay, the routes and viewSize
     * are not prepared here, so they must be assigned before the methods that use them.
     */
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
        // These helpers get this instance and so read and change its fields directly.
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
        dotDrawable = new DotArrayDrawable();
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
     * Returns degrees of the direction from `from` to `to`. GeometryUtils.angleBetween supplies
     * the size of the angle and the x test supplies the sign: a `to` left of `from` gives a
     * negative value. For example, if the helper returns pi/2 for a target to the left, the result
     * is -90.
     */
    public static float bearingBetween(Vector from, Vector to) {
        double fromX = from.x;
        double fromY = from.y;
        double toX = to.x;
        // The reference point one unit above `from` gives the north axis for the angle computed by
        // GeometryUtils.angleBetween.
        double degrees = GeometryUtils.angleBetween(fromX, 1.0 + fromY, fromX, fromY, toX, to.y) / 3.141592653589793 * 180.0;
        return (float) (toX < fromX ? degrees * -1.0 : degrees);
    }

    // Keeps the points that lie outside the polygon's bounding corners; the last point is always kept.
    public static ArrayList filterVisibleEdges(List points, PolygonLayer overlay) {
        ArrayList result = new ArrayList<>();
        // The loop stops before the last point because that point is appended unconditionally
        // afterwards; an empty list makes points.get(-1) throw, so at least one point is required.
        for (int i = 0; i < points.size() - 1; i++) {
            Vector point = (Vector) points.get(i);
            // The corner list is rebuilt for each point; its order walks the quad's edges in
            // sequence, which the crossing test needs.
            ArrayList<Vector> corners = new ArrayList<>();
            corners.add(overlay.bottomLeft);
            corners.add(overlay.topLeft);
            corners.add(overlay.topRight);
            corners.add(overlay.bottomRight);
            // Starting previous at the last corner makes the first edge run from bottomRight back
            // to bottomLeft, closing the quad.
            int previous = corners.size() - 1;
            boolean inside = false;
            for (int current = 0; current < corners.size(); current++) {
                Vector corner = corners.get(current);
                Vector previousCorner = corners.get(previous);
                // Ray-casting test: a horizontal ray from the point toggles `inside` at each edge
                // it crosses. An odd number of crossings means the point is inside the four
                // corners bottomLeft, topLeft, topRight, bottomRight.
                if ((corner.y > point.y) != (previousCorner.y > point.y)) {
                    // Example with corners (0,0), (0,10), (10,10), (10,0) and point (5,5): only
                    // the two vertical edges span y 5; the left one meets it at x 0, not right of
                    // 5, and the right one at x 10, which is, so inside flips once and the point
                    // is dropped. Point (15,5) crosses nothing and is kept.
                    double xIntersection = (point.y - corner.y) * (previousCorner.x - corner.x) / (previousCorner.y - corner.y)
                            + corner.x;
                    if (point.x < xIntersection) {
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
     * .x, and Z and W keep the largest and smallest .y. A null bound is seeded from the layer
     * first, so the comparisons that follow never see null.
     */
    public final void updateBoundsFromOverlay(PolygonLayer overlay) {
        // Only references are stored, so the hole bounds point at the layer's own vertex objects
        // and follow later changes to them.
        if (currentHoleX == null) {
            currentHoleX = overlay.left;//Left
        }
        if (currentHoleY == null) {
            currentHoleY = overlay.right;//Right
        }
        if (currentHoleZ == null) {
            currentHoleZ = overlay.top;//Top
        }
        if (currentHoleW == null) {
            currentHoleW = overlay.bottom;//Bottom
        }
        // Example: if currentHoleX.x is 5 and the layer's left.x is 3, X now points at the layer's
        // left vertex; a layer with left.x 7 leaves it alone.
        if (currentHoleX.x > overlay.left.x) {
            currentHoleX = overlay.left;//Left
        }
        if (currentHoleY.x < overlay.right.x) {
            currentHoleY = overlay.right;//Right
        }
        if (currentHoleZ.y < overlay.top.y) {
            currentHoleZ = overlay.top; // Top
        }
        if (currentHoleW.y > overlay.bottom.y) {
            currentHoleW = overlay.bottom;//Bottom
        }
    }

    /**
     * Applies the same widening rule as updateBoundsFromOverlay to an OutlineLayer's left, right,
     * top and bottom vertices; addOutlineLayer calls it right after building each outline.
     */
    public final void updateBoundsFromOutline(OutlineLayer shapeLayer) {
        if (currentHoleX == null) {
            currentHoleX = shapeLayer.left;//Left
        }
        if (currentHoleY == null) {
            currentHoleY = shapeLayer.right;//Right
        }
        if (currentHoleZ == null) {
            currentHoleZ = shapeLayer.top;//Top
        }
        if (currentHoleW == null) {
            currentHoleW = shapeLayer.bottom;//Bottom
        }
        if (currentHoleX.x > shapeLayer.left.x) {
            currentHoleX = shapeLayer.left;//Left
        }
        if (currentHoleY.x < shapeLayer.right.x) {
            currentHoleY = shapeLayer.right;//Right
        }
        // Example: if Z sits at y 40 and the outline's top has y 55, Z moves to that vertex; a top
        // at y 30 leaves it.
        if (currentHoleZ.y < shapeLayer.top.y) {
            currentHoleZ = shapeLayer.top; // Top
        }
        if (currentHoleW.y > shapeLayer.bottom.y) {
            currentHoleW = shapeLayer.bottom;//Bottom
        }
    }

    /**
     * Builds a ShapeDotLayer for the shape data and widens the hole bounds with it; null data
     * changes nothing. The constructor receives this cast to Course3DRenderer, so the instance
     * must be one, or the cast throws and is caught like any other failure.
     */
    public final void addDotArrayDrawable(ShapeSet shapeData, int index) {
        if (shapeData != null) {
            // Starting from null means a failed build stores null in dotArrayDrawable, replacing
            // any earlier layer.
            ShapeDotLayer layer = null;
            try {
                layer = new ShapeDotLayer(shapeData, context, index, (Course3DRenderer) this);
                // If the constructor succeeds but expandBounds throws, the built layer is still
                // stored below.
                expandBounds(layer);
            } catch (Exception e) {
                ((DefaultLogger) logger).getClass();
                e.toString();
                e.printStackTrace();
            }
            dotArrayDrawable = layer;
            if ("Bunker".toLowerCase().trim().equals("perimeter")) {
                outline.name = "Bunker".toLowerCase();
            }
        }
    }

    /**
     * Maps the set to textureSetType: 2 for a DesertTextureSet, 3 for any other custom set, 1
     * otherwise. The desert check runs first, so a desert set that also reports custom still gets
     * 2. A null argument leaves the type unchanged but still clears textureSet.
     */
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
     * Replaces the custom markers with one new Marker per location, in list order, and raises
     * customMarkersDirty and needsRender. The dogleg marker is released and cleared first, and the
     * old custom array is added to pendingMarkers rather than released. Each element must be a
     * Location or the loop throws ClassCastException; an empty list leaves an empty array, not
     * null.
     */
    public final synchronized void setTeeBoxes(List locations) {
        Marker dogleg = doglegMarker;
        if (dogleg != null) {
            dogleg.release();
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
            // These markers get a location but no init call here, unlike the hole and dogleg
            // markers.
            Marker entry = new Marker();
            entry.setLocation(location);
            tempMarkerList.add(entry);
        }
        customMarkers = tempMarkerList.toArray(new Marker[tempMarkerList.size()]);
        customMarkersDirty = true;
        needsRender = true;
    }

    /**
     * Stores the per-course Integer arrays that updateCameraLocation indexes by hole number minus
     * one.
     */
    public final synchronized void setHoleMap(Map map) {
        parsByCourse = map;
    }

    /**
     * Loads fonts, courseId and GPS details from the map, then makes sure elevation data is ready,
     * releasing all course drawing state when resetState is set or the elevation helper is not
     * loaded. It ends by raising courseLoaded, which also makes setPinOverrides ignore later
     * calls, and courseDataDirty.
     */
    public final synchronized void loadCourseData(Map data, boolean resetState) {
        Context context = this.context;
        if (context != null) {
            // Without a Context the default typeface is used, so context must be set before this
            // call to get the asset fonts.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/BebasNeue.ttf");
            Typeface.createFromAsset(this.context.getAssets(), "fonts/sans_bold.ttf");
        } else {
            typeface = Typeface.DEFAULT;
        }
        // Both reads share one try, so malformed JSON leaves gpsDetails as it was while courseId
        // may already be updated.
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
        // Dropping currentHole makes the next loadHoleAt raise courseChanged, and emptying
        // IndexCache and nulling its instance discards buffers built for the old course.
        if (resetState) {
            //Force recreating the map or loading data next render
            currentHole = null;
            releaseCourseResources();
            elevationLoaded = false;
            initialized = false;
            ElevationHelper.getInstance().reset();
            IndexCache cache = IndexCache.getInstance();
            cache.floatBuffers.clear();
            cache.indexBuffers.clear();
            IndexCache.instance = null;
        }
        // Runs whenever the helper reports not loaded, with or without resetState; besides
        // repeating the release it clears PolygonLayer's reference longitude and latitude before
        // the new grid is parsed.
        if (!ElevationHelper.getInstance().loaded) {
            initialized = false;
            currentHole = null;
            releaseCourseResources();
            elevationLoaded = false;
            ElevationHelper.getInstance().reset();
            IndexCache cache = IndexCache.getInstance();
            cache.floatBuffers.clear();
            cache.indexBuffers.clear();
            IndexCache.instance = null;
            PolygonLayer.referenceLon = null;
            PolygonLayer.referenceLat = null;
            // The assignment inside the condition stores the parse result; on success the
            // ELEVATION entry is removed and elevationLoaded takes the result of buildTiles, so a
            // failed tile build leaves it false.
            if (elevationLoaded = ElevationHelper.getInstance().parseElevationData((String) data.get(ELEVATION), null)) {
                data.remove(ELEVATION);
                elevationLoaded = ElevationHelper.getInstance().buildTiles();
            }
        } else {
            // Elevation that is already loaded is reused, and only its presence is checked.
            elevationLoaded = ElevationHelper.getInstance().hasElevationData();
        }
        courseLoaded = true;
        courseDataDirty = true;
    }

    /**
     * Asks ElevationHelper which tile indices the quad's four corners cover and calls setWidth(0)
     * on each existing tile among them; indices outside 0 to size minus 1 are skipped, and nothing
     * happens when the helper has no tiles.
     */
    public final void markTiles(Quad transformedQuad) {
        ElevationHelper helper = ElevationHelper.getInstance();
        ArrayList visibleIndices = ElevationHelper.getInstance().getTileIndices(transformedQuad.topLeft,
                transformedQuad.topRight, transformedQuad.bottomLeft, transformedQuad.bottomRight);
        if (helper.tiles != null) {
            for (Integer index : (ArrayList<Integer>) visibleIndices) {
                int visibleIndex = index;
                if (visibleIndex >= 0 && visibleIndex < helper.tiles.size()) {
                    ((ElevationTile) helper.tiles.get(visibleIndex)).setWidth(0);
                }
            }
        }
    }

    /**
     * Centers the camera on the vector's x and y by storing their negatives; z is ignored.
     */
    public final synchronized void setCameraPosition(Vector position) {
        setCameraOffset((float) position.x, (float) position.y);
    }

    /**
     * Aims the camera from pointA towards pointB at a 60 degree tilt, pushes the look target ahead
     * of their midpoint, then searches for the closest zoom at which the frustum test chosen by
     * updateMode passes. The search starts at 0 and moves out by 0.1 down to -200, up to 2000
     * steps; the first passing zoom minus offset becomes zoomFactor, so a positive offset pulls
     * the camera farther back. If no zoom passes, zoomFactor becomes -4.
     */
    public final void adjustCamera(Vector pointA, Vector pointB, float offset, int updateMode) {
        headingAngle = bearingBetween(pointA, pointB);
        tiltAngle = 60.0F;
        Vector middle = pointA.add(pointB).scale(0.5);
        double startX = pointA.x;
        double startY = pointA.y;
        double startElevation = ElevationHelper.getInstance().interpolateElevation((float) pointA.x, (float) pointA.y, false);
        Vector start3DTarget = new Vector(startX, startY, startElevation);
        double endX = pointB.x;
        double endY = pointB.y;
        ElevationHelper.getInstance().interpolateElevation((float) pointB.x, (float) pointB.y, false);
        // tilt is the angle from vertical, 30 degrees here.
        double tilt = 90.0 - tiltAngle;
        double dist = Math.sqrt(Math.pow(endY - start3DTarget.y, 2.0) + Math.pow(endX - start3DTarget.x, 2.0));
        // Share of the distance between the near and the far edge of the view wedge
        double ratio = 1.0 - Math.sin((67.5 - tilt) * 3.141592653589793 / 180.0) * dist / Math.sin(0.7853981633974483)
                / (Math.sin((tilt + 67.5) * 3.141592653589793 / 180.0) * dist / Math.sin(0.7853981633974483));
        // With tilt 30 the distance and sin 45 factors cancel, so ratio = 1 - sin 37.5 / sin 97.5,
        // about 1 - 0.609 / 0.991 = 0.386; the target then moves 0.8 × 0.386, about 0.31 of the A
        // to B distance, from the midpoint along (cos(heading + 90), -sin(heading + 90)).
        double targetX = Math.cos((headingAngle + 90.0F) * 3.141592653589793 / 180.0) * ratio * dist * 0.8 + middle.x;
        double targetY = middle.y - Math.sin((headingAngle + 90.0F) * 3.141592653589793 / 180.0) * ratio * dist * 0.8;
        // The offsets negate the target and add getElevationOffset at the target, tan 60 times the
        // ground height, along that same direction; ground 5 units high shifts it about 8.66
        // units.
        cameraOffsetX = (float) (Math.cos((headingAngle + 90.0F) * 3.141592653589793 / 180.0)
                * getElevationOffset(targetX, targetY, tiltAngle) + -targetX);
        cameraOffsetY = (float) (-targetY - Math.sin((headingAngle + 90.0F) * 3.141592653589793 / 180.0)
                * getElevationOffset(targetX, targetY, tiltAngle));
        float adjustedCameraDistance = 0.0F;
        float fittedZoom;
        while (true) {
            if (!(adjustedCameraDistance > -200.0F)) {
                fittedZoom = -4.0F;
                break;
            }
            zoomFactor = adjustedCameraDistance;
            // This must match the order used by getGroundHeight and projectPoint: zoom translate,
            // tilt about X, heading about Z, then the world offset. FrustumUtils.computePlanes reads the
            // planes from this matrix.
            Matrix.setIdentityM(viewMatrix, 0);
            Matrix.translateM(viewMatrix, 0, 0.0F, 0.0F, zoomFactor);
            Matrix.rotateM(viewMatrix, 0, -tiltAngle, 1.0F, 0.0F, 0.0F);
            Matrix.rotateM(viewMatrix, 0, headingAngle, 0.0F, 0.0F, 1.0F);
            Matrix.translateM(viewMatrix, 0, cameraOffsetX, cameraOffsetY, 0.0F);
            FrustumUtils.computePlanes(viewMatrix, projectionMatrix);
            boolean fits = false;
            // Modes 0 and 3 need pointA's 3D position and the green layer in view, mode 1 only the
            // layer, mode 2 the layer plus every greenRoute vertex; any other mode never passes,
            // leaving zoomFactor at -4.
            if (updateMode == 0) {
                fits = FrustumUtils.isPointInFrustum(start3DTarget) && FrustumUtils.isLayerInFrustum(polygonLayer);
            } else if (updateMode == 1) {
                fits = FrustumUtils.isLayerInFrustum(polygonLayer);
            } else if (updateMode == 2) {
                Route green;
                ArrayList paths;
                // Without greenRoute or its segments, mode 2 cannot pass, so the search ends with
                // -4.
                if (FrustumUtils.isLayerInFrustum(polygonLayer) && (green = greenRoute) != null && (paths = green.segments) != null) {
                    // Every green vertex has to lie inside all six frustum planes
                    boolean allInside = true;
                    check:
                    for (RoutePath path : (ArrayList<RoutePath>) paths) {
                        for (Vector vertex : path.points) {
                            double x = vertex.x;
                            double y = vertex.y;
                            double z = ElevationHelper.getInstance().interpolateElevation((float) x, (float) y, false);
                            for (int plane = 0; plane < 6; plane++) {
                                float[] planeEquation = FrustumUtils.planes[plane];
                                double partial = planeEquation[1] * y + planeEquation[0] * x;
                                // A vertex counts as outside when a·x + b·y + c·z + d is zero or
                                // negative for any of the six planes, with z taken from the
                                // elevation grid.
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
                fits = FrustumUtils.isPointInFrustum(start3DTarget) && FrustumUtils.isLayerInFrustum(polygonLayer);
            }
            if (fits) {
                // Example: a first passing zoom of -7.3 with offset 0.5 gives -7.8, while
                // viewMatrix keeps the -7.3 test view.
                fittedZoom = zoomFactor - offset;
                break;
            }
            // Float steps of 0.1 accumulate rounding, so the tested zooms are close to, not
            // exactly, multiples of 0.1.
            adjustedCameraDistance -= 0.1F;
        }
        zoomFactor = fittedZoom;
    }

    /**
     * Takes a GPS fix, may replace it with the tee box, may advance to the next hole, and records
     * the fix in raw and planar form. It returns false only when no location is left after the
     * bounds check, and true otherwise.
     */
    public final synchronized boolean onLocationUpdate(Location location, boolean compassEnabled) {
        // With screen bounds on and courseBounds present, a null fix, a missing rect or a fix
        // outside the rect becomes the tee box location; without courseBounds a null fix returns
        // false below.
        if (useScreenBounds) {
            CourseBounds bounds = courseBounds;
            if (bounds != null) {
                RectF rect = bounds.rect;
                if (rect == null || location == null
                        || !rect.contains((float) PolygonLayer.projectY(location.getLongitude()), (float) PolygonLayer.projectX(location.getLatitude()))) {
                    location = getTeeBoxLocation();
                }
            }
        }
        if (location == null) {
            return false;
        }
        int holeNumber = -1;
        // Hole detection runs only when checkHoleTiming is set and more than 20 seconds have
        // passed since the last showHole.
        if (checkHoleTiming && (System.currentTimeMillis() - holeSwitchTime) / 1000.0 > 20.0) {
            for (int i = 0; i < holes.size(); i++) {
                if (((Hole2) holes.get(i)).isOnHole(location)) {
                    holeNumber = i + 1;
                    break;
                }
            }
            int currentMainHole;
            try {
                currentMainHole = currentHole.getHoleNumber();
            } catch (Exception ex) {
                ex.printStackTrace();
                currentMainHole = -1;
            }
            // Only a move to the next hole is accepted: on hole 3, a fix inside holes.get(3)
            // yields 4, which matches 3 + 1 and switches; a fix in any other hole is dropped. If
            // currentHole is null the exception path gives -1, and no found hole can equal 0.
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
            // The copy keeps later changes to the caller's Location away from currentLocation.
            currentLocation = new Location(location);
            (currentLocationProjected = new Location("")).setLatitude(PolygonLayer.projectX(currentLocation.getLatitude()));
            currentLocationProjected.setLongitude(PolygonLayer.projectY(currentLocation.getLongitude()));
            calloutsOverlay.setLocation(currentLocation, compassEnabled);
            if (useBoundsCheck) {
                updateNearestPoint();
            }
            // Set to true regardless of compassEnabled before switching holes.
            useGpsHeading = true;
            Course3DRendererBase.NavigationMode mode = navigationMode;
            // A flyover is not carried into the next hole: its saved mode is used if it is 2D
            // navigation, a green view or FreeCam, otherwise the overall hole mode.
            if (mode == Course3DRendererBase.NavigationMode.Flyover
                    || mode == Course3DRendererBase.NavigationMode.FlyoverPause) {
                mode = savedNavigationMode;
                if (mode != Course3DRendererBase.NavigationMode.NavigationMode2D
                        && mode != Course3DRendererBase.NavigationMode.GreenView2D
                        && mode != Course3DRendererBase.NavigationMode.GreenView3D
                        && mode != Course3DRendererBase.NavigationMode.FreeCam) {
                    mode = DEFAULT_OVERALL_MODE;
                }
            }
            // keepHeading and teeBoxIndex come from fields, so the new hole starts on the current
            // tee index.
            showHole(holeNumber, mode, keepHeading, teeBoxIndex);
        } else {
            useGpsHeading = compassEnabled;
            locationUpdated = true;
            lastOffsetX = cameraOffsetX;
            lastOffsetY = cameraOffsetY;
            lastPanOffset = panOffset;
            lastDragOffset = dragOffset;
            currentLocation = new Location(location);
            (currentLocationProjected = new Location("")).setLatitude(PolygonLayer.projectX(currentLocation.getLatitude()));
            currentLocationProjected.setLongitude(PolygonLayer.projectY(currentLocation.getLongitude()));
            calloutsOverlay.setLocation(currentLocation, compassEnabled);
            if (useBoundsCheck) {
                updateNearestPoint();
            }
            CalloutsOverlay overlay = calloutsOverlay;
            // Because && binds tighter than ||, this is true when the overlay has a midpoint set
            // or any pan, drag or camera offset is non-zero.
            boolean validOffset = overlay != null && overlay.midpointSet || panOffset.x != 0 || panOffset.y != 0
                    || dragOffset.x != 0 || dragOffset.y != 0 || cameraOffsetX != 0.0F || cameraOffsetY != 0.0F;
            Course3DRendererBase.NavigationMode mode = navigationMode;
            boolean usingGreenView3D = mode == Course3DRendererBase.NavigationMode.GreenView3D;
            // GreenView3D recenters on every fix when bounds checking is on; otherwise only when
            // following the location with the compass and no offset is active.
            if (usingGreenView3D && useBoundsCheck || usingGreenView3D && followLocation && compassEnabled && !validOffset) {
                greenView3DRecenter = true;
            }
            if (mode == Course3DRendererBase.NavigationMode.GreenView2D && compassEnabled && !validOffset) {
                greenView2DRecenter = true;
            }
            if (mode == Course3DRendererBase.NavigationMode.NavigationMode2D && compassEnabled && !validOffset) {
                navigation2DRecenter = true;
            }
        }
        return true;
    }

    /**
     * True only for OverallHole; isFlyoverActive, and through it getCameraHeight and
     * isAutoCameraMode, depend on this test.
     */
    public final boolean isOverallMode(Course3DRendererBase.NavigationMode mode) {
        Course3DRendererBase.NavigationMode overallMode;
        synchronized (this) {
            overallMode = Course3DRendererBase.NavigationMode.OverallHole;
        }
        return mode == overallMode;
    }

    /**
     * Builds a PolygonLayer and widens the hole bounds with it. Returns null for null data or when
     * the constructor throws; if only the bounds update throws, the built layer is still returned.
     */
    public final PolygonLayer createShapeLayer(ShapeSet shapeData, String layerName, int layerIndex, float zOffset,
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
     * Releases and drops the old hole markers, then puts one new marker on every centerline point
     * that lies outside the green, leaving out the first and last filtered points.
     */
    public final void rebuildHoleMarkers() {
        ArrayList markers = holeMarkers;
        if (markers != null) {
            for (Marker marker : (ArrayList<Marker>) markers) {
                marker.release();
            }
            holeMarkers.clear();
        }
        try {
            // Needs holeRoute with a first segment and polygonLayer; any exception here is printed
            // and leaves the list empty.
            ArrayList visible = filterVisibleEdges(Arrays.asList(((RoutePath) holeRoute.segments.get(0)).points), polygonLayer);
            for (int i = 0; i < visible.size(); i++) {
                // Example: five filtered points give markers for indices 1, 2 and 3.
                if (i != 0 && i != visible.size() - 1) {
                    Marker marker = new Marker();
                    marker.init(context, typeface);
                    Vector point = (Vector) visible.get(i);
                    Location location = new Location("");
                    // Planar x and y go back to longitude and latitude with unprojectY and
                    // unprojectX.
                    location.setLongitude(PolygonLayer.unprojectY(point.x));
                    location.setLatitude(PolygonLayer.unprojectX(point.y));
                    marker.setLocation(location);
                    holeMarkers.add(marker);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zooms in by 30 percent towards a tapped point, clamped so a negative zoom ends between -50
     * and -5, and restarts the idle timer.
     */
    public final synchronized void zoom(float screenX, float screenY) {
        float currentZoom = zoomFactor;
        // At -5 exactly the factor below ends up 1, so the zoom stays and the camera is not moved.
        boolean atClosestZoom = currentZoom == -5.0F;
        float factor = 0.7F;
        // Limit zoom out
        if (currentZoom * 0.7F < -50.0F) {
            factor = -50.0F / currentZoom;
        }
        // Limit zoom in
        float zoomed = currentZoom * factor;
        // Results above -7 snap to -5: from -9, 0.7 gives -6.3, which is within 2 of -5, so the
        // factor becomes 5/9 and the zoom is -5; from -10 the result -7 is kept.
        if (zoomed > -5.0F || -5.0F - zoomed < 2.0F) {
            factor = -5.0F / currentZoom;
        }
        Vector target = screenToWorld(screenX, screenY);
        // The camera re-centers on the tapped point only when it was not already at the closest
        // zoom. screenToWorld returns null when the tap misses the ground plane, and target.x
        // would then throw.
        if (!atClosestZoom) {
            cameraOffsetX = (float) -target.x;
            cameraOffsetY = (float) -target.y;
        }
        zoomFactor *= factor;
        zoomScale = 1.0F;
        // Cancelling then scheduling restarts the 15 second idle timer from now.
        cancelIdleCamera();
        scheduleIdleCamera();
    }

    /**
     * Sets the back pin and the overlay's end marker point from a raw location. With
     * useBoundsCheck the argument is ignored and both pins are recomputed by updateNearestPoint.
     */
    public final synchronized void setBackLocation(Location location) {
        if (useBoundsCheck) {
            updateNearestPoint();
            return;
        }
        if (backPinMarker == null) {
            backPinMarker = new Marker(0);
        }
        // A null location clears the marker's location but leaves the overlay's end point as it
        // was.
        backPinMarker.setLocation(location);
        CalloutsOverlay overlay = calloutsOverlay;
        if (location != null) {
            // Stored in planar x, y order: projectY of the longitude, then projectX of the
            // latitude.
            overlay.endMarkerPoint = new Vector(PolygonLayer.projectY(location.getLongitude()), PolygonLayer.projectX(location.getLatitude()));
        }
        needsRender = true;
    }

    /**
     * Records the mode as pending and raises modeOverridden and needsRender; navigationMode itself
     * is not changed here. The heading history is emptied so smoothAngle does not average headings
     * from the old mode.
     */
    public final synchronized void setNavigationMode(Course3DRendererBase.NavigationMode mode) {
        if (headingHistory == null) {
            headingHistory = new ArrayList<>();
        }
        headingHistory.clear();
        pendingNavigationMode = mode;
        modeOverridden = true;
        needsRender = true;
    }

    /**
     * Accepted only before a course is loaded; once loadCourseData has set courseLoaded, or when
     * the map is null, the call does nothing. On success the cached green center is recomputed
     * with the new overrides.
     */
    public final synchronized void setPinOverrides(Map overrides) {
        if (courseLoaded || overrides == null) {
            return;
        }
        pinOverrides = overrides;
        greenCenterLocation = getGreenCenterLocation();
    }

    /**
     * Flags the tiles under a transformed view quad: setWidth(0) on each tile index the helper
     * reports, ignoring indices outside the tile list and doing nothing when the helper has no
     * tiles.
     */
    public final void markTilesInView(Quad transformedQuad) {
        ElevationHelper helper = ElevationHelper.getInstance();
        ArrayList visibleIndices = ElevationHelper.getInstance().getTileIndices(transformedQuad.topLeft,
                transformedQuad.topRight, transformedQuad.bottomLeft, transformedQuad.bottomRight);
        if (helper.tiles != null) {
            for (Integer index : (ArrayList<Integer>) visibleIndices) {
                int visibleIndex = index;
                if (visibleIndex >= 0 && visibleIndex < helper.tiles.size()) {
                    ((ElevationTile) helper.tiles.get(visibleIndex)).setWidth(0);
                }
            }
        }
    }

    /**
     * Frames the hole again: picks a bearing, centers the camera and tries whole-number zooms from
     * -5 outward until the tested projected y values are under 0.9, sliding the center when even
     * -49 fails. GreenView2D frames the green; other modes frame two points taken from the overlay
     * or the centerline. It ends with tilt 0, the idle timer cancelled and the overlay midpoint
     * refreshed.
     */
    public final void resetCameraToHole() {
        CalloutsOverlay overlay = calloutsOverlay;
        Course3DRendererBase.NavigationMode mode = navigationMode;
        int attempt = 0;
        // Overlay mode 1 for 2D navigation, 2 for GreenView2D; other modes leave it as it was.
        if (mode == Course3DRendererBase.NavigationMode.NavigationMode2D) {
            overlay.mode = 1;
        } else if (mode == Course3DRendererBase.NavigationMode.GreenView2D) {
            overlay.mode = 2;
            Route overlayRoute = overlay.route;
            if (overlayRoute != null && overlayRoute.segments.get(0) != null) {
                overlay.routeEndPoint = new Vector(((RoutePath) overlay.route.segments.get(0)).getEndPoint());
            }
        }
        if (navigationMode == Course3DRendererBase.NavigationMode.GreenView2D) {
            if (ignoreCameraUpdates) {
                // This early return also skips the tilt and idle resets at the end of the method.
                return;
            }
            if (followLocation) {
                // The bearing runs from the current position to the green center, or from the
                // centerline start when not following the location; both ends are planar, and the
                // sign rule matches bearingBetween.
                Location currentLoc = currentLocation;
                double pointX = PolygonLayer.projectY(currentLoc.getLongitude());
                double pointY = PolygonLayer.projectX(currentLoc.getLatitude());
                Location greenLoc = getGreenCenterLocation();
                double greenX = greenLoc.getLongitude();
                double bearingDegrees = GeometryUtils.angleBetween(pointX, pointY + 1.0, pointX, pointY, greenX, greenLoc.getLatitude())
                        / 3.141592653589793 * 180.0;
                bearingAngle = (float) (greenX < pointX ? bearingDegrees * -1.0 : bearingDegrees);
            } else {
                Vector firstVertex = ((RoutePath) holeRoute.segments.get(0)).getStartPoint();
                Location greenLoc = getGreenCenterLocation();
                double greenX = greenLoc.getLongitude();
                double greenY = greenLoc.getLatitude();
                double vertexX = firstVertex.x;
                double vertexY = firstVertex.y;
                double bearingDegrees = GeometryUtils.angleBetween(vertexX, vertexY + 1.0, vertexX, vertexY, greenX, greenY)
                        / 3.141592653589793 * 180.0;
                bearingAngle = (float) (greenX < vertexX ? bearingDegrees * -1.0 : bearingDegrees);
            }
            Vector[] tempBounds = new Vector[4];
            PolygonLayer green = polygonLayer;
            Vector bottom = green.bottom;
            Vector top = green.top;
            tempBounds[0] = top;
            tempBounds[1] = bottom;
            tempBounds[2] = green.right;
            tempBounds[3] = green.left;
            // The centroid of the green's top, bottom, right and left extreme vertices becomes the
            // camera center.
            Vector center = GeometryUtils.centroid(tempBounds);
            cameraOffsetX = -(float) center.x;
            cameraOffsetY = -(float) center.y;
            // Find the closest zoom level that keeps the green on screen
            int zoomStep = -5;
            float adjustedZoom;
            while (true) {
                adjustedZoom = zoomStep;
                // The last zoom written is -49, because reaching -50 fails this test and ends the
                // loop without storing it.
                if (adjustedZoom > -50.0F) {
                    zoomFactor = adjustedZoom;
                    Vector topProjection = projectAbs(cameraOffsetX, cameraOffsetY, adjustedZoom, bearingAngle, pitchAngle, top);
                    double bottomDistance = Math.abs(projectAbs(cameraOffsetX, cameraOffsetY, zoomFactor, bearingAngle,
                            pitchAngle, bottom).y);
                    double limit = 0.9F;
                    if (!(bottomDistance < limit) || !(Math.abs(topProjection.y) < limit)) {
                        zoomStep--;
                        continue;
                    }
                }
                break;
            }
            // Fallback: slide the center towards the green's bottom vertex by whole units, up to
            // 99, stopping once the bottom projects under 0.9; after 100 failures the camera
            // centers on the bottom vertex itself.
            if (adjustedZoom <= -50.0F) {
                // Move the camera towards the bottom edge until it fits
                for (; attempt < 100; attempt++) {
                    Vector direction = GeometryUtils.normalize(GeometryUtils.subtract(bottom, center));
                    double step = attempt;
                    double adjustedX = direction.x * step + center.x;
                    double adjustedY = direction.y * step + center.y;
                    if (Math.abs(projectAbs(cameraOffsetX = -(float) adjustedX, cameraOffsetY = -(float) adjustedY, zoomFactor,
                            bearingAngle, pitchAngle, bottom).y) < 0.9F) {
                        break;
                    }
                }
                if (attempt == 100) {
                    cameraOffsetX = -(float) bottom.x;
                    cameraOffsetY = -(float) bottom.y;
                }
            }
        } else {
            Vector secondPoint;
            Vector firstPoint;
            if (followLocation) {
                firstPoint = calloutsOverlay.getStartPoint();
                secondPoint = calloutsOverlay.getEndPoint();
                bearingAngle = bearingBetween(firstPoint, secondPoint);
            } else {
                firstPoint = ((RoutePath) holeRoute.segments.get(0)).getStartPoint();
                secondPoint = ((RoutePath) holeRoute.segments.get(0)).getEndPoint();
                bearingAngle = bearingBetween(firstPoint, secondPoint);
            }
            // If euclideanDistance and distance return the same value the ratio is 0.6, placing
            // the center 60 percent of the way from the first point to the second.
            double ratio = Math.abs(GeometryUtils.euclideanDistance(firstPoint, secondPoint) * 0.5 * 1.2) / GeometryUtils.distance(firstPoint, secondPoint);
            double remaining = 1.0 - ratio;
            double centerX = firstPoint.x * remaining + secondPoint.x * ratio;
            double centerY = remaining * firstPoint.y + secondPoint.y * ratio;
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
                            pitchAngle, firstPoint).y);
                    double limit = 0.9F;
                    if (!(firstDistance < limit) || !(Math.abs(secondProjection.y) < limit)) {
                        zoomStep--;
                        continue;
                    }
                }
                break;
            }
            if (zoomLevel <= -50.0F) {
                // Same fallback as for the green, moving from the center towards the first point;
                // the direction also uses the first point's z against a center z of 0.
                for (; attempt < 100; attempt++) {
                    double dx = firstPoint.x - centerX;
                    double dy = firstPoint.y - centerY;
                    double dz = firstPoint.z - 0.0;
                    double inverseLength = 1.0 / Math.sqrt(dz * dz + (dy * dy + dx * dx));
                    Vector directionVector = new Vector(dx * inverseLength, dy * inverseLength, dz * inverseLength);
                    double step = attempt;
                    double adjustedX = directionVector.x * step;
                    double adjustedY = directionVector.y * step;
                    if (Math.abs(projectAbs(cameraOffsetX = -(float) (adjustedX + centerX), cameraOffsetY = -(float) (adjustedY + centerY),
                            zoomFactor, bearingAngle, pitchAngle, firstPoint).y) < 0.9F) {
                        break;
                    }
                }
                if (attempt == 100) {
                    cameraOffsetX = -(float) firstPoint.x;
                    cameraOffsetY = -(float) firstPoint.y;
                }
            }
        }
        idleStartTime = 0L;
        // Tilt 0 leaves the framed view looking straight down.
        tiltAngle = 0.0F;
        cancelIdleCamera();
        calloutsOverlay.updateMidpoint();
    }

    /**
     * Example: home (120, -40) gives offsets (-120, 40), which the view matrix's last translate
     * moves to the view center.
     */
    public final synchronized void setCameraOffset(float homeX, float homeY) {
        cameraOffsetX = -homeX;
        cameraOffsetY = -homeY;
    }

    /**
     * Same as setBackLocation without the bounds check, so updateNearestPoint can set the back pin
     * through it without calling itself again.
     */
    public final synchronized void setPinLocation(Location location) {
        if (backPinMarker == null) {
            backPinMarker = new Marker(0);
        }
        backPinMarker.setLocation(location);
        CalloutsOverlay overlay = calloutsOverlay;
        if (location != null) {
            overlay.endMarkerPoint = new Vector(PolygonLayer.projectY(location.getLongitude()), PolygonLayer.projectX(location.getLatitude()));
        }
        needsRender = true;
    }

    /**
     * Casts a ray through the screen point and intersects it with a 10000-unit square on the
     * ground plane z = 0, built as two triangles and moved into view space with viewMatrix. The
     * hit is mapped through inverseMatrix and returned as x and y; null means the ray misses both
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
            // Dividing by w finishes the homogeneous transform; each corner array is overwritten
            // in place after being copied into homogeneous.
            corners[i][0] = temp[0] / temp[3];
            corners[i][1] = temp[1] / temp[3];
            corners[i][2] = temp[2] / temp[3];
        }
        Triangle[] triangles = {new Triangle(corners[0], corners[1], corners[2]), new Triangle(corners[3], corners[4], corners[5])};
        float[] hit = {0.0F, 0.0F, 0.0F, 1.0F};
        for (int k = 0; k < 2; k++) {
            // A return of 1 from intersectRay is taken as a hit, and the first triangle that hits
            // wins.
            if (Triangle.intersectRay(ray, triangles[k], hit) == 1) {
                float[] world = new float[4];
                Matrix.multiplyMV(world, 0, inverseMatrix, 0, hit, 0);
                return new Vector(world[0], world[1]);
            }
        }
        return null;
    }

    /**
     * Copies the quad and grid arrays into direct NIO buffers of 4 bytes per float and 2 bytes per
     * short, as GL vertex arrays read from native memory. put advances each buffer's position, so
     * each is rewound to 0 or GL would start reading past the data.
     */
    public final void initBuffers() {
        float[] texCoords = quadTexCoords;
        texCoords[6] = 1.0F;
        texCoords[5] = 1.0F;
        texCoords[4] = 1.0F;
        texCoords[3] = 1.0F;
        (quadVertexBuffer = BufferUtil.asFloatBuffer(ByteBuffer.allocateDirect(quadVertices.length * 4))).put(quadVertices);
        ((Buffer) quadVertexBuffer).position(0);
        ByteBuffer indexBytes = ByteBuffer.allocateDirect(quadIndices.length * 2);
        // The index shorts are laid out in the platform's native byte order.
        indexBytes.order(ByteOrder.nativeOrder());
        (quadIndexBuffer = indexBytes.asShortBuffer()).put(quadIndices);
        ((Buffer) quadIndexBuffer).position(0);
        (quadTexCoordBuffer = BufferUtil.asFloatBuffer(ByteBuffer.allocateDirect(quadTexCoords.length * 4))).put(quadTexCoords);
        ((Buffer) quadTexCoordBuffer).position(0);
        (gridVertexBuffer = BufferUtil.asFloatBuffer(ByteBuffer.allocateDirect(gridVertices.length * 4))).put(gridVertices);
        ((Buffer) gridVertexBuffer).position(0);
        (gridTexCoordBuffer = BufferUtil.asFloatBuffer(ByteBuffer.allocateDirect(gridTexCoords.length * 4))).put(gridTexCoords);
        ((Buffer) gridTexCoordBuffer).position(0);
    }

    /**
     * Mirror of setBackLocation for the front pin, writing the overlay's start marker point
     * instead.
     */
    public final synchronized void setFrontLocation(Location location) {
        if (useBoundsCheck) {
            updateNearestPoint();
            return;
        }
        if (frontPinMarker == null) {
            frontPinMarker = new Marker(0);
        }
        frontPinMarker.setLocation(location);
        CalloutsOverlay overlay = calloutsOverlay;
        if (location != null) {
            overlay.startMarkerPoint = new Vector(PolygonLayer.projectY(location.getLongitude()), PolygonLayer.projectX(location.getLatitude()));
        }
        needsRender = true;
    }

    /**
     * Returns 1.7 when isFlyoverActive, that is when the effective mode is OverallHole; 0.85 for
     * FreeCam and FreeCamCart; 0.8 for GreenView3D; 0.7 for anything else.
     */
    public final float getCameraHeight() {
        if (isFlyoverActive()) {
            return 1.7F;
        }
        Course3DRendererBase.NavigationMode mode = navigationMode;
        if (mode != Course3DRendererBase.NavigationMode.FreeCamCart && mode != Course3DRendererBase.NavigationMode.FreeCam) {
            if (mode == Course3DRendererBase.NavigationMode.GreenView3D) {
                return 0.8F;
            }
            return 0.7F;
        }
        return 0.85F;
    }

    /**
     * Rebuilds ElevationHelper.visibleTileIndexes from the combined extents of the four custom
     * drawables. The list is cleared first, so with no elevation data or no points it ends up
     * empty.
     */
    public final void refreshTileIndices() {
        ArrayList arrayList = new ArrayList<>();
        arrayList.add(smoothLineLayer.minXPoint);
        arrayList.add(smoothLineLayer.minYPoint);
        arrayList.add(smoothLineLayer.maxYPoint);
        arrayList.add(smoothLineLayer.maxXPoint);
        arrayList.add(polygonDrawable.minXPoint);
        arrayList.add(polygonDrawable.minYPoint);
        arrayList.add(polygonDrawable.maxYPoint);
        arrayList.add(polygonDrawable.maxXPoint);
        arrayList.add(dotDrawable.minXPoint);
        arrayList.add(dotDrawable.minYPoint);
        arrayList.add(dotDrawable.maxYPoint);
        arrayList.add(dotDrawable.maxXPoint);
        arrayList.add(segmentLayer.minXPoint);
        arrayList.add(segmentLayer.minYPoint);
        arrayList.add(segmentLayer.maxYPoint);
        arrayList.add(segmentLayer.maxXPoint);
        Iterator iterator = arrayList.iterator();
        Vector leftmost = null;
        Vector rightmost = null;
        Vector bottommost = null;
        Vector topmost = null;
        while (iterator.hasNext()) {
            Vector point = (Vector) iterator.next();
            // A null at the front of the list is skipped because leftmost stays null and the next
            // point seeds all four; later nulls are skipped by the check below.
            if (leftmost == null) {
                leftmost = point;
                rightmost = point;
                bottommost = point;
                topmost = point;
                continue;
            }
            if (point != null) {
                if (point.x < leftmost.x) {
                    leftmost = point;
                }
                if (point.x > rightmost.x) {
                    rightmost = point;
                }
                if (point.y < bottommost.y) {
                    bottommost = point;
                }
                if (point.y > topmost.y) {
                    topmost = point;
                }
            }
        }
        // The four corners of the axis-aligned box around all the points.
        Vector topLeft = leftmost != null && topmost != null ? new Vector(leftmost.x, topmost.y) : null;
        Vector topRight = rightmost != null && topmost != null ? new Vector(rightmost.x, topmost.y) : null;
        Vector bottomLeft = leftmost != null && bottommost != null ? new Vector(leftmost.x, bottommost.y) : null;
        Vector bottomRight = rightmost != null && bottommost != null ? new Vector(rightmost.x, bottommost.y) : null;
        ElevationHelper elevationHelper = ElevationHelper.getInstance();
        elevationHelper.visibleTileIndexes.clear();
        if (elevationHelper.hasElevationData() && topLeft != null && topRight != null && bottomLeft != null && bottomRight != null) {
            // Each corner is turned back into longitude/latitude with PolygonLayer.unprojectY/unprojectX, then into
            // a grid cell counted from the elevation minimum longitude and maximum latitude. Rows
            // grow southwards, so the Y cell uses maxLatitude minus the latitude.
            int topLeftX = (int) Math.ceil((PolygonLayer.unprojectY(topLeft.x) - elevationHelper.elevationData.getmElevationMinLongitude())
                    / elevationHelper.elevationData.getmElevationStep().floatValue());
            int topLeftY = (int) Math.ceil((elevationHelper.elevationData.getmElevationMaxLatitude() - PolygonLayer.unprojectX(topLeft.y))
                    / elevationHelper.elevationData.getmElevationStep().floatValue());
            int topRightX = (int) Math.ceil((PolygonLayer.unprojectY(topRight.x) - elevationHelper.elevationData.getmElevationMinLongitude())
                    / elevationHelper.elevationData.getmElevationStep().floatValue());
            int topRightY = (int) Math.ceil((elevationHelper.elevationData.getmElevationMaxLatitude() - PolygonLayer.unprojectX(topRight.y))
                    / elevationHelper.elevationData.getmElevationStep().floatValue());
            int bottomLeftX = (int) Math.ceil((PolygonLayer.unprojectY(bottomLeft.x) - elevationHelper.elevationData.getmElevationMinLongitude())
                    / elevationHelper.elevationData.getmElevationStep().floatValue());
            int bottomLeftY = (int) Math.ceil((elevationHelper.elevationData.getmElevationMaxLatitude() - PolygonLayer.unprojectX(bottomLeft.y))
                    / elevationHelper.elevationData.getmElevationStep().floatValue());
            int bottomRightX = (int) Math.ceil((PolygonLayer.unprojectY(bottomRight.x) - elevationHelper.elevationData.getmElevationMinLongitude())
                    / elevationHelper.elevationData.getmElevationStep().floatValue());
            int bottomRightY = (int) Math.ceil((elevationHelper.elevationData.getmElevationMaxLatitude() - PolygonLayer.unprojectX(bottomRight.y))
                    / elevationHelper.elevationData.getmElevationStep().floatValue());
            // Each cell index becomes a tile column or row as (cell - 1) / (tileSize - 1), passed
            // through Math.ceil and cast to int.
            int topLeftTileX = (int) Math.ceil((topLeftX - 1) / (elevationHelper.tileSize - 1));
            int topLeftTileY = (int) Math.ceil((topLeftY - 1) / (elevationHelper.tileSize - 1));
            int topRightTileX = (int) Math.ceil((topRightX - 1) / (elevationHelper.tileSize - 1));
            int topRightTileY = (int) Math.ceil((topRightY - 1) / (elevationHelper.tileSize - 1));
            int bottomLeftTileX = (int) Math.ceil((bottomLeftX - 1) / (elevationHelper.tileSize - 1));
            int bottomLeftTileY = (int) Math.ceil((bottomLeftY - 1) / (elevationHelper.tileSize - 1));
            Math.ceil((bottomRightX - 1) / (elevationHelper.tileSize - 1));
            Math.ceil((bottomRightY - 1) / (elevationHelper.tileSize - 1));
            int tilesPerRow = elevationHelper.tileColumnCount;
            int tileIndex = topLeftTileY * tilesPerRow + topLeftTileX;
            // Example: with 10 tiles per row, a top-left tile at column 2 row 1 gives index 12,
            // bottom-left at column 2 row 3 gives 32 and top-right at column 4 row 1 gives 14, so
            // rows = 2 and columns = 2, and indices 12 to 14, 22 to 24 and 32 to 34 are added.
            int rows = (bottomLeftTileY * tilesPerRow + bottomLeftTileX - tileIndex) / tilesPerRow;
            int columns = topRightTileY * tilesPerRow + topRightTileX - tileIndex;
            for (int row = 0; row <= rows; row++) {
                for (int column = 0; column <= columns; column++) {
                    elevationHelper.visibleTileIndexes.add(Integer.valueOf(tileIndex + column));
                }
                // Moving tileIndex by one row keeps the same starting column on each row.
                tileIndex += elevationHelper.tileColumnCount;
            }
        }
    }

    /**
     * Finds the ground point under a screen position the same way as screenToWorld: a 10000-unit
     * square at z = 0 taken into view space, two triangle tests, and inverseMatrix for the way
     * back; null when the ray misses.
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
            if (Triangle.intersectRay(ray, triangles[k], hit) == 1) {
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
     * Projects the four corner points, lifted to ground height when elevation is loaded and
     * present, to screen pixels and reports their bounding rectangle to greenPositionListener.
     * gluProject counts y from the bottom, so viewHeight minus y gives top-down pixels: in a 1000
     * pixel tall view, window y 300 becomes screen y 700.
     */
    public final void updateScreenBounds() {
        boolean elevationEnabled = elevationLoaded && ElevationHelper.getInstance().hasElevationData();
        double topLeftElevation = elevationEnabled ? ElevationHelper.getInstance().getInterpolatedElevation(topLeftPoint) : 0.0;
        elevationEnabled = elevationLoaded && ElevationHelper.getInstance().hasElevationData();
        double topRightElevation = elevationEnabled ? ElevationHelper.getInstance().getInterpolatedElevation(topRightPoint) : 0.0;
        elevationEnabled = elevationLoaded && ElevationHelper.getInstance().hasElevationData();
        double bottomLeftElevation = elevationEnabled ? ElevationHelper.getInstance().getInterpolatedElevation(bottomLeftPoint) : 0.0;
        elevationEnabled = elevationLoaded && ElevationHelper.getInstance().hasElevationData();
        double bottomRightElevation = elevationEnabled ? ElevationHelper.getInstance().getInterpolatedElevation(bottomRightPoint) : 0.0;
        Vector[] projectSides = new Vector[4];
        int[] viewport = {0, 0, viewWidth, viewHeight};
        float[] array = new float[4];
        GLU.gluProject((float) topLeftPoint.x, (float) topLeftPoint.y, (float) topLeftElevation, viewMatrix, 0,
                projectionMatrix, 0, viewport, 0, array, 0);
        projectSides[0] = new Vector(array[0], viewHeight - array[1], array[2]);
        viewport = new int[]{0, 0, viewWidth, viewHeight};
        array = new float[4];
        GLU.gluProject((float) topRightPoint.x, (float) topRightPoint.y, (float) topRightElevation, viewMatrix, 0,
                projectionMatrix, 0, viewport, 0, array, 0);
        projectSides[1] = new Vector(array[0], viewHeight - array[1], array[2]);
        viewport = new int[]{0, 0, viewWidth, viewHeight};
        array = new float[4];
        GLU.gluProject((float) bottomLeftPoint.x, (float) bottomLeftPoint.y, (float) bottomLeftElevation, viewMatrix, 0,
                projectionMatrix, 0, viewport, 0, array, 0);
        projectSides[2] = new Vector(array[0], viewHeight - array[1], array[2]);
        viewport = new int[]{0, 0, viewWidth, viewHeight};
        array = new float[4];
        GLU.gluProject((float) bottomRightPoint.x, (float) bottomRightPoint.y, (float) bottomRightElevation, viewMatrix, 0,
                projectionMatrix, 0, viewport, 0, array, 0);
        projectSides[3] = new Vector(array[0], viewHeight - array[1], array[2]);
        int minX = (int) projectSides[0].x;
        int maxX = minX;
        int minY = (int) projectSides[0].y;
        int maxY = minY;
        for (int i = 0; i < 4; i++) {
            minX = Math.min(minX, (int) projectSides[i].x);
            maxX = Math.max(maxX, (int) projectSides[i].x);
            minY = Math.min(minY, (int) projectSides[i].y);
            maxY = Math.max(maxY, (int) projectSides[i].y);
        }
        Viewer.GreenPositionChangeListener listener = greenPositionListener;
        if (listener != null) {
            listener.onPositionChanged(new Rect(minX, minY, maxX, maxY));
        }
    }

    /**
     * Fills ElevationHelper.activeTileIndexes with the tiles under the running hole extents, using
     * the same cell and tile arithmetic as refreshTileIndices with x from currentHoleX and Y and y
     * from currentHoleZ and W. It returns without touching the list if any extent is null; without
     * elevation data the list is cleared and left empty.
     */
    public final void computeGroundOffset() {
        Vector left = currentHoleX;
        if (left != null) {
            Vector top = currentHoleZ;
            if (top != null) {
                Vector right = currentHoleY;
                if (right != null) {
                    Vector bottom = currentHoleW;
                    if (bottom != null) {
                        double leftLongitude = left.x;
                        double topLatitude = top.y;
                        double rightLongitude = right.x;
                        double bottomLatitude = bottom.y;
                        ElevationHelper helper = ElevationHelper.getInstance();
                        helper.activeTileIndexes.clear();
                        if (helper.hasElevationData()) {
                            int topLeftX = (int) Math.ceil((PolygonLayer.unprojectY(leftLongitude) - helper.elevationData.getmElevationMinLongitude())
                                    / helper.elevationData.getmElevationStep().floatValue());
                            int topLeftY = (int) Math.ceil((helper.elevationData.getmElevationMaxLatitude() - PolygonLayer.unprojectX(topLatitude))
                                    / helper.elevationData.getmElevationStep().floatValue());
                            int topRightX = (int) Math.ceil((PolygonLayer.unprojectY(rightLongitude) - helper.elevationData.getmElevationMinLongitude())
                                    / helper.elevationData.getmElevationStep().floatValue());
                            int topRightY = (int) Math.ceil((helper.elevationData.getmElevationMaxLatitude() - PolygonLayer.unprojectX(topLatitude))
                                    / helper.elevationData.getmElevationStep().floatValue());
                            int bottomLeftX = (int) Math.ceil((PolygonLayer.unprojectY(leftLongitude) - helper.elevationData.getmElevationMinLongitude())
                                    / helper.elevationData.getmElevationStep().floatValue());
                            int bottomLeftY = (int) Math.ceil((helper.elevationData.getmElevationMaxLatitude() - PolygonLayer.unprojectX(bottomLatitude))
                                    / helper.elevationData.getmElevationStep().floatValue());
                            int bottomRightX = (int) Math.ceil((PolygonLayer.unprojectY(rightLongitude) - helper.elevationData.getmElevationMinLongitude())
                                    / helper.elevationData.getmElevationStep().floatValue());
                            int bottomRightY = (int) Math.ceil((helper.elevationData.getmElevationMaxLatitude() - PolygonLayer.unprojectX(bottomLatitude))
                                    / helper.elevationData.getmElevationStep().floatValue());
                            int topLeftTileX = (int) Math.ceil((topLeftX - 1) / (helper.tileSize - 1));
                            int topLeftTileY = (int) Math.ceil((topLeftY - 1) / (helper.tileSize - 1));
                            int topRightTileX = (int) Math.ceil((topRightX - 1) / (helper.tileSize - 1));
                            int topRightTileY = (int) Math.ceil((topRightY - 1) / (helper.tileSize - 1));
                            int bottomLeftTileX = (int) Math.ceil((bottomLeftX - 1) / (helper.tileSize - 1));
                            int bottomLeftTileY = (int) Math.ceil((bottomLeftY - 1) / (helper.tileSize - 1));
                            Math.ceil((bottomRightX - 1) / (helper.tileSize - 1));
                            Math.ceil((bottomRightY - 1) / (helper.tileSize - 1));
                            int tilesPerRow = helper.tileColumnCount;
                            int firstTile = topLeftTileY * tilesPerRow + topLeftTileX;
                            int lastTileInRow = topRightTileY * tilesPerRow + topRightTileX;
                            int firstTileInLastRow = tilesPerRow * bottomLeftTileY + bottomLeftTileX;
                            int rowStart = firstTile;
                            // Example: with 8 tiles per row, first tile 9, last tile in the row 11
                            // and first tile of the last row 17, rows 0 to 1 and columns 0 to 2
                            // give 9, 10, 11, 17, 18 and 19.
                            for (int row = 0; row <= (firstTileInLastRow - firstTile) / helper.tileColumnCount; row++) {
                                for (int column = 0; column <= lastTileInRow - firstTile; column++) {
                                    helper.activeTileIndexes.add(Integer.valueOf(rowStart + column));
                                }
                                rowStart += helper.tileColumnCount;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the closest zoom, stepping out from 0 by 0.1 to -200, at which polygonLayer is in the
     * frustum for the current tilt, heading and offsets, and returns it minus 1. Example: a first
     * fit at -12.3 returns -13.3; if nothing fits the result is -1. viewMatrix keeps the last view
     * tested.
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
            FrustumUtils.computePlanes(viewMatrix, projectionMatrix);
            if (FrustumUtils.isLayerInFrustum(polygonLayer)) {
                groundHeight = zoomFactorA;
                break;
            }
            zoomFactorA -= 0.1F;
        }
        return groundHeight - 1.0;
    }

    /**
     * Restarts the idle countdown: everything pending on idleHandler is removed and idleRunnable
     * is posted to run in 15000 ms. With rendering disabled it only resets idleStartTime and
     * leaves any pending post in place.
     */
    public final void scheduleIdleCamera() {
        if (!renderEnabled) {
            idleStartTime = 0L;
            return;
        }
        if (idleHandler == null) {
            idleHandler = new Handler(Looper.getMainLooper());
        }
        // removeCallbacksAndMessages(null) removes every pending callback and message on this
        // handler, not just idleRunnable.
        idleHandler.removeCallbacksAndMessages(null);
        idleHandler.removeCallbacks(idleRunnable);
        idleHandler.postDelayed(idleRunnable, 15000L);
    }

    /**
     * Returns |tan(tilt) × ground height| at the start of greenCenterRoute's first segment; tilt
     * 60 and height 10 give about 17.3. It returns 0 when elevation is neither loaded nor present,
     * or when there is no green center route.
     */
    public final double getDistanceToGreen() {
        if (!elevationLoaded && !ElevationHelper.getInstance().hasElevationData()) {
            return 0.0;
        }
        Route route = greenCenterRoute;
        if (route != null && route.segments.get(0) != null) {
            ((RoutePath) greenCenterRoute.segments.get(0)).getStartPoint();
            ElevationHelper helper = ElevationHelper.getInstance();
            Vector holeVector = ((RoutePath) greenCenterRoute.segments.get(0)).getStartPoint();
            double elevation = helper.interpolateElevation((float) holeVector.x, (float) holeVector.y, false);
            return Math.abs(Math.tan(tiltAngle * 3.141592653589793 / 180.0) * elevation);
        }
        return 0.0;
    }

    /**
     * Removes all pending work on idleHandler, creating the handler first if needed, without
     * posting anything new.
     */
    public final void cancelIdleCamera() {
        if (idleHandler == null) {
            idleHandler = new Handler(Looper.getMainLooper());
        }
        idleHandler.removeCallbacksAndMessages(null);
        idleHandler.removeCallbacks(idleRunnable);
    }

    /**
     * Frees the course drawing state: layers are destroyed and the list emptied, meshes and the
     * dot layer are destroyed but stay referenced, courseBounds and vectorData are dropped,
     * routeLines emptied, and TextureUtil.releaseTextures is called. loadCourseData calls it on
     * every reset or elevation reload.
     */
    public final void releaseCourseResources() {
        courseBounds = null;
        ArrayList layerList = layers;
        if (layerList != null) {
            for (Layer layer : (ArrayList<Layer>) layerList) {
                layer.destroy();
            }
            layers.clear();
        }
        ElevationMesh[] meshes = elevationMeshes;
        if (meshes != null) {
            for (ElevationMesh mesh : meshes) {
                mesh.destroy();
            }
        }
        ShapeDotLayer drawable = dotArrayDrawable;
        if (drawable != null) {
            drawable.destroy();
        }
        vectorData = null;
        if (routeLines != null) {
            routeLines.clear();
        }
        TextureUtil.releaseTextures();
    }

    /**
     * Recomputes marker distances from the current fix and reports front, middle and back values
     * to gpsDistancesListener; without a fix it does nothing.
     */
    public final synchronized void updateGpsDistances() {
        Location current = currentLocation;
        if (current != null) {
            Marker front = frontPinMarker;
            if (front != null) {
                Location frontLoc = front.location;
                if (frontLoc != null) {
                    front.setDistance(calculateDistanceInYards(current, frontLoc));
                    frontPinMarker.updateLabel();
                }
            }
            Marker back = backPinMarker;
            if (back != null) {
                Location backLoc = back.location;
                if (backLoc != null) {
                    back.setDistance(calculateDistanceInYards(current, backLoc));
                    backPinMarker.updateLabel();
                }
            }
            // getGreenCenterLocation returns planar values, so they are turned back into latitude
            // and longitude before measuring.
            Location green = getGreenCenterLocation();
            float greenLatitude = (float) PolygonLayer.unprojectX(green.getLatitude());
            float greenLongitude = (float) PolygonLayer.unprojectY(green.getLongitude());
            Location projectedGreen = new Location("");
            projectedGreen.setLongitude(greenLongitude);
            projectedGreen.setLatitude(greenLatitude);
            float greenDistance = calculateDistanceInYards(current, projectedGreen);
            // In GreenView2D the middle value is the distance to the overlay's route end point and
            // the last argument tells whether that point lies on the green; without such a point
            // the middle value and the flag are null. Other modes report the green center distance
            // with a null flag.
            if (navigationMode == Course3DRendererBase.NavigationMode.GreenView2D) {
                Vector target = calloutsOverlay.routeEndPoint;
                if (target != null && currentLocation != null) {
                    float distanceToTarget = calculateDistanceInYards(target.toLocation(), currentLocation);
                    Viewer.OnGPSDistancesUpdated listener = gpsDistancesListener;
                    if (listener != null) {
                        Marker frontMarker = frontPinMarker;
                        // Marker distances are floats cast to int, so 143.9 becomes 143.
                        Integer frontDistance = frontMarker != null ? Integer.valueOf((int) frontMarker.distance) : null;
                        Integer targetDistance = (int) distanceToTarget;
                        Marker backMarker = backPinMarker;
                        Integer backDistance = backMarker != null ? Integer.valueOf((int) backMarker.distance) : null;
                        PolygonLayer greenPolygon = polygonLayer;
                        listener.onGPSDistancesUpdated(frontDistance, targetDistance, backDistance,
                                greenPolygon != null && greenPolygon.contains(target));
                    }
                } else {
                    Viewer.OnGPSDistancesUpdated listener = gpsDistancesListener;
                    if (listener != null) {
                        Marker frontMarker = frontPinMarker;
                        Integer frontDistance = frontMarker != null ? Integer.valueOf((int) frontMarker.distance) : null;
                        Marker backMarker = backPinMarker;
                        listener.onGPSDistancesUpdated(frontDistance, null,
                                backMarker != null ? Integer.valueOf((int) backMarker.distance) : null, null);
                    }
                }
            } else {
                Viewer.OnGPSDistancesUpdated listener = gpsDistancesListener;
                if (listener != null) {
                    Marker frontMarker = frontPinMarker;
                    Integer frontDistance = frontMarker != null ? Integer.valueOf((int) frontMarker.distance) : null;
                    Integer greenYards = (int) greenDistance;
                    Marker backMarker = backPinMarker;
                    listener.onGPSDistancesUpdated(frontDistance, greenYards,
                            backMarker != null ? Integer.valueOf((int) backMarker.distance) : null, null);
                }
            }
            // Custom, hole, pin and dogleg markers get their distances and labels refreshed too;
            // markers without a location are skipped.
            Marker[] markers = customMarkers;
            if (markers != null) {
                for (Marker customMarker : markers) {
                    Location markerLoc = customMarker.location;
                    if (markerLoc != null) {
                        customMarker.setDistance(calculateDistanceInYards(current, markerLoc));
                        customMarker.updateLabel();
                    }
                }
            }
            ArrayList markerList = holeMarkers;
            if (markerList != null) {
                for (Marker marker : (ArrayList<Marker>) markerList) {
                    Location markerLoc = marker.location;
                    if (markerLoc != null) {
                        marker.setDistance(calculateDistanceInYards(currentLocation, markerLoc));
                        marker.updateLabel();
                    }
                }
            }
            Marker pin = pinMarker;
            if (pin != null) {
                Location pinLoc = pin.location;
                if (pinLoc != null) {
                    pin.setDistance(calculateDistanceInYards(currentLocation, pinLoc));
                    pinMarker.updateLabel();
                }
            }
            Marker dogleg = doglegMarker;
            if (dogleg != null) {
                Location doglegLoc = dogleg.location;
                if (doglegLoc != null) {
                    dogleg.setDistance(calculateDistanceInYards(currentLocation, doglegLoc));
                    doglegMarker.updateLabel();
                }
            }
        }
    }

    /**
     * Takes getCameraPosition and sets z to cameraDistance × cos(pitchAngle); with pitch 0 the
     * height equals cameraDistance.
     */
    public final Vector getPinCameraPosition() {
        Vector cameraPosition = getCameraPosition();
        double distance = cameraDistance;
        cameraPosition.z = Math.cos(pitchAngle * 3.141592653589793 / 180.0) * distance;
        return cameraPosition;
    }

    /**
     * Adds the bearing and returns the mean of at most the last five. Example: after 10, 20, 30,
     * 40 and 50, adding 60 drops 10 and returns 40.
     */
    public final double smoothAngle(double newBearing) {
        headingHistory.add(Double.valueOf(newBearing));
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
     * Returns the camera's ground position: the look target, from the negated offsets plus ground
     * offsets, moved by zoom × sin(tilt) along the heading direction. Example: tilt 60, zoom -10,
     * heading 0 and zero offsets give (0, -8.66).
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
     * Returns |tan(tilt) × ground height at (x, y)|, or 0 without elevation or a green center
     * route; adjustCamera adds it along the heading direction. Tilt 60 and height 5 give about
     * 8.66.
     */
    public final double getElevationOffset(double x, double y, double tilt) {
        if (!elevationLoaded && !ElevationHelper.getInstance().hasElevationData()) {
            return 0.0;
        }
        Route route = greenCenterRoute;
        if (route != null && route.segments.get(0) != null) {
            ((RoutePath) greenCenterRoute.segments.get(0)).getStartPoint();
            ElevationHelper instance = ElevationHelper.getInstance();
            double elevation = instance.interpolateElevation((float) x, (float) y, false);
            return Math.abs(Math.tan(tilt * 3.141592653589793 / 180.0) * elevation);
        }
        return 0.0;
    }

    /**
     * Returns a Location holding planar values, x in the longitude field and y in the latitude
     * field, and updates greenCenter along the way.
     */
    public final Location getGreenCenterLocation() {
        Location greenLocation = new Location("");
        try {
            Location pinLocation = getPinOverride();
            // Without an override the first point of greenCenterRoute is used, and greenCenter is
            // set from the first point of the hole's green center shapes.
            if (pinLocation == null) {
                double greenLongitude = ((RoutePath) greenCenterRoute.segments.get(0)).points[0].x;
                double greenLatitude = ((RoutePath) greenCenterRoute.segments.get(0)).points[0].y;
                greenLocation = new Location("");
                greenLocation.setLongitude(greenLongitude);
                greenLocation.setLatitude(greenLatitude);
                ShapeSet pinData = currentHoleObject.getGreenCenter();
                ArrayList pinPoints = new ArrayList<>();
                int shapeCount = pinData.getShapeCount();
                for (int i = 0; i < shapeCount; i++) {
                    pinPoints.add(new RoutePath((ShapeEntry) pinData.getShapes().getShape().get(i), false));
                }
                double centerLongitude = ((RoutePath) pinPoints.get(0)).points[0].x;
                double centerLatitude = ((RoutePath) pinPoints.get(0)).points[0].y;
                (greenCenter = new Location("")).setLongitude(centerLongitude);
                greenCenter.setLatitude(centerLatitude);
                return greenLocation;
            }
            // An override is projected to planar units for the result, while greenCenter keeps the
            // raw override.
            double latitude = PolygonLayer.projectX(pinLocation.getLatitude());
            double longitude = PolygonLayer.projectY(pinLocation.getLongitude());
            greenLocation = new Location("");
            greenLocation.setLongitude(longitude);
            greenLocation.setLatitude(latitude);
            greenCenter = pinLocation;
            return greenLocation;
        } catch (Exception exception) {
            // On failure the method returns whatever was built so far: the empty Location, or the
            // route point when the failure comes later, for example when currentHoleObject is
            // null.
            return greenLocation;
        }
    }

    /**
     * Bearing in degrees from the given location to the cached green center, with the sign rule of
     * bearingBetween. The location must carry planar values in its fields, like
     * currentLocationProjected, because the green center does.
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
        float bearing = (float) ((float) GeometryUtils.angleBetween(x, 1.0F + pointY, x, pointY, greenX, greenY) / 3.141592653589793 * 180.0);
        return greenX < pointX ? bearing * -1.0F : bearing;
    }

    public final synchronized HoleWithinCourse getCurrentHole() {
        return currentHole;
    }

    /**
     * Returns meters when useMeters is set, otherwise yards, rounded and capped at 999. Example:
     * 500 m is 546.8 yards, rounded to 547; 1000 m would be 1094 and is capped to 999.
     */
    public final float calculateDistanceInYards(Location location1, Location location2) {
        float meters = location1.distanceTo(location2);
        return Math.min(999.0F, Math.round(!useMeters ? (float) (meters * 1.0936) : meters));
    }

    public final synchronized Course3DRendererBase.NavigationMode getNavigationMode() {
        return navigationMode;
    }

    /**
     * Returns the pin position of an override for the current course and hole dated today, or
     * null; when several match, the last one in the list wins.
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
                // Today is midnight of the current day in the default time zone; Joda's equals
                // compares both the instant and the chronology, so an override must carry the same
                // zone to match.
                AbstractInstant today = new DateTime().withMillisOfDay(0);
                if (override.getHoleNumber() == currentHole.getHoleNumber() && today.equals(override.getDateTime())) {
                    result = override.getPinPosition();
                }
            }
        }
        return result;
    }

    /**
     * Adds a layer with zero offset that keeps the original shape points; null data returns null.
     */
    public final PolygonLayer addShapeLayer(ShapeSet shapeData, String identifier, int index) {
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
        return ResourceType.PERIMETER;
    }

    /**
     * Builds and appends a shape layer; perimeter and bunker layers get a name, matched
     * case-insensitively after trimming. Example: " Bunker " matches and the name becomes " bunker
     * ", spaces kept. layers must be non-null.
     */
    public final PolygonLayer addNamedShapeLayer(ShapeSet shapeData, String identifier, int index, float bottomRadius,
            InterpolationMode interpolationMode) {
        if (shapeData == null) {
            return null;
        }
        PolygonLayer layer = createShapeLayer(shapeData, identifier, index, bottomRadius, interpolationMode);
        if (layer == null) {
            return null;
        }
        if (identifier.toLowerCase().trim().equals("perimeter") || identifier.toLowerCase().trim().equals("bunker")) {
            layer.name = identifier.toLowerCase();
        }
        layers.add(layer);
        return layer;
    }

    /**
     * Returns the first point of the selected tee segment, with x as longitude and y as latitude.
     * An index outside the segments falls back to 0 and is written back: index 4 with three tee
     * segments becomes 0. teeRoute must have at least one segment.
     */
    public final Location getTeeBoxLocation() {
        Location location = new Location("teebox");
        int index = teeBoxIndex;
        int validIndex;
        if (index > -1 && index < teeRoute.segments.size()) {
            validIndex = teeBoxIndex;
        } else {
            validIndex = 0;
        }
        teeBoxIndex = validIndex;
        location.setLongitude(((RoutePath) teeRoute.segments.get(validIndex)).points[0].x);
        location.setLatitude(((RoutePath) teeRoute.segments.get(teeBoxIndex)).points[0].y);
        return location;
    }

    /**
     * Builds an outline layer named after the shape with " outline" appended, widens the hole
     * bounds and appends it to layers. A failing constructor leaves the field unchanged, so the
     * previous outline is returned.
     */
    public final OutlineLayer addOutlineLayer(ShapeSet shapeData, String name, int index, float width) {
        if (shapeData == null) {
            return null;
        }
        try {
            (outline = new OutlineLayer(name, shapeData, context, index, width)).name = name.concat(" outline");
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

    /**
     * True for GreenView3D, Flyover, FreeCamCart, FreeCam and FlyoverPause, and whenever
     * isFlyoverActive, that is when the effective mode is OverallHole; false for anything else.
     */
    public final synchronized boolean isAutoCameraMode() {
        Course3DRendererBase.NavigationMode mode = navigationMode;
        if (mode != Course3DRendererBase.NavigationMode.GreenView3D && mode != Course3DRendererBase.NavigationMode.Flyover
                && !isFlyoverActive()) {
            Course3DRendererBase.NavigationMode current = navigationMode;
            if (current != Course3DRendererBase.NavigationMode.FreeCamCart
                    && current != Course3DRendererBase.NavigationMode.FreeCam
                    && current != Course3DRendererBase.NavigationMode.FlyoverPause) {
                return false;
            }
        }
        return true;
    }

    // Projects a ground point to normalized device coordinates; the returned vector is shared by the projector.
    public final Vector projectPoint(float offsetX, float offsetY, float zoom, float heading, float tilt, float pointX, float pointY) {
        PointProjector projectorObj = projector;
        Matrix.setIdentityM(projectorObj.owner.viewMatrix, 0);
        Matrix.translateM(projectorObj.owner.viewMatrix, 0, 0.0F, 0.0F, zoom);
        Matrix.rotateM(projectorObj.owner.viewMatrix, 0, -tilt, 1.0F, 0.0F, 0.0F);
        Matrix.rotateM(projectorObj.owner.viewMatrix, 0, heading, 0.0F, 0.0F, 1.0F);
        Matrix.translateM(projectorObj.owner.viewMatrix, 0, offsetX + pointX, offsetY + pointY, 0.0F);
        float[] mvpMatrix = projectorObj.mvpMatrix;
        MapView owner = projectorObj.owner;
        Matrix.multiplyMM(mvpMatrix, 0, owner.projectionMatrix, 0, owner.viewMatrix, 0);
        Matrix.multiplyMV(projectorObj.clip, 0, projectorObj.mvpMatrix, 0, projectorObj.origin, 0);
        Vector result = projectorObj.result;
        float[] clip = projectorObj.clip;
        // Dividing by w gives normalized device coordinates, where -1 to 1 spans the viewport.
        result.x = clip[0] / clip[3];
        result.y = clip[1] / clip[3];
        return result;
    }

    /**
     * Uses the pending mode while a mode change is waiting.
     */
    public final synchronized boolean isFlyoverActive() {
        if (modeOverridden) {
            return isOverallMode(pendingNavigationMode);
        }
        return isOverallMode(navigationMode);
    }

    /**
     * Folds both screen sides together with absolute values, so one check such as y below 0.9
     * tests top and bottom at once. It returns the projector's shared vector.
     */
    public final Vector projectAbs(float offsetX, float offsetY, float zoom, float heading, float tilt, Vector vector) {
        Vector projected = projectPoint(offsetX, offsetY, zoom, heading, tilt, (float) vector.x, (float) vector.y);
        projected.x = Math.abs(projected.x);
        projected.y = Math.abs(projected.y);
        return projected;
    }

    /**
     * Refreshes visible tiles, asks for a frame, then gathers every dot, polygon and line item of
     * the four drawables into sortedOverlays and sorts them with DrawOrderComparator.
     * Collections.sort is stable, so items the comparator ties keep the order they were added in.
     */
    public final void rebuildDrawLists() {
        refreshTileIndices();
        requestRender();
        if (sortedOverlays == null) {
            sortedOverlays = new ArrayList<>();
        }
        sortedOverlays.clear();
        sortedOverlays.addAll(dotDrawable.dots.values());
        sortedOverlays.addAll(polygonDrawable.polygons.values());
        sortedOverlays.addAll(smoothLineLayer.segmentsById.values());
        sortedOverlays.addAll(segmentLayer.segmentsById.values());
        Collections.sort(sortedOverlays, new DrawOrderComparator());
    }

    /**
     * Places a dogleg marker when the centerline, after dropping points inside the green, bends
     * between 30 and 150 degrees; otherwise the marker stays null. At least three filtered points
     * are needed.
     */
    public final void updateDoglegMarker() {
        doglegMarker = null;
        Route route = holeRoute;
        if (route != null && polygonLayer != null) {
            ArrayList paths = route.segments;
            if (paths != null && paths.size() != 0 && ((RoutePath) holeRoute.segments.get(0)).points != null) {
                ArrayList points = filterVisibleEdges(Arrays.asList(((RoutePath) holeRoute.segments.get(0)).points), polygonLayer);
                if (points.size() > 2) {
                    // With exactly three points the bend is measured at the middle point, and the
                    // marker goes there.
                    if (points.size() == 3) {
                        Vector first = (Vector) points.get(0);
                        Vector pivot = (Vector) points.get(1);
                        Vector last = (Vector) points.get(2);
                        double angle = Math.toDegrees(GeometryUtils.angleBetween(first.x, first.y, pivot.x, pivot.y, last.x, last.y));
                        // Negative angles are moved into 0 to 360: -100 becomes 260, outside the
                        // accepted range.
                        if (angle < 0.0) {
                            angle += 360.0;
                        }
                        // Example: a 90 degree bend places a marker; a nearly straight 170 degrees
                        // does not.
                        if (angle < 150.0 && angle > 30.0) {
                            (doglegMarker = new Marker()).init(context, typeface);
                            Marker marker = doglegMarker;
                            Vector value = (Vector) points.get(1);
                            Location location = new Location("");
                            location.setLongitude(PolygonLayer.unprojectY(value.x));
                            location.setLatitude(PolygonLayer.unprojectX(value.y));
                            marker.setLocation(location);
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
                            double firstX = first.x;
                            double firstDx = second.x - firstX;
                            double beforeLastY = beforeLast.y;
                            double lastDy = last.y - beforeLastY;
                            double firstY = first.y;
                            double firstDy = second.y - firstY;
                            double beforeLastX = beforeLast.x;
                            double lastDx = last.x - beforeLastX;
                            // The denominator is the cross product of the two segment directions;
                            // zero means parallel lines and no marker. Example: first (0,0) to
                            // (1,0) and the other segment (5,-3) to (5,-1) give a denominator of
                            // 2, t = 5 and an intersection at (5,0).
                            double denominator = lastDy * firstDx - lastDx * firstDy;
                            if (denominator != 0.0) {
                                double t = ((beforeLastX - firstX) * lastDy - (beforeLastY - firstY) * lastDx) / denominator;
                                intersection = new Vector();
                                intersection.x = firstDx * t + firstX;
                                intersection.y = firstDy * t + firstY;
                            } else {
                                intersection = null;
                            }
                        } else {
                            intersection = null;
                        }
                        if (intersection != null) {
                            double angle = Math.toDegrees(GeometryUtils.angleBetween(first.x, first.y, intersection.x, intersection.y, last.x, last.y));
                            if (angle < 0.0) {
                                angle += 360.0;
                            }
                            if (angle < 150.0 && angle > 30.0) {
                                try {
                                    // The marker goes on the point of a smoothed copy of the path,
                                    // built by CurveUtils.smoothPath with 10, that lies closest to
                                    // the intersection, rather than on the intersection itself.
                                    ArrayList curve = CurveUtils.smoothPath(points, 10);
                                    double closestDistance = Math.abs(GeometryUtils.distance(intersection, (Vector) curve.get(0)));
                                    Pair closest = new Pair<>(closestDistance, curve.get(0));
                                    for (int i = 0; i < curve.size(); i++) {
                                        double distance = Math.abs(GeometryUtils.distance(intersection, (Vector) curve.get(i)));
                                        if (distance < (Double) closest.first) {
                                            closest = new Pair<>(distance, curve.get(i));
                                        }
                                    }
                                    Marker marker = new Marker();
                                    doglegMarker = marker;
                                    marker.init(context, typeface);
                                    Marker dogleg = doglegMarker;
                                    Vector value = (Vector) closest.second;
                                    Location location = new Location("");
                                    location.setLongitude(PolygonLayer.unprojectY(value.x));
                                    location.setLatitude(PolygonLayer.unprojectX(value.y));
                                    dogleg.setLocation(location);
                                    needsRender = true;
                                    return;
                                } catch (Exception e) {
                                    // A failure here is printed and leaves no marker.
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
     * Puts the front and back pins where the line from the current position to the green center
     * meets the green's edges, taking the first and second results of
     * GeometryUtils.nearestIntersections. Any exception, such as a missing current location, is
     * swallowed and leaves the pins unchanged.
     */
    public final void updateNearestPoint() {
        try {
            Location current = currentLocation;
            Vector from = new Vector(PolygonLayer.projectY(current.getLongitude()), PolygonLayer.projectX(current.getLatitude()));
            Location greenCenterLoc = getGreenCenterLocation();
            Vector to = new Vector(greenCenterLoc.getLongitude(), greenCenterLoc.getLatitude());
            Pair edges = GeometryUtils.nearestIntersections(new LineSegment(from, to), polygonLayer);
            Object first = edges.first;
            if (first != null) {
                Location location = (Location) first;
                // The front pin is set inline rather than through setFrontLocation, which would
                // call back into this method while useBoundsCheck is on.
                synchronized (this) {
                    if (frontPinMarker == null) {
                        frontPinMarker = new Marker(0);
                    }
                    frontPinMarker.setLocation(location);
                    CalloutsOverlay overlay = calloutsOverlay;
                    overlay.startMarkerPoint = new Vector(PolygonLayer.projectY(location.getLongitude()), PolygonLayer.projectX(location.getLatitude()));
                    needsRender = true;
                }
            }
            Object second = edges.second;
            if (second != null) {
                // setPinLocation skips the bounds check, so this call does not recurse.
                setPinLocation((Location) second);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Frames the green for a flyover with the given heading and tilt. With both pins located, the
     * target sits 70 percent of the way from the front pin to the green's center, and the zoom
     * steps out from 0 by 0.1 until the green's extreme points project within 0.7 and both pins
     * within 0.5 of the screen center, stopping near -20 if none fits. Without pins the zoom is
     * -2.5 on the green center. Elevation then adds the tan 60 offset and pulls back by
     * zoomMargin.
     */
    public final void updateFlyover(float heading, float tilt) {
        Marker front = frontPinMarker;
        Marker back;
        Location backPinLocation;
        Vector currentpoint;
        if (front != null && front.location != null && (back = backPinMarker) != null && (backPinLocation = back.location) != null) {
            double backLatitude = PolygonLayer.projectX(backPinLocation.getLatitude());
            double backLongitude = PolygonLayer.projectY(backPinMarker.location.getLongitude());
            double forwardLat = PolygonLayer.projectX(frontPinMarker.location.getLatitude());
            double forwardLong = PolygonLayer.projectY(frontPinMarker.location.getLongitude());
            Vector[] corners = new Vector[4];
            PolygonLayer green = polygonLayer;
            corners[0] = green.left;
            corners[1] = green.top;
            corners[2] = green.right;
            corners[3] = green.bottom;
            Vector midPoint = GeometryUtils.centroid(corners);
            // Example: a front pin at (0,0) and a green center at (10,20) give a target of (7,14)
            // and offsets of (-7,-14).
            Vector toMiddle = new Vector((midPoint.x - forwardLong) * 0.7, (midPoint.y - forwardLat) * 0.7);
            double targetX;
            double targetY;
            currentpoint = new Vector(targetX = toMiddle.x + forwardLong, targetY = toMiddle.y + forwardLat);
            float offsetX = -(float) targetX;
            float offsetY = -(float) targetY;
            // RectF.contains needs left ≤ x < right and top ≤ y < bottom, so with absolute values
            // these mean x and y below 0.7 for the green and below 0.5 for the pins.
            RectF borderRect = new RectF(0.0F, 0.0F, 0.7F, 0.7F);
            RectF pinRect = new RectF(0.0F, 0.0F, 0.5F, 0.5F);
            ArrayList<Vector> transformedPoints = new ArrayList<>();
            ArrayList<Vector> originalPoints = new ArrayList<>();
            Integer leftIndex = null;
            Integer topIndex = null;
            Integer rightIndex = null;
            Integer bottomIndex = null;
            try {
                ArrayList<Hole2> holeList = vectorData.getVectorGPSObject().getHoles().getHoles();
                ShapeSet greenShape = holeList.get(currentHole.getHoleNumber() - 1).getGreen();
                int shapeCount = greenShape.getShapeCount();
                for (int shapeIndex = 0; shapeIndex < shapeCount; shapeIndex++) {
                    // Shape points are a comma-separated list of "longitude latitude" pairs, each
                    // projected to planar units.
                    String pointList = ((ShapeEntry) greenShape.getShapes().getShape().get(shapeIndex)).getPoints();
                    String[] coords = pointList.split(",");
                    for (int i = 0; i < coords.length; i++) {
                        String[] xy = coords[i].split(" ");
                        float pointY = (float) PolygonLayer.projectX(Double.valueOf(xy[1]));
                        float pointX = (float) PolygonLayer.projectY(Double.valueOf(xy[0]));
                        // Each point is projected at a fixed zoom of -20 to pick the vertices that
                        // are extreme on screen for this heading and tilt.
                        Vector point = projectPoint(offsetX, offsetY, -20.0F, heading, tilt, pointX, pointY);
                        if (leftIndex == null) {
                            leftIndex = i;
                            topIndex = i;
                            rightIndex = i;
                            bottomIndex = i;
                        } else {
                            if (point.x < transformedPoints.get(leftIndex).x) {
                                leftIndex = i;
                            }
                            if (point.x > transformedPoints.get(rightIndex).x) {
                                rightIndex = i;
                            }
                            if (point.y < transformedPoints.get(bottomIndex).y) {
                                bottomIndex = i;
                            }
                            if (point.y > transformedPoints.get(topIndex).y) {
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
                backProjected.x = Math.abs(backProjected.x);
                backProjected.y = Math.abs(backProjected.y);
                Vector frontProjected = projectPoint(offsetX, offsetY, zoom, heading, tilt, (float) forwardLong, (float) forwardLat);
                frontProjected.x = Math.abs(frontProjected.x);
                frontProjected.y = Math.abs(frontProjected.y);
                if (borderRect.contains((float) leftProjected.x, (float) leftProjected.y)
                        && borderRect.contains((float) topProjected.x, (float) topProjected.y)
                        && borderRect.contains((float) rightProjected.x, (float) rightProjected.y)
                        && borderRect.contains((float) bottomProjected.x, (float) bottomProjected.y)
                        && (pinRect.contains((float) backProjected.x, (float) backProjected.y)
                        && pinRect.contains((float) frontProjected.x, (float) frontProjected.y))) {
                    break;
                }
            }
            // If no zoom passed, the loop leaves a value just past -20.
            zoomFactor = zoom;
        } else {
            zoomFactor = -2.5F;
            currentpoint = ((RoutePath) greenCenterRoute.segments.get(0)).getStartPoint();
        }
        lastCameraDistance = zoomFactor;
        // Tilt is 50 without elevation data and 60 with it.
        tiltAngle = 50.0F;
        if (elevationLoaded && ElevationHelper.getInstance().hasElevationData()) {
            ElevationHelper helper = ElevationHelper.getInstance();
            double elevation = helper.interpolateElevation((float) currentpoint.x, (float) currentpoint.y, false);
            tiltAngle = 60.0F;
            double offset = Math.abs(Math.tan(60.0F * 3.141592653589793 / 180.0) * elevation);
            groundOffsetX = 0.0F;
            groundOffsetY = 0.0F;
            double negativeX = -currentpoint.x;
            // This has the same elevation compensation as adjustCamera, using a fixed 60-degree
            // tilt. The zoom is then pulled back by cameraSettings.zoomMargin.
            cameraOffsetX = (float) (Math.cos((headingAngle + 90.0F) * 3.141592653589793 / 180.0) * offset + negativeX);
            cameraOffsetY = (float) (-currentpoint.y - Math.sin((headingAngle + 90.0F) * 3.141592653589793 / 180.0) * offset);
            lastCameraDistance = zoomFactor = (float) (zoomFactor - cameraSettings.zoomMargin);
            groundDistance = getDistanceToGreen();
        } else {
            synchronized (this) {
                // Without elevation the camera simply centers on the target.
                setCameraOffset((float) currentpoint.x, (float) currentpoint.y);
            }
        }
        Viewer.NavigationModeChangedListener listener = navigationModeListener;
        if (listener != null) {
            // The listener gets navigationMode as it stands; this method does not change it.
            listener.onNavigationModeChanged(navigationMode);
        }
    }

    /**
     * Clears the dot drawable's dots, handing this view to it.
     */
    public final synchronized void stopFreeCam() {
        dotDrawable.clearDots(this);
    }

    /**
     * Switches to a hole: builds a HoleWithinCourse for courseId, applies the mode, loads it on
     * the given tee, then applies that hole's front, back and custom points from gpsDetails and
     * requests a frame. Its timestamp restarts the 20 second guard in onLocationUpdate.
     */
    public final void showHole(int holeNumber, Course3DRendererBase.NavigationMode mode, boolean keepHeading, Integer teeBoxIndex) {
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
        // Cleared first so a hole without details does not inherit the previous hole's pins and
        // points.
        frontLocation = null;
        backLocation = null;
        customPoints = null;
        if (holeDetails != null) {
            frontLocation = holeDetails.getFrontLocation();
            backLocation = holeDetails.getBackLocation();
            customPoints = holeDetails.getCustomPoints();
        }
        // A null mode keeps the current one, and sets the overall mode only when there is none
        // yet.
        if (mode == null) {
            Course3DRendererBase.NavigationMode currentMode;
            synchronized (this) {
                currentMode = navigationMode;
            }
            if (currentMode == null) {
                setNavigationMode(DEFAULT_OVERALL_MODE);
            }
        } else {
            setNavigationMode(mode);
        }
        // A null tee index loads tee 0 through loadHole.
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

    /**
     * Clears the polygon drawable's polygons, handing this view to it.
     */
    public final synchronized void stopPolygonDrawable() {
        polygonDrawable.clearPolygons(this);
    }

    /**
     * Moves the camera for a new position. hasMovedFar recomputes the heading, or in FreeCam runs
     * the automatic framing and returns; hasMovedSignificantly recenters the camera, but only when
     * force is set. Each call first records the raw, planar and overlay location, and ends by
     * asking for a frame.
     */
    public final synchronized void updateCameraLocation(Location location, boolean hasMovedFar, boolean hasMovedSignificantly,
            boolean keepZoom, boolean force) {
        if (location == null) {
            return;
        }
        currentLocation = new Location(location);
        (currentLocationProjected = new Location("")).setLatitude(PolygonLayer.projectX(currentLocation.getLatitude()));
        currentLocationProjected.setLongitude(PolygonLayer.projectY(currentLocation.getLongitude()));
        calloutsOverlay.setLocation(location, hasMovedSignificantly);
        float pointX = (float) currentLocationProjected.getLongitude();
        float pointY = (float) currentLocationProjected.getLatitude();
        currentPoint = new Vector(pointX, pointY);
        if (greenCenterLocation == null) {
            greenCenterLocation = getGreenCenterLocation();
        }
        if (navigationMode == Course3DRendererBase.NavigationMode.FreeCam) {
            Route area = freeCamRoute;
            // Once a fix has been inside a free cam area the test is not repeated, since nothing
            // here clears insideFreeCamArea.
            if (area != null && !insideFreeCamArea) {
                Vector point = currentPoint;
                boolean inside = false;
                if (point != null && area.segments != null) {
                    // Point-in-polygon test against every free cam area
                    for (RoutePath path : (ArrayList<RoutePath>) area.segments) {
                        Vector[] vertices = path.points;
                        boolean crossed = false;
                        if (vertices != null) {
                            int previous = vertices.length - 1;
                            for (int current = 0; current < vertices.length; current++) {
                                Vector pointK = vertices[current];
                                Vector pointJ = vertices[previous];
                                // The same crossing test as filterVisibleEdges, with null vertices
                                // skipped; one polygon containing the point is enough.
                                if (pointK != null && pointJ != null && (pointK.y > point.y) != (pointJ.y > point.y)) {
                                    double xIntersection = (point.y - pointK.y) * (pointJ.x - pointK.x) / (pointJ.y - pointK.y) + pointK.x;
                                    if (point.x < xIntersection) {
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
            Course3DRendererBase.NavigationMode mode = navigationMode;
            if (mode == Course3DRendererBase.NavigationMode.FreeCam) {
                Vector point = currentPoint;
                // Outside the free cam area the framing is forced.
                if (!force && !insideFreeCamArea) {
                    force = true;
                }
                if (!ignoreCameraUpdates) {
                    HoleWithinCourse hole;
                    Integer par;
                    if (parsByCourse != null && (hole = currentHole) != null && hole.getCourseId() != null) {
                        // The par array is indexed by hole number minus one; the current course id
                        // must have an entry in parsByCourse, or this throws.
                        par = ((Integer[]) parsByCourse.get(currentHole.getCourseId()))[currentHole.getHoleNumber() - 1];
                    } else {
                        par = null;
                    }
                    if (par != null) {
                        Vector target = calloutsOverlay.getEndPoint();
                        Location targetLocation = new Location("");
                        targetLocation.setLongitude(PolygonLayer.unprojectY(target.x));
                        targetLocation.setLatitude(PolygonLayer.unprojectX(target.y));
                        Location playerLocation = new Location("");
                        playerLocation.setLongitude(PolygonLayer.unprojectY(point.x));
                        playerLocation.setLatitude(PolygonLayer.unprojectX(point.y));
                        // Both points are turned back into latitude and longitude, so the distance
                        // is in meters.
                        double distance = targetLocation.distanceTo(playerLocation);
                        // Unforced with par above 3 and more than 151 m to go: frame the overlay's
                        // start and end in mode 3, unless the distance is over 999 m, when the
                        // camera is left alone. Example: par 4 at 200 m uses mode 3.
                        if (!force && distance > 151.0 && par.intValue() > 3) {
                            if (!(distance > 999.0)) {
                                adjustCamera(calloutsOverlay.getStartPoint(), calloutsOverlay.getEndPoint(), 0.5F, 3);
                            }
                        } else if (par.intValue() > 3 && freeCamRoute != null) {
                            Marker front;
                            Marker back;
                            // Within 151 m on a par 4 or 5 with both pins and no force, frame the
                            // pins in mode 1 with a 1.66 offset; otherwise frame from the free cam
                            // point nearest the target in mode 0. Example: par 4 at 120 m with
                            // both pins frames the pins.
                            if (distance <= 151.0 && (par.intValue() == 4 || par.intValue() == 5) && (front = frontPinMarker) != null
                                    && (back = backPinMarker) != null && !force) {
                                adjustCamera(front.point, back.point, 1.66F, 1);
                            } else {
                                Vector nearest = freeCamRoute.nearestPoint(calloutsOverlay.getEndPoint());
                                Vector start = new Vector(nearest);
                                start.z = ElevationHelper.getInstance().interpolateElevation((float) start.x, (float) start.y, false);
                                adjustCamera(start, calloutsOverlay.getEndPoint(), 0.5F, 0);
                            }
                        } else {
                            Marker front;
                            Marker back;
                            // Par 3 and below frame the pins when both exist; otherwise, and for
                            // forced par 4+ framing without freeCamRoute, frame from the green
                            // point nearest the target in mode 2.
                            if (par.intValue() <= 3 && (front = frontPinMarker) != null && (back = backPinMarker) != null) {
                                adjustCamera(front.point, back.point, 1.66F, 1);
                            } else {
                                Vector nearest = greenRoute.nearestPoint(calloutsOverlay.getEndPoint());
                                Vector start = new Vector(nearest);
                                start.z = ElevationHelper.getInstance().interpolateElevation((float) start.x, (float) start.y, false);
                                adjustCamera(start, calloutsOverlay.getEndPoint(), 0.5F, 2);
                            }
                        }
                    }
                }
                needsRender = true;
                requestRender();
                return;
            }
            // Outside the cart mode the heading points from the player towards the green center.
            if (mode != Course3DRendererBase.NavigationMode.FreeCamCart) {
                headingAngle = bearingTo(currentLocationProjected);
            } else {
                Location projected = currentLocationProjected;
                Vector end = ((RoutePath) holeRoute.segments.get(0)).getEndPoint();
                float head;
                if (projected == null) {
                    head = bearingBetween(((RoutePath) holeRoute.segments.get(0)).getStartPoint(), end);
                } else {
                    double longitude = projected.getLongitude();
                    double latitude = projected.getLatitude();
                    Route route = holeRoute;
                    Vector nearest = null;
                    if (route != null) {
                        // Finds the centerline vertex nearest the player across all segments; on
                        // ties the earlier vertex stays.
                        for (RoutePath path : (ArrayList<RoutePath>) route.segments) {
                            for (Vector vertex : path.points) {
                                if (nearest != null) {
                                    double vertexDistance = Math.sqrt(Math.pow(vertex.y - latitude, 2.0) + Math.pow(vertex.x - longitude, 2.0));
                                    if (!(vertexDistance < Math.sqrt(Math.pow(nearest.y - latitude, 2.0) + Math.pow(nearest.x - longitude, 2.0)))) {
                                        continue;
                                    }
                                }
                                nearest = vertex;
                            }
                        }
                    }
                    // If the nearest vertex is the hole's end, the second-to-last vertex of the
                    // first segment is used so the bearing has a length; a one-point segment falls
                    // back to the tee box below.
                    if (nearest != null && nearest.equalsPoint(end) && ((RoutePath) holeRoute.segments.get(0)).points.length > 1) {
                        Vector[] vertices = ((RoutePath) holeRoute.segments.get(0)).points;
                        nearest = new Vector(vertices[vertices.length - 2]);
                    } else if (nearest != null && nearest.equalsPoint(end)) {
                        nearest = null;
                    }
                    if (nearest == null) {
                        try {
                            // The tee box is projected to planar units here, like the player
                            // position.
                            Location teeBoxLocation = getTeeBoxLocation();
                            Location projectedTee = new Location("teebox");
                            projectedTee.setLatitude(PolygonLayer.projectX(teeBoxLocation.getLatitude()));
                            projectedTee.setLongitude(PolygonLayer.projectY(teeBoxLocation.getLongitude()));
                            nearest = new Vector(projectedTee);
                        } catch (Exception e) {
                            nearest = ((RoutePath) holeRoute.segments.get(0)).getStartPoint();
                        }
                    }
                    head = bearingBetween(nearest, end);
                }
                headingAngle = head;
            }
        }
        if (hasMovedSignificantly) {
            // Without force a significant move only triggers a frame; the camera position stays.
            if (!force) {
                needsRender = true;
                requestRender();
                return;
            }
            Course3DRendererBase.NavigationMode mode = navigationMode;
            // Modes other than the cart and overall hole modes center the camera on the player.
            if (mode != Course3DRendererBase.NavigationMode.FreeCamCart && mode != Course3DRendererBase.NavigationMode.OverallHole) {
                setCameraOffset(pointX, pointY);
            } else {
                if (greenCenterLocation == null) {
                    greenCenterLocation = getGreenCenterLocation();
                }
                // Project the location onto the centerline and step towards the green
                Vector route = null;
                for (RoutePath path : (ArrayList<RoutePath>) holeRoute.segments) {
                    Vector[] vertices = path.points;
                    int i = 0;
                    while (i < vertices.length - 1) {
                        Location projected = currentLocationProjected;
                        double longitude = projected.getLongitude();
                        double latitude = projected.getLatitude();
                        route = vertices[i];
                        i++;
                        Vector next = vertices[i];
                        // Projects the player onto each centerline piece: t = ((p - a) · (b - a))
                        // / |b - a|². Example: a (0,0), b (10,0), p (4,3) give t 0.4 and the foot
                        // (4,0); t outside 0 to 1 means no foot on that piece. A zero-length piece
                        // keeps route at its first vertex.
                        double lengthSquared = Math.pow(next.y - route.y, 2.0) + Math.pow(next.x - route.x, 2.0);
                        if (lengthSquared != 0.0) {
                            double startX = route.x;
                            double startY = route.y;
                            double segmentX = next.x - startX;
                            double t = ((latitude - startY) * (next.y - startY) + (longitude - startX) * segmentX) / lengthSquared;
                            if (t >= 0.0 && t <= 1.0) {
                                route = GeometryUtils.subtract(next, route).scale(t).add(route);
                            } else {
                                route = null;
                            }
                        }
                        if (route != null) {
                            Location green = greenCenterLocation;
                            double dx = green.getLongitude() - route.x;
                            double dy = green.getLatitude() - route.y;
                            double dz = 0.0 - route.z;
                            double inverseLength = 1.0 / Math.sqrt(dz * dz + (dy * dy + dx * dx));
                            // The foot moves 1.5 units towards the green center: with the green at
                            // (4,10), the foot (4,0) becomes (4,1.5). The break ends the scan of
                            // the current segment only.
                            route = new Vector(dx * inverseLength * 1.5, dy * inverseLength * 1.5).add(route);
                            break;
                        }
                    }
                }
                Vector cameraTarget = null;
                adjust:
                {
                    // In the cart mode with no foot found, the nearest centerline vertex is used;
                    // when a mode change is pending or keepZoom is set it is used as is, without
                    // the elevation shift.
                    if (navigationMode == Course3DRendererBase.NavigationMode.FreeCamCart && route == null) {
                        Location projected = currentLocationProjected;
                        double longitude = projected.getLongitude();
                        double latitude = projected.getLatitude();
                        Vector nearest = null;
                        for (RoutePath path : (ArrayList<RoutePath>) holeRoute.segments) {
                            for (Vector vertex : path.points) {
                                if (nearest != null) {
                                    double vertexDistance = Math.sqrt(Math.pow(vertex.y - latitude, 2.0) + Math.pow(vertex.x - longitude, 2.0));
                                    if (!(vertexDistance < Math.sqrt(Math.pow(nearest.y - latitude, 2.0) + Math.pow(nearest.x - longitude, 2.0)))) {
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
                        Vector routeStart = ((RoutePath) holeRoute.segments.get(0)).getStartPoint();
                        Vector routeEnd = ((RoutePath) holeRoute.segments.get(0)).getEndPoint();
                        double startDistance = Math.sqrt(Math.pow(routeStart.y - latitude, 2.0) + Math.pow(routeStart.x - longitude, 2.0));
                        // Otherwise the nearer of the first segment's start and end is used; on a
                        // tie the end is chosen.
                        cameraTarget = !(startDistance < Math.sqrt(Math.pow(routeEnd.y - latitude, 2.0) + Math.pow(routeEnd.x - longitude, 2.0)))
                                ? routeEnd : routeStart;
                    } else {
                        cameraTarget = route;
                    }
                    // The elevation shift moves the target so that, after setCameraPosition, the
                    // offsets match adjustCamera's formula: x - cos(heading + 90) × shift and y +
                    // sin(heading + 90) × shift, with shift = |height × tan(tilt)|. The target
                    // vector is changed in place, and an exception from the elevation lookup
                    // leaves it unshifted.
                    if (!modeOverridden && !keepZoom) {
                        try {
                            if (elevationLoaded && ElevationHelper.getInstance().hasElevationData()) {
                                ElevationHelper helper = ElevationHelper.getInstance();
                                double tangent = Math.abs(helper.interpolateElevation((float) cameraTarget.x, (float) cameraTarget.y, false)
                                        * Math.tan(tiltAngle * 3.141592653589793 / 180.0));
                                double negativeX = -cameraTarget.x;
                                cameraTarget.x = (float) (Math.cos((headingAngle + 90.0F) * 3.141592653589793 / 180.0) * tangent + negativeX);
                                double offsetY = (float) (-cameraTarget.y - Math.sin((headingAngle + 90.0F) * 3.141592653589793 / 180.0) * tangent);
                                cameraTarget.x = -cameraTarget.x;
                                cameraTarget.y = -offsetY;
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

    /**
     * Clears the smooth line layer's segments, handing this view to it.
     */
    public final synchronized void stopGreenView() {
        smoothLineLayer.clearSegments(this);
    }

    /**
     * Loads the hole on tee 0.
     */
    public final synchronized void loadHole(HoleWithinCourse holeWithinCourse, boolean keepHeading) {
        loadHoleAt(holeWithinCourse, keepHeading, 0);
    }

    /**
     * Asks for a frame only in GLSurfaceView.RENDERMODE_WHEN_DIRTY (0); in continuous mode frames
     * are drawn anyway.
     */
    public final synchronized void requestRender() {
        GLSurfaceView viewer = surfaceViewer;
        if (viewer != null && viewer.getRenderMode() == 0) {
            viewer.requestRender();
        }
    }

    /**
     * Records the hole, tee index and keepHeading and raises holeDirty; no geometry is loaded
     * here. Both listeners are called while this instance's lock is held, so a listener that waits
     * for another thread needing that lock would deadlock.
     */
    public final synchronized void loadHoleAt(HoleWithinCourse holeWithinCourse, boolean keepHeading, int teeIndex) {
        // The tee index is stored unclamped; getTeeBoxLocation brings it into range when it is
        // read.
        teeBoxIndex = teeIndex;
        Viewer.HoleLoadingStateChangedListener loadingListener = holeLoadingListener;
        if (loadingListener != null) {
            loadingListener.onStartLoading();
        }
        HoleWithinCourse previousHole = currentHole;
        // courseChanged is raised for the first hole or a different course id; it is not lowered
        // here.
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

    /**
     * Widens the hole extents with a ShapeDotLayer's left, right, top and bottom vertices,
     * following the rule of updateBoundsFromOverlay; addDotArrayDrawable calls it after building
     * the layer.
     */
    public final void expandBounds(ShapeDotLayer entry) {
        if (currentHoleX == null) {
            currentHoleX = entry.left;//Left
        }
        if (currentHoleY == null) {
            currentHoleY = entry.right;//Right
        }
        if (currentHoleZ == null) {
            currentHoleZ = entry.top;//Top
        }
        if (currentHoleW == null) {
            currentHoleW = entry.bottom;//Bottom
        }
        if (currentHoleX.x > entry.left.x) {
            currentHoleX = entry.left;//Left
        }
        if (currentHoleY.x < entry.right.x) {
            currentHoleY = entry.right;//Right
        }
        if (currentHoleZ.y < entry.top.y) {
            currentHoleZ = entry.top;//Top
        }
        if (currentHoleW.y > entry.bottom.y) {
            currentHoleW = entry.bottom;//Bottom
        }
    }

    /**
     * Same widening for a RouteLine, taking its minXPoint as left, maxXPoint as right, maxYPoint
     * as top and minYPoint as bottom.
     */
    public final void updateBoundsFromRouteLine(RouteLine routeLine) {
        if (currentHoleX == null) {
            currentHoleX = routeLine.minXPoint;//Left
        }
        if (currentHoleY == null) {
            currentHoleY = routeLine.maxXPoint;//Right
        }
        if (currentHoleZ == null) {
            currentHoleZ = routeLine.maxYPoint;//Top
        }
        if (currentHoleW == null) {
            currentHoleW = routeLine.minYPoint;//Bottom
        }
        if (currentHoleX.x > routeLine.minXPoint.x) {
            currentHoleX = routeLine.minXPoint;//Left
        }
        if (currentHoleY.x < routeLine.maxXPoint.x) {
            currentHoleY = routeLine.maxXPoint;//Right
        }
        if (currentHoleZ.y < routeLine.maxYPoint.y) {
            currentHoleZ = routeLine.maxYPoint; // Top
        }
        // Example: with W at y 12 and a route whose lowest point has y 9, W moves to that point.
        if (currentHoleW.y > routeLine.minYPoint.y) {
            currentHoleW = routeLine.minYPoint;//Bottom
        }
    }

    /**
     * Same widening for a TiledRouteLine's extreme points, mapped to the four extents as in
     * updateBoundsFromRouteLine.
     */
    public final void updateBoundsFromRoute(TiledRouteLine entry) {
        if (currentHoleX == null) {
            currentHoleX = entry.minXPoint;//Left
        }
        if (currentHoleY == null) {
            currentHoleY = entry.maxXPoint;//Right
        }
        if (currentHoleZ == null) {
            currentHoleZ = entry.maxYPoint;//Top
        }
        if (currentHoleW == null) {
            currentHoleW = entry.minYPoint;//Bottom
        }
        // Example: with X at x 4 and a tiled route whose smallest x is 6, X is kept.
        if (currentHoleX.x > entry.minXPoint.x) {
            currentHoleX = entry.minXPoint;//Left
        }
        if (currentHoleY.x < entry.maxXPoint.x) {
            currentHoleY = entry.maxXPoint;//Right
        }
        if (currentHoleZ.y < entry.maxYPoint.y) {
            currentHoleZ = entry.maxYPoint; // Top
        }
        if (currentHoleW.y > entry.minYPoint.y) {
            currentHoleW = entry.minYPoint;//Bottom
        }
    }
}
