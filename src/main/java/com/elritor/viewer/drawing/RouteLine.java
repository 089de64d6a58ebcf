/*
 * Turns a RoutePath polyline into a flat ribbon at z = 0 with a round cap at each end, all drawn
 * with one texture. The constructor offsets each pair of consecutive path points sideways by about
 * 0.05 and passes every emitted point through extendBounds. It then builds the two RouteLineCap
 * objects, which also call extendBounds, copies the ribbon into direct float buffers and loads the
 * texture. draw reloads the texture when needed and skips any piece whose points fail the frustum
 * test.
 */
package com.elritor.viewer.drawing;

import com.elritor.viewer.Course3DRenderer;

import util.BufferUtil;
import geometry.FrustumUtils;
import geometry.Vector;
import geometry.GeometryUtils;

public final class RouteLine extends DrawableObject {
	public int resourceId;
	public final android.content.Context context;
	public Vector minXPoint;
	public Vector maxXPoint;
	public Vector minYPoint;
	public Vector maxYPoint;
	public final java.nio.FloatBuffer vertices;
	public final java.nio.FloatBuffer texCoords;
	public final RouteLineCap startCap;
	public final RouteLineCap endCap;
	public final int vertexCount;
	/**
	 * Ribbon vertices as Vectors, used only for the frustum test in draw.
	 */
	public final java.util.ArrayList points = new java.util.ArrayList();
	public int textureHandle = -1;

	public RouteLine(int resourceId, android.content.Context context, RoutePath routePath) {
        this.resourceId = -1;
        this.resourceId = resourceId;
        this.context = context;
        java.util.ArrayList vertexList = new java.util.ArrayList();
        java.util.ArrayList texCoordList = new java.util.ArrayList();
        Vector[] points = routePath.points;

        // For n path points the loop covers n - 1 segments and emits 2n vertices: one per segment
        // end, plus an extra at the very start and the very end. So 3 points give 6 vertices and
        // 18 floats. One point leaves the ribbon empty, and an empty array fails at points[0]
        // below.
        int i = 0;
        for (int p = points.length - 1; i < p; i++) {
            Vector from = points[i];
            Vector to = points[(i + 1)];
            // Throws NullPointerException if the next path point is null.
            to.getClass();
            Vector direction = GeometryUtils.normalize(GeometryUtils.subtract(to, from));
            // The unit direction is scaled to about 0.05 and turned a quarter turn each way,
            // giving the two edge points around the segment start.
            direction = direction.scale(0.05000000074505806D);
            Vector left = GeometryUtils.rotate(direction, 1.5707963267948966D).add(from);
            Vector right = GeometryUtils.rotate(direction, -1.5707963267948966D).add(from);
	        
            if (i == 0) {
	            vertexList.add(Float.valueOf((float)left.x));
	            vertexList.add(Float.valueOf((float)left.y));
	            extendBounds((float)left.x, (float)left.y);
	            vertexList.add(Float.valueOf(0.0F));
	            this.points.add(new Vector(left.x, left.y, 0.0D));
	            // Texture coordinates reuse the vertex x and y, so the texture is laid out in path
	            // coordinates.
	            texCoordList.add(Float.valueOf((float)left.x));
	            texCoordList.add(Float.valueOf((float)left.y));
            }

            vertexList.add(Float.valueOf((float)right.x));
            vertexList.add(Float.valueOf((float)right.y));
            extendBounds((float)right.x, (float)right.y);
            vertexList.add(Float.valueOf(0.0F));
            this.points.add(new Vector(right.x, right.y, 0.0D));
            texCoordList.add(Float.valueOf((float)right.x));
            texCoordList.add(Float.valueOf((float)right.y));
	        
	        Vector end = points[(i + 1)];
	        Vector begin = points[i];
	        begin.getClass();
	        // End-side edge points are offset from the segment end using the reversed direction;
	        // only the one named right is kept, except on the last segment.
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
			if (i == points.length - 2) {
				vertexList.add(Float.valueOf((float)left.x));
				vertexList.add(Float.valueOf((float)left.y));
	             extendBounds((float)left.x, (float)left.y);
				vertexList.add(Float.valueOf(0.0F));
				this.points.add(new Vector(left.x, left.y, 0.0D));
				texCoordList.add(Float.valueOf((float)left.x));
				texCoordList.add(Float.valueOf((float)left.y));
			}
        }
        // Built after the ribbon so the cap circles widen the bounds too.
        this.startCap = new RouteLineCap(this, points[0], 0.05000000074505806D);
        this.endCap = new RouteLineCap(this, points[(points.length - 1)], 0.05000000074505806D);

        // Counts floats, three per vertex, so draw passes vertexCount / 3.
        this.vertexCount = vertexList.size();
        this.vertices = BufferUtil.asFloatBuffer(java.nio.ByteBuffer.allocateDirect(4 * this.vertexCount));
        java.util.Iterator iterator = vertexList.iterator();
        while (iterator.hasNext()) {
            this.vertices.put(((Float) iterator.next()).floatValue());
        }
        // Rewinds after filling so drawing reads from the first float.
        this.vertices.position(0);
        this.texCoords = BufferUtil.asFloatBuffer(java.nio.ByteBuffer.allocateDirect(4 * texCoordList.size()));
        iterator = texCoordList.iterator();
        while (iterator.hasNext()) {
            this.texCoords.put(((Float) iterator.next()).floatValue());
        }
        this.texCoords.position(0);

        this.textureHandle = TextureUtil.loadTexture(this.context, this.resourceId);
	}
	
	/**
	 * Tracks the points with the smallest and largest x and y seen so far. The first call seeds
	 * all four with one point, and each field keeps the full point, so minXPoint also carries its
	 * y.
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
			if (pointX < this.minXPoint.x) {
				this.minXPoint = new Vector(pointX, pointY);
			}
			if (pointX > this.maxXPoint.x) {
				this.maxXPoint = new Vector(pointX, pointY);
			}
			if (pointY < this.minYPoint.y) {
				this.minYPoint = new Vector(pointX, pointY);
			}
			if (pointY > this.maxYPoint.y) {
				this.maxYPoint = new Vector(pointX, pointY);
			}
		}
	}

	public final void draw(Course3DRenderer renderer) {
		// Reloads when no texture is held or when TextureUtil says the handle is no longer valid
		// for this resource.
		if ((this.textureHandle == -1) || (!TextureUtil.isTextureValid(this.resourceId, this.textureHandle))){
			this.textureHandle = TextureUtil.loadTexture(this.context, this.resourceId);
		}
		// The ribbon, start cap and end cap are culled separately, each with its own point list.
		// The caps draw through their owner, this line, using its texture.
		if(FrustumUtils.isListInFrustum(points))
		drawObjectWithArrays(renderer, 5, this.textureHandle, this.vertices, this.texCoords, this.vertexCount / 3, 1.0F);
		if(FrustumUtils.isListInFrustum(startCap.points))
		this.startCap.owner.drawObjectWithArrays(renderer, 6, this.startCap.owner.textureHandle, this.startCap.vertices, this.startCap.texCoords, this.startCap.vertexCount / 3, 1.0F);
		if(FrustumUtils.isListInFrustum(endCap.points))
		this.endCap.owner.drawObjectWithArrays(renderer, 6, this.endCap.owner.textureHandle, this.endCap.vertices, this.endCap.texCoords, this.endCap.vertexCount / 3, 1.0F);
	}


}
