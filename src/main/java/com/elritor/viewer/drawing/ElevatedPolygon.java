/*
 * Builds and draws a raised, textured 3D patch from a shape's point string, with heights taken
 * from the elevation helper. The constructor parses and projects the points, cleans and smooths
 * the outline, and replaces it with its edge midpoints. It then offsets that outline into parallel
 * rings whose heights step down from the terrain; the strip mesh builder joins the rings into a
 * side mesh, and the last ring is triangulated into cap elements. The cap is kept as per-element
 * buffers and the side mesh is uploaded as four GL buffer objects. draw renders the cap and then
 * the indexed side mesh, and destroy frees the buffers; the constructor, draw and destroy all
 * issue GL calls, so they need a current GL context.
 */
package com.elritor.viewer.drawing;

import android.content.Context;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.elritor.viewer.Course3DRenderer;
import com.elritor.viewer.elevation.ElevationHelper;
import app.model.ShapeEntry;

import geometry.CurveUtils;
import geometry.Vector;
import geometry.GeometryUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ElevatedPolygon extends DrawableObject {

    /**
     * Cap pieces from triangulating the last contour. The field stays null if construction stops
     * before that step, and destroy replaces it with an empty array; in either case draw returns
     * at once.
     */
    public DrawElement[] elements;

    public Context context;

    /**
     * GL texture name from TextureUtil; -1 means not loaded, which draw treats as a cue to reload.
     */
    public int textureId = -1;

    /**
     * Texture resource handed to TextureUtil for loading and validity checks.
     */
    public int texture = -1;

    /**
     * Axis-aligned box around the midpoint outline, grown one point at a time with union.
     */
    public RectF bounds;

    /**
     * Extreme points of the midpoint outline; the comparisons are strict, so on ties the earliest
     * point is kept.
     */
    public Vector maxYPoint;

    public Vector maxXPoint;

    public Vector minYPoint;

    public Vector minXPoint;

    /**
     * 2D Vectors; after construction this holds the edge midpoints of the de-duplicated,
     * consistently wound, smoothed ring.
     */
    public List outline;

    /**
     * Lowest elevation sampled over the parsed points, before smoothing.
     */
    public Float minElevation;

    /**
     * One list of 3D Vectors per offset level, in the order buildContours visits the levels
     * (largest offset first).
     */
    public ArrayList contours;

    /**
     * Boxed Integer corner indices that getOffsetRegion skips at every offset level.
     */
    public ArrayList indices2;


    /**
     * Side-mesh data in direct, native-order buffers; the VBOs below are filled from them.
     */
    public FloatBuffer vertexBuffer;
    public FloatBuffer normalBuffer;
    public FloatBuffer texCoordBuffer;
    public ShortBuffer indexBuffer;
    /**
     * Number of shorts glDrawElements reads from the index VBO.
     */
    public int indexCount;

    /**
     * Single-element arrays because glGenBuffers writes names into an array; 0 means no buffer,
     * and destroy relies on that.
     */
    public final int[] normalId = new int[1];
    public final int[] vertexId = new int[1];
    public final int[] tex_coordId = new int[1];
    public final int[] indexId = new int[1];

    public ElevatedPolygon(ShapeEntry shape, Context context, int texture, Course3DRenderer pView) {

        try {

            this.indices2 = new ArrayList();
            this.outline = new ArrayList();

            this.context = context;
            this.texture = texture;

            // Parse the shape points into a 2D point list
            String areaPointList = shape.getPoints();

            // Each comma-separated entry is split on a single space. The second token goes through
            // projectX and the first through projectY, and the Vector takes the projectY value as
            // x. An entry with fewer than two tokens throws, and the catch at the end ends
            // construction.
            String[] lat_lonList = areaPointList.split(",");

            // Seed the min elevation with the first point
            String firstPoint[] = lat_lonList[0].split(" ");
            float lon = (float) PolygonLayer.projectX(Double.valueOf(firstPoint[1]));
            float lat = (float) PolygonLayer.projectY(Double.valueOf(firstPoint[0]));
            // Seeded from the first point so that Math.min has a value to compare against. The
            // loop samples that point again, which leaves the minimum unchanged.
            minElevation = ElevationHelper.getInstance()
                    .interpolateElevation(lat, lon, false);
            for (int j = 0; j < lat_lonList.length; j++) {
                String latLonText[] = lat_lonList[j].split(" ");
                lon = (float) PolygonLayer.projectX(Double.valueOf(latLonText[1]));
                lat = (float) PolygonLayer.projectY(Double.valueOf(latLonText[0]));
                Vector newPoint = new Vector(lat, lon);
                // Consecutive repeats are dropped, so only the first point of a run reaches the
                // outline and the elevation minimum.
                if (outline.size() <= 0 || !((Vector) outline.get(outline.size() - 1))
                        .equalsPoint(newPoint)) {
                    minElevation = Math.min(minElevation,
                            ElevationHelper.getInstance()
                                    .interpolateElevation(((float) newPoint.x),
                                            ((float) newPoint.y), false));
                    outline.add(newPoint);
                }
            }

            // Strip the data of duplicate points.
            if (((Vector) outline.get(outline.size() - 1))
                    .equalsPoint((Vector) outline.get(0))) {
                outline.remove(outline.size() - 1);
            }

            // Reverse the list of points depending on the winding order
            //
            if (GeometryUtils.windingOrder(outline) == 1) {
                Collections.reverse(outline);
            }

            // Corner smoothing
            //
            outline = new ArrayList(CurveUtils.smoothPath(outline, 3));
            if (((Vector) outline.get(outline.size() - 1))
                    .equalsPoint((Vector) outline.get(0))) {
                outline.remove(outline.size() - 1);
            }

            // Replace the outline with its edge midpoints.
            ArrayList midpointList = midpoints(outline);
            outline = midpointList;
            // The corner check runs on the same midpoint list that is later offset, so its indices
            // match the loop index in getOffsetRegion.
            indices2 = findInvalidCorners(midpointList);

            textureId = TextureUtil.loadTexture(this.context, this.texture);

            // Create the bounding box
            for (int x = 0; x < outline.size(); x++) {
                float fPx = ((float) ((Vector) outline.get(x)).x);
                float fPy = ((float) ((Vector) outline.get(x)).y);
                if (bounds == null) {
                    bounds = new RectF(fPx, fPy, fPx, fPy);
                } else {
                    bounds.union(fPx, fPy);
                }
                if (minXPoint == null) {
                    minXPoint = new Vector((double) fPx, (double) fPy);
                    maxXPoint = new Vector((double) fPx, (double) fPy);
                    minYPoint = new Vector((double) fPx, (double) fPy);
                    maxYPoint = new Vector((double) fPx, (double) fPy);
                } else {
                    if (fPx < minXPoint.x) {
                        minXPoint = new Vector((double) fPx, (double) fPy);
                    }
                    if (fPx > maxXPoint.x) {
                        maxXPoint = new Vector((double) fPx, (double) fPy);
                    }
                    if (fPy < minYPoint.y) {
                        minYPoint = new Vector((double) fPx, (double) fPy);
                    }
                    if (fPy > maxYPoint.y) {
                        maxYPoint = new Vector((double) fPx, (double) fPy);
                    }
                }
            }

            // Build contours
            buildContours();

            // ------------------------
            // --- Build strip mesh ---
            // ------------------------
            StripMeshBuilder mesh = new StripMeshBuilder(contours);
            mesh.build();

            // ---------------------------
            // --- Cap the top contour ---
            // ---------------------------
            List topContour = ((List) contours.get(contours.size() - 1));
            // Three floats per contour point, plus three that repeat the first point to close the
            // ring; for example, a 40-point contour gives 123 floats.
            float[] pointList = new float[(topContour.size() * 3) + 3];
            int i = 0;
            for (Vector p : ((List<Vector>) topContour)) {
                pointList[i++] = (float) p.x;
                pointList[i++] = (float) p.y;
                pointList[i++] = (float) p.z;
            }
            pointList[i++] = (float) ((Vector) topContour.get(0)).x;
            pointList[i++] = (float) ((Vector) topContour.get(0)).y;
            pointList[i++] = (float) ((Vector) topContour.get(0)).z;

            elements = LayerPolygon.triangulate(pointList);

            // Texture origin shared by all elements: the first vertex of the first element
            Float firstPx = null;
            Float firstPy = null;
            for (DrawElement currentElement : elements) {
                ByteBuffer vertexByteBuf = ByteBuffer.allocateDirect(
                        currentElement.getPointList().length
                                * 4);

                vertexByteBuf.order(ByteOrder.nativeOrder());

                currentElement.setNormalBuffer(
                        ByteBuffer.allocateDirect(currentElement.getPointList().length * 4)
                                .order(ByteOrder.nativeOrder()).asFloatBuffer());

                // Every cap vertex gets the straight-up normal (0,0,1).
                float[] vertexNormals = new float[currentElement.getPointList().length];

                for (int j = 0; j < currentElement.getPointList().length / 3; j++) {
                    vertexNormals[j * 3 + 0] = 0;
                    vertexNormals[j * 3 + 1] = 0;
                    vertexNormals[j * 3 + 2] = 1;
                }

                currentElement.getNormalBuffer().put(vertexNormals);
                currentElement.getNormalBuffer().position(0);
                currentElement.setVertexBuffer(vertexByteBuf.asFloatBuffer());

                // Add the coordinates to the FloatBuffer
                currentElement.getVertexBuffer().put(currentElement.getPointList());

                // Set the Buffer to read the first coordinate
                currentElement.getVertexBuffer().position(0);

                // One Vector per xyz triple. This must happen before the point list is released at
                // the end of the loop.
                for (int j = 0; j < currentElement.getPointList().length; j += 3) {
                    currentElement.getVertexList()
                            .add(new Vector(currentElement.getPointList()[j],
                                    currentElement.getPointList()[j + 1],
                                    currentElement.getPointList()[j + 2]));
                }

                // --- Texture coordinates ---

                float[] tex_coord = new float[(currentElement.getPointList().length / 3) * 2];

                for (int j = 0; j < currentElement.getPointList().length / 3; j++) {
                    if (firstPx == null || firstPy == null) {
                        firstPx = currentElement.getPointList()[j * 3 + 0];
                        firstPy = currentElement.getPointList()[j * 3 + 1];
                    }
                    // Texture coordinates are the vertex position relative to the texture origin.
                    tex_coord[j * 2 + 0] = currentElement.getPointList()[j * 3 + 0] - firstPx;
                    tex_coord[j * 2 + 1] = currentElement.getPointList()[j * 3 + 1] - firstPy;
                }

                // The texture buffer

                ByteBuffer bb = ByteBuffer.allocateDirect(tex_coord.length * 4);

                bb.order(ByteOrder.nativeOrder());

                currentElement.setTextureCoordinates(bb.asFloatBuffer());

                currentElement.getTextureCoordinates().put(tex_coord);
                currentElement.getTextureCoordinates().position(0);

                // This stores the vertex count, which draw passes to glDrawArrays as its count.
                currentElement.setNumPolygons(currentElement.getPointList().length / 3);
                // Every buffer above is built from the point list, so releasing it must stay the
                // last step of the loop.
                currentElement.setPointList(null); // Stop caching this
            }

            // --- STRIP VERTEX BUFFER ---
            int bufsize = mesh.positions.length * 4;
            ByteBuffer bbos = ByteBuffer.allocateDirect(bufsize);
            bbos.order(ByteOrder.nativeOrder());
            vertexBuffer = bbos.asFloatBuffer();
            for (float f: mesh.positions)
                vertexBuffer.put(f);
            vertexBuffer.position(0);

            // --- STRIP NORMAL BUFFER ---

            bbos = ByteBuffer.allocateDirect(mesh.normals.length * 4);
            bbos.order(ByteOrder.nativeOrder());
            normalBuffer = bbos.asFloatBuffer();
            for (float f : mesh.normals)
                normalBuffer.put(f);
            normalBuffer.position(0);

            // --- STRIP INDEX BUFFER ---

            indexCount = mesh.indices.length;
            ShortBuffer indexBuffer
                    = ShortBuffer.allocate(mesh.indices.length * 2);
            indexBuffer = indexBuffer.put(mesh.indices);
            indexBuffer.position(0);
            this.indexBuffer = indexBuffer;

            // --- TEXTURE COORD BUFFER ---
            bbos = ByteBuffer.allocateDirect(mesh.texCoords.length * 4);
            bbos.order(ByteOrder.nativeOrder());
            texCoordBuffer = bbos.asFloatBuffer();
            for (float f : mesh.texCoords)
                texCoordBuffer.put(f);
            texCoordBuffer.position(0);

            // ----- SETUP OPENGL ES VBOs ---------
            GLES20.glGenBuffers(1, vertexId, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexId[0]);
            GLES20.glBufferData(
                    GLES20.GL_ARRAY_BUFFER,
                    mesh.positions.length * 4,
                    vertexBuffer,
                    GLES20.GL_STATIC_DRAW);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

            GLES20.glGenBuffers(1, normalId, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, normalId[0]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
                    mesh.normals.length * 4,
                    normalBuffer,
                    GLES20.GL_STATIC_DRAW);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);


            GLES20.glGenBuffers(1, tex_coordId, 0);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, tex_coordId[0]);
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
                    mesh.texCoords.length * 4,
                    texCoordBuffer,
                    GLES20.GL_STATIC_DRAW);
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

            // Two bytes per short, matching the GL_UNSIGNED_SHORT type used in draw.
            GLES20.glGenBuffers(1, indexId, 0);
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexId[0]);
            GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER,
                    mesh.indices.length * 2,
                    indexBuffer,
                    GLES20.GL_STATIC_DRAW);
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the indices of corners whose offset intersection is undefined (NaN).
     */
    public static ArrayList findInvalidCorners(ArrayList region) {
        ArrayList reti = new ArrayList();

        int regionSize = region.size();
        for (int i = 0; i < region.size(); i++) {

            // Slopes of edges i→i+1 and i+1→i+2, with wrap-around indexing. A vertical edge gives
            // an infinite slope, and a zero-length edge gives NaN.
            double m1 = (((Vector) region.get((i + 1) % regionSize)).y - ((Vector) region.get(i)).y)
                    / (((Vector) region.get((i + 1) % regionSize)).x - ((Vector) region.get(i)).x);
            double m2 = (((Vector) region.get((i + 2) % regionSize)).y - ((Vector) region.get((i + 1) % regionSize)).y)
                    / (((Vector) region.get((i + 2) % regionSize)).x - ((Vector) region.get((i + 1) % regionSize)).x);
            double l1 = Math.sqrt((((Vector) region.get((i + 1) % regionSize)).x - ((Vector) region.get(i)).x) *
                    (((Vector) region.get((i + 1) % regionSize)).x - ((Vector) region.get(i)).x) +
                    (((Vector) region.get((i + 1) % regionSize)).y - ((Vector) region.get(i)).y) *
                            (((Vector) region.get((i + 1) % regionSize)).y - ((Vector) region.get(i)).y));
            double l2 = Math.sqrt((((Vector) region.get((i + 2) % regionSize)).x - ((Vector) region.get((i + 1) % regionSize)).x) *
                    (((Vector) region.get((i + 2) % regionSize)).x - ((Vector) region.get((i + 1) % regionSize)).x) +
                    (((Vector) region.get((i + 2) % regionSize)).y - ((Vector) region.get((i + 1) % regionSize)).y) *
                            (((Vector) region.get((i + 2) % regionSize)).y - ((Vector) region.get((i + 1) % regionSize)).y));

            // With a zero offset, the shifted lines pass through the original points, so the
            // result is the shared vertex unless the formula breaks down.
            double r = 0.0;

            // Use to get the corner coordinates

            double d_x1 = ((Vector) region.get(i)).x + (((Vector) region.get((i + 1) % regionSize)).y - ((Vector) region.get(i)).y) * r / l1;
            double d_x2 = ((Vector) region.get((i + 1) % regionSize)).x + (((Vector) region.get((i + 2) % regionSize)).y - ((Vector) region.get((i + 1) % regionSize)).y) * r / l2;
            double d_y1 = ((Vector) region.get(i)).y - (((Vector) region.get((i + 1) % regionSize)).x - ((Vector) region.get(i)).x) * r / l1;
            double d_y2 = ((Vector) region.get((i + 1) % regionSize)).y - (((Vector) region.get((i + 2) % regionSize)).x - ((Vector) region.get((i + 1) % regionSize)).x) * r / l2;

            // Example: (0,0), (1,1), (2,2) give m1 = m2 = 1 and a numerator of 1 - 0 + 0 - 1 = 0,
            // so 0/0 makes x_int NaN and corner 0 is recorded. Zero-length edges also end in NaN
            // here, because r/l becomes 0/0.
            double x_int = (m2 * d_x2 - m1 * d_x1 + d_y1 - d_y2) / (m2 - m1);

            double y_int = (m2 * d_y1 + (d_x2 - d_x1) * (m1 * m2) - m1 * d_y2) / (m2 - m1);

            // If x1 and x2 are the same, set x_int based on x1,y1 and y2
            if (((Vector) region.get((i + 1) % regionSize)).x - ((Vector) region.get(i)).x == 0) {

                // For a vertical edge the intersection is rebuilt from the other edge's line,
                // which with r = 0 lands on the shared vertex. When both edges are vertical, the
                // next branch multiplies an infinite slope by the shared x and produces NaN.
                x_int = ((Vector) region.get((i + 1) % regionSize)).x + r * (((Vector) region.get((i + 1) % regionSize)).y - ((Vector) region.get(i)).y) / Math.abs(((Vector) region.get((i + 1) % regionSize)).y - ((Vector) region.get(i)).y);
                y_int = m2 * x_int - m2 * d_x2 + d_y2;
            }

            // If x2 and x3 are the same, set x_int based on x2,y2 and y3
            if (((Vector) region.get((i + 2) % regionSize)).x - ((Vector) region.get((i + 1) % regionSize)).x == 0) {

                x_int = ((Vector) region.get((i + 2) % regionSize)).x + r * (((Vector) region.get((i + 2) % regionSize)).y - ((Vector) region.get((i + 1) % regionSize)).y) / Math.abs(((Vector) region.get((i + 2) % regionSize)).y - ((Vector) region.get((i + 1) % regionSize)).y);
                y_int = m1 * x_int - m1 * d_x1 + d_y1;
            }

            // The index is boxed to an Integer, which getOffsetRegion matches with contains on its
            // own int loop index.
            if (Double.isNaN(x_int) || Double.isNaN(y_int)) {
                reti.add(i);
            }

        }

        return reti;
    }

    /**
     * One 2D point per edge, halfway between each point and the next, with the last paired with
     * the first. For example, square (0,0),(2,0),(2,2),(0,2) gives (1,0),(2,1),(1,2),(0,1). An
     * empty list gives an empty list, and a single point returns itself.
     */
    public static ArrayList midpoints(List region) {
        ArrayList retr = new ArrayList();

        for (int i = 0; i < region.size(); i++) {
            Vector currPoint = (Vector) region.get(i);
            Vector nextPoint = i == region.size() - 1 ? (Vector) region.get(0) : (Vector) region.get(i + 1);
            retr.add(new Vector((currPoint.x + nextPoint.x) / 2, (currPoint.y + nextPoint.y) / 2));
        }
        return retr;
    }

    /**
     * Deletes the four side-mesh buffers and zeroes each name, so a second call skips them. It
     * then destroys every cap element and leaves an empty array, so draw returns early afterwards.
     */
    public final void destroy() {
        if (normalId[0] != 0) {

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, normalId[0]);
            GLES20.glDeleteBuffers(1, normalId, 0);
            normalId[0] = 0;
        }

        if (vertexId[0] != 0) {
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vertexId[0]);
            GLES20.glDeleteBuffers(1, vertexId, 0);
            vertexId[0] = 0;

        }
        if (tex_coordId[0] != 0) {

            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, tex_coordId[0]);

            GLES20.glDeleteBuffers(1, tex_coordId, 0);

            tex_coordId[0] = 0;

        }

        if (indexId[0] != 0) {
            GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexId[0]);
            GLES20.glDeleteBuffers(1, indexId, 0);
            indexId[0] = 0;
        }

        // elements is null when construction stopped before triangulation.
        if (elements == null) {
            return;
        }
        for (DrawElement current : elements) {
            current.destroy();
        }
        elements = new DrawElement[0];
    }

    /**
     * Draws the cap elements with the bound texture, then the side mesh as indexed triangles; the
     * attribute handles come from the renderer's shader.
     */
    public final void draw(Course3DRenderer view) {

        if (elements == null || elements.length == 0) {
            return;
        }
        // Reload the texture if it is missing or no longer valid
        if (textureId == -1 || !TextureUtil.isTextureValid(texture, textureId)) {
            textureId = TextureUtil.loadTexture(context, texture);
        }
        int currTexIndex = textureId;
        // Load the texture
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, currTexIndex);

        for (DrawElement currentElement : elements) {
            // Elements with a VBO read texture coordinates and positions from buffer objects at
            // offset 0, and normals from client memory. That is why GL_ARRAY_BUFFER is unbound
            // before the normal pointer is set.
            if (currentElement.getVboId() != 0) {
                // Texture coordinates from the element's texture VBO
                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, currentElement.getTexId());
                GLES20.glClear(0);

                GLES20.glVertexAttribPointer(
                        view.texCoordHandle,
                        2,
                        GLES20.GL_FLOAT,
                        false,
                        0, 0);

                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, currentElement.getVboId());

                // Vertex positions from the element's VBO
                GLES20.glVertexAttribPointer(
                        view.positionHandle,
                        3,
                        GLES20.GL_FLOAT,
                        false,
                        0,
                        0);

                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

                GLES20.glVertexAttribPointer(
                        view.normalHandle,
                        3,
                        GLES20.GL_FLOAT,
                        false,
                        0,
                        currentElement.getNormalBuffer());

                // numPolygons holds the vertex count set by the constructor.
                GLES20.glDrawArrays(
                        currentElement.getType(),
                        0,
                        currentElement.getNumPolygons());

                GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

            } else {

                // Without a VBO, all three attributes come from the element's own client-side
                // buffers.
                GLES20.glVertexAttribPointer(
                        view.positionHandle,
                        3,
                        GLES20.GL_FLOAT,
                        false,
                        0,
                        currentElement.getVertexBuffer());
                GLES20.glVertexAttribPointer(
                        view.texCoordHandle,
                        2,
                        GLES20.GL_FLOAT,
                        false,
                        0,
                        currentElement.getTextureCoordinates());

                GLES20.glVertexAttribPointer(
                        view.normalHandle,
                        3,
                        GLES20.GL_FLOAT,
                        false,
                        0,
                        currentElement.getNormalBuffer());

                GLES20.glDrawArrays(
                        currentElement.getType(),
                        0,
                        currentElement.getNumPolygons());
            }
        }

        // ----------------------

        GLES20.glBindBuffer(
                GLES20.GL_ARRAY_BUFFER,
                normalId[0]);

        // The side mesh enables its three attributes itself and points each at its own tightly
        // packed VBO from offset 0: 3 floats per normal and position, 2 per texture coordinate.
        GLES20.glEnableVertexAttribArray(view.normalHandle);

        GLES20.glVertexAttribPointer(
                view.normalHandle,
                3,
                GLES20.GL_FLOAT,
                false,
                0,
                0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        GLES20.glBindBuffer(
                GLES20.GL_ARRAY_BUFFER,
                vertexId[0]);

        GLES20.glEnableVertexAttribArray(view.positionHandle);

        GLES20.glVertexAttribPointer(
                view.positionHandle,
                3,
                GLES20.GL_FLOAT,
                false,
                0,
                0);

        GLES20.glBindBuffer(
                GLES20.GL_ARRAY_BUFFER,
                tex_coordId[0]);

        GLES20.glEnableVertexAttribArray(view.texCoordHandle);

        GLES20.glVertexAttribPointer(
                view.texCoordHandle,
                2,
                GLES20.GL_FLOAT,
                false,
                0,
                0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        GLES20.glBindBuffer(
                GLES20.GL_ELEMENT_ARRAY_BUFFER,
                indexId[0]);

        // Reads indexCount unsigned shorts from the bound index buffer, so the indices can address
        // at most 65536 vertices.
        GLES20.glDrawElements(
                GLES20.GL_TRIANGLES,
                indexCount,
                GLES20.GL_UNSIGNED_SHORT,
                0);

        // Unbinding both targets leaves later client-side pointers and draws unaffected.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    /**
     * Builds one 3D ring per offset level. The offsets are i/40 for i stepping by 0.2 from -1, so
     * they run from -0.025 in steps of 0.005. The rings are visited from the largest offset down.
     * The first ring takes the terrain height at each of its points. Each ring n steps later takes
     * the first ring's height at the same index minus 0.03 * sqrt(n / 10); for example, n = 1
     * drops about 0.0095 and n = 10 drops 0.03.
     */
    public final void buildContours() {

        int currLevel;
        float dist;
        contours = new ArrayList();
        ArrayList offsetRegions = new ArrayList();
        ArrayList elev = new ArrayList();
        for (double i = -1; i <= 1; i += 0.2) {
            offsetRegions.add(getOffsetRegion(outline, 0.5 * i / 20, indices2));
        }

        boolean first = true;
        // Walking from the last index down to 0 makes the first pass the one with the largest
        // offset, and that pass seeds elev.
        for (currLevel = offsetRegions.size() - 1; currLevel >= 0; currLevel--) {
            ArrayList currContour = new ArrayList();
            for (int i = 0; i < ((ArrayList) offsetRegions.get(currLevel)).size(); i++) {
                Vector currPoint = (Vector) ((ArrayList) offsetRegions.get(currLevel)).get(i);
                double tempElevation;
                if (first) {
                    float currPointElevation = ElevationHelper.getInstance().getInterpolatedElevation(currPoint);
                    // dist counts levels from that first pass: 0 on the first pass, 1 on the next,
                    // and so on.
                    dist = offsetRegions.size() - 1 - currLevel;
                    if (dist == 0) {
                        tempElevation = ElevationHelper.getInstance().getInterpolatedElevation(currPoint);
                    } else {
                        // stored - (stored - 0.03) is 0.03, so the drop depends only on dist, not
                        // on the height.
                        tempElevation = (float) (currPointElevation - Math.sqrt(dist / 10.0f) * (currPointElevation - (currPointElevation - 0.03)));
                    }
                    // elev is filled only on the first pass. Later passes read it by index i,
                    // which works because every offset region has the same point count.
                    elev.add(currPointElevation);
                } else {
                    dist = offsetRegions.size() - 1 - currLevel;
                    if (dist == 0) {
                        tempElevation = ElevationHelper.getInstance().getInterpolatedElevation(currPoint);
                    } else {
                        // A later ring uses the height sampled at the first ring's point with the
                        // same index, not at its own position.
                        float stored = (float) elev.get(i);
                        tempElevation = (float) (stored - Math.sqrt(dist / 10.0f) * (stored - (stored - .03)));
                    }
                }
                currContour.add(new Vector(currPoint.x, currPoint.y, tempElevation));
            }
            if (first) {
                first = false;
            }
            // contours ends with the ring from offset level 0, which the constructor triangulates
            // as the cap.
            contours.add(currContour);
        }
    }

    /**
     * For each corner index i not in inv, shifts edges i→i+1 and i+1→i+2 sideways by offset along
     * (dy, -dx)/length and returns where the shifted lines meet. Point i of the result therefore
     * sits beside vertex i+1. Skipped corners shorten the result equally at every offset.
     */
    private ArrayList getOffsetRegion(List region, double offset, ArrayList inv) {

        ArrayList retr = new ArrayList();
        int regionSize = region.size();

        for (int i = 0; i < region.size(); i++) {

            if (inv != null && inv.contains(i)) {
                continue;
            }

            double m1 = (((Vector) region.get((i + 1) % regionSize)).y - ((Vector) region.get(i)).y)
                    / (((Vector) region.get((i + 1) % regionSize)).x - ((Vector) region.get(i)).x);
            double m2 = (((Vector) region.get((i + 2) % regionSize)).y - ((Vector) region.get((i + 1) % regionSize)).y)
                    / (((Vector) region.get((i + 2) % regionSize)).x - ((Vector) region.get((i + 1) % regionSize)).x);
            double l1 = Math.sqrt((((Vector) region.get((i + 1) % regionSize)).x - ((Vector) region.get(i)).x) *
                    (((Vector) region.get((i + 1) % regionSize)).x - ((Vector) region.get(i)).x) +
                    (((Vector) region.get((i + 1) % regionSize)).y - ((Vector) region.get(i)).y) *
                            (((Vector) region.get((i + 1) % regionSize)).y - ((Vector) region.get(i)).y));
            double l2 = Math.sqrt((((Vector) region.get((i + 2) % regionSize)).x - ((Vector) region.get((i + 1) % regionSize)).x) *
                    (((Vector) region.get((i + 2) % regionSize)).x - ((Vector) region.get((i + 1) % regionSize)).x) +
                    (((Vector) region.get((i + 2) % regionSize)).y - ((Vector) region.get((i + 1) % regionSize)).y) *
                            (((Vector) region.get((i + 2) % regionSize)).y - ((Vector) region.get((i + 1) % regionSize)).y));

            // Example: edge (0,0)→(1,0) with h = 0.01 moves to the line y = -0.01, because the
            // shift is (0, -1) * h.
            double h = offset;

            double d_x1 = ((Vector) region.get(i)).x + (((Vector) region.get((i + 1) % regionSize)).y - ((Vector) region.get(i)).y) * h / l1;
            double d_x2 = ((Vector) region.get((i + 1) % regionSize)).x + (((Vector) region.get((i + 2) % regionSize)).y - ((Vector) region.get((i + 1) % regionSize)).y) * h / l2;
            double d_y1 = ((Vector) region.get(i)).y - (((Vector) region.get((i + 1) % regionSize)).x - ((Vector) region.get(i)).x) * h / l1;
            double d_y2 = ((Vector) region.get((i + 1) % regionSize)).y - (((Vector) region.get((i + 2) % regionSize)).x - ((Vector) region.get((i + 1) % regionSize)).x) * h / l2;

            // Solves y = m1(x - d_x1) + d_y1 against y = m2(x - d_x2) + d_y2. Parallel edges give
            // a zero denominator.
            double x_int = (m2 * d_x2 - m1 * d_x1 + d_y1 - d_y2) / (m2 - m1);

            double y_int = (m2 * d_y1 + (d_x2 - d_x1) * (m1 * m2) - m1 * d_y2) / (m2 - m1);

            // If x1 and x2 are the same, set x_int based on x1,y1 and y2
            if (((Vector) region.get((i + 1) % regionSize)).x - ((Vector) region.get(i)).x == 0) {
                // For a vertical first edge, the shifted line is x = x2 ± h, with the sign
                // following the edge's y direction, and y comes from the second edge's line.
                x_int = ((Vector) region.get((i + 1) % regionSize)).x + h * (((Vector) region.get((i + 1) % regionSize)).y - ((Vector) region.get(i)).y) / Math.abs(((Vector) region.get((i + 1) % regionSize)).y - ((Vector) region.get(i)).y);
                y_int = m2 * x_int - m2 * d_x2 + d_y2;
            }

            // If x2 and x3 are the same, set x_int based on x2,y2 and y3
            if (((Vector) region.get((i + 2) % regionSize)).x - ((Vector) region.get((i + 1) % regionSize)).x == 0) {
                // The same applies to a vertical second edge, using the first edge's line for y.
                // Two vertical edges in a row give NaN, which is why findInvalidCorners flags such
                // corners for skipping.
                x_int = ((Vector) region.get((i + 2) % regionSize)).x + h * (((Vector) region.get((i + 2) % regionSize)).y - ((Vector) region.get((i + 1) % regionSize)).y) / Math.abs(((Vector) region.get((i + 2) % regionSize)).y - ((Vector) region.get((i + 1) % regionSize)).y);
                y_int = m1 * x_int - m1 * d_x1 + d_y1;
            }

            // The points built here are 2D; buildContours adds the height.
            Vector intersect = new Vector(x_int, y_int);
            retr.add(intersect);
        }

        return retr;
    }
}
