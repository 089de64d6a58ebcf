/*
 * Holds one triangle list as a flat x, y, z float array, plus GL-side buffers that other code
 * fills through the setters. The point array is what LayerPolygon.triangulate produces and
 * PolygonLayer reads back. The buffers, counts and vertexList are only stored here, and destroy
 * resets everything GL-related.
 */
package com.elritor.viewer.drawing;

import android.opengl.GLES20;

import geometry.Vector;

import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * One triangulated piece of a polygon: its vertices as x, y, z floats, drawn as GL triangles.
 */
public final class DrawElement {
    private float[] pointList;
    private FloatBuffer vertexBuffer;
    private FloatBuffer normalBuffer;
    private FloatBuffer textureCoordinates;
    private int numPolygons;
    private int vboId;
    private int texId;
    /**
     * Fixed, so every element is drawn as separate triangles: each run of three x, y, z triples,
     * nine floats, makes one triangle.
     */
    private final int type = GLES20.GL_TRIANGLES;
    private final ArrayList<Vector> vertexList = new ArrayList<>();

    public DrawElement(float[] pointList) {
        this.pointList = pointList;
    }

    public float[] getPointList() { return pointList; }
    public void setPointList(float[] pointList) { this.pointList = pointList; }
    public FloatBuffer getVertexBuffer() { return vertexBuffer; }
    public void setVertexBuffer(FloatBuffer vertexBuffer) { this.vertexBuffer = vertexBuffer; }
    public FloatBuffer getNormalBuffer() { return normalBuffer; }
    public void setNormalBuffer(FloatBuffer normalBuffer) { this.normalBuffer = normalBuffer; }
    public FloatBuffer getTextureCoordinates() { return textureCoordinates; }
    public void setTextureCoordinates(FloatBuffer textureCoordinates) { this.textureCoordinates = textureCoordinates; }
    public int getNumPolygons() { return numPolygons; }
    public void setNumPolygons(int numPolygons) { this.numPolygons = numPolygons; }
    public ArrayList<Vector> getVertexList() { return vertexList; }
    public int getVboId() { return vboId; }
    public int getTexId() { return texId; }
    public int getType() { return type; }

    /**
     * GL names are deleted only when at least one is non-zero, then both are zeroed, so a second
     * call issues no delete; the buffers are dropped and vertexList is emptied, but pointList is
     * kept.
     */
    public void destroy() {
        if (vboId != 0 || texId != 0) {
            GLES20.glDeleteBuffers(2, new int[]{vboId, texId}, 0);
        }
        vboId = 0;
        texId = 0;
        vertexBuffer = null;
        normalBuffer = null;
        textureCoordinates = null;
        vertexList.clear();
    }
}
