/*
 * Draws a 2D distance-measuring overlay on the course map: a line from a start point to a target,
 * either straight or bent at a midpoint, with a rounded distance label on each leg, range-ring
 * arcs around the start, and optional marker and route-end sprites. setRoute seeds the start,
 * midpoint and target from the route's first segment, setLocation then moves the start, and
 * updateMidpoint re-centres the bend. Each frame, draw reads the two coordinate arrays, turns
 * points back into Locations to measure distances through the renderer, and rebuilds a label
 * texture only when its rounded distance changes. Before every draw call, each drawing step
 * rebuilds the renderer's shared model matrix from its camera fields and calls updateMvpMatrix.
 * draw does nothing until a route has been set, and the sprites, bitmap and typeface it uses must
 * be assigned from outside this class.
 */
package com.elritor.viewer.drawing;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.location.Location;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.elritor.viewer.Course3DRenderer;
import com.elritor.viewer.Course3DRendererBase;

import geometry.GeometryUtils;
import geometry.Vector;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;

public final class CalloutsOverlay extends DrawableObject {
    public Bitmap labelBitmap;
    public FloatBuffer oneSegmentBuffer;
    public FloatBuffer twoSegmentBuffer;
    public TextureSprite oneSegmentLabel;
    public TextureSprite firstSegmentLabel;
    public TextureSprite secondSegmentLabel;
    public Vector firstPoint;
    public Vector secondPoint;
    public Vector thirdPoint;
    public Vector labelOffset;
    public Vector firstIntersection;
    public Vector secondIntersection;
    public ArrayList<Vector> screenEdges;
    public FloatBuffer arcBuffer;
    public Vector routeEndPoint;
    public ByteBuffer arcByteBuffer;
    public Vector startMarkerPoint;
    public Vector endMarkerPoint;
    public Location location;
    /**
     * Null is read as one segment by getStartPoint and getEndPoint, but draw replaces null with
     * TWO_SEGMENTS the first time it runs with a route.
     */
    public Callouts.CalloutsDrawMode drawMode;
    public Route route;
    /**
     * Gates only the range rings; the segment lines, labels and markers are drawn whatever its
     * value.
     */
    public boolean visible;
    public TextureSprite routeEndSprite;
    public TextureSprite startMarkerSprite;
    public TextureSprite endMarkerSprite;
    public TextureSprite firstSegmentSprite;
    public TextureSprite secondSegmentSprite;
    /**
     * Line colours passed to drawRangeRing, one per ring distance; each is paired with the ring
     * label field of the same distance.
     */
    public int ring100Color;
    public int ring150Color;
    public int ring200Color;
    public int ring250Color;
    public int ring300Color;
    public TextureSprite ring100Label;
    public TextureSprite ring150Label;
    public TextureSprite ring200Label;
    public TextureSprite ring250Label;
    public TextureSprite ring300Label;
    public Typeface typeface;
    // x, y, z of start, midpoint and end
    public final float[] twoSegmentCoords = new float[9];
    // x, y, z of start and end
    public final float[] oneSegmentCoords = new float[6];
    /**
     * Only read here: when true, setLocation moves the start without re-centring the midpoint, so
     * a bend placed elsewhere stays put.
     */
    public boolean midpointSet = false;
    // Set while the target or midpoint is being dragged
    public boolean dragging;
    public final float arcStartAngle;
    public final float arcSweepAngle;
    public final ByteBuffer oneSegmentByteBuffer;
    public final ByteBuffer twoSegmentByteBuffer;
    /**
     * draw treats 2 as hiding the segments and 1 as hiding the route-end sprite, so any other
     * value shows both.
     */
    public int mode;
    /**
     * These four Locations are refilled on every frame for distance checks instead of being
     * allocated each time; segmentFrom and segmentTo are also overwritten by drawRangeRings during
     * the same draw call.
     */
    public final Location segmentFrom;
    public final Location segmentTo;
    public final Location nextSegmentFrom;
    public final Location nextSegmentTo;
    /**
     * Rounded distances already baked into each label texture; -1 means no texture has been built
     * yet, so the first measured distance always differs.
     */
    public int oneSegmentDistance;
    public int firstSegmentDistance;
    public int secondSegmentDistance;
    /**
     * 20 (x, y) pairs for the range-ring arc, overwritten for each ring in drawRangeRing.
     */
    public final float[] arcVertices;

    public CalloutsOverlay() {
        // arc of the range rings starts at 60 degrees and spans 60 degrees
        arcStartAngle = (float) 1.0471975511965976;
        arcSweepAngle = arcStartAngle;
        // 36 bytes hold 9 floats: exactly the two-segment array, and enough for the 6 floats of
        // the one-segment array.
        oneSegmentByteBuffer = ByteBuffer.allocateDirect(36);
        twoSegmentByteBuffer = ByteBuffer.allocateDirect(36);
        mode = 1;
        segmentFrom = new Location("");
        segmentTo = new Location("");
        nextSegmentFrom = new Location("");
        nextSegmentTo = new Location("");
        oneSegmentDistance = -1;
        firstSegmentDistance = -1;
        secondSegmentDistance = -1;
        arcVertices = new float[40];
    }

