/*
 * Builds a circle of vertices around a path end point for a RouteLine and stores it as a direct
 * float buffer with matching texture coordinates. Each circle point also widens the owner's bounds
 * through extendBounds, and the owner's draw later renders these buffers with its own texture.
 */
package com.elritor.viewer.drawing;

import util.BufferUtil;
import geometry.Vector;

public final class RouteLineCap {
	public final java.util.ArrayList points;
	public final java.nio.FloatBuffer vertices;
	public final int vertexCount;
	public final java.nio.FloatBuffer texCoords;
	public final RouteLine owner;


	public RouteLineCap(RouteLine owner, Vector center, double radius) {
		this.owner = owner;
		this.points = new java.util.ArrayList();
		java.util.ArrayList vertexList = new java.util.ArrayList();
		java.util.ArrayList texCoordList = new java.util.ArrayList();
		double angle = 0.0D;
		// Steps the angle by 10 degrees from 0 while it stays below a full turn; x and y use the
		// same radius, and z stays 0.
		while (angle < 6.283185307179586D) {
			float x = (float)(Math.cos(angle) * radius + center.x);
			float y = (float)(Math.sin(angle) * radius + center.y);
			vertexList.add(Float.valueOf(x));
			vertexList.add(Float.valueOf(y));
			owner.extendBounds(x, y);
			vertexList.add(Float.valueOf(0.0F));
			this.points.add(new Vector(x, y, 0.0D));
			texCoordList.add(Float.valueOf(x));
			texCoordList.add(Float.valueOf(y));
			angle += 0.17453292519943295D;
		}
		// Holds the float count, three per vertex.
		this.vertexCount = vertexList.size();
		this.vertices = BufferUtil.asFloatBuffer(java.nio.ByteBuffer.allocateDirect(4 * this.vertexCount));
		java.util.Iterator iterator = vertexList.iterator();
		while (iterator.hasNext()) {
			this.vertices.put(((Float) iterator.next()).floatValue());
		}
		this.vertices.position(0);
		this.texCoords = BufferUtil.asFloatBuffer(java.nio.ByteBuffer.allocateDirect(4 * texCoordList.size()));
		iterator = texCoordList.iterator();
		while (iterator.hasNext()) {
			this.texCoords.put(((Float) iterator.next()).floatValue());
		}
		this.texCoords.position(0);
	}
}
