/*
 * Builds the same ribbon-and-caps geometry as RouteLine from a RoutePath, but loads its texture
 * with the tiled loader and has no draw method of its own. TiledRouteLayer reads its buffers,
 * point lists and texture handle to draw it. The constructor emits ribbon vertices while extending
 * bounds, then builds two TiledRouteLineCap objects that extend the same bounds. It fills direct
 * float buffers and loads the texture last.
 */
package com.elritor.viewer.drawing;

import util.BufferUtil;
import geometry.Vector;
import geometry.GeometryUtils;

public final class TiledRouteLine extends DrawableObject {
	public int resourceId;
	public final android.content.Context context;
	public Vector minXPoint;
	public Vector maxXPoint;
	public Vector minYPoint;
	public Vector maxYPoint;
	public final java.nio.FloatBuffer vertices;
	public final java.nio.FloatBuffer texCoords;
	public final TiledRouteLineCap startCap;
	public final TiledRouteLineCap endCap;
	public final int vertexCount;
	/**
	 * Ribbon vertices as Vectors, which TiledRouteLayer passes to the frustum test.
	 */
	public final java.util.ArrayList points;
	public int textureHandle;

	public TiledRouteLine(int resourceId, android.content.Context context, RoutePath routePath)	{
		this.resourceId = -1;
        this.points= new java.util.ArrayList();
		this.resourceId = resourceId;
		this.context = context;
		java.util.ArrayList vertexList = new java.util.ArrayList();
		java.util.ArrayList texCoordList = new java.util.ArrayList();


		Vector[] pathPoints = routePath.points;

		int k = 0;
		// Path points 0..n-1 give n - 1 segments, 2n vertices and 6n floats. For example, 2 points
		// give 4 vertices: start left, start right, end right, end left. An empty path fails at
		// pathPoints[0] after the loop.
		for (int m = pathPoints.length - 1; k < m; k++)	{
			Vector from = pathPoints[k];
			Vector to = pathPoints[(k + 1)];
			// Acts as a null check on the next point.
			to.getClass();
			Vector direction = GeometryUtils.normalize(GeometryUtils.subtract(to, from));
			// Places the edge points about 0.05 from the path on each side after the quarter-turn
			// rotations below.
			direction = direction.scale(0.05000000074505806D);
			Vector left = GeometryUtils.rotate(direction, 1.5707963267948966D).add(from);
			Vector right = GeometryUtils.rotate(direction, -1.5707963267948966D).add(from);
        	// Only the first segment adds its start-side left point; later segments continue from
        	// the previous end vertex.
        	if (k == 0) {
	            vertexList.add(Float.valueOf((float)left.x));
	            vertexList.add(Float.valueOf((float)left.y));
	            extendBounds((float)left.x, (float)left.y);
	            vertexList.add(Float.valueOf(0.0F));
	            this.points.add(new Vector(left.x, left.y, 0.0D));
	            texCoordList.add(Float.valueOf((float)left.x));
	            texCoordList.add(Float.valueOf((float)left.y));
        	}

        vertexList.add(Float.valueOf((float)right.x));
        vertexList.add(Float.valueOf((float)right.y));
        extendBounds((float)right.x, (float)right.y);
        vertexList.add(Float.valueOf(0.0F));
        this.points.add(new Vector(right.x, right.y, 0.0D));
        // Texture coordinates repeat the vertex x and y.
        texCoordList.add(Float.valueOf((float)right.x));
        texCoordList.add(Float.valueOf((float)right.y));

			Vector end = pathPoints[(k + 1)];
			Vector begin = pathPoints[k];
			begin.getClass();
			// The end-side offset uses the reversed direction from the segment end.
			Vector backDirection = GeometryUtils.normalize(GeometryUtils.subtract(begin, end)).scale(0.05000000074505806D);
			right = GeometryUtils.rotate(backDirection, -1.5707963267948966D).add(end);
			left = GeometryUtils.rotate(backDirection, 1.5707963267948966D).add(end);
				
			vertexList.add(Float.valueOf((float)right.x));
			vertexList.add(Float.valueOf((float)right.y));
			extendBounds((float)right.x, (float)right.y);
			vertexList.add(Float.valueOf(0.0F));
			this.points.add(new Vector(right.x, right.y, 0.0D));
			texCoordList.add(Float.valueOf((float)right.x));
			texCoordList.add(Float.valueOf((float)right.y));
			// Only the last segment adds the end-side left point, finishing the ribbon.
			if (k == pathPoints.length - 2){

				vertexList.add(Float.valueOf((float)left.x));
				vertexList.add(Float.valueOf((float)left.y));
				extendBounds((float)left.x, (float)left.y);
				vertexList.add(Float.valueOf(0.0F));
				this.points.add(new Vector(left.x, left.y, 0.0D));
				texCoordList.add(Float.valueOf((float)left.x));
				texCoordList.add(Float.valueOf((float)left.y));

			}
		}
			// Caps come after the ribbon so their circles widen the same bounds.
			this.startCap = new TiledRouteLineCap(this, pathPoints[0], 0.05000000074505806D);
			this.endCap = new TiledRouteLineCap(this, pathPoints[(pathPoints.length - 1)], 0.05000000074505806D);

			// A float count, three per vertex; TiledRouteLayer divides it by 3.
			this.vertexCount = vertexList.size();
			this.vertices = BufferUtil.asFloatBuffer(java.nio.ByteBuffer.allocateDirect(4 * this.vertexCount));
			java.util.Iterator iterator = vertexList.iterator();
			while (iterator.hasNext()) {
				this.vertices.put(((Float)iterator.next()).floatValue());
			}
			this.vertices.position(0);
			this.texCoords = BufferUtil.asFloatBuffer(java.nio.ByteBuffer.allocateDirect(4 * texCoordList.size()));
			iterator = texCoordList.iterator();
			while (iterator.hasNext()) {
				this.texCoords.put(((Float)iterator.next()).floatValue());
			}
			this.texCoords.position(0);

			// Loaded last, after both buffers are filled; the layer reloads it with the same call
			// if the handle later becomes invalid.
			textureHandle = TextureUtil.loadTiledTexture(this.context, this.resourceId, 10497f);
		}

	/**
	 * The first call seeds all four extremes with the same point. Later calls replace an extreme
	 * only on a strict improvement, so ties keep the earlier point.
	 */
	public final void extendBounds(float x, float y) {
		double pointX = x;
		double pointY = y;
		if (this.minXPoint == null) {
			this.minXPoint = new Vector(pointX, pointY);
			this.maxYPoint = new Vector(pointX, pointY);
			this.maxXPoint = new Vector(pointX, pointY);
			this.minYPoint = new Vector(pointX, pointY);
		} else {
			if (pointX < this.minXPoint.x){
				this.minXPoint = new Vector(pointX, pointY);
			}
			if (pointX > this.maxXPoint.x){
				this.maxXPoint = new Vector(pointX, pointY);
			}
			if (pointY < this.minYPoint.y){
				this.minYPoint = new Vector(pointX, pointY);
			}
			if (pointY > this.maxYPoint.y){
				this.maxYPoint = new Vector(pointX, pointY);
			}
		}
	}

}
