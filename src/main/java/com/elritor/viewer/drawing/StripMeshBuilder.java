/*
 * Flattens consecutive rows into one interleaved point list, then writes six indices per column
 * for each band and closes every band back to its first column. Per-triangle normals are stored on
 * the points themselves in auxA, auxB and auxC. A final pass copies positions, texture coordinates
 * and those normals into flat arrays. build must run before the arrays are read, since they are
 * null until its first run.
 */
package com.elritor.viewer.drawing;

import geometry.Vector;
import geometry.GeometryUtils;

/**
 * Builds an indexed triangle mesh from a list of equal-length rows of Vector, pairing each row
 * with the next so neighbouring rows form one band of quads.
 */
public final class StripMeshBuilder {
	/**
	 * Never cleared, so each build call appends to the points added by earlier calls.
	 */
	public final java.util.ArrayList points = new java.util.ArrayList();
	public final java.util.ArrayList segments;
	public short[] indices;
	public float[] positions;
	public float[] texCoords;
	public float[] normals;

	public StripMeshBuilder(java.util.ArrayList segments) {
		this.segments = segments;
	}

	public final void build() {
		int rowStart;
		int baseIndex;
		int posIndex;
		int texIndex;
		try {
			int i, j, k;
			i = 0;
			// Points are ordered as row i column j, then row i + 1 column j. So in band i, column
			// k, the current-row point sits at i * size * 2 + 2k and the next-row point right
			// after it. The last row is only ever a next row. A row shorter than the one before it
			// fails in nextSegment.get.
			while (i < this.segments.size()) {
				if (i != this.segments.size() - 1) {
					java.util.ArrayList curSegment = (java.util.ArrayList)this.segments.get(i);
					java.util.ArrayList nextSegment = (java.util.ArrayList)this.segments.get(i + 1);
					j = 0;
					while (j < curSegment.size()) {
						this.points.add(curSegment.get(j));
						this.points.add(nextSegment.get(j));
						j = j + 1;
					}
				}
				i = i + 1;
			}

			// Row 0's length is used for every band, so rows must be of equal length. With no rows
			// this get throws; with one row, points stays empty.
			int segmentSize = ((java.util.ArrayList)this.segments.get(0)).size();
			// Each column of each band adds two points and six indices, so points.size() * 3 fits
			// exactly: 3 rows of 4 give 16 points and 48 indices. Indices are narrowed to short,
			// so only point indices up to 32767 keep their value.
			this.indices = new short[this.points.size() * 3];
			i = 0;
			j = 0;
			while (i < this.segments.size()) {
				if (i != this.segments.size() - 1) {
					k = 0;
					while (k < segmentSize) {
						rowStart = i * segmentSize * 2;
						baseIndex = k * 2 + rowStart;
						if (k != segmentSize - 1) {
							this.indices[j] = (short)(baseIndex + 3);
							this.indices[j + 1] = (short)(baseIndex + 1);
							this.indices[j + 2] = (short)baseIndex;

							Vector p1 = (Vector)this.points.get(baseIndex + 3);
							Vector p2 = (Vector)this.points.get(baseIndex + 1);
							Vector p3 = (Vector)this.points.get(baseIndex);

							GeometryUtils.triangleNormal(p1, p2, p3);
							// the shared normal instance is read once and reused for both triangles of the quad
							Vector normal = GeometryUtils.scratchNormal;
							// The same Vector objects are shared between triangles and between
							// bands, so each point keeps the normal of the last triangle written
							// to it.
							p1.auxA = normal.x;
							p1.auxB = normal.y;
							p1.auxC = normal.z;
							p2.auxA = normal.x;
							p2.auxB = normal.y;
							p2.auxC = normal.z;
							p3.auxA = normal.x;
							p3.auxB = normal.y;
							p3.auxC = normal.z;

							this.indices[j + 3] = (short)(baseIndex + 2);
							this.indices[j + 4] = (short)(baseIndex + 3);
							this.indices[j + 5] = (short)baseIndex;

							p1 = (Vector)this.points.get(baseIndex + 2);
							p2 = (Vector)this.points.get(baseIndex + 3);
							p3 = (Vector)this.points.get(baseIndex);

							GeometryUtils.triangleNormal(p1, p2, p3);
							p1.auxA = normal.x;
							p1.auxB = normal.y;
							p1.auxC = normal.z;
							p2.auxA = normal.x;
							p2.auxB = normal.y;
							p2.auxC = normal.z;
							p3.auxA = normal.x;
							p3.auxB = normal.y;
							p3.auxC = normal.z;

							j = j + 6;
						} else{
							// last column: close the strip back to the first column of the row
							this.indices[j] = (short)(rowStart + 1);
							this.indices[j + 1] = (short)(baseIndex + 1);
							this.indices[j + 2] = (short)baseIndex;

							Vector p1 = (Vector)this.points.get(rowStart + 1);
							Vector p2 = (Vector)this.points.get(baseIndex + 1);
							Vector p3 = (Vector)this.points.get(baseIndex);

							GeometryUtils.triangleNormal(p1, p2, p3);
							Vector normal = GeometryUtils.scratchNormal;
							p1.auxA = normal.x;
							p1.auxB = normal.y;
							p1.auxC = normal.z;
							p2.auxA = normal.x;
							p2.auxB = normal.y;
							p2.auxC = normal.z;
							p3.auxA = normal.x;
							p3.auxB = normal.y;
							p3.auxC = normal.z;

							this.indices[j + 3] = (short)rowStart;
							this.indices[j + 4] = (short)(rowStart + 1);
							this.indices[j + 5] = (short)baseIndex;

							p1 = (Vector)this.points.get(rowStart);
							p2 = (Vector)this.points.get(rowStart + 1);
							p3 = (Vector)this.points.get(baseIndex);

							GeometryUtils.triangleNormal(p1, p2, p3);
							p1.auxA = normal.x;
							p1.auxB = normal.y;
							p1.auxC = normal.z;
							p2.auxA = normal.x;
							p2.auxB = normal.y;
							p2.auxC = normal.z;
							p3.auxA = normal.x;
							p3.auxB = normal.y;
							p3.auxC = normal.z;

							j = j + 6;
						}
						k = k + 1;
					}
				}
				i = i + 1;
			}
			this.positions = new float[(this.points.size() * 3)];
			this.texCoords = new float[(this.points.size() * 2)];
			this.normals = new float[(this.points.size() * 3)];
			i = 0;
			while (i < this.points.size()) {
				posIndex = i * 3;
				texIndex = i * 2;
				Vector point = (Vector)this.points.get(i);
				this.positions[posIndex] = (float) point.x;
				this.positions[posIndex + 1] = (float) point.y;
				this.positions[posIndex + 2] = (float) point.z;
				// Texture coordinates copy the x and y of the position.
				this.texCoords[texIndex] = this.positions[posIndex];
				this.texCoords[texIndex + 1] = this.positions[posIndex + 1];
				this.normals[posIndex] = (float) point.auxA;
				this.normals[posIndex + 1] = (float) point.auxB;
				this.normals[posIndex + 2] = (float) point.auxC;
				i = i + 1;
			}
        }catch(Exception e){
			// Any exception is printed and swallowed, so build never throws. Arrays assigned
			// before the failure keep their new values, and later ones keep their old values.
			e.printStackTrace();
		}

	}
}