    /**
     * Moves the start of both segment arrays to a new position, but ignores null and any position
     * far from the current start, so a distant location cannot drag the line away from the route.
     */
    public final void setLocation(Location location, boolean force) {
        if (location == null) {
            return;
        }
        // Converts the current stored start back to a Location so that the new position can be
        // compared with it in metres.
        double tempLon = PolygonLayer.unprojectY(this.twoSegmentCoords[0]);
        double tempLat = PolygonLayer.unprojectX(this.twoSegmentCoords[1]);
        Location tempLocation = new Location("");
        tempLocation.setLatitude(tempLat);
        tempLocation.setLongitude(tempLon);
        // Location.distanceTo gives metres, so any position more than 999 m from the current start
        // is dropped and nothing changes.
        if (tempLocation.distanceTo(location) > 999.0d) {
            return;
        }
        // The new position is projected into the same map space used by setRoute and draw; z is
        // left untouched.
        double projLon = PolygonLayer.projectY(location.getLongitude());
        double projLat = PolygonLayer.projectX(location.getLatitude());
        this.twoSegmentCoords[0] = (float) projLon;
        this.twoSegmentCoords[1] = (float) projLat;
        // Both arrays share one start, so switching drawMode never shows a stale origin.
        this.oneSegmentCoords[0] = this.twoSegmentCoords[0];
        this.oneSegmentCoords[1] = this.twoSegmentCoords[1];
        this.location = location;
        // The midpoint is re-centred only when the caller forces it and no midpoint has been
        // placed, keeping the bend halfway along the new line.
        if (!this.midpointSet && force) {
            updateMidpoint();
        }
    }

    /**
     * Reads the array that matches drawMode; setRoute and setLocation write the start and end into
     * both arrays, so both normally give the same point.
     */
    public final Vector getStartPoint() {
        return this.drawMode == Callouts.CalloutsDrawMode.TWO_SEGMENTS ? new Vector(this.twoSegmentCoords[0], this.twoSegmentCoords[1]) : new Vector(this.oneSegmentCoords[0], this.oneSegmentCoords[1]);
    }

    public final Vector getEndPoint() {
        return this.drawMode == Callouts.CalloutsDrawMode.TWO_SEGMENTS ? new Vector(this.twoSegmentCoords[6], this.twoSegmentCoords[7]) : new Vector(this.oneSegmentCoords[3], this.oneSegmentCoords[4]);
    }

    public final boolean isMidpointSet() {
        return this.midpointSet;
    }

    /**
     * Puts the bend halfway between start and target, e.g. start (2, 4) and target (8, 10) give
     * midpoint (5, 7); z stays as before.
     */
    public final void updateMidpoint() {
        float x1 = this.twoSegmentCoords[0];
        float y1 = this.twoSegmentCoords[1];
        float x2 = this.twoSegmentCoords[6];
        float y2 = this.twoSegmentCoords[7];
        this.twoSegmentCoords[3] = (float) ((x1 + x2) * 0.5d);
        this.twoSegmentCoords[4] = (float) ((y1 + y2) * 0.5d);
    }

    // Midpoint of the visible part of the segment, or null if it does not cross the screen
    public final Vector findScreenIntersection(Course3DRenderer course3DRenderer, Vector vector, Vector vector2) {
        // The visible area is the four viewport corners mapped to world space, in order, so it
        // forms a closed quadrilateral for the point-in-polygon and edge tests.
        this.screenEdges = null;
        this.screenEdges = new ArrayList<>(Arrays.asList(course3DRenderer.screenToWorld(0.0f, 0.0f), course3DRenderer.screenToWorld(course3DRenderer.viewportSize.x, 0.0f), course3DRenderer.screenToWorld(course3DRenderer.viewportSize.x, course3DRenderer.viewportSize.y), course3DRenderer.screenToWorld(0.0f, course3DRenderer.viewportSize.y)));
        // Repeats the first corner so that edge i always runs from corner i to corner i + 1,
        // including the last edge back to the start.
        this.screenEdges.add(this.screenEdges.get(0));
        boolean containsPoint1 = GeometryUtils.pointInPolygon(vector, this.screenEdges);
        boolean containsPoint2 = GeometryUtils.pointInPolygon(vector2, this.screenEdges);
        // Both ends are off screen: the segment can still cross the view, entering through one
        // edge and leaving through another.
        if (!containsPoint1 && !containsPoint2) {
            Vector vector3 = null;
            for (int i = 0; i < this.screenEdges.size() - 1; i++) {
                Vector segmentIntersection = GeometryUtils.segmentIntersection(vector, vector2, this.screenEdges.get(i), this.screenEdges.get(i + 1));
                if (segmentIntersection == null) {
                    continue;
                }
                if (vector3 != null) {
                    // The first two edge crossings found are taken as the entry and exit, and the
                    // label goes halfway between them; with fewer than two crossings the loop ends
                    // and null is returned.
                    return new Vector(new Vector((vector3.x + segmentIntersection.x) * 0.5d, (vector3.y + segmentIntersection.y) * 0.5d));
                }
                vector3 = segmentIntersection;
            }
            return null;
        }
        // Fully visible segment: the label goes at its plain midpoint.
        if (containsPoint1 && containsPoint2) {
            return new Vector(new Vector((vector.x + vector2.x) * 0.5d, (vector.y + vector2.y) * 0.5d));
        }
        this.screenEdges.add(this.screenEdges.get(0));
        // After this swap vector4 is the end inside the view and vector2 the end outside it,
        // whichever order they were passed in.
        Vector vector4 = containsPoint1 ? vector : vector2;
        if (!containsPoint1) {
            vector2 = vector;
        }
        Vector segmentIntersection2 = null;
        int i2 = 0;
        // Stops at the first screen edge the segment crosses; that crossing is where the segment
        // leaves the view.
        while (true) {
            if (i2 >= this.screenEdges.size() - 1) {
                break;
            }
            segmentIntersection2 = GeometryUtils.segmentIntersection(vector4, vector2, this.screenEdges.get(i2), this.screenEdges.get(i2 + 1));
            if (segmentIntersection2 != null) {
                break;
            }
            i2++;
        }
        // No edge crossing was found, so there is no visible part to label.
        if (segmentIntersection2 == null) {
            return null;
        }
        // Halfway between the inside end and the exit point, so the label sits in the middle of
        // what is actually on screen.
        return new Vector(new Vector((segmentIntersection2.x + vector4.x) * 0.5d, (segmentIntersection2.y + vector4.y) * 0.5d));
    }

