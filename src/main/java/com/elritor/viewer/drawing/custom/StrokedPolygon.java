/*
 * Builds a stroked outline of a closed polygon. Each edge is offset half the stroke width to both
 * sides, and neighbouring offset edges are intersected to get two rings of corners. The band
 * between the rings is passed to LayerPolygon.triangulate. The resulting elements get direct float
 * buffers for vertices and texture coordinates, and the constructor also records extreme points
 * and a screen RectF. draw then only sets color and issues GL draws for elements whose vertices
 * pass the frustum test, and destroy releases the elements.
 */
package com.elritor.viewer.drawing.custom;

import android.graphics.Color;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.elritor.viewer.Course3DRenderer;
import com.elritor.viewer.drawing.DrawElement;
import com.elritor.viewer.drawing.LayerPolygon;

import geometry.FrustumUtils;
import geometry.GeometryUtils;
import geometry.Vector;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public final class StrokedPolygon extends BoundedOverlay {

    /**
     * One DrawElement array per quad when both rings have equal length, otherwise a single array
     * for the whole band. draw walks every group.
     */
    public ArrayList <DrawElement[]> elementGroups = new ArrayList <DrawElement[]> ();

    /**
     * color is an ARGB int split by android.graphics.Color in draw; width is the full stroke
     * width, half going to each side.
     */
    public StrokedPolygon( int color, float width, boolean enabled, ArrayList <Vector> points ) {
        this.color = color;
        this.width = width;
        this.enabled = enabled;

        elementGroups.clear ( );

        // Extremes are reset before the early return, so fewer than two points leave null extremes
        // and no element groups.
        leftPoint = null;
        rightPoint = null;
        topPoint = null;
        bottomPoint = null;

        if ( points == null || points.size() < 2 )

            return;

        // A new list is filled so removing the closing point leaves the caller's list untouched.
        vertices = new ArrayList<>();
        vertices.addAll( points );

        // drop the closing point, the edges wrap around anyway
        if ( ((Vector) vertices.get(0)).equalsPoint( (Vector) com.elritor.joda.org.joda.time.tz.a_2.a(1, vertices) ) ) {
            vertices.remove( vertices.size() - 1 );
        }

        ArrayList <LineSegment> edges1 = new ArrayList <LineSegment> ( );
        ArrayList <LineSegment> edges2 = new ArrayList <LineSegment> ( );

        // Vertex i pairs with vertex i+1, and the last wraps to vertex 0, so n vertices give n
        // edges. A 4-corner square gives edges 0-1, 1-2, 2-3 and 3-0.
        int i = 0;
        while ( i < vertices.size() ) {
            Vector q0 = (Vector) vertices.get(i);
            i++;
            Vector q = (Vector) ( i >= vertices.size() ? vertices.get(0) : vertices.get(i) );

            // offset the edge by half the width to both sides
            Vector q0L = GeometryUtils.rotate( GeometryUtils.normalize( GeometryUtils.subtract(q, q0) ).scale(width / 2.0F), 1.5707963267948966 ).add(q0);
            Vector q1L = GeometryUtils.rotate( GeometryUtils.normalize( GeometryUtils.subtract(q, q0) ).scale(width / 2.0F), 1.5707963267948966 ).add(q);
            Vector q0R = GeometryUtils.rotate( GeometryUtils.normalize( GeometryUtils.subtract(q, q0) ).scale(width / 2.0F), 4.71238898038469 ).add(q0);
            Vector q1R = GeometryUtils.rotate( GeometryUtils.normalize( GeometryUtils.subtract(q, q0) ).scale(width / 2.0F), 4.71238898038469 ).add(q);

            // Any NaN coordinate drops that offset edge, so one side can end up with fewer edges
            // than the other.
            if ( !Double.isNaN(q0L.x) && !Double.isNaN(q0L.y) && !Double.isNaN(q1L.x) && !Double.isNaN(q1L.y)) {
                edges1.add( new LineSegment( q0L, q1L ) );
            }

            if ( !Double.isNaN(q0R.x) && !Double.isNaN(q0R.y) && !Double.isNaN(q1R.x) && !Double.isNaN(q1R.y)) {
                edges2.add( new LineSegment( q0R, q1R ) );
            }
        }

        ArrayList <Vector> allPoints1 = new ArrayList<Vector>();

        // When this intersection exists it both opens the ring and is appended again at its end,
        // closing the ring on itself.
        Vector last = GeometryUtils.lineIntersection( edges1.get(0), (LineSegment) com.elritor.joda.org.joda.time.tz.a_2.a(1, edges1) );
        if ( last != null ) {
            allPoints1.add(last);
        }

        // Crossing edge j with edge j+1 gives the corner they share. For 4 edges this yields 3
        // corners, which with the doubled opening corner makes 5 ring points.
        for ( int j = 0; j < edges1.size() - 1; j++ ) {
            Vector p = GeometryUtils.lineIntersection( edges1.get(j), edges1.get(j+1) );

            // neighbouring edges may not intersect
            if ( p != null ) {
                allPoints1.add(p);
            }
        }

        // add the first point as last to close the polygon
        if ( last != null ) {
            allPoints1.add(last);
        }

        ArrayList <Vector> allPoints2 = new ArrayList<Vector>();

        // Same corner construction for the opposite offset side.
        Vector last2 = GeometryUtils.lineIntersection( edges2.get(0), (LineSegment) com.elritor.joda.org.joda.time.tz.a_2.a(1, edges2) );
        if ( last2 != null ) {
            allPoints2.add(last2);
        }

        for ( int j = 0; j < edges2.size() - 1; j++ ) {
            Vector p = GeometryUtils.lineIntersection( edges2.get(j), edges2.get(j+1) );

            // neighbouring edges may not intersect
            if ( p != null ) {
                allPoints2.add(p);
            }
        }

        // add the first point as last to close the polygon
        if ( last2 != null ) {
            allPoints2.add(last2);
        }

        // Equal counts let corners pair index by index, so consecutive pairs form one quad each; 5
        // points per ring give 4 quads.
        if ( allPoints1.size() == allPoints2.size() ) {
            // one quad per edge
            for ( int j = 0; j < allPoints1.size() - 1; j++ ) {
                ArrayList <Vector> allPoints = new ArrayList<Vector>();
                // The first ring is walked forward (j to j+1) and the second backward (j+1 to j),
                // so the four corners go around the quad rather than across it.
                Vector q0 = allPoints1.get(j);
                Vector q1 = allPoints1.get(j+1);
                Vector q2 = allPoints2.get(j+1);
                Vector q3 = allPoints2.get(j);

                allPoints.add(q0);
                allPoints.add(q1);
                allPoints.add(q2);
                allPoints.add(q3);

                // An explicit closing point is added unless the last corner already equals the
                // first, so 4 corners normally become 5 entries.
                if ( !allPoints.get(allPoints.size() - 1).equalsPoint( allPoints.get(0) ) ) {
                    allPoints.add(allPoints.get(0));
                }

                // Three floats per point, with z fixed at 0.
                float tptbuffer [] = new float [allPoints.size()*3];

                int xpt = 0;

                for ( Vector v : allPoints ) {

                    float tx = ( float ) v.x;
                    float ty = ( float ) v.y;

                    tptbuffer [ xpt++ ] = tx;
                    tptbuffer [ xpt++ ] = ty;
                    tptbuffer [ xpt++ ] = 0.0f;

                    // screenBounds is never reset between quads, so it ends as the box around
                    // every emitted point.
                    if ( screenBounds == null ) {

                        screenBounds = new RectF ( tx, ty, tx, ty );

                    } else {

                        screenBounds.union ( tx, ty );
                    }

                    // Extremes hold float-rounded coordinates, with top the largest y and bottom
                    // the smallest. Strict comparisons keep the earlier point on ties.
                    if ( leftPoint == null ) {

                        leftPoint = new Vector ( tx, ty );

                        topPoint = new Vector ( tx, ty );

                        rightPoint = new Vector ( tx, ty );

                        bottomPoint = new Vector ( tx, ty );

                    } else {

                        if ( tx < leftPoint.x )

                            leftPoint = new Vector ( tx, ty );

                        if ( tx > rightPoint.x )

                            rightPoint = new Vector ( tx, ty );

                        if ( ty < bottomPoint.y )

                            bottomPoint = new Vector ( tx, ty );

                        if ( ty > topPoint.y )

                            topPoint = new Vector ( tx, ty );
                    }
                }

                // Each quad is triangulated on its own and becomes one group.
                DrawElement dlist[] =  LayerPolygon.triangulate ( tptbuffer );

                // Declared outside the element loop, so every element of this group measures
                // texture coordinates from the first vertex of its first element.
                Float xref = null, yref = null;

                for (DrawElement d : dlist)  {

                    //
                    // Create the vertex buffer for this element
                    //
                    ByteBuffer vbb = ByteBuffer.allocateDirect(d.getPointList().length * 4);
                    // Direct buffer, 4 bytes per float, in native order as GL vertex pointers
                    // need.
                    vbb.order(ByteOrder.nativeOrder());

                    d.setVertexBuffer(vbb.asFloatBuffer());

                    // After filling, the buffer is rewound to position 0 so GL reads from its
                    // start.
                    d.getVertexBuffer().put(d.getPointList());
                    ((Buffer) d.getVertexBuffer()).position(0);

                    // A Vector per vertex is kept for the frustum test in draw.
                    for (int i1 = 0; i1 < d.getPointList().length; i1 += 3) {
                        d.getVertexList().add(new Vector(d.getPointList()[i1], d.getPointList()[i1+1], d.getPointList()[i1+2]));
                    }

                    //
                    // Create the texture coordinates buffer for this element
                    //
                    int vertexCount = d.getPointList().length / 3;
                    // Each texture coordinate is the vertex position minus the reference: a
                    // reference (10,5) and a vertex (12,8) give (2,3).
                    float[] texCoords = new float[vertexCount * 2];  // 2 coordinates per vertex

                    for (int i1 = 0; i1 < d.getPointList().length / 3; i1++) {

                        if (xref == null || yref == null) {

                            xref = d.getPointList()[i1 * 3];

                            yref = d.getPointList()[i1 * 3 + 1];
                        }

                        texCoords[i1*2] = d.getPointList()[i1 * 3] - xref;

                        texCoords[i1*2+1] = d.getPointList()[i1 * 3 + 1] - yref;  // Compensate for any relative offset in model bounds
                    }

                    // 8 bytes per vertex hold its two texture floats.
                    ByteBuffer bb = ByteBuffer.allocateDirect(vertexCount * 8);
                    bb.order(ByteOrder.nativeOrder());
                    d.setTextureCoordinates(bb.asFloatBuffer());

                    d.getTextureCoordinates().put(texCoords);
                    ((Buffer) d.getTextureCoordinates()).position(0);

                    // The vertex count becomes the count passed to glDrawArrays in draw.
                    d.setNumPolygons( d.getPointList().length / 3 );

                    // The point list is cleared last because every step above reads it; afterwards
                    // the geometry lives only in the buffers and the vertex list.
                    d.setPointList( null );
                }

                elementGroups.add( dlist );
            }

        } else {
            // one polygon: left side forward, right side backward
            ArrayList <Vector> allPoints = new ArrayList<Vector>();

            // The first ring forward followed by the second ring reversed traces one outline
            // around the whole band, for example A0..A4 then B4..B0.
            for ( int j = 0; j < allPoints1.size(); j++ )  {
                allPoints.add( allPoints1.get(j) );
            }

            for ( int j = allPoints2.size() - 1; j >= 0; j-- ) {
                allPoints.add( allPoints2.get(j) );
            }

            // close the polygon
            if ( !((Vector) com.elritor.joda.org.joda.time.tz.a_2.a(1, allPoints)).equalsPoint( allPoints.get(0) ) ) {
                // Appended only when the ends differ, avoiding a duplicate closing point.
                allPoints.add(allPoints.get(0));
            }

            // Same layout as the per-quad path: x, y and a zero z for each outline point.
            float tptbuffer [] = new float [allPoints.size()*3];

            int xpt = 0;

            for ( Vector v : allPoints ) {

                float tx = ( float ) v.x;
                float ty = ( float ) v.y;

                tptbuffer [ xpt++ ] = tx;
                tptbuffer [ xpt++ ] = ty;
                tptbuffer [ xpt++ ] = 0.0f;

                if ( screenBounds == null ) {

                    screenBounds = new RectF ( tx, ty, tx, ty );

                } else {

                    screenBounds.union ( tx, ty );
                }

                if ( leftPoint == null ) {

                    leftPoint = new Vector ( tx, ty );

                    topPoint = new Vector ( tx, ty );

                    rightPoint = new Vector ( tx, ty );

                    bottomPoint = new Vector ( tx, ty );

                } else {

                    if ( tx < leftPoint.x )

                        leftPoint = new Vector ( tx, ty );

                    if ( tx > rightPoint.x )

                        rightPoint = new Vector ( tx, ty );

                    if ( ty < bottomPoint.y )

                        bottomPoint = new Vector ( tx, ty );

                    if ( ty > topPoint.y )

                        topPoint = new Vector ( tx, ty );
                }
            }

            // The whole band is triangulated in one call and stored as the single group.
            DrawElement dlist[] =  LayerPolygon.triangulate ( tptbuffer );

            Float xref = null, yref = null;

            for (DrawElement d : dlist)  {

                //
                // Create the vertex buffer for this element
                //
                ByteBuffer vbb = ByteBuffer.allocateDirect(d.getPointList().length * 4);
                vbb.order(ByteOrder.nativeOrder());

                d.setVertexBuffer(vbb.asFloatBuffer());

                d.getVertexBuffer().put(d.getPointList());
                ((Buffer) d.getVertexBuffer()).position(0);

                for (int i1 = 0; i1 < d.getPointList().length; i1 += 3) {
                    d.getVertexList().add(new Vector(d.getPointList()[i1], d.getPointList()[i1+1], d.getPointList()[i1+2]));
                }

                //
                // Create the texture coordinates buffer for this element
                //
                int vertexCount = d.getPointList().length / 3;
                float[] texCoords = new float[vertexCount * 2];  // 2 coordinates per vertex

                // As in the quad path, coordinates are relative to the first vertex seen in this
                // group.
                for (int i1 = 0; i1 < d.getPointList().length / 3; i1++) {

                    if (xref == null || yref == null) {

                        xref = d.getPointList()[i1 * 3];

                        yref = d.getPointList()[i1 * 3 + 1];
                    }

                    texCoords[i1*2] = d.getPointList()[i1 * 3] - xref;

                    texCoords[i1*2+1] = d.getPointList()[i1 * 3 + 1] - yref;  // Compensate for any relative offset in model bounds
                }

                ByteBuffer bb = ByteBuffer.allocateDirect(vertexCount * 8);
                bb.order(ByteOrder.nativeOrder());
                d.setTextureCoordinates(bb.asFloatBuffer());

                d.getTextureCoordinates().put(texCoords);
                ((Buffer) d.getTextureCoordinates()).position(0);

                d.setNumPolygons( d.getPointList().length / 3 );

                // Cleared after the buffers, the vertex list and the count have been taken from
                // it.
                d.setPointList( null );
            }

            elementGroups.add( dlist );
        }
    }

    /**
     * Elements are drawn only if their kept vertex list passes FrustumUtils.isListInFrustum. Color
     * channels are scaled to 0..1, so 0x80FF0000 gives red 1, green 0, blue 0 and alpha 128/255,
     * about 0.50.
     */
    @Override
    public final void draw( Course3DRenderer renderer ) {
        for ( int i = 0; i < elementGroups.size(); i++ ) {
            for ( DrawElement d : elementGroups.get(i) ) {
                if ( FrustumUtils.isListInFrustum( d.getVertexList() ) ) {
                    GLES20.glUniform4f( renderer.colorHandle, Color.red(color) / 255.0F, Color.green(color) / 255.0F,
                            Color.blue(color) / 255.0F, Color.alpha(color) / 255.0F );
                    GLES20.glEnableVertexAttribArray( renderer.positionHandle );
                    GLES20.glUniform1f( renderer.alphaHandle, Color.alpha(color) / 255f );
                    // A non-zero VBO id means the vertices sit in a GL buffer, read from offset 0,
                    // which is unbound afterwards. Otherwise the client-side FloatBuffer built in
                    // the constructor is passed directly.
                    if ( d.getVboId() != 0 ) {
                        GLES20.glBindBuffer( GLES20.GL_ARRAY_BUFFER, d.getTexId() );
                        GLES20.glClear( 0 );
                        GLES20.glBindBuffer( GLES20.GL_ARRAY_BUFFER, d.getVboId() );
                        GLES20.glVertexAttribPointer( renderer.positionHandle, 3, GLES20.GL_FLOAT, false, 0, 0 );
                        GLES20.glDrawArrays( d.getType(), 0, d.getNumPolygons() );
                        GLES20.glBindBuffer( GLES20.GL_ARRAY_BUFFER, 0 );
                    } else {
                        GLES20.glVertexAttribPointer( renderer.positionHandle, 3, GLES20.GL_FLOAT, false, 0, d.getVertexBuffer() );
                        GLES20.glDrawArrays( d.getType(), 0, d.getNumPolygons() );
                    }
                }
            }
        }
    }

    /**
     * Drops the cached geometry and destroys every element. elementGroups ends null, so draw must
     * not run on this object again.
     */
    public final void destroy( ) {
        vertices = null;
        vertexBuffer = null;
        // Reads the field once so the null check and the loop use the same list.
        ArrayList <DrawElement[]> groups = elementGroups;
        if ( groups != null ) {
            for ( DrawElement[] de : groups ) {
                for ( DrawElement d : de ) {
                    d.destroy();
                }
            }
        }
        elementGroups = null;
    }
}
