package com.elritor.viewer.drawing.custom;

import android.graphics.Color;
import android.location.Location;
import android.opengl.GLES20;
import android.util.Pair;

import util.BufferUtil;

import com.elritor.viewer.Course3DRenderer;
import com.elritor.viewer.drawing.PolygonLayer;

import geometry.GeometryUtils;
import geometry.Quad;
import geometry.Vector;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * A line consisting of only 2 points, drawn as a triangle strip.
 */
public final class SegmentDrawable extends BoundedOverlay {
	
	public Quad bounds;
	
	/**
	 * The id is read from the builder but not stored; only color, width and positions shape this
	 * segment.
	 */
	public SegmentDrawable(CustomOverlay.SegmentBuilder builder) {
		int id = builder.id;
		color = builder.color;
		width = builder.width;
		setPositions(builder.positions);
	}
	
	@Override
	public final void draw(Course3DRenderer renderer) {
		
		// With fewer than two projected points there is no strip and the vertex buffer may not
		// exist yet.
		if(vertices.size() < 2) {
			return;
		}
		
		GLES20.glUniform4f(renderer.colorHandle, Color.red(color) / 255f, Color.green(color) / 255f, Color.blue(color) / 255f, Color.alpha(color) / 255f);

		GLES20.glEnableVertexAttribArray(renderer.positionHandle);

		GLES20.glUniform1f(renderer.alphaHandle, Color.alpha(color) / 255f);
		GLES20.glVertexAttribPointer(renderer.positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);

		GLES20.glEnableVertexAttribArray(renderer.positionHandle);
		
		// zOrder holds the number of floats, not vertices; with 3 floats per vertex a two-point
		// segment gives 12 / 3 = 4 strip vertices.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, zOrder / 3);

	}
	
	/**
	 * Rebuilds the strip from two locations. The extreme points and bounds are cleared first, so
	 * null input leaves empty bounds rather than stale ones.
	 */
	public final void setPositions(Pair<Location, Location> positions) {
		
		leftPoint = rightPoint = topPoint = bottomPoint = null;
		
		if(bounds != null) {
			bounds.clear();
		}
		
		// The old vertices and buffer stay in place on this early return.
		if(positions == null || positions.first == null || positions.second == null) {
			return;
		}
		
		vertices = new ArrayList<Vector>();
		double x = PolygonLayer.projectX(positions.first.getLatitude());
		double y = PolygonLayer.projectY(positions.first.getLongitude());
		// The projected longitude goes in the first component and the latitude in the second. The
		// width offsets and bounds below use the same order.
		Vector p = new Vector(y, x, 0);
		vertices.add(p);

		x = PolygonLayer.projectX(positions.second.getLatitude());
		y = PolygonLayer.projectY(positions.second.getLongitude());
		p = new Vector(y, x, 0);
		vertices.add(p);
		
		ArrayList<Float> fList = new ArrayList<Float>();
		
		// With exactly two vertices this runs once, so both the i == 0 and the last-segment
		// branches fire. That gives the order left0, right0, left1, right1, which a triangle strip
		// needs to form a quad.
		for(int i = 0; i < vertices.size() - 1; i++) {
			// add segments between each point
			Vector currentV = vertices.get(i);
			Vector nextV = vertices.get(i+1);
			
			// This is a half-width vector along the segment, so each side point sits width / 2
			// from the centre line.
			Vector trajectory = GeometryUtils.normalize(GeometryUtils.subtract(nextV, currentV)).scale(width / 2);
			
			// calculate point to the left, || to line by rotating 90 degrees ccw
			Vector left = GeometryUtils.rotate(trajectory, Math.PI / 2).add(currentV);

			// calculate point to the right, || to line by rotating 90 degrees cw
			Vector right = GeometryUtils.rotate(trajectory, -Math.PI / 2).add(currentV);
			
			// the starting left point is only needed for the first segment
			if(i == 0) {
				fList.add((float)left.x);
				fList.add((float)left.y);
				includeCoordinate((float)left.x, (float)left.y);
				fList.add(0f);
			}

			fList.add((float)right.x);
			fList.add((float)right.y);
			includeCoordinate((float)right.x, (float)right.y);
			fList.add(0f);

			// The direction is reversed at the far end, which is why the rotation signs swap
			// below.
			trajectory = GeometryUtils.normalize(GeometryUtils.subtract(currentV, nextV)).scale(width / 2);

			// reversed direction, so rotating 90 degrees cw gives the left side
			left = GeometryUtils.rotate(trajectory, -Math.PI / 2).add(nextV);

			// reversed direction, so rotating 90 degrees ccw gives the right side
			right = GeometryUtils.rotate(trajectory, Math.PI / 2).add(nextV);
			
			fList.add((float)left.x);
			fList.add((float)left.y);
			includeCoordinate((float)left.x, (float)left.y);
			fList.add(0f);

			// the ending right point is only needed for the last segment
			if(i == vertices.size() - 2) {
				fList.add((float)right.x);
				fList.add((float)right.y);
				includeCoordinate((float)right.x, (float)right.y);
				fList.add(0f);
			}
		}

		// 4 vertices times 3 floats gives 12 floats, and the buffer is 12 * 4 = 48 bytes.
		zOrder = fList.size();
		
		vertexBuffer = BufferUtil.asFloatBuffer(ByteBuffer.allocateDirect(zOrder * 4));

		for(Float f : fList) {
			vertexBuffer.put(f);
		}
		
		((Buffer)vertexBuffer).position(0);

		// The Quad is reused after the first build so holders of this reference see the update.
		if(bounds == null) {
			bounds = new Quad(leftPoint, rightPoint, topPoint, bottomPoint);
		}
		else {
			bounds.set(leftPoint, rightPoint, topPoint, bottomPoint);
		}
	}
}