    /**
     * Stores the route and, unless it is null, resets the whole measurement to the route's first
     * segment; a null route leaves the coordinates as they were, and draw then shows nothing.
     */
    public final void setRoute(Route route) {
        this.route = route;
        if (route == null) {
            return;
        }
        // Only segment 0 is used; its start becomes the start of both arrays, and every z is set
        // to 0 so the line lies on the map plane.
        Vector projectCoords = ((RoutePath) route.segments.get(0)).getStartPoint();
        this.location = new Location("");
        this.location.setLatitude(projectCoords.y);
        this.location.setLongitude(projectCoords.x);
        this.twoSegmentCoords[0] = (float) projectCoords.x;
        this.twoSegmentCoords[1] = (float) projectCoords.y;
        this.twoSegmentCoords[2] = 0.0f;
        this.oneSegmentCoords[0] = this.twoSegmentCoords[0];
        this.oneSegmentCoords[1] = this.twoSegmentCoords[1];
        this.oneSegmentCoords[2] = 0.0f;
        // A copy of the first segment's end, kept for the route-end sprite in draw.
        this.routeEndPoint = new Vector(((RoutePath) this.route.segments.get(0)).getEndPoint());
        Vector c = ((RoutePath) this.route.segments.get(0)).getEndPoint();
        // The midpoint starts halfway along the segment, e.g. start (0, 0) and end (10, 20) give
        // (5, 10); the one-segment array takes the same start and end without a midpoint.
        this.twoSegmentCoords[3] = (float) ((projectCoords.x + c.x) * 0.5d);
        this.twoSegmentCoords[4] = (float) ((projectCoords.y + c.y) * 0.5d);
        this.twoSegmentCoords[5] = 0.0f;
        this.twoSegmentCoords[6] = (float) c.x;
        this.twoSegmentCoords[7] = (float) c.y;
        this.twoSegmentCoords[8] = 0.0f;
        this.oneSegmentCoords[3] = this.twoSegmentCoords[6];
        this.oneSegmentCoords[4] = this.twoSegmentCoords[7];
        this.oneSegmentCoords[5] = 0.0f;
    }

    /**
     * Draws arcs only for ring distances that lie closer to the start than the target does, scaled
     * so that ring distances in the renderer's units map onto map units.
     */
    public final void drawRangeRings(Course3DRenderer course3DRenderer) {
        if (this.visible) {
            Callouts.CalloutsDrawMode drawMode = this.drawMode;
            Callouts.CalloutsDrawMode twoSegments = Callouts.CalloutsDrawMode.TWO_SEGMENTS;
            double x1 = drawMode == twoSegments ? this.twoSegmentCoords[0] : this.oneSegmentCoords[0];
            double y1 = drawMode == twoSegments ? this.twoSegmentCoords[1] : this.oneSegmentCoords[1];
            double x2 = drawMode == twoSegments ? this.twoSegmentCoords[6] : this.oneSegmentCoords[3];
            double y2 = drawMode == twoSegments ? this.twoSegmentCoords[7] : this.oneSegmentCoords[4];
            // Straight-line length of start to target in map units, with z ignored.
            double pow = Math.pow(x1 - x2, 2.0d);
            double sqrt = Math.sqrt(Math.pow(y1 - y2, 2.0d) + pow);
            // The same two points are turned into Locations so the renderer can give their real
            // distance in its own units.
            this.segmentFrom.setLatitude(PolygonLayer.unprojectX(x1));
            this.segmentFrom.setLongitude(PolygonLayer.unprojectY(y1));
            this.segmentTo.setLatitude(PolygonLayer.unprojectX(x2));
            this.segmentTo.setLongitude(PolygonLayer.unprojectY(y2));
            double j = course3DRenderer.getDistance(this.segmentFrom, this.segmentTo);
            // map units per distance unit
            double d = sqrt / j;
            // Example: a map length of 50 with a distance of 250 gives d = 0.2, so rings 100, 150
            // and 200 are drawn at radii 20, 30 and 40, while 250 is skipped because the test is
            // strict. With a distance of 0 no ring passes, so the division by zero above is never
            // used for drawing.
            if (j > 100.0d) {
                drawRangeRing(course3DRenderer, 100.0f, this.ring100Color, (float) d, (float) x1, (float) y1, this.ring100Label);
            }
            if (j > 150.0d) {
                drawRangeRing(course3DRenderer, 150.0f, this.ring150Color, (float) d, (float) x1, (float) y1, this.ring150Label);
            }
            if (j > 200.0d) {
                drawRangeRing(course3DRenderer, 200.0f, this.ring200Color, (float) d, (float) x1, (float) y1, this.ring200Label);
            }
            if (j > 250.0d) {
                drawRangeRing(course3DRenderer, 250.0f, this.ring250Color, (float) d, (float) x1, (float) y1, this.ring250Label);
            }
            if (j > 300.0d) {
                drawRangeRing(course3DRenderer, 300.0f, this.ring300Color, (float) d, (float) x1, (float) y1, this.ring300Label);
            }
        }
    }

