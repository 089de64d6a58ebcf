/*
 * Turns one block of a terrain elevation grid into a GL ES 2.0 draw call, textured with a texture
 * that can also be attached to an offscreen framebuffer. The constructor copies the flattened
 * x,y,z floats into a direct position buffer and derives the tile's extents for frustum tests. For
 * the first tile of a given rows/columns shape, it also builds the shared triangle index buffer
 * and writes per-triangle normals into the Vector aux fields; buildVertices later packs those aux
 * values from ElevationHelper's grid into the normal buffer. setWidth and setHeight pick a texture
 * size, then take a framebuffer and a texture from static pools keyed by size and grid shape
 * through ensureFramebuffer and acquireTexture; attachAndClear attaches that texture to the bound
 * framebuffer, and drawFirst or drawSecond draws the tile with it. releaseAll deletes the pooled
 * framebuffers and textures and empties both pools, and every GL call here needs the GL context
 * current on the calling thread.
 */
package terrain;

import android.opengl.GLES20;

import com.elritor.viewer.Course3DRenderer;
import com.elritor.viewer.drawing.DrawableObject;
import com.elritor.viewer.elevation.ElevationHelper;

import util.BufferUtil;

import geometry.FrustumUtils;
import geometry.GeometryUtils;
import geometry.Vector;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class ElevationTile extends DrawableObject {
    /**
     * Framebuffer ids keyed by cacheKey(size, columns, rows), so tiles with the same texture size
     * and grid shape share one framebuffer.
     */
    public static final HashMap framebufferIds;
    /**
     * Texture pools keyed like framebufferIds; an entry flagged deleted is free, and
     * acquireTexture hands it out again before it generates a new GL texture.
     */
    public static final HashMap texturesByKey;
    /**
     * A key is added whenever an entry is created in either map; releaseAll walks this list to
     * find what to delete.
     */
    public static final ArrayList cacheKeys;
    /**
     * Size last accepted by setWidth; 0 means no texture, and drawFirst resets it to 0 when its
     * texture is stale so that the next non-zero setWidth call rebuilds it.
     */
    public int firstSize;
    public GlTexture firstTexture;
    /**
     * Size last accepted by setHeight, with the same rules as firstSize applied through
     * drawSecond.
     */
    public int secondSize;
    public GlTexture secondTexture;
    /**
     * Per-vertex normals, three floats each, filled by buildVertices and passed as the normal
     * attribute; it stays null until buildVertices runs.
     */
    public FloatBuffer vertexBuffer;
    /**
     * Positions as the flattened x,y,z floats given to the constructor, passed as the position
     * attribute.
     */
    public final FloatBuffer coordBuffer;
    /**
     * gridOffset and rowCount are the start (inclusive) and end (exclusive) offsets within each
     * grid row that buildVertices copies; rowStart and rowEnd are the first grid row and the row
     * just past the last.
     */
    public final int gridOffset;
    public final int rowStart;
    public final int rowCount;
    public final int rowEnd;
    /**
     * Vertices across and down this tile; together they select the shared index and
     * texture-coordinate buffers and form part of the pool keys.
     */
    public final int columns;
    public final int rows;
    /**
     * One twentieth of ElevationHelper's elevation range, halved; for min 100 and max 300 it is 5,
     * and radius below comes out to the same 5.
     */
    public final float halfStep;
    /**
     * Extents along y and x, measured between corner vertices; their ratio sets texWidth and
     * texHeight.
     */
    public final float spanY;
    public final float spanX;
    public final float radius;
    public final float halfSpanX;
    public final float halfSpanY;
    /**
     * Both are stored negated; the draw methods negate them again to pass the tile's center.
     */
    public final float centerX;
    public final float centerY;
    public final int indexCount;
    /**
     * Number of floats in the position data (three per vertex), not the number of vertices; both
     * direct buffers are sized from it.
     */
    public final int vertexCount;
    public ArrayList vertexList;
    /**
     * One-slot arrays for glGenFramebuffers; slot 0 holds the framebuffer id shared through
     * framebufferIds.
     */
    public int[] firstFramebuffer;
    public int[] secondFramebuffer;
    public final float tiltOffset;
    /**
     * Position of this tile's texture in its pool list; the draw methods check that the pool entry
     * there is still this texture.
     */
    public int firstTextureIndex;
    public int secondTextureIndex;
    /**
     * Dimensions for the next texture acquireTexture creates; setWidth and setHeight both set them
     * just before calling ensureFramebuffer, so they hold whichever was set last.
     */
    public int texWidth;
    public int texHeight;

    static {
        framebufferIds = new HashMap();
        texturesByKey = new HashMap();
        cacheKeys = new ArrayList();
    }

    /**
     * vertexList holds the flattened x,y,z floats and normalList one Vector per vertex, both laid
     * out row by row with columnCount vertices per row and rowSpan rows. Both lists are emptied
     * before the constructor returns.
     */
    public ElevationTile(ArrayList vertexList, ArrayList normalList, int columnCount, int rowSpan, int startIndex, int startRow, int endRow, int extraRows) {
        super();
        this.firstSize = 0;
        this.secondSize = 0;
        this.vertexList = new ArrayList();
        this.firstFramebuffer = new int[1];
        this.secondFramebuffer = new int[1];
        this.firstTextureIndex = 0;
        this.secondTextureIndex = 0;
        this.gridOffset = startIndex;
        this.rowStart = startRow;
        this.rowCount = endRow;
        this.rowEnd = extraRows;
        this.columns = columnCount;
        this.rows = rowSpan;
        // Corner coordinates of the grid; unused components are still read so a missing entry fails here.
        double firstX = (double)((Float)vertexList.get(0)).floatValue();
        double firstY = (double)((Float)vertexList.get(1)).floatValue();
        ((Float)vertexList.get(2)).floatValue();
        ((Float)vertexList.get(vertexList.size() - columnCount * 3)).floatValue();
        // The last row starts columnCount*3 floats from the end, so this is the y of the first
        // vertex in the last row.
        double lastY = (double)((Float)vertexList.get(vertexList.size() - columnCount * 3 + 1)).floatValue();
        ((Float)vertexList.get(vertexList.size() - columnCount * 3 + 2)).floatValue();
        // Holds the x of the last vertex in the first row.
        double rightHalfY = (double)((Float)vertexList.get(columnCount * 3 - 3)).floatValue();
        ((Float)vertexList.get(columnCount * 3 - 2)).floatValue();
        ((Float)vertexList.get(columnCount * 3 - 1)).floatValue();
        // Holds the x of the very last vertex; together with firstX it gives the x midpoint used
        // for centerX.
        double leftHalfY = (double)((Float)vertexList.get(vertexList.size() - 3)).floatValue();
        float leftHalfX = ((Float)com.elritor.joda.org.joda.time.tz.a_2.a(2, vertexList)).floatValue();
        ((Float)com.elritor.joda.org.joda.time.tz.a_2.a(1, vertexList)).floatValue();
        this.halfStep = (ElevationHelper.getInstance().maxElevation.floatValue() - ElevationHelper.getInstance().minElevation.floatValue()) / 20.0F / 2.0F;
        this.spanY = (float)Math.abs(lastY - firstY);
        this.spanX = (float)Math.abs(rightHalfY - firstX);
        float yRange = Math.abs((ElevationHelper.getInstance().maxElevation.floatValue() - ElevationHelper.getInstance().minElevation.floatValue()) / 20.0F);
        float maxDim = Math.max(Math.max(this.spanY, this.spanX), yRange);
        this.radius = yRange / 2.0F;
        this.halfSpanX = this.spanX / 2.0F;
        this.halfSpanY = this.spanY / 2.0F;
        // Example: a first x of 0 and a last x of 100 give centerX = -50.
        this.centerX = (float)-((leftHalfY + firstX) * 0.5D);
        this.centerY = (float)-((leftHalfX + firstY) * 0.5D);
        this.tiltOffset = (float)(Math.tan(1.1780972450961724D) * -this.halfSpanY);
        this.vertexCount = vertexList.size();
        // Two triangles per cell, six indices: 3 rows by 4 columns give 2 * (6 * 3) = 36.
        this.indexCount = (this.rows - 1) * (6 * (this.columns - 1));
        // The index buffer and the normals are built only for the first tile of a given shape, so
        // later tiles of that shape skip this block and their aux fields are not written here. The
        // key is the two numbers written one after the other: rows 3 and columns 4 give "34".
        if(IndexCache.getInstance().indexBuffers.get(this.rows + "" + this.columns) == null) {
            int indexOffset = 0;
            IndexCache.getInstance().tempIndices = null;
            IndexCache.getInstance().tempIndices = new short[this.indexCount];

            // Two triangles per grid cell; each triangle's face normal is copied to its three vertices.
            for(int y = 0; y <= this.rows - 2; ++y) {
                for(int x = 0; x <= this.columns - 2; ++x) {
                    // Row-major corner indices of the cell: with columns 4, x 1 and y 2 this gives
                    // nw 9, ne 10, sw 13 and se 14.
                    int nwIndex = x + y * this.columns;
                    int neIndex = nwIndex + 1;
                    int swIndex = nwIndex + this.columns;
                    int seIndex = swIndex + 1;
                    // Indices are cast to short and drawn as GL_UNSIGNED_SHORT, so a tile's vertex
                    // count must stay within 65536.
                    IndexCache.getInstance().tempIndices[indexOffset] = (short)seIndex;
                    IndexCache.getInstance().tempIndices[indexOffset + 1] = (short)neIndex;
                    IndexCache.getInstance().tempIndices[indexOffset + 2] = (short)nwIndex;
                    // The normal comes back through the shared GeometryUtils.scratchNormal, so it is
                    // read right after the call and before any other call to triangleNormal.
                    GeometryUtils.triangleNormal((Vector)normalList.get(seIndex), (Vector)normalList.get(neIndex), (Vector)normalList.get(nwIndex));
                    Vector normal = GeometryUtils.scratchNormal;
                    ((Vector)normalList.get(seIndex)).auxA = normal.x;
                    ((Vector)normalList.get(seIndex)).auxB = normal.y;
                    ((Vector)normalList.get(seIndex)).auxC = normal.z;
                    ((Vector)normalList.get(neIndex)).auxA = normal.x;
                    ((Vector)normalList.get(neIndex)).auxB = normal.y;
                    ((Vector)normalList.get(neIndex)).auxC = normal.z;
                    ((Vector)normalList.get(nwIndex)).auxA = normal.x;
                    ((Vector)normalList.get(nwIndex)).auxB = normal.y;
                    ((Vector)normalList.get(nwIndex)).auxC = normal.z;
                    // Second triangle of the cell. Each vertex keeps the normal of the last
                    // triangle that wrote to it in loop order, so the aux fields are overwritten
                    // rather than averaged.
                    IndexCache.getInstance().tempIndices[indexOffset + 3] = (short)swIndex;
                    IndexCache.getInstance().tempIndices[indexOffset + 4] = (short)seIndex;
                    IndexCache.getInstance().tempIndices[indexOffset + 5] = (short)nwIndex;
                    GeometryUtils.triangleNormal((Vector)normalList.get(swIndex), (Vector)normalList.get(seIndex), (Vector)normalList.get(nwIndex));
                    ((Vector)normalList.get(swIndex)).auxA = normal.x;
                    ((Vector)normalList.get(swIndex)).auxB = normal.y;
                    ((Vector)normalList.get(swIndex)).auxC = normal.z;
                    ((Vector)normalList.get(seIndex)).auxA = normal.x;
                    ((Vector)normalList.get(seIndex)).auxB = normal.y;
                    ((Vector)normalList.get(seIndex)).auxC = normal.z;
                    ((Vector)normalList.get(nwIndex)).auxA = normal.x;
                    ((Vector)normalList.get(nwIndex)).auxB = normal.y;
                    ((Vector)normalList.get(nwIndex)).auxC = normal.z;
                    // Advance past the six indices written for this cell.
                    indexOffset += 6;
                }
            }

            IndexCache.getInstance().indexBuffer = null;
            // Capacity is twice the index count; only the first indexCount entries are written,
            // and drawing reads only that many.
            IndexCache.getInstance().indexBuffer = ShortBuffer.allocate(IndexCache.getInstance().tempIndices.length * 2);
            short[] indices = IndexCache.getInstance().tempIndices;
            int indexTotal = indices.length;

            for(int n = 0; n < indexTotal; ++n) {
                short index = indices[n];
                IndexCache.getInstance().indexBuffer.put(index);
            }

            // The buffer is rewound before being stored in indexBuffers; the cache's temporary
            // fields are then dropped, leaving the map entry as IndexCache's only reference.
            IndexCache.getInstance().indexBuffer.position(0);
            IndexCache cache = IndexCache.getInstance();
            cache.indexBuffers.put(this.rows + "" + this.columns, cache.indexBuffer);
            IndexCache.getInstance().indexBuffer.clear();
            IndexCache.getInstance().indexBuffer = null;
            IndexCache.getInstance().tempIndices = null;
        }

        // allocateDirect takes a byte count, 4 bytes per float; glVertexAttribPointer needs a
        // direct buffer.
        ByteBuffer coordBufferAlloc = ByteBuffer.allocateDirect(this.vertexCount * 4);
        this.coordBuffer = BufferUtil.asFloatBuffer(coordBufferAlloc);
        Iterator elevationIterator = vertexList.iterator();

        while(elevationIterator.hasNext()) {
            Float h = (Float)elevationIterator.next();
            double value = (double)h.floatValue();
            this.coordBuffer.put((float)value);
        }

        this.coordBuffer.position(0);
        this.coordBuffer.clear();
        coordBufferAlloc.clear();
        // The caller's lists are emptied here; the coordinates live on in coordBuffer.
        vertexList.clear();
        normalList.clear();
        // Rewinds the shared index buffer for this shape; one is registered at this point because
        // the block above creates it when it is missing.
        IndexCache.getInstance().getIndexBuffer(rowSpan, columnCount).clear();
    }

    /**
     * cacheKey(512, 4, 3) gives "id:512,wh:4x3"; both pools use this key, so they are shared by
     * texture size and grid shape.
     */
    public static String cacheKey(int size, int columns, int rows) {
        return "id:" + String.valueOf(size) + ",wh:" + columns + "x" + rows;
    }

    /**
     * For each recorded key, it detaches the color attachment (texture and renderbuffer set to 0)
     * and deletes the framebuffer. It then deletes each pooled texture with a non-zero id, flags
     * it deleted and sets its id to 0. Both maps are then emptied, so later ensureFramebuffer and
     * acquireTexture calls create new GL objects.
     */
    public static void releaseAll() {
        Iterator bufferIt = cacheKeys.iterator();

        while(true) {
            while(bufferIt.hasNext()) {
                String key = (String)bufferIt.next();
                if(framebufferIds.containsKey(key) && ((Integer)framebufferIds.get(key)).intValue() != 0) {
                    // 36160 is GL_FRAMEBUFFER, 36064 GL_COLOR_ATTACHMENT0, 3553 GL_TEXTURE_2D and
                    // 36161 GL_RENDERBUFFER.
                    GLES20.glBindFramebuffer(36160, ((Integer)framebufferIds.get(key)).intValue());
                    GLES20.glFramebufferTexture2D(36160, 36064, 3553, 0, 0);
                    GLES20.glFramebufferRenderbuffer(36160, 36064, 36161, 0);
                    GLES20.glDeleteFramebuffers(1, new int[]{((Integer)framebufferIds.get(key)).intValue()}, 0);
                }

                if(framebufferIds.containsKey(key) && ((Integer)framebufferIds.get(key)).intValue() != 0) {
                    GLES20.glBindFramebuffer(36160, ((Integer)framebufferIds.get(key)).intValue());
                    GLES20.glFramebufferTexture2D(36160, 36064, 3553, 0, 0);
                    GLES20.glFramebufferRenderbuffer(36160, 36064, 36161, 0);
                    GLES20.glDeleteFramebuffers(1, new int[]{((Integer)framebufferIds.get(key)).intValue()}, 0);
                }

                Iterator iterator;
                if(texturesByKey.containsKey(key)) {
                    iterator = ((List)texturesByKey.get(key)).iterator();

                    while(iterator.hasNext()) {
                        GlTexture texture = (GlTexture)iterator.next();
                        // A zeroed id makes drawFirst and drawSecond treat a tile still holding
                        // this texture as stale and return false.
                        if(texture.id != 0) {
                            GLES20.glDeleteTextures(1, new int[]{texture.id}, 0);
                            texture.deleted = true;
                            texture.id = 0;
                        }
                    }
                }

                if(texturesByKey.containsKey(key)) {
                    iterator = ((List)texturesByKey.get(key)).iterator();

                    while(iterator.hasNext()) {
                        GlTexture texture = (GlTexture)iterator.next();
                        if(texture.id != 0) {
                            GLES20.glDeleteTextures(1, new int[]{texture.id}, 0);
                            texture.deleted = true;
                            texture.id = 0;
                        }
                    }
                }
            }

            texturesByKey.clear();
            framebufferIds.clear();
            return;
        }
    }

    /**
     * Collects this tile's Vectors from ElevationHelper's full grid and packs their aux values,
     * the normals written in the constructor, into vertexBuffer. It must run before drawFirst or
     * drawSecond, which pass vertexBuffer as the normal attribute.
     */
    public final void buildVertices() {
        ElevationHelper instance = ElevationHelper.getInstance();
        int gridOffset = this.gridOffset;
        int rowStart = this.rowStart;
        int rowCount = this.rowCount;
        int rowEnd = this.rowEnd;
        instance.getClass();
        ArrayList newVertexList = new ArrayList();

        // Example: with columnCount 100, row y 2, gridOffset 10 and rowCount 20, this copies grid
        // indices 210 to 219.
        for(int y = rowStart; y < rowEnd; ++y) {
            int rowOffset = y * instance.columnCount;
            int startOffset = rowOffset + gridOffset;
            int endOffset = rowOffset + rowCount;
            // The sublist's elements are copied into a new ArrayList, so the tile keeps no view
            // into the helper's list.
            ArrayList rowList = new ArrayList(instance.vertices.subList(startOffset, endOffset));
            newVertexList.addAll(rowList);
        }

        this.vertexList = newVertexList;
        // Room for vertexCount floats, three per collected Vector, so the row and column range may
        // yield at most vertexCount/3 Vectors or put throws BufferOverflowException.
        ByteBuffer vertexBufferAlloc = ByteBuffer.allocateDirect(this.vertexCount * 4);
        this.vertexBuffer = BufferUtil.asFloatBuffer(vertexBufferAlloc);
        Iterator vertexIterator = this.vertexList.iterator();

        while(vertexIterator.hasNext()) {
            Vector vector = (Vector)vertexIterator.next();
            this.vertexBuffer.put((float)vector.auxA);
            this.vertexBuffer.put((float)vector.auxB);
            this.vertexBuffer.put((float)vector.auxC);
        }

        this.vertexBuffer.position(0);
        vertexBufferAlloc.clear();
        this.vertexBuffer.clear();
    }

    /**
     * Does nothing while the selected texture is non-null with a non-zero id. Otherwise it takes
     * the framebuffer shared under cacheKey(size, columns, rows), generating one on first use, and
     * gets a texture through acquireTexture. It neither binds the framebuffer nor attaches the
     * texture; attachAndClear does the attaching.
     */
    public final void ensureFramebuffer(boolean useSecond) {
        if(!useSecond) {
            if(this.firstTexture == null || this.firstTexture.id == 0) {
                if(!useSecond) {
                    this.firstFramebuffer = new int[1];
                } else {
                    this.secondFramebuffer = new int[1];
                }

                if(useSecond) {
                    // A newly generated id is recorded in both framebufferIds and cacheKeys so
                    // that releaseAll can find it.
                    if(!framebufferIds.containsKey(cacheKey(this.secondSize, this.columns, this.rows))) {
                        GLES20.glGenFramebuffers(1, this.secondFramebuffer, 0);
                        framebufferIds.put(cacheKey(this.secondSize, this.columns, this.rows), this.secondFramebuffer[0]);
                        cacheKeys.add(cacheKey(this.secondSize, this.columns, this.rows));
                    } else {
                        this.secondFramebuffer[0] = ((Integer)framebufferIds.get(cacheKey(this.secondSize, this.columns, this.rows))).intValue();
                    }

                    this.secondTexture = this.acquireTexture(true);
                } else {
                    if(!framebufferIds.containsKey(cacheKey(this.firstSize, this.columns, this.rows))) {
                        GLES20.glGenFramebuffers(1, this.firstFramebuffer, 0);
                        framebufferIds.put(cacheKey(this.firstSize, this.columns, this.rows), this.firstFramebuffer[0]);
                        cacheKeys.add(cacheKey(this.firstSize, this.columns, this.rows));
                    } else {
                        this.firstFramebuffer[0] = ((Integer)framebufferIds.get(cacheKey(this.firstSize, this.columns, this.rows))).intValue();
                    }

                    this.firstTexture = this.acquireTexture(false);
                }
            }
        } else if(this.secondTexture == null || this.secondTexture.id == 0) {
            if(!useSecond) {
                this.firstFramebuffer = new int[1];
            } else {
                this.secondFramebuffer = new int[1];
            }

            if(useSecond) {
                if(!framebufferIds.containsKey(cacheKey(this.secondSize, this.columns, this.rows))) {
                    GLES20.glGenFramebuffers(1, this.secondFramebuffer, 0);
                    framebufferIds.put(cacheKey(this.secondSize, this.columns, this.rows), this.secondFramebuffer[0]);
                    cacheKeys.add(cacheKey(this.secondSize, this.columns, this.rows));
                } else {
                    this.secondFramebuffer[0] = ((Integer)framebufferIds.get(cacheKey(this.secondSize, this.columns, this.rows))).intValue();
                }

                this.secondTexture = this.acquireTexture(true);
            } else {
                if(!framebufferIds.containsKey(cacheKey(this.firstSize, this.columns, this.rows))) {
                    GLES20.glGenFramebuffers(1, this.firstFramebuffer, 0);
                    framebufferIds.put(cacheKey(this.firstSize, this.columns, this.rows), this.firstFramebuffer[0]);
                    cacheKeys.add(cacheKey(this.firstSize, this.columns, this.rows));
                } else {
                    this.firstFramebuffer[0] = ((Integer)framebufferIds.get(cacheKey(this.firstSize, this.columns, this.rows))).intValue();
                }

                this.firstTexture = this.acquireTexture(false);
            }
        }

    }

    /**
     * Returns true only when a new first texture was set up. An equal size returns false, and so
     * does a smaller one unless the current size is 1024; size 0 releases the texture. Example:
     * from 0, setWidth(512) is accepted, then setWidth(256) is refused; from 1024, setWidth(512)
     * is accepted.
     */
    public final boolean setWidth(float size) {
        if(size == (float)this.firstSize) {
            return false;
        } else if(size == 0.0F) {
            this.firstSize = (int)size;
            if(this.firstTexture != null) {
                this.firstTexture.deleted = true;
                this.firstTexture = null;
            }

            return false;
        } else if(size < (float)this.firstSize && this.firstSize != 1024) {
            return false;
        } else {
            // The longer span gets the full size and the other side scales by the span ratio:
            // spanX 200, spanY 100 and size 512 give 512 by 256.
            if(this.spanX > this.spanY) {
                this.texWidth = (int)size;
                this.texHeight = (int)(size * this.spanY / this.spanX);
            } else {
                this.texHeight = (int)size;
                this.texWidth = (int)(size * this.spanX / this.spanY);
            }

            // Set before ensureFramebuffer because the pool and framebuffer keys are built from
            // it; a fractional size is truncated, so 300.7 becomes 300.
            this.firstSize = (int)size;
            if(this.firstTexture != null) {
                this.firstTexture.deleted = true;
                this.firstTexture = null;
            }

            this.ensureFramebuffer(false);
            return true;
        }
    }

    /**
     * Same rules as setWidth, applied to secondSize and secondTexture and ending in
     * ensureFramebuffer(true).
     */
    public final boolean setHeight(int size) {
        if(size == this.secondSize) {
            return false;
        } else if(size == 0) {
            this.secondSize = size;
            if(this.secondTexture != null) {
                this.secondTexture.deleted = true;
                this.secondTexture = null;
            }

            return false;
        } else if(size < this.secondSize && this.secondSize != 1024) {
            return false;
        } else {
            if(this.spanX > this.spanY) {
                this.texWidth = size;
                this.texHeight = (int)((float)size * this.spanY / this.spanX);
            } else {
                this.texHeight = size;
                this.texWidth = (int)((float)size * this.spanX / this.spanY);
            }

            this.secondSize = size;
            if(this.secondTexture != null) {
                this.secondTexture.deleted = true;
                this.secondTexture = null;
            }

            this.ensureFramebuffer(true);
            return true;
        }
    }

    /**
     * Returns true when the tile is outside the frustum or was drawn. It returns false when the
     * first texture is missing or no longer matches its pool, and then firstSize is set to 0 so
     * that the next non-zero setWidth call rebuilds the texture.
     */
    public final boolean drawFirst(Course3DRenderer renderer) {
        // centerX and centerY are stored negated, so negating them here passes the tile's center.
        if(!FrustumUtils.isBoxInFrustum(-this.centerX, -this.centerY, this.halfStep, this.halfSpanX, this.halfSpanY, this.radius)) {
            return true;
        } else {
            try {
                if(this.firstTexture == null) {
                    this.firstSize = 0;
                    return false;
                }

                if(this.firstTexture.id == 0) {
                    this.firstSize = 0;
                    return false;
                }

                if(texturesByKey.get(cacheKey(this.firstSize, this.columns, this.rows)) == null) {
                    this.firstSize = 0;
                    return false;
                }

                if(this.firstTextureIndex >= ((List)texturesByKey.get(cacheKey(this.firstSize, this.columns, this.rows))).size()) {
                    this.firstSize = 0;
                    return false;
                }

                // The entry at firstTextureIndex under the current key must still equal this
                // texture; any mismatch, or an exception in these checks, counts as stale.
                if(!((GlTexture)((List)texturesByKey.get(cacheKey(this.firstSize, this.columns, this.rows))).get(this.firstTextureIndex)).equals(this.firstTexture)) {
                    this.firstSize = 0;
                    return false;
                }
            } catch (Exception e) {
                this.firstSize = 0;
                e.printStackTrace();
                return false;
            }

            // buildVertices must already have run, and a texture-coordinate buffer must be
            // registered for this shape through IndexCache.putFloatBuffer; if it is missing,
            // position(0) throws outside the try.
            GLES20.glBindTexture(3553, this.firstTexture.id);
            GLES20.glVertexAttribPointer(renderer.positionHandle, 3, 5126, false, 0, this.coordBuffer);
            // Texture coordinates are shared per grid shape under the key rows << 32 | columns, the
            // same key IndexCache uses.
            GLES20.glVertexAttribPointer(renderer.texCoordHandle, 2, 5126, false, 0, ((FloatBuffer)IndexCache.getInstance().floatBuffers.get(((long) this.rows << 32) | (this.columns & 0xFFFFFFFFL))).position(0));
            GLES20.glEnableVertexAttribArray(renderer.texCoordHandle);
            GLES20.glEnableVertexAttribArray(renderer.positionHandle);
            GLES20.glVertexAttribPointer(renderer.normalHandle, 3, 5126, false, 0, this.vertexBuffer);
            GLES20.glEnableVertexAttribArray(renderer.normalHandle);
            if(IndexCache.getInstance().getIndexBuffer(this.rows, this.columns) != null) {
                // 4 is GL_TRIANGLES, 5123 GL_UNSIGNED_SHORT, and the 5126 used in the attribute
                // calls is GL_FLOAT.
                GLES20.glDrawElements(4, this.indexCount, 5123, IndexCache.getInstance().getIndexBuffer(this.rows, this.columns).position(0));
            }

            // Rewinds the shared buffers so the next draw of this tile or another one reads from
            // the start.
            this.coordBuffer.clear();
            this.vertexBuffer.clear();
            IndexCache.getInstance().getIndexBuffer(this.rows, this.columns).clear();
            return true;
        }
    }

    /**
     * Returns a texture from the pool for the selected size and grid shape, creating the pool list
     * on first use. The first entry flagged deleted is reused; otherwise a new texture is created
     * and appended. The chosen index goes to firstTextureIndex or secondTextureIndex, and the
     * entry is flagged not deleted so that other tiles pass over it.
     */
    public final GlTexture acquireTexture(boolean useSecond) {
        if(!texturesByKey.containsKey(cacheKey(useSecond?this.secondSize:this.firstSize, this.columns, this.rows))) {
            texturesByKey.put(cacheKey(useSecond?this.secondSize:this.firstSize, this.columns, this.rows), new ArrayList());
            cacheKeys.add(cacheKey(useSecond?this.secondSize:this.firstSize, this.columns, this.rows));
        }

        List textures = (List)texturesByKey.get(cacheKey(useSecond?this.secondSize:this.firstSize, this.columns, this.rows));
        GlTexture result = null;

        // Reuse a texture that was released, otherwise create a new one.
        for(int ts = 0; ts < textures.size(); ++ts) {
            GlTexture texture = (GlTexture)textures.get(ts);
            // A reused entry keeps its existing GL object, dimensions and contents; texWidth and
            // texHeight apply only to newly created textures.
            if(texture.deleted) {
                result = texture;
                if(useSecond) {
                    this.secondTextureIndex = ts;
                } else {
                    this.firstTextureIndex = ts;
                }
                break;
            }
        }

        if(result == null) {
            int[] textureIds = new int[1];
            GLES20.glGenTextures(1, textureIds, 0);
            GLES20.glBindTexture(3553, textureIds[0]);
            // 10242 and 10243 set the S and T wrap modes to 33071, GL_CLAMP_TO_EDGE; 10240 and
            // 10241 set the mag and min filters to 9728, GL_NEAREST.
            GLES20.glTexParameterf(3553, 10242, 33071.0F);
            GLES20.glTexParameterf(3553, 10243, 33071.0F);
            GLES20.glTexParameterf(3553, 10240, 9728.0F);
            GLES20.glTexParameterf(3553, 10241, 9728.0F);
            // 6408 is GL_RGBA and 5121 GL_UNSIGNED_BYTE; the null data pointer only reserves
            // texWidth by texHeight storage.
            GLES20.glTexImage2D(3553, 0, 6408, this.texWidth, this.texHeight, 0, 6408, 5121, (Buffer)null);
            result = new GlTexture(textureIds[0]);
            textures.add(result);
            if(useSecond) {
                this.secondTextureIndex = textures.size() - 1;
            } else {
                this.firstTextureIndex = textures.size() - 1;
            }
        }

        result.deleted = false;
        return result;
    }

    /**
     * Same checks and draw as drawFirst, using the second texture and zeroing secondSize when it
     * is stale.
     */
    public final boolean drawSecond(Course3DRenderer renderer) {
        if(!FrustumUtils.isBoxInFrustum(-this.centerX, -this.centerY, this.halfStep, this.halfSpanX, this.halfSpanY, this.radius)) {
            return true;
        } else {
            try {
                if(this.secondTexture == null) {
                    this.secondSize = 0;
                    return false;
                }

                if(this.secondTexture.id == 0) {
                    this.secondSize = 0;
                    return false;
                }

                if(texturesByKey.get(cacheKey(this.secondSize, this.columns, this.rows)) == null) {
                    this.secondSize = 0;
                    return false;
                }

                if(this.secondTextureIndex >= ((List)texturesByKey.get(cacheKey(this.secondSize, this.columns, this.rows))).size()) {
                    this.secondSize = 0;
                    return false;
                }

                if(!((GlTexture)((List)texturesByKey.get(cacheKey(this.secondSize, this.columns, this.rows))).get(this.secondTextureIndex)).equals(this.secondTexture)) {
                    this.secondSize = 0;
                    return false;
                }
            } catch (Exception e) {
                this.secondSize = 0;
                e.printStackTrace();
                return false;
            }

            GLES20.glBindTexture(3553, this.secondTexture.id);
            GLES20.glVertexAttribPointer(renderer.positionHandle, 3, 5126, false, 0, this.coordBuffer);
            GLES20.glVertexAttribPointer(renderer.texCoordHandle, 2, 5126, false, 0, ((FloatBuffer)IndexCache.getInstance().floatBuffers.get(((long) this.rows << 32) | (this.columns & 0xFFFFFFFFL))).position(0));
            GLES20.glEnableVertexAttribArray(renderer.texCoordHandle);
            GLES20.glEnableVertexAttribArray(renderer.positionHandle);
            GLES20.glVertexAttribPointer(renderer.normalHandle, 3, 5126, false, 0, this.vertexBuffer);
            GLES20.glEnableVertexAttribArray(renderer.normalHandle);
            if(IndexCache.getInstance().getIndexBuffer(this.rows, this.columns) != null) {
                GLES20.glDrawElements(4, this.indexCount, 5123, IndexCache.getInstance().getIndexBuffer(this.rows, this.columns).position(0));
            }

            this.coordBuffer.clear();
            this.vertexBuffer.clear();
            IndexCache.getInstance().getIndexBuffer(this.rows, this.columns).clear();
            return true;
        }
    }

    /**
     * Attaches the selected texture as color attachment 0 of whichever framebuffer the caller has
     * bound, then clears it; nothing happens when that texture is null.
     */
    public final void attachAndClear(boolean useSecond) {
        if(useSecond || this.firstTexture != null) {
            if(!useSecond || this.secondTexture != null) {
                GLES20.glFramebufferTexture2D(36160, 36064, 3553, useSecond?this.secondTexture.id:this.firstTexture.id, 0);
                // 16640 is GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT.
                GLES20.glClear(16640);
            }
        }

    }
}
