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

/**
 * Stroked lines of arbitrary paths which may include inside angles.
 */
public final class SmoothLineDrawable extends BoundedOverlay {
	
	public Quad bounds;
	
	/**
	 * Each array is the triangulation of one polygon: one array per quad when both edges have
	 * equal point counts, otherwise one array for the whole outline.
	 */
	public ArrayList<DrawElement[]> elementGroups = new ArrayList<DrawElement[]>();
	
	public SmoothLineDrawable(CustomOverlay.SmoothLineBuilder builder) {
		int id = builder.id;
		color = builder.color;
		width = builder.width;
		// When smooth is set, the path is resampled before the stroke outline is built.
		smooth = builder.smooth;
		setPositions(builder.positions);
	}

	@Override
	public final void draw(Course3DRenderer renderer) {

		// Elements outside the view frustum are skipped one by one rather than by group.
		for(int j = 0; j < elementGroups.size(); j++) {

			for(DrawElement e : elementGroups.get(j)){

				if(!FrustumUtils.isListInFrustum(e.getVertexList())){
					continue;
				}

				GLES20.glUniform4f(renderer.colorHandle, Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f);
				GLES20.glEnableVertexAttribArray(renderer.positionHandle);

				GLES20.glUniform1f(renderer.alphaHandle, Color.alpha(color) / 255f);

				// A non-zero VBO id draws from GPU memory with offset 0. Otherwise the client-side
				// float buffer built in setPositions is used.
				if(e.getVboId() != 0){

					GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, e.getTexId());

					GLES20.glClear(0);

					GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, e.getVboId());
					GLES20.glVertexAttribPointer(renderer.positionHandle, 3, GLES20.GL_FLOAT, false, 0, 0);
					// getNumPolygons holds the vertex count stored in setPositions, not a triangle
					// count.
					GLES20.glDrawArrays(e.getType(), 0, e.getNumPolygons());

					// Unbinding here keeps a later client-side pointer call from being read as a
					// VBO offset.
					GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
				}
				else{
					GLES20.glVertexAttribPointer(renderer.positionHandle, 3, GLES20.GL_FLOAT, false, 0, e.getVertexBuffer());
					GLES20.glDrawArrays(e.getType(), 0, e.getNumPolygons());
				}
			}
		}

	}
	
	/**
	 * Builds filled triangles for a stroked path from at least two locations. Fewer than two
	 * clears all groups and bounds and draws nothing.
	 */
	public final void setPositions(ArrayList<Location> positions) {
		
		leftPoint = rightPoint = topPoint = bottomPoint = null;
		
		if(bounds != null) {
			bounds.clear();
		}
		
		// clear previous elements
		elementGroups.clear();
		
		if(positions == null || positions.size() < 2) {
			return;
		}
		
		vertices = new ArrayList<Vector>();

		for(int i = 0; i < positions.size(); i++) {
			double x = PolygonLayer.projectX(positions.get(i).getLatitude());
			double y = PolygonLayer.projectY(positions.get(i).getLongitude());

			Vector p = new Vector(y, x, 0);
			vertices.add(p);
		}
		
		if(smooth) {
			try {
				// If smoothing throws, the unsmoothed projected vertices are kept.
				vertices = CurveUtils.smoothPath(vertices, 10);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}

		// create left and right lines of the polygon, which join w/ line segments
		ArrayList<LineSegment> leftPolygonLines = new ArrayList<LineSegment>();
		ArrayList<LineSegment> rightPolygonLines = new ArrayList<LineSegment>();

		// Each segment gets two edge lines offset width / 2 to either side. These are joined at
		// their intersections below, so corners meet without gaps or overlaps.
		for(int i = 0; i < vertices.size() - 1; i++) {
			// create a quad lying between adjacentPoints, and add its vertices
			// do this for every adjacent point to draw the line

			// creating the quad - 4 vector components
			Vector p0 = vertices.get(i);
			Vector p1 = vertices.get(i+1);

			Vector left0 = GeometryUtils.rotate(GeometryUtils.normalize(GeometryUtils.subtract(p1, p0)).scale(width / 2), Math.PI / 2).add(p0);
			Vector left1 = GeometryUtils.rotate(GeometryUtils.normalize(GeometryUtils.subtract(p1, p0)).scale(width / 2), Math.PI / 2).add(p1);
			// A rotation of 3 * PI / 2 equals -PI / 2, which puts these points on the right side.
			Vector right0 = GeometryUtils.rotate(GeometryUtils.normalize(GeometryUtils.subtract(p1, p0)).scale(width / 2), 3 * Math.PI / 2).add(p0);
			Vector right1 = GeometryUtils.rotate(GeometryUtils.normalize(GeometryUtils.subtract(p1, p0)).scale(width / 2), 3 * Math.PI / 2).add(p1);

			leftPolygonLines.add(new LineSegment(left0, left1));
			rightPolygonLines.add(new LineSegment(right0, right1));
		}

		ArrayList<Vector> leftLineVectors = new ArrayList<Vector>();
		ArrayList<Vector> rightLineVectors = new ArrayList<Vector>();

		leftLineVectors.add(leftPolygonLines.get(0).start);

		for(int i = 0; i < leftPolygonLines.size() - 1; i++) {
			// get the intersection from each line segment to the next, and add
			// it to the vector list in order - if there is no intersection the
			// unnecessary triangle is not drawn
			Vector intersection = GeometryUtils.lineIntersection(leftPolygonLines.get(i), leftPolygonLines.get(i+1));
			if(intersection != null) {
				leftLineVectors.add(intersection);
			}
		}

		// add the final endpoint to the polygon
		leftLineVectors.add(leftPolygonLines.get(leftPolygonLines.size() - 1).end);

		rightLineVectors.add(rightPolygonLines.get(0).start);

		for(int i = 0; i < rightPolygonLines.size() - 1; i++) {
			// get the intersection from each line segment to the next, and add
			// it to the vector list in order - if there is no intersection the
			// unnecessary triangle is not drawn
			Vector intersection = GeometryUtils.lineIntersection(rightPolygonLines.get(i), rightPolygonLines.get(i+1));
			if(intersection != null) {
				rightLineVectors.add(intersection);
			}
		}

		// add the final endpoint to the polygon
		rightLineVectors.add(rightPolygonLines.get(rightPolygonLines.size() - 1).end);

		// Per-quad polygons are only possible when the points pair up index by index on both
		// sides.
		if(leftLineVectors.size() == rightLineVectors.size()) {

			// both sides have the same number of points, so 1 polygon shape
			// is built for each width-wide segment of the line

			for(int i = 0; i < leftLineVectors.size() - 1; i++) {

				// create a new vertex list from the points on the quad,
				// starting at the i'th point
				ArrayList<Vector> vectors = new ArrayList<Vector>();

				Vector leftIndexVector = leftLineVectors.get(i);
				Vector leftIndexPlus1Vector = leftLineVectors.get(i + 1);
				Vector rightIndexPlus1Vector = rightLineVectors.get(i + 1);
				Vector rightIndexVector = rightLineVectors.get(i);

				vectors.add(leftIndexVector);

				vectors.add(leftIndexPlus1Vector);

				vectors.add(rightIndexPlus1Vector);

				vectors.add(rightIndexVector);

				// if the final vector in the polygon is not the same as the first, connect them
				if(!vectors.get(vectors.size() - 1).equalsPoint(vectors.get(0))) {
					vectors.add(vectors.get(0));
				}

				float [] pointList = new float[vectors.size() * 3];

				int count = 0;

				for(Vector vertex : vectors) {
					float x = (float) vertex.x;
					float y = (float) vertex.y;

					pointList[count++] = x;
					pointList[count++] = y;
					pointList[count++] = 0;

					// screenBounds is widened but never reset in this method, so it accumulates
					// across rebuilds.
					if(screenBounds == null) {
						screenBounds = new RectF(x, y, x, y);
					}
					else {
						screenBounds.union(x, y);
					}

					if(leftPoint == null) {
						leftPoint = new Vector(x, y);
						topPoint = new Vector(x, y);
						rightPoint = new Vector(x, y);
						bottomPoint = new Vector(x, y);
					}
					else {
						if(x < leftPoint.x) {
							leftPoint = new Vector(x, y);
						}
						if(x > rightPoint.x) {
							rightPoint = new Vector(x, y);
						}
						if(y < bottomPoint.y) {
							bottomPoint = new Vector(x, y);
						}
						if(y > topPoint.y) {
							topPoint = new Vector(x, y);
						}
					}
				}

				DrawElement[] elements = LayerPolygon.triangulate(pointList);

				// A failed triangulation ends the rebuild here. Groups added so far stay, and
				// bounds are not updated.
				if(elements == null) {
					return;
				}

				// The UV origin is shared by all elements of one polygon, so texture coordinates
				// stay continuous across its triangles.
				Float xStart = null, yStart = null;

				for(DrawElement e : elements) {
					//Initialize buffers for each triangle element
					ByteBuffer byteBuffer = ByteBuffer.allocateDirect((e.getPointList().length) * 4);

					byteBuffer.order(ByteOrder.nativeOrder());		               
					e.setVertexBuffer(byteBuffer.asFloatBuffer());
					e.getVertexBuffer().put(e.getPointList());
					e.getVertexBuffer().position(0);

					//Initialize vertex vector list for each element
					for(int j = 0; j < e.getPointList().length; j += 3){

						e.getVertexList().add(new Vector(e.getPointList()[j], e.getPointList()[j + 1], e.getPointList()[j + 2]));
					}

					float[] coords = new float[e.getPointList().length / 3 * 2];

					// assign the UV coordinates
					for (int j = 0; j < e.getPointList().length / 3; j++) {
						if(xStart == null || yStart == null){
							//Use the first point as the UV origin
							xStart = e.getPointList()[j * 3];
							yStart = e.getPointList()[j * 3 + 1];
						}
						coords[j * 2] = e.getPointList()[j * 3] - xStart;
						coords[j * 2 + 1] = e.getPointList()[j * 3 + 1] - yStart;
					}

					//Initialize texture coordinate buffers for each triangle element
					ByteBuffer texBuffer = ByteBuffer.allocateDirect((e.getPointList().length / 3) * 8);

					texBuffer.order(ByteOrder.nativeOrder());	               
					e.setTextureCoordinates(texBuffer.asFloatBuffer());
					e.getTextureCoordinates().put(coords);
					e.getTextureCoordinates().position(0);

					//Store the vertex count and release the point list
					e.setNumPolygons(e.getPointList().length / 3);
					// Only the count is kept after this. The point list is dropped because the
					// buffers now hold the data.
					e.setPointList(null);
				}

				elementGroups.add(elements);
			}
		}
		else {
			// the sides have different numbers of points, so a single
			// polygon shape is built around the whole path

			ArrayList<Vector> vectors = new ArrayList<Vector>();

			// add the left points and then add the right points in reverse
			// order - this arranges the vectors into a polygon outline that
			// does not self intersect

			for(int i = 0; i < leftLineVectors.size(); i++) {
				vectors.add(leftLineVectors.get(i));
			}

			for(int i = rightLineVectors.size() - 1; i >= 0; i--) {
				vectors.add(rightLineVectors.get(i));
			}

			// if the final vector in the polygon is not the same as the first, connect them
			if(!vectors.get(vectors.size() - 1).equalsPoint(vectors.get(0))) {
				vectors.add(vectors.get(0));
			}

			float [] pointList = new float[vectors.size() * 3];

			int count = 0;

			for(Vector vertex : vectors) {
				float x = (float) vertex.x;
				float y = (float) vertex.y;

				pointList[count++] = x;
				pointList[count++] = y;
				pointList[count++] = 0;

				if(screenBounds == null) {
					screenBounds = new RectF(x, y, x, y);
				}
				else {
					screenBounds.union(x, y);
				}

				if(leftPoint == null) {
					leftPoint = new Vector(x, y);
					topPoint = new Vector(x, y);
					rightPoint = new Vector(x, y);
					bottomPoint = new Vector(x, y);
				}
				else {
					if(x < leftPoint.x) {
						leftPoint = new Vector(x, y);
					}
					if(x > rightPoint.x) {
						rightPoint = new Vector(x, y);
					}
					if(y < bottomPoint.y) {
						bottomPoint = new Vector(x, y);
					}
					if(y > topPoint.y) {
						topPoint = new Vector(x, y);
					}
				}
			}

			// Unlike the per-quad branch, a null result is not checked here.
			DrawElement[] elements = LayerPolygon.triangulate(pointList);

			Float xStart = null, yStart = null;

			for(DrawElement e : elements) {
				//Initialize buffers for each triangle element
				ByteBuffer byteBuffer = ByteBuffer.allocateDirect((e.getPointList().length) * 4);

				byteBuffer.order(ByteOrder.nativeOrder());		               
				e.setVertexBuffer(byteBuffer.asFloatBuffer());
				e.getVertexBuffer().put(e.getPointList());
				e.getVertexBuffer().position(0);

				//Initialize vertex vector list for each element
				for(int j = 0; j < e.getPointList().length; j += 3){

					e.getVertexList().add(new Vector(e.getPointList()[j], e.getPointList()[j + 1], e.getPointList()[j + 2]));
				}

				float[] coords = new float[e.getPointList().length / 3 * 2];

				// assign the UV coordinates
				for (int j = 0; j < e.getPointList().length / 3; j++) {
					if(xStart == null || yStart == null){
						//Use the first point as the UV origin
						xStart = e.getPointList()[j * 3];
						yStart = e.getPointList()[j * 3 + 1];
					}
					coords[j * 2] = e.getPointList()[j * 3] - xStart;
					coords[j * 2 + 1] = e.getPointList()[j * 3 + 1] - yStart;
				}

				//Initialize texture coordinate buffers for each triangle element
				ByteBuffer texBuffer = ByteBuffer.allocateDirect((e.getPointList().length / 3) * 8);

				texBuffer.order(ByteOrder.nativeOrder());	               
				e.setTextureCoordinates(texBuffer.asFloatBuffer());
				e.getTextureCoordinates().put(coords);
				e.getTextureCoordinates().position(0);

				//Store the vertex count and release the point list
				e.setNumPolygons(e.getPointList().length / 3);
				e.setPointList(null);
			}

			elementGroups.add(elements);
		}

		if(bounds == null) {
			bounds = new Quad(leftPoint, rightPoint, topPoint, bottomPoint);
		}
		else {
			bounds.set(leftPoint, rightPoint, topPoint, bottomPoint);
		}
	}
}