    /**
     * Draws one ring arc of radius f times f2 around (f3, f4) in colour i, then places the ring's
     * label sprite twice, once at each end of the arc.
     */
    public final void drawRangeRing(Course3DRenderer course3DRenderer, float f, int i, float f2, float f3, float f4, TextureSprite textureSprite) {
        // Camera pushback, tilt and map rotation, then a move to the ring centre; the final
        // reverse rotation cancels the map rotation, so the arc keeps a fixed direction on screen
        // as the map turns.
        Matrix.setIdentityM(course3DRenderer.modelMatrix, 0);
        Matrix.translateM(course3DRenderer.modelMatrix, 0, 0.0f, 0.0f, course3DRenderer.cameraDistance);
        Matrix.rotateM(course3DRenderer.modelMatrix, 0, -course3DRenderer.tiltAngle, 1.0f, 0.0f, 0.0f);
        Matrix.rotateM(course3DRenderer.modelMatrix, 0, course3DRenderer.rotationAngle, 0.0f, 0.0f, 1.0f);
        Matrix.translateM(course3DRenderer.modelMatrix, 0, course3DRenderer.offsetX + f3, course3DRenderer.offsetY + f4, 0.0f);
        Matrix.rotateM(course3DRenderer.modelMatrix, 0, -course3DRenderer.rotationAngle, 0.0f, 0.0f, 1.0f);
        course3DRenderer.updateMvpMatrix();
        // Ring radius in map units: ring distance times map units per distance unit, e.g. 150 ×
        // 0.2 = 30.
        float f5 = f * f2;
        // 20 steps of sweep/20 radians starting at arcStartAngle; with the 60° start and sweep,
        // vertices run from 60° to 117° in 3° steps, so the last vertex stops one step short of
        // the full sweep.
        float f6 = this.arcSweepAngle / 20.0f;
        for (int i2 = 0; i2 < 20; i2++) {
            float f7 = this.arcStartAngle + (i2 * f6);
            this.arcVertices[i2 * 2] = ((float) Math.cos(f7)) * f5;
            this.arcVertices[(i2 * 2) + 1] = ((float) Math.sin(f7)) * f5;
        }
        // A new direct buffer of 160 bytes (40 floats × 4) is made for every ring; native byte
        // order has to be set before the float view is taken, because the view keeps the order it
        // was created with.
        this.arcBuffer = null;
        this.arcByteBuffer = null;
        this.arcByteBuffer = ByteBuffer.allocateDirect(this.arcVertices.length * 4);
        this.arcByteBuffer.order(ByteOrder.nativeOrder());
        this.arcBuffer = this.arcByteBuffer.asFloatBuffer();
        this.arcBuffer.put(this.arcVertices);
        this.arcBuffer.position(0);
        // 20 vertices with 2 components each, in this ring's colour.
        drawLines(course3DRenderer, this.arcBuffer, 20, 2, 3, Integer.valueOf(i));
        Matrix.setIdentityM(course3DRenderer.modelMatrix, 0);
        Matrix.translateM(course3DRenderer.modelMatrix, 0, 0.0f, 0.0f, course3DRenderer.cameraDistance);
        Matrix.rotateM(course3DRenderer.modelMatrix, 0, -course3DRenderer.tiltAngle, 1.0f, 0.0f, 0.0f);
        Matrix.rotateM(course3DRenderer.modelMatrix, 0, course3DRenderer.rotationAngle, 0.0f, 0.0f, 1.0f);
        Matrix.translateM(course3DRenderer.modelMatrix, 0, course3DRenderer.offsetX + f3, course3DRenderer.offsetY + f4, 0.0f);
        Matrix.rotateM(course3DRenderer.modelMatrix, 0, -course3DRenderer.rotationAngle, 0.0f, 0.0f, 1.0f);
        // rotateM takes degrees: a sprite pushed out along +y and turned by −28° minus 0.5° per
        // 100 units of ring distance sits near the arc's 60° end, e.g. ring 200 gives −29°, which
        // is 61°.
        Matrix.rotateM(course3DRenderer.modelMatrix, 0, (-28.0f) - (0.005f * f), 0.0f, 0.0f, 1.0f);
        // Moves the label 0.25 map units beyond the arc radius so the text clears the line, then
        // scales the sprite to 0.3.
        Matrix.translateM(course3DRenderer.modelMatrix, 0, 0.0f, f5 + 0.25f, 0.0f);
        Matrix.scaleM(course3DRenderer.modelMatrix, 0, 0.3f, 0.3f, 0.3f);
        course3DRenderer.updateMvpMatrix();
        textureSprite.draw(course3DRenderer, 1.0f);
        // The matrix is rebuilt from scratch for the second label; it is turned +27° minus the
        // same small offset, putting it near the arc's 117° end (116° for ring 200).
        Matrix.setIdentityM(course3DRenderer.modelMatrix, 0);
        Matrix.translateM(course3DRenderer.modelMatrix, 0, 0.0f, 0.0f, course3DRenderer.cameraDistance);
        Matrix.rotateM(course3DRenderer.modelMatrix, 0, -course3DRenderer.tiltAngle, 1.0f, 0.0f, 0.0f);
        Matrix.rotateM(course3DRenderer.modelMatrix, 0, course3DRenderer.rotationAngle, 0.0f, 0.0f, 1.0f);
        Matrix.translateM(course3DRenderer.modelMatrix, 0, course3DRenderer.offsetX + f3, course3DRenderer.offsetY + f4, 0.0f);
        Matrix.rotateM(course3DRenderer.modelMatrix, 0, -course3DRenderer.rotationAngle, 0.0f, 0.0f, 1.0f);
        Matrix.rotateM(course3DRenderer.modelMatrix, 0, 27.0f - (0.005f * f), 0.0f, 0.0f, 1.0f);
        Matrix.translateM(course3DRenderer.modelMatrix, 0, 0.0f, f5 + 0.25f, 0.0f);
        Matrix.scaleM(course3DRenderer.modelMatrix, 0, 0.3f, 0.3f, 0.3f);
        course3DRenderer.updateMvpMatrix();
        textureSprite.draw(course3DRenderer, 1.0f);
    }

