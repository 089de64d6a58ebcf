/*
 * Turns a list of Locations into a filled, optionally bordered polygon drawn with OpenGL ES.
 * setPoints first releases earlier GL data and projects each Location onto the map plane. It then
 * fixes the winding order and adds points where edges cross, re-sorting the points around their
 * centroid when it does. After closing and optionally smoothing the ring, it triangulates it into
 * DrawElements and fills their vertex and texture-coordinate buffers. Finally it records screen
 * bounds and extremes. draw fills each element that is inside the view frustum, then draws the
 * border.
 */
package com.elritor.viewer.drawing.custom;

import android.graphics.Color;
import android.graphics.RectF;
import android.location.Location;
import android.opengl.GLES20;

import com.elritor.viewer.Course3DRenderer;
import com.elritor.viewer.drawing.DrawElement;
import com.elritor.viewer.drawing.LayerPolygon;
import com.elritor.viewer.drawing.PolygonLayer;

import geometry.CurveUtils;
import geometry.FrustumUtils;
import geometry.GeometryUtils;
import geometry.Quad;
import geometry.Vector;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;

/**
 * A polygon rendered onto a map.
 */
public final class PolygonOverlay extends BoundedOverlay {
    /**
     * Fixed at construction, from whether the scaled border width is positive.
     */
    public final boolean hasBorder;
    /**
     * The triangulated pieces of the fill; this is null before a successful setPoints or after
     * release.
     */
    public DrawElement[] elements;
    public Quad bounds;
    // Stroked polygon
    public StrokedPolygon border;

    public PolygonOverlay(CustomOverlay.PolygonBuilder builder) {
        int id = builder.id;
        color = builder.borderColor;
        fillColor = builder.fillColor;
        width = builder.borderWidth;
        // For example, borderWidth(0) stores 0, which disables the border for the life of this
        // object.
        hasBorder = width > 0;
        smooth = builder.smooth;

        // This does all the geometry work, so the overlay is ready to draw once construction
        // finishes.
        setPoints(builder.positions);
    }

