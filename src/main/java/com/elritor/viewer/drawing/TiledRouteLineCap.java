/*
 * Builds a circle of vertices around one end of a TiledRouteLine as direct float buffers, with
 * texture coordinates equal to the positions. Every point widens the owner's bounds, and
 * TiledRouteLayer draws the buffers using the owner's texture handle.
 */
package com.elritor.viewer.drawing;

import util.BufferUtil;
import geometry.Vector;

public final class TiledRouteLineCap {
	public final java.util.ArrayList points;
	public final java.nio.FloatBuffer vertices;
	public final int vertexCount;
	public final java.nio.FloatBuffer texCoords;
	public final TiledRouteLine owner;


	public TiledRouteLineCap(TiledRouteLine owner, Vector center, double radius) {
		this.owner = owner;
		this.points = new java.util.ArrayList();
		java.util.ArrayList vertexList = new java.util.ArrayList();
		java.util.ArrayList texCoordList = new java.util.ArrayList();
		double angle = 0.0D;
		// Samples the circle every 10 degrees from angle 0, stopping before a full turn, with all
		// points at z = 0.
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
		// Counts floats, not vertices: three per point.
		this.vertexCount = vertexList.size();
		this.vertices = BufferUtil.asFloatBuffer(java.nio.ByteBuffer.allocateDirect(4 * this.vertexCount));
		java.util.Iterator iterator = vertexList.iterator();
		while (iterator.hasNext()) {
			this.vertices.put(((Float) iterator.next()).floatValue());
		}
		this.vertices.position(0);
		// Two floats per point, four bytes each.
		this.texCoords = BufferUtil.asFloatBuffer(java.nio.ByteBuffer.allocateDirect(4 * texCoordList.size()));
		iterator = texCoordList.iterator();
		while (iterator.hasNext()) {
			this.texCoords.put(((Float) iterator.next()).floatValue());
		}
		this.texCoords.position(0);
	}
}