    /**
     * Draws the overlay each frame, but only in the 2D navigation or green 2D views and only once
     * a route has been set.
     */
    public final void draw(Course3DRenderer course3DRenderer) {
        Course3DRendererBase.NavigationMode viewMode;
        // navigationMode is read under the renderer's lock, which shows it can change while a
        // frame is being drawn; the second check uses the getter.
        synchronized (course3DRenderer) {
            viewMode = course3DRenderer.navigationMode;
        }
        // Returns only when the view is neither 2D navigation nor green 2D, so either mode is
        // enough to draw.
        if (viewMode != Course3DRendererBase.NavigationMode.NavigationMode2D && course3DRenderer.getNavigationMode() != Course3DRendererBase.NavigationMode.GreenView2D) {
            return;
        }
        if (this.route != null) {
            // A missing draw mode becomes TWO_SEGMENTS, so the bent line is drawn unless another
            // mode has been chosen.
            if (this.drawMode == null) {
                this.drawMode = Callouts.CalloutsDrawMode.TWO_SEGMENTS;
            }
            // Mode 2 skips the measuring lines and labels, but the markers and route-end sprite
            // below are still handled.
            if (this.mode != 2) {
                if (this.drawMode == Callouts.CalloutsDrawMode.ONE_SEGMENT) {
                    Matrix.setIdentityM(course3DRenderer.modelMatrix, 0);
                    Matrix.translateM(course3DRenderer.modelMatrix, 0, 0.0f, 0.0f, course3DRenderer.cameraDistance);
                    Matrix.rotateM(course3DRenderer.modelMatrix, 0, -course3DRenderer.tiltAngle, 1.0f, 0.0f, 0.0f);
                    Matrix.rotateM(course3DRenderer.modelMatrix, 0, course3DRenderer.rotationAngle, 0.0f, 0.0f, 1.0f);
                    Matrix.translateM(course3DRenderer.modelMatrix, 0, course3DRenderer.offsetX, course3DRenderer.offsetY, 0.0f);
                    course3DRenderer.updateMvpMatrix();
                    // Native order is set before the float view is taken; the view is recreated
                    // every frame, so put always starts writing at position 0.
                    this.oneSegmentByteBuffer.order(ByteOrder.nativeOrder());
                    this.oneSegmentBuffer = this.oneSegmentByteBuffer.asFloatBuffer();
                    this.oneSegmentBuffer.put(this.oneSegmentCoords);
                    this.oneSegmentBuffer.position(0);
                    // This scale is applied after updateMvpMatrix has already run, so it only
                    // affects the line draw if drawLines itself rebuilds the matrix.
                    Matrix.scaleM(course3DRenderer.modelMatrix, 0, 10.0f, 10.0f, 10.0f);
                    // The thick width applies to the segment line only and is set back to 3 right
                    // after, so later lines such as the ring arcs use 3.
                    GLES20.glLineWidth(10.0f);
                    drawLines(course3DRenderer, this.oneSegmentBuffer, 2, 3, 1, -16777216);
                    GLES20.glLineWidth(3.0f);
                    // Scaling sprites by the camera distance keeps their on-screen size roughly
                    // constant as the view zooms; a cameraDistance of −500 gives a scale of 5.
                    float abs = Math.abs(course3DRenderer.cameraDistance * 0.01f);
                    Matrix.setIdentityM(course3DRenderer.modelMatrix, 0);
                    Matrix.translateM(course3DRenderer.modelMatrix, 0, 0.0f, 0.0f, course3DRenderer.cameraDistance);
                    Matrix.rotateM(course3DRenderer.modelMatrix, 0, -course3DRenderer.tiltAngle, 1.0f, 0.0f, 0.0f);
                    Matrix.rotateM(course3DRenderer.modelMatrix, 0, course3DRenderer.rotationAngle, 0.0f, 0.0f, 1.0f);
                    Matrix.translateM(course3DRenderer.modelMatrix, 0, course3DRenderer.offsetX + this.oneSegmentCoords[0], course3DRenderer.offsetY + this.oneSegmentCoords[1], 0.0f);
                    Matrix.scaleM(course3DRenderer.modelMatrix, 0, abs, abs, abs);
                    Matrix.rotateM(course3DRenderer.modelMatrix, 0, -course3DRenderer.rotationAngle, 0.0f, 0.0f, 1.0f);
                    course3DRenderer.updateMvpMatrix();
                    this.firstSegmentSprite.draw(course3DRenderer, 1.0f);
                    // Range rings are drawn after the start sprite and before the distance label.
                    drawRangeRings(course3DRenderer);
                    // The start-to-target distance is measured on geographic points, not map
                    // units, and feeds the label text.
                    this.segmentFrom.setLatitude(PolygonLayer.unprojectX(this.oneSegmentCoords[0]));
                    this.segmentFrom.setLongitude(PolygonLayer.unprojectY(this.oneSegmentCoords[1]));
                    this.segmentTo.setLatitude(PolygonLayer.unprojectX(this.oneSegmentCoords[3]));
                    this.segmentTo.setLongitude(PolygonLayer.unprojectY(this.oneSegmentCoords[4]));
                    // Adding 0.5 before the int cast rounds halves upward for non-negative
                    // distances, e.g. 149.6 becomes 150 and 149.4 becomes 149.
                    int j2 = (int) (course3DRenderer.getDistance(this.segmentFrom, this.segmentTo) + 0.5d);
                    // The sprite is created once and updated in place after that; its resource id
                    // is the negated distance.
                    if (this.oneSegmentLabel == null) {
                        this.oneSegmentLabel = new TextureSprite(-j2, String.valueOf(j2), this.labelBitmap, this.typeface);
                    }
                    // The texture is rebuilt only when the rounded distance changes, so a still
                    // target costs no texture work per frame.
                    if (j2 != this.oneSegmentDistance) {
                        TextureSprite textureSprite = this.oneSegmentLabel;
                        int i = -j2;
                        String valueOf = String.valueOf(j2);
                        Bitmap bitmap = this.labelBitmap;
                        Typeface typeface = this.typeface;
                        textureSprite.resourceId = i;
                        textureSprite.text = valueOf;
                        textureSprite.typeface = typeface;
                        textureSprite.color = -16777216;
                        textureSprite.wrapValue = 33071.0f;
                        textureSprite.bitmap = bitmap;
                        textureSprite.type = 3;
                        // The text colour matches the segment line colour passed to drawLines
                        // above.
                        textureSprite.textureId = TextureUtil.createTextTexture(i, valueOf, bitmap, -16777216, typeface, 33071.0f);
                        this.oneSegmentDistance = j2;
                    }
                    if (this.firstPoint == null) {
                        this.firstPoint = new Vector();
                    }
                    if (this.secondPoint == null) {
                        this.secondPoint = new Vector();
                    }
                    this.firstPoint.x = this.oneSegmentCoords[0];
                    this.firstPoint.y = this.oneSegmentCoords[1];
                    this.secondPoint.x = this.oneSegmentCoords[3];
                    this.secondPoint.y = this.oneSegmentCoords[4];
                    // The label is placed at the middle of the segment's visible part; if no part
                    // of the segment is on screen, no label is drawn.
                    this.firstIntersection = null;
                    this.firstIntersection = findScreenIntersection(course3DRenderer, this.firstPoint, this.secondPoint);
                    // Labels use a larger camera-relative scale than the start sprite (0.048
                    // against 0.01), e.g. 24 at a cameraDistance of −500.
                    float abs4 = Math.abs(course3DRenderer.cameraDistance * 0.048f);
                    if (this.firstIntersection != null) {
                        Matrix.setIdentityM(course3DRenderer.modelMatrix, 0);
                        Matrix.translateM(course3DRenderer.modelMatrix, 0, 0.0f, 0.0f, course3DRenderer.cameraDistance);
                        Matrix.rotateM(course3DRenderer.modelMatrix, 0, -course3DRenderer.tiltAngle, 1.0f, 0.0f, 0.0f);
                        Matrix.rotateM(course3DRenderer.modelMatrix, 0, course3DRenderer.rotationAngle, 0.0f, 0.0f, 1.0f);
                        Matrix.translateM(course3DRenderer.modelMatrix, 0, course3DRenderer.offsetX + ((float) this.firstIntersection.x), course3DRenderer.offsetY + ((float) this.firstIntersection.y), 0.0f);
                        Matrix.scaleM(course3DRenderer.modelMatrix, 0, abs4, abs4, abs4);
                        Matrix.rotateM(course3DRenderer.modelMatrix, 0, -course3DRenderer.rotationAngle, 0.0f, 0.0f, 1.0f);
                        course3DRenderer.updateMvpMatrix();
                        this.oneSegmentLabel.draw(course3DRenderer, 1.0f);
                    }
                } else {
                    // Two-segment branch: one thick line through start, midpoint and target (3
                    // vertices), then the start sprite, the rings, the midpoint sprite and one
                    // label per leg.
                    Matrix.setIdentityM(course3DRenderer.modelMatrix, 0);
                    Matrix.translateM(course3DRenderer.modelMatrix, 0, 0.0f, 0.0f, course3DRenderer.cameraDistance);
                    Matrix.rotateM(course3DRenderer.modelMatrix, 0, -course3DRenderer.tiltAngle, 1.0f, 0.0f, 0.0f);
                    Matrix.rotateM(course3DRenderer.modelMatrix, 0, course3DRenderer.rotationAngle, 0.0f, 0.0f, 1.0f);
                    Matrix.translateM(course3DRenderer.modelMatrix, 0, course3DRenderer.offsetX, course3DRenderer.offsetY, 0.0f);
                    course3DRenderer.updateMvpMatrix();
                    this.twoSegmentByteBuffer.order(ByteOrder.nativeOrder());
                    this.twoSegmentBuffer = this.twoSegmentByteBuffer.asFloatBuffer();
                    this.twoSegmentBuffer.put(this.twoSegmentCoords);
                    this.twoSegmentBuffer.position(0);
                    Matrix.scaleM(course3DRenderer.modelMatrix, 0, 10.0f, 10.0f, 10.0f);
                    GLES20.glLineWidth(10.0f);
                    drawLines(course3DRenderer, this.twoSegmentBuffer, 3, 3, 3, -16777216);
                    GLES20.glLineWidth(3.0f);
                    float abs5 = Math.abs(course3DRenderer.cameraDistance * 0.01f);
                    Matrix.setIdentityM(course3DRenderer.modelMatrix, 0);
                    Matrix.translateM(course3DRenderer.modelMatrix, 0, 0.0f, 0.0f, course3DRenderer.cameraDistance);
                    Matrix.rotateM(course3DRenderer.modelMatrix, 0, -course3DRenderer.tiltAngle, 1.0f, 0.0f, 0.0f);
                    Matrix.rotateM(course3DRenderer.modelMatrix, 0, course3DRenderer.rotationAngle, 0.0f, 0.0f, 1.0f);
                    Matrix.translateM(course3DRenderer.modelMatrix, 0, course3DRenderer.offsetX + this.twoSegmentCoords[0], course3DRenderer.offsetY + this.twoSegmentCoords[1], 0.0f);
                    Matrix.scaleM(course3DRenderer.modelMatrix, 0, abs5, abs5, abs5);
                    Matrix.rotateM(course3DRenderer.modelMatrix, 0, -course3DRenderer.rotationAngle, 0.0f, 0.0f, 1.0f);
                    course3DRenderer.updateMvpMatrix();
                    this.firstSegmentSprite.draw(course3DRenderer, 1.0f);
                    drawRangeRings(course3DRenderer);
                    // The midpoint sprite is scaled twice as large as the start sprite (0.02
                    // against 0.01 of the camera distance).
                    float abs6 = Math.abs(course3DRenderer.cameraDistance * 0.02f);
                    Matrix.setIdentityM(course3DRenderer.modelMatrix, 0);
                    Matrix.translateM(course3DRenderer.modelMatrix, 0, 0.0f, 0.0f, course3DRenderer.cameraDistance);
                    Matrix.rotateM(course3DRenderer.modelMatrix, 0, -course3DRenderer.tiltAngle, 1.0f, 0.0f, 0.0f);
                    Matrix.rotateM(course3DRenderer.modelMatrix, 0, course3DRenderer.rotationAngle, 0.0f, 0.0f, 1.0f);
                    Matrix.translateM(course3DRenderer.modelMatrix, 0, course3DRenderer.offsetX + this.twoSegmentCoords[3], course3DRenderer.offsetY + this.twoSegmentCoords[4], 0.0f);
                    Matrix.scaleM(course3DRenderer.modelMatrix, 0, abs6, abs6, abs6);
                    Matrix.rotateM(course3DRenderer.modelMatrix, 0, -course3DRenderer.rotationAngle, 0.0f, 0.0f, 1.0f);
                    course3DRenderer.updateMvpMatrix();
                    this.secondSegmentSprite.draw(course3DRenderer, 1.0f);
                    this.segmentFrom.setLatitude(PolygonLayer.unprojectX(this.twoSegmentCoords[0]));
                    this.segmentFrom.setLongitude(PolygonLayer.unprojectY(this.twoSegmentCoords[1]));
                    this.segmentTo.setLatitude(PolygonLayer.unprojectX(this.twoSegmentCoords[3]));
                    this.segmentTo.setLongitude(PolygonLayer.unprojectY(this.twoSegmentCoords[4]));
                    // First leg, start to midpoint, rounded the same way as the one-segment
                    // distance and cached in firstSegmentDistance.
                    int j4 = (int) (course3DRenderer.getDistance(this.segmentFrom, this.segmentTo) + 0.5d);
                    if (this.firstSegmentLabel == null) {
                        this.firstSegmentLabel = new TextureSprite(-j4, String.valueOf(j4), this.labelBitmap, this.typeface);
                    }
                    if (j4 != this.firstSegmentDistance) {
                        TextureSprite textureSprite3 = this.firstSegmentLabel;
                        int i2 = -j4;
                        String valueOf2 = String.valueOf(j4);
                        Bitmap bitmap2 = this.labelBitmap;
                        Typeface typeface2 = this.typeface;
                        textureSprite3.resourceId = i2;
                        textureSprite3.text = valueOf2;
                        textureSprite3.typeface = typeface2;
                        textureSprite3.color = -16777216;
                        textureSprite3.wrapValue = 33071.0f;
                        textureSprite3.bitmap = bitmap2;
                        textureSprite3.type = 3;
                        textureSprite3.textureId = TextureUtil.createTextTexture(i2, valueOf2, bitmap2, -16777216, typeface2, 33071.0f);
                        this.firstSegmentDistance = j4;
                    }
                    // Second leg, midpoint to target, uses its own Location pair and cache, so
                    // each label is rebuilt only when its own leg changes.
                    this.nextSegmentFrom.setLatitude(PolygonLayer.unprojectX(this.twoSegmentCoords[3]));
                    this.nextSegmentFrom.setLongitude(PolygonLayer.unprojectY(this.twoSegmentCoords[4]));
                    this.nextSegmentTo.setLatitude(PolygonLayer.unprojectX(this.twoSegmentCoords[6]));
                    this.nextSegmentTo.setLongitude(PolygonLayer.unprojectY(this.twoSegmentCoords[7]));
                    int j5 = (int) (course3DRenderer.getDistance(this.nextSegmentFrom, this.nextSegmentTo) + 0.5d);
                    if (this.secondSegmentLabel == null) {
                        this.secondSegmentLabel = new TextureSprite(-j5, String.valueOf(j5), this.labelBitmap, this.typeface);
                    }
                    if (j5 != this.secondSegmentDistance) {
                        TextureSprite textureSprite4 = this.secondSegmentLabel;
                        int i3 = -j5;
                        String valueOf3 = String.valueOf(j5);
                        Bitmap bitmap3 = this.labelBitmap;
                        Typeface typeface3 = this.typeface;
                        textureSprite4.resourceId = i3;
                        textureSprite4.text = valueOf3;
                        textureSprite4.typeface = typeface3;
                        textureSprite4.color = -16777216;
                        textureSprite4.wrapValue = 33071.0f;
                        textureSprite4.bitmap = bitmap3;
                        textureSprite4.type = 3;
                        textureSprite4.textureId = TextureUtil.createTextTexture(i3, valueOf3, bitmap3, -16777216, typeface3, 33071.0f);
                        this.secondSegmentDistance = j5;
                    }
                    if (this.firstPoint == null) {
                        this.firstPoint = new Vector();
                    }
                    if (this.secondPoint == null) {
                        this.secondPoint = new Vector();
                    }
                    if (this.thirdPoint == null) {
                        this.thirdPoint = new Vector();
                    }
                    this.firstPoint.x = this.twoSegmentCoords[0];
                    this.firstPoint.y = this.twoSegmentCoords[1];
                    this.secondPoint.x = this.twoSegmentCoords[3];
                    this.secondPoint.y = this.twoSegmentCoords[4];
                    this.thirdPoint.x = this.twoSegmentCoords[6];
                    this.thirdPoint.y = this.twoSegmentCoords[7];
                    if (this.labelOffset == null) {
                        this.labelOffset = new Vector();
                    }
                    this.labelOffset.x = this.twoSegmentCoords[3] + course3DRenderer.offsetX;
                    this.labelOffset.y = course3DRenderer.offsetX + this.twoSegmentCoords[4];
                    this.firstIntersection = null;
                    this.secondIntersection = null;
                    // Each leg is clipped to the screen on its own, so one leg's label can be
                    // shown while the other is hidden.
                    this.firstIntersection = findScreenIntersection(course3DRenderer, this.firstPoint, this.secondPoint);
                    this.secondIntersection = findScreenIntersection(course3DRenderer, this.secondPoint, this.thirdPoint);
                    float abs8 = Math.abs(course3DRenderer.cameraDistance * 0.048f);
                    if (this.firstIntersection != null) {
                        Matrix.setIdentityM(course3DRenderer.modelMatrix, 0);
                        Matrix.translateM(course3DRenderer.modelMatrix, 0, 0.0f, 0.0f, course3DRenderer.cameraDistance);
                        Matrix.rotateM(course3DRenderer.modelMatrix, 0, -course3DRenderer.tiltAngle, 1.0f, 0.0f, 0.0f);
                        Matrix.rotateM(course3DRenderer.modelMatrix, 0, course3DRenderer.rotationAngle, 0.0f, 0.0f, 1.0f);
                        Matrix.translateM(course3DRenderer.modelMatrix, 0, course3DRenderer.offsetX + ((float) this.firstIntersection.x), course3DRenderer.offsetY + ((float) this.firstIntersection.y), 0.0f);
                        Matrix.scaleM(course3DRenderer.modelMatrix, 0, abs8, abs8, abs8);
                        Matrix.rotateM(course3DRenderer.modelMatrix, 0, -course3DRenderer.rotationAngle, 0.0f, 0.0f, 1.0f);
                        course3DRenderer.updateMvpMatrix();
                        this.firstSegmentLabel.draw(course3DRenderer, 1.0f);
                    }
                    if (this.secondIntersection != null) {
                        Matrix.setIdentityM(course3DRenderer.modelMatrix, 0);
                        Matrix.translateM(course3DRenderer.modelMatrix, 0, 0.0f, 0.0f, course3DRenderer.cameraDistance);
                        Matrix.rotateM(course3DRenderer.modelMatrix, 0, -course3DRenderer.tiltAngle, 1.0f, 0.0f, 0.0f);
                        Matrix.rotateM(course3DRenderer.modelMatrix, 0, course3DRenderer.rotationAngle, 0.0f, 0.0f, 1.0f);
                        Matrix.translateM(course3DRenderer.modelMatrix, 0, course3DRenderer.offsetX + ((float) this.secondIntersection.x), course3DRenderer.offsetY + ((float) this.secondIntersection.y), 0.0f);
                        Matrix.scaleM(course3DRenderer.modelMatrix, 0, abs8, abs8, abs8);
                        Matrix.rotateM(course3DRenderer.modelMatrix, 0, -course3DRenderer.rotationAngle, 0.0f, 0.0f, 1.0f);
                        course3DRenderer.updateMvpMatrix();
                        this.secondSegmentLabel.draw(course3DRenderer, 1.0f);
                    }
                }
            }
            // Marker sprites are drawn whenever their points have been set, whatever the mode and
            // draw mode, at the same camera-relative scale as the start sprite.
            if (this.startMarkerPoint != null) {
                float abs9 = Math.abs(course3DRenderer.cameraDistance * 0.01f);
                Matrix.setIdentityM(course3DRenderer.modelMatrix, 0);
                Matrix.translateM(course3DRenderer.modelMatrix, 0, 0.0f, 0.0f, course3DRenderer.cameraDistance);
                Matrix.rotateM(course3DRenderer.modelMatrix, 0, -course3DRenderer.tiltAngle, 1.0f, 0.0f, 0.0f);
                Matrix.rotateM(course3DRenderer.modelMatrix, 0, course3DRenderer.rotationAngle, 0.0f, 0.0f, 1.0f);
                Matrix.translateM(course3DRenderer.modelMatrix, 0, course3DRenderer.offsetX + ((float) this.startMarkerPoint.x), course3DRenderer.offsetY + ((float) this.startMarkerPoint.y), 0.0f);
                Matrix.scaleM(course3DRenderer.modelMatrix, 0, abs9, abs9, abs9);
                Matrix.rotateM(course3DRenderer.modelMatrix, 0, -course3DRenderer.rotationAngle, 0.0f, 0.0f, 1.0f);
                course3DRenderer.updateMvpMatrix();
                this.startMarkerSprite.draw(course3DRenderer, 1.0f);
            }
            if (this.endMarkerPoint != null) {
                float abs10 = Math.abs(course3DRenderer.cameraDistance * 0.01f);
                Matrix.setIdentityM(course3DRenderer.modelMatrix, 0);
                Matrix.translateM(course3DRenderer.modelMatrix, 0, 0.0f, 0.0f, course3DRenderer.cameraDistance);
                Matrix.rotateM(course3DRenderer.modelMatrix, 0, -course3DRenderer.tiltAngle, 1.0f, 0.0f, 0.0f);
                Matrix.rotateM(course3DRenderer.modelMatrix, 0, course3DRenderer.rotationAngle, 0.0f, 0.0f, 1.0f);
                Matrix.translateM(course3DRenderer.modelMatrix, 0, course3DRenderer.offsetX + ((float) this.endMarkerPoint.x), course3DRenderer.offsetY + ((float) this.endMarkerPoint.y), 0.0f);
                Matrix.scaleM(course3DRenderer.modelMatrix, 0, abs10, abs10, abs10);
                Matrix.rotateM(course3DRenderer.modelMatrix, 0, -course3DRenderer.rotationAngle, 0.0f, 0.0f, 1.0f);
                course3DRenderer.updateMvpMatrix();
                this.endMarkerSprite.draw(course3DRenderer, 1.0f);
            }
            // The route-end sprite is hidden in mode 1, the initial mode, and needs routeEndPoint,
            // which setRoute sets.
            if (this.mode != 1 && this.routeEndPoint != null) {
                float abs11 = Math.abs(course3DRenderer.cameraDistance * 0.031f);
                Matrix.setIdentityM(course3DRenderer.modelMatrix, 0);
                Matrix.translateM(course3DRenderer.modelMatrix, 0, 0.0f, 0.0f, course3DRenderer.cameraDistance);
                Matrix.rotateM(course3DRenderer.modelMatrix, 0, -course3DRenderer.tiltAngle, 1.0f, 0.0f, 0.0f);
                Matrix.rotateM(course3DRenderer.modelMatrix, 0, course3DRenderer.rotationAngle, 0.0f, 0.0f, 1.0f);
                Matrix.translateM(course3DRenderer.modelMatrix, 0, course3DRenderer.offsetX + ((float) this.routeEndPoint.x), course3DRenderer.offsetY + ((float) this.routeEndPoint.y), 0.0f);
                Matrix.scaleM(course3DRenderer.modelMatrix, 0, abs11, abs11, abs11);
                Matrix.rotateM(course3DRenderer.modelMatrix, 0, -course3DRenderer.rotationAngle, 0.0f, 0.0f, 1.0f);
                course3DRenderer.updateMvpMatrix();
                this.routeEndSprite.draw(course3DRenderer, 1.0f);
            }
        }
    }
}