    @Override
    public void draw(final Course3DRenderer aRenderer) {
        if (elements != null) {
            // Fill the inside of the polygon
            for (DrawElement element : elements) {
                // Elements whose stored vertices fall outside the view are skipped.
                if (FrustumUtils.isListInFrustum(element.getVertexList())) {
                    GLES20.glUniform4f(aRenderer.colorHandle, Color.red(fillColor) / 255f, Color.green(fillColor) / 255f, Color.blue(fillColor) / 255f, Color.alpha(fillColor) / 255f);
                    GLES20.glEnableVertexAttribArray(aRenderer.positionHandle);
                    GLES20.glUniform1f(aRenderer.alphaHandle, Color.alpha(fillColor) / 255f);
                    // A nonzero buffer-object id means the vertices live in a GL buffer, so the
                    // attribute pointer is an offset of 0 into that buffer. Otherwise the
                    // client-side FloatBuffer is used.
                    if (element.getVboId() != 0) {
                        // VBO Buffers
                        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, element.getTexId());
                        GLES20.glClear(0);
                        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, element.getVboId());
                        GLES20.glVertexAttribPointer(aRenderer.positionHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
                        // getNumPolygons holds the vertex count that setPoints set, not a triangle
                        // count.
                        GLES20.glDrawArrays(element.getType(), 0, element.getNumPolygons());
                        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
                    } else {
                        // VertexArrays
                        GLES20.glVertexAttribPointer(aRenderer.positionHandle, 3, GLES20.GL_FLOAT, false, 0, element.getVertexBuffer());
                        GLES20.glDrawArrays(element.getType(), 0, element.getNumPolygons());
                    }
                }
            }
            // The border is drawn after all fills so that it lies on top of them.
            if (hasBorder && border != null) border.draw(aRenderer);
        }
    }

    /**
     * Destroys the GL-side data of each element and of the border, and drops the vertex list.
     * setPoints calls this first, before it rebuilds.
     */
    public final void release() {
        vertices = null;
        if (elements != null) {
            for (DrawElement element : elements) {
                element.destroy();
            }
        }
        elements = null;
        if (border != null) {
            border.destroy();
        }
    }

    public final void setPoints(final ArrayList<Location> aCoordinates) {
        leftPoint = null;
        rightPoint = null;
        bottomPoint = null;
        topPoint = null;
        // The quad is cleared and later refilled, so callers holding it see the new bounds.
        if (bounds != null) bounds.clear();

        release();
        vertices = new ArrayList<>();
        vertices.clear();
        // With fewer than 3 locations, nothing is built: elements stays null, so draw does
        // nothing.
        if (aCoordinates != null && aCoordinates.size() >= 3) {
            for (int locationIndex = 0; locationIndex < aCoordinates.size(); locationIndex++) {
                double x = PolygonLayer.projectX(aCoordinates.get(locationIndex).getLatitude());
                double y = PolygonLayer.projectY(aCoordinates.get(locationIndex).getLongitude());
                final Vector point = new Vector(y, x, 0.0);
                // Store coordinates for the triangulator
                vertices.add(point);
            }
            // Normalize the winding order
            if (GeometryUtils.windingOrder(vertices) == 2) {
                Collections.reverse(vertices);
            }
            // Remove the last point if it equals the first...
            if (((Vector) com.elritor.joda.org.joda.time.tz.a_2.a(1, vertices)).equalsPoint(vertices.get(0))) {
                vertices.remove(vertices.size() - 1);
            }
            // polygon refers to the same list as vertices, not a copy, so the intersection points
            // added later extend it too.
            ArrayList<Vector> polygon = vertices;

            // Find intersection points to serve as additional vertices
            final ArrayList<LineSegment> segments = new ArrayList<LineSegment>();
            // A separate copy is used only to build the edge segments.
            ArrayList<Vector> polySet = new ArrayList<Vector>(polygon);
            // Remove the last point if it equals the first...
            if ((polySet.get(0).equalsPoint((Vector) com.elritor.joda.org.joda.time.tz.a_2.a(1, polySet)))) {
                polySet.remove(polySet.size() - 1);
            }
            final ArrayList<Vector> insers = new ArrayList<Vector>();
            for (int r = 0; r < polySet.size(); r++) {
                // Segment r joins point r-1 to point r, so together the segments form a closed
                // ring of edges.
                Vector last = r == 0 ? (Vector) com.elritor.joda.org.joda.time.tz.a_2.a(1, polySet) : polySet.get(r - 1);
                Vector current = polySet.get(r);
                segments.add(new LineSegment(last, current));
            }
            // Each unordered pair of edges is tested once; n edges need n(n-1)/2 tests.
            for (int a = 0; a < segments.size() - 1; a++) {
                LineSegment s1 = segments.get(a);
                for (int b = a + 1; b < segments.size(); b++) {
                    LineSegment s2 = segments.get(b);
                    Vector ptIntersect = null;
                    final double x1 = s1.start.x;
                    final double y1 = s1.start.y;
                    final double x2 = s1.end.x;
                    final double y2 = s1.end.y;
                    final double x3 = s2.start.x;
                    final double y3 = s2.start.y;
                    final double x4 = s2.end.x;
                    final double y4 = s2.end.y;

                    // The denominator is zero for parallel or collinear edges, and those pairs
                    // yield no point.
                    final double denominator = ((y4 - y3) * (x2 - x1) - (x4 - x3) * (y2 - y1));

                    if (denominator != 0) {
                        // ua and ub are the fractions along s1 and s2 where the two lines meet.
                        // For example, for s1 from (0,0) to (2,2) and s2 from (0,2) to (2,0), the
                        // denominator is -8 and ua = ub = 0.5, giving (1,1).
                        final double ua = ((x4 - x3) * (y1 - y3) - (y4 - y3) * (x1 - x3)) / denominator;
                        final double ub = ((x2 - x1) * (y1 - y3) - (y2 - y1) * (x1 - x3)) / denominator;

                        if (ua < 0 || ua > 1 || ub < 0 || ub > 1) {
                            // No intersection if it does not lie on
                            // the actual segments.
                            ptIntersect = null;
                        } else {
                            // Compute the intersection point
                            ptIntersect = new Vector();
                            ptIntersect.x = x1 + ua * (x2 - x1);
                            ptIntersect.y = y1 + ua * (y2 - y1);
                            // Exclude matching with a polygon point
                            if (ptIntersect.equalsPoint(s1.start) || ptIntersect.equalsPoint(s1.end) || ptIntersect.equalsPoint(s2.start) || ptIntersect.equalsPoint(s2.end))
                                ptIntersect = null;
                        }
                    }
                    if (ptIntersect != null) {
                        insers.add(ptIntersect);
                    }
                }
            }
            if (insers.size() > 0) {
                // Add the intersections and sort all points by angle around the centroid
                vertices.addAll(insers);
                Vector center = GeometryUtils.centroid(vertices.toArray(new Vector[]{}));
                // The reversed comparator sorts by descending angle around the centroid. This
                // reorders every vertex, not only the new crossing points.
                Collections.sort(vertices, Collections.reverseOrder(new AngleComparator(center.x, center.y)));
            }
            // Make sure the polygon is closed
            if (!((Vector) com.elritor.joda.org.joda.time.tz.a_2.a(1, vertices)).equalsPoint(vertices.get(0)))
                vertices.add(vertices.get(0));
            if (smooth) {
                // If smoothing throws, the trace is printed and the unsmoothed vertices are kept.
                try {
                    vertices = CurveUtils.smoothPath(vertices, 10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Holds x, y, z for each vertex, with z always 0, as the triangulator's input.
            float[] coordinates = new float[vertices.size() * 3];
            for (int i = 0; i < vertices.size(); i++) {
                final float x = (float) vertices.get(i).x;
                final float y = (float) vertices.get(i).y;

                // Store x/y
                coordinates[3 * i + 0] = x;
                coordinates[3 * i + 1] = y;
                coordinates[3 * i + 2] = 0;

                // Store screen bounds of object;
                if (screenBounds == null) {
                    // screenBounds starts as a zero-size rectangle at the first point, and union
                    // grows it to cover each later point.
                    screenBounds = new RectF(x, y, x, y);
                } else {
                    screenBounds.union(x, y);
                }
                includeCoordinate(x,y);
            }
            // Any existing border is destroyed and dropped before it is rebuilt from the final
            // vertices.
            if (border != null) {
                border.destroy();
                border = null;
            }
            if (hasBorder) {
                // Draw a border separately from the fill
                border = new StrokedPolygon(color, width, smooth, vertices);
            }
            // Triangulates the flat xyz array into DrawElements, each with its own point list and
            // draw type.
            elements = LayerPolygon.triangulate(coordinates);
            Float lastX = null;
            Float lastY = null;
            for (DrawElement element : elements) {
                // A direct buffer in native byte order is used, 4 bytes per float, so GL can read
                // it.
                final ByteBuffer vbb = ByteBuffer.allocateDirect(element.getPointList().length * 4);
                vbb.order(ByteOrder.nativeOrder());
                element.setVertexBuffer(vbb.asFloatBuffer());
                element.getVertexBuffer().put(element.getPointList());
                element.getVertexBuffer().position(0);
                // Keep the vertices for the frustum test in draw
                for (int c = 0; c < element.getPointList().length; c += 3) {
                    element.getVertexList().add(new Vector(element.getPointList()[c], element.getPointList()[c + 1], element.getPointList()[c + 2]));
                }
                // Generate texture coordinates
                final float[] texcoords = new float[element.getPointList().length / 3 * 2];
                for (int i = 0; i < element.getPointList().length / 3; i++) {
                    // lastX and lastY are set only once, from the first point of the first
                    // element. Texture coordinates in every element are offsets from that shared
                    // origin; for example, origin (10,5) and point (12,8) give (2,3).
                    if (lastX == null || lastY == null) {
                        lastX = element.getPointList()[3 * i];
                        lastY = element.getPointList()[3 * i + 1];
                    }
                    texcoords[i * 2] = element.getPointList()[3 * i] - lastX;
                    texcoords[i * 2 + 1] = element.getPointList()[3 * i + 1] - lastY;
                }
                final ByteBuffer tbb = ByteBuffer.allocateDirect(texcoords.length * 4);
                tbb.order(ByteOrder.nativeOrder());
                element.setTextureCoordinates(tbb.asFloatBuffer());
                element.getTextureCoordinates().put(texcoords);
                element.getTextureCoordinates().position(0);
                // The vertex count is stored here because the point list is dropped on the next
                // line.
                element.setNumPolygons(element.getPointList().length / 3);
                // After this, getPointList is null; the data lives on only in the buffers and the
                // vertex list.
                element.setPointList(null);
            }
            // Set border edges
            if (hasBorder) {
                // The border extends outside the fill, so its extremes widen the polygon's own
                // extremes before the bounds quad is set.
                includePoint((Vector) border.leftPoint);
                includePoint((Vector) border.rightPoint);
                includePoint((Vector) border.topPoint);
                includePoint((Vector) border.bottomPoint);
            }
            if (bounds == null) {
                bounds = new Quad(leftPoint, rightPoint, topPoint, bottomPoint);
            } else {
                bounds.set(leftPoint, rightPoint, topPoint, bottomPoint);
            }
        }
    }

}
