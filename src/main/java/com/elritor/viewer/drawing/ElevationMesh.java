/*
 * Builds and draws a textured terrain surface from the height rows held by the ElevationHelper
 * singleton, turning each height sample into an x, y, z vertex with matching texture coordinates
 * and triangle indices. The first constructor makes one grid over all rows. The second splits a
 * row range into an 8 by 8 grid of MeshTile pieces grouped into four TileBatch objects; only if
 * that throws does it build a single indexed mesh and upload its positions, normals, texture
 * coordinates and indices to GL buffer objects. draw picks the batches, that single mesh or the
 * renderer's flat grid, based on the elevation flag and the view mode. bindTexture and drawMesh
 * reload the two textures when their handles stop being valid, and destroy releases the batches
 * and any buffer objects.
 */
package com.elritor.viewer.drawing;

import android.content.Context;
import android.opengl.GLES20;

import com.elritor.viewer.Course3DRenderer;
import com.elritor.viewer.Course3DRendererBase;
import com.elritor.viewer.elevation.ElevationHelper;

import geometry.Vector;
import terrain.MeshTile;
import terrain.TileBatch;
import util.BufferUtil;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ElevationMesh extends DrawableObject {
   /**
    * Texture coordinates, two floats per vertex, taken straight from each vertex's projected x and
    * y.
    */
   public FloatBuffer texCoordBuffer;
   /**
    * Number of floats in the position data, three per vertex; it also sizes the position and
    * normal buffers.
    */
   public int vertexFloatCount;
   /**
    * Triangle indices, six per grid cell; stays null when elevation is disabled.
    */
   public short[] indices;
   public ShortBuffer indexBuffer;
   /**
    * One-element arrays because glGenBuffers writes the new buffer name into an array; a zero
    * entry means no buffer exists, which destroy relies on.
    */
   public final int[] positionVbo = new int[1];
   public final int[] normalVbo = new int[1];
   public final int[] texCoordVbo = new int[1];
   public final int[] indexVbo = new int[1];
   public FloatBuffer positionBuffer;
   public FloatBuffer normalBuffer;
   public final Context context;
   /**
    * Resource IDs passed to TextureUtil.loadTexture for the 3D and 2D textures.
    */
   public final int resource3d;
   public final int resource2d;
   /**
    * Optional alternate IDs; when both are non-null, bindTexture and drawMesh check texture
    * validity against them instead of the primary IDs.
    */
   public final Integer altResource3d;
   public final Integer altResource2d;
   /**
    * -1 means the texture has not been loaded yet.
    */
   public int texture3d = -1;
   public int texture2d = -1;
   /**
    * Set only on the fallback path of the second constructor: the end vertex index of this mesh
    * minus two rows of the elevation grid.
    */
   public int stripOffset;
   /**
    * Scratch list of vertex floats used during construction; set to null at the end of the first
    * constructor.
    */
   public ArrayList<Float> vertexData;
   /**
    * Height extent of the whole elevation range; the second constructor sets it before any batch
    * bounds are computed, because computeBatchBounds reads it.
    */
   public float verticalScale = 0.0F;
   /**
    * Working list for the current quarter's 2x2 groups during construction; after the last quarter
    * it refers to an emptied list.
    */
   public ArrayList<TileBatch> tiles = new ArrayList();
   /**
    * The four quarter batches that draw uses while useBatches is true.
    */
   public ArrayList<TileBatch> batches = new ArrayList();
   /**
    * Set to false when tile building fails, which makes draw use the single-mesh buffers instead.
    */
   public boolean useBatches = true;

   /**
    * Reports whether the renderer is in either 2D mode: the navigationMode field is read under the
    * renderer's lock for the NavigationMode2D test, while the GreenView2D test goes through
    * getNavigationMode().
    */
   public static boolean isTwoDimensional(Course3DRenderer renderer) {
      Course3DRendererBase.NavigationMode mode;
      synchronized(renderer) {
         mode = renderer.navigationMode;
      }
      return mode == Course3DRendererBase.NavigationMode.NavigationMode2D || renderer.getNavigationMode() == Course3DRendererBase.NavigationMode.GreenView2D;
   }

   /**
    * Loads both textures from the primary resource IDs and replaces the stored handles; the
    * alternate IDs are never loaded here.
    */
   public final void reloadTextures() {
      this.texture3d = TextureUtil.loadTexture(this.context, this.resource3d);
      this.texture2d = TextureUtil.loadTexture(this.context, this.resource2d);
   }

   /**
    * Makes sure both texture handles are loaded and valid, then binds the 2D or 3D one to match
    * the current view mode.
    */
   public final void bindTexture(Course3DRenderer renderer) {
      // With both alternate IDs present, a handle of -1, or a handle that TextureUtil rejects for
      // its alternate ID, triggers a reload of both textures.
      if (this.altResource3d != null && this.altResource2d != null) {
         if (this.texture2d == -1 || this.texture3d == -1 || !TextureUtil.isTextureValid(this.altResource2d, this.texture2d) || !TextureUtil.isTextureValid(this.altResource3d, this.texture3d)) {
            this.reloadTextures();
         }
      } else if (this.resource2d == -1 || this.resource3d == -1 || !TextureUtil.isTextureValid(this.resource2d, this.texture2d) || !TextureUtil.isTextureValid(this.resource3d, this.texture3d)) {
         // Without alternate IDs, the reload happens when a primary ID is -1 or either handle
         // fails the validity check against its primary ID.
         this.reloadTextures();
      }

      // The handle is chosen after any reload, so a freshly loaded value is what gets bound.
      GLES20.glBindTexture('\u0de1', isTwoDimensional(renderer) ? this.texture2d : this.texture3d);
   }

   /**
    * Chooses among three drawing paths from the elevation flag, the view mode and useBatches; pass
    * is only forwarded to the batches.
    */
   public final void draw(Course3DRenderer renderer, int pass) {
      // Relief is drawn only when elevation is enabled and the view is 3D; otherwise control falls
      // through to the flat grid at the end.
      if (renderer.elevationEnabled && !isTwoDimensional(renderer)) {
         // The batched path returns right after the batches draw, so none of the buffer setup
         // below runs.
         if (this.useBatches) {
            for (TileBatch batch : this.batches) {
               batch.draw(renderer, pass);
            }
            return;
         }

         // Single-mesh path: upload the renderer's MVP matrix, then point the normal, position and
         // texture-coordinate attributes at their buffer objects; each attribute pointer keeps the
         // buffer bound when it was set, so unbinding between them does not lose it.
         GLES20.glUniformMatrix4fv(renderer.mvpMatrixHandle, 1, false, renderer.mvpMatrix, 0);
         GLES20.glBindBuffer('\u8892', this.normalVbo[0]);
         GLES20.glEnableVertexAttribArray(renderer.normalHandle);
         GLES20.glVertexAttribPointer(renderer.normalHandle, 3, '\u1406', false, 0, 0);
         GLES20.glBindBuffer('\u8892', 0);
         GLES20.glBindBuffer('\u8892', this.positionVbo[0]);
         GLES20.glEnableVertexAttribArray(renderer.positionHandle);
         GLES20.glVertexAttribPointer(renderer.positionHandle, 3, '\u1406', false, 0, 0);
         GLES20.glBindBuffer('\u8892', this.texCoordVbo[0]);
         GLES20.glEnableVertexAttribArray(renderer.texCoordHandle);
         GLES20.glVertexAttribPointer(renderer.texCoordHandle, 2, '\u1406', false, 0, 0);
         GLES20.glBindBuffer('\u8892', 0);
         // The index buffer must stay bound during glDrawElements, since the last argument 0 is an
         // offset into it; indices.length entries are drawn, six per grid cell.
         GLES20.glBindBuffer('\u8893', this.indexVbo[0]);
         GLES20.glDrawElements(4, this.indices.length, '\u1403', 0);
         GLES20.glBindBuffer('\u8892', 0);
         GLES20.glBindBuffer('\u8893', 0);
         return;
      }

      // Flat path: the renderer's grid arrays are drawn with the texture for the current mode; the
      // vertex count is gridVertices.length / 3 because each vertex has three floats, so 12 floats
      // give 4 vertices.
      int texture = isTwoDimensional(renderer) ? this.texture2d : this.texture3d;
      this.drawObjectWithArrays(renderer, 6, texture, renderer.gridVertexBuffer, renderer.gridTexCoordBuffer, renderer.gridVertices.length / 3, 1.0F);
   }

   /**
    * Draws the renderer's flat grid after the same texture check as bindTexture, without
    * consulting the elevation flag or the batches.
    */
   public final void drawMesh(Course3DRenderer renderer) {
      if (this.altResource3d != null && this.altResource2d != null) {
         if (this.texture2d == -1 || this.texture3d == -1 || !TextureUtil.isTextureValid(this.altResource2d, this.texture2d) || !TextureUtil.isTextureValid(this.altResource3d, this.texture3d)) {
            this.reloadTextures();
         }
      } else if (this.resource2d == -1 || this.resource3d == -1 || !TextureUtil.isTextureValid(this.resource2d, this.texture2d) || !TextureUtil.isTextureValid(this.resource3d, this.texture3d)) {
         this.reloadTextures();
      }

      // Skips drawing when the renderer has not built its grid buffers yet.
      if (renderer.gridVertexBuffer != null && renderer.gridTexCoordBuffer != null) {
         // Both buffers are rewound so the draw reads from the first element wherever earlier use
         // left their positions.
         renderer.gridVertexBuffer.position(0);
         renderer.gridTexCoordBuffer.position(0);
         int texture = isTwoDimensional(renderer) ? this.texture2d : this.texture3d;
         this.drawObjectWithArrays(renderer, 6, texture, renderer.gridVertexBuffer, renderer.gridTexCoordBuffer, renderer.gridVertices.length / 3, 1.0F);
      }
   }

   /**
    * Builds one mesh covering every row and column of the elevation array; geometry is filled only
    * when elevation is enabled, but the textures are loaded either way.
    */
   public ElevationMesh(Course3DRenderer renderer, int resource3d, int resource2d, Integer altResource3d, Integer altResource2d, Context context) {
      this.vertexData = new ArrayList();
      this.context = context;
      this.resource3d = resource3d;
      this.resource2d = resource2d;
      this.altResource3d = altResource3d;
      this.altResource2d = altResource2d;
      ArrayList<Float> texCoords = new ArrayList();
      if (renderer.elevationEnabled) {
         this.vertexData.clear();

         // Rows step down from the maximum latitude and columns step up from the minimum longitude
         // by getElevationStep(); with no elevation data both origins are 0.
         for(int row = 0; row < ElevationHelper.getInstance().getElevationArray().size(); ++row) {
            for(int col = 0; col < ((ArrayList)ElevationHelper.getInstance().getElevationArray().get(row)).size(); ++col) {
               ElevationHelper latitudeHelper = ElevationHelper.getInstance();
               // The latitude value is projected with projectX and stored as y, while the
               // longitude value projected with projectY becomes x.
               float y = (float)PolygonLayer.projectX((!latitudeHelper.hasElevationData() ? 0.0 : latitudeHelper.elevationData.getmElevationMaxLatitude()) - ElevationHelper.getInstance().getElevationStep() * row);
               ElevationHelper longitudeHelper = ElevationHelper.getInstance();
               float x = (float)PolygonLayer.projectY((!longitudeHelper.hasElevationData() ? 0.0 : longitudeHelper.elevationData.getmElevationMinLongitude()) + ElevationHelper.getInstance().getElevationStep() * col);
               // Height is the sample minus minElevation, divided by 20, so the lowest sample sits
               // at z = 0; a sample 100 above the minimum gives z = 5.
               float z = ((Float)((ArrayList)ElevationHelper.getInstance().getElevationArray().get(row)).get(col) - ElevationHelper.getInstance().minElevation) / 20.0F;
               this.vertexData.add(x);
               this.vertexData.add(y);
               this.vertexData.add(z);
               // Texture coordinates reuse the projected x and y, so the texture is laid out in
               // the same space as the positions.
               texCoords.add(x);
               texCoords.add(y);
            }
         }
      }

      this.reloadTextures();
      // With elevation disabled this is 0, and the buffers below are allocated empty.
      this.vertexFloatCount = this.vertexData.size();
      if (renderer.elevationEnabled) {
         int rowCount = ElevationHelper.getInstance().getElevationArray().size();
         // Every row is taken to have the length of row 0 when vertices are numbered.
         int rowLength = ((ArrayList)ElevationHelper.getInstance().getElevationArray().get(0)).size();
         int lastCol = rowLength - 2;
         int lastRow = rowCount - 2;
         // Index count is (rows - 1) * (columns - 1) * 6; 3 rows of 4 columns give 2 * 3 * 6 = 36.
         this.indices = new short[(rowCount - 1) * ((rowLength - 1) * 6)];
         int offset = 0;

         // two triangles per grid cell
         for(int row = 0; row <= lastRow; ++row) {
            for(int col = 0; col <= lastCol; ++col) {
               // Vertex number of the cell's top-left corner in row-major order; for rowLength 4,
               // row 0 and col 0 it is 0, and the cell emits 5, 1, 0 and then 4, 5, 0.
               int base = row * rowLength + col;
               // Values are cast to short, so vertex numbers above 32767 keep only their low 16
               // bits.
               this.indices[offset] = (short)(base + rowLength + 1);
               this.indices[offset + 1] = (short)(base + 1);
               this.indices[offset + 2] = (short)base;
               this.indices[offset + 3] = (short)(base + rowLength);
               this.indices[offset + 4] = (short)(base + rowLength + 1);
               this.indices[offset + 5] = (short)base;
               offset += 6;
            }
         }

         // Rewinding after the bulk put lets later readers start at the first index.
         this.indexBuffer = ShortBuffer.allocate(this.indices.length * 2).put(this.indices);
         this.indexBuffer.position(0);
      }

      // Direct buffer of four bytes per float, filled in the same order as vertexData.
      this.positionBuffer = BufferUtil.asFloatBuffer(ByteBuffer.allocateDirect(this.vertexFloatCount * 4));
      Iterator positionIterator = this.vertexData.iterator();

      while(positionIterator.hasNext()) {
         Float value = (Float)positionIterator.next();
         this.positionBuffer.put(value);
      }

      this.texCoordBuffer = BufferUtil.asFloatBuffer(ByteBuffer.allocateDirect(texCoords.size() * 4));
      Iterator texCoordIterator = texCoords.iterator();

      while(texCoordIterator.hasNext()) {
         Float value = (Float)texCoordIterator.next();
         this.texCoordBuffer.put(value);
      }

      this.texCoordBuffer.position(0);
      this.vertexData = null;
   }

   /**
    * Builds the mesh for rows from startRow up to the smaller of startRow + rowSpan and rowLimit,
    * first as 64 MeshTile pieces grouped into batches; only when that throws does it fall back to
    * one indexed mesh in buffer objects, with normals read from ElevationHelper.vertices starting
    * at vertexOffset.
    */
   public ElevationMesh(Course3DRenderer renderer, int resource3d, int resource2d, Integer altResource3d, Integer altResource2d, Context context, int startRow, int rowLimit, int rowStep, int rowCount, boolean extendRows, int vertexOffset) {
      this.vertexData = new ArrayList();
      // Filled band by band, so a tile's slot is row band * 8 + column band.
      MeshTile[] meshTiles = new MeshTile[64];
      this.context = context;
      this.resource3d = resource3d;
      this.resource2d = resource2d;
      this.altResource3d = altResource3d;
      this.altResource2d = altResource2d;
      // rowSpan is rowStep + 1 rows, widened to rowCount when extendRows is set and rowCount is
      // larger; rowStep 39 gives 40, or 50 if extendRows is set and rowCount is 50.
      int rowSpan = rowStep + 1;
      if (extendRows && rowCount > rowSpan) {
         rowSpan = rowCount;
      }

      ArrayList<Float> positions = new ArrayList();
      ArrayList scratch = new ArrayList();
      ArrayList<Float> texCoords = new ArrayList();
      // Width of one column band, from integer division of row 0's length by 8; 83 columns give
      // 10, and the last band runs to the full 83 so the remainder is not dropped.
      int colStep = ((ArrayList)ElevationHelper.getInstance().getElevationArray().get(0)).size() / 8;
      int rowEnd = startRow + rowSpan;
      // Height of one row band: the clamped row range divided by 8; startRow 0, rowEnd 40 and
      // rowLimit 100 give 5.
      int tileRows = ((rowEnd > rowLimit ? rowLimit : rowEnd) - startRow) / 8;
      int colCount = ((ArrayList)ElevationHelper.getInstance().getElevationArray().get(0)).size();
      // Nothing below runs when elevation is disabled, so indices and the GL buffers stay unset
      // and the batch list stays empty.
      if (renderer.elevationEnabled) {
         positions.clear();
         scratch.clear();
         int lastRow = rowEnd > rowLimit ? rowLimit : rowEnd;
         // Half of the scaled height range, passed to every MeshTile and TileBatch.
         float halfHeight = (ElevationHelper.getInstance().maxElevation - ElevationHelper.getInstance().minElevation) / 20.0F / 2.0F;
         // verticalScale must be set here, before the tiles are grouped, because
         // computeBatchBounds halves it into each bounding box.
         float heightRange = this.verticalScale = Math.abs((ElevationHelper.getInstance().maxElevation.floatValue() - ElevationHelper.getInstance().minElevation.floatValue()) / 20.0F);
         this.reloadTextures();

         try {
            // 8x8 grid of tiles; neighbouring bands and columns share one row or column
            int row0End = startRow + tileRows;
            // Column band k starts one before where band k-1 ended and ends at colStep * (k + 1);
            // with colStep 10 the bounds are 0-10, 9-20, 19-30 and so on, with the last band 69 to
            // colCount.
            meshTiles[0] = new MeshTile(altResource3d, context, startRow, row0End, 0, colStep, halfHeight, heightRange);
            int col1Start = colStep - 1;
            int col1End = colStep * 2;
            meshTiles[1] = new MeshTile(altResource3d, context, startRow, row0End, col1Start, col1End, halfHeight, heightRange);
            int col2Start = col1End - 1;
            int col2End = colStep * 3;
            meshTiles[2] = new MeshTile(altResource3d, context, startRow, row0End, col2Start, col2End, halfHeight, heightRange);
            int col3Start = col2End - 1;
            int col3End = colStep * 4;
            meshTiles[3] = new MeshTile(altResource3d, context, startRow, row0End, col3Start, col3End, halfHeight, heightRange);
            int col4Start = col3End - 1;
            int col4End = colStep * 5;
            meshTiles[4] = new MeshTile(altResource3d, context, startRow, row0End, col4Start, col4End, halfHeight, heightRange);
            int col5Start = col4End - 1;
            int col5End = colStep * 6;
            meshTiles[5] = new MeshTile(altResource3d, context, startRow, row0End, col5Start, col5End, halfHeight, heightRange);
            int col6Start = col5End - 1;
            int col6End = colStep * 7;
            meshTiles[6] = new MeshTile(altResource3d, context, startRow, row0End, col6Start, col6End, halfHeight, heightRange);
            int col7Start = col6End - 1;
            meshTiles[7] = new MeshTile(altResource3d, context, startRow, row0End, col7Start, colCount, halfHeight, heightRange);
            // Each row band starts one before the previous band's end and ends at startRow +
            // tileRows * (band + 1); tileRows 5 from row 0 gives 0-5, 4-10, 9-15 and so on.
            int row1Start = row0End - 1;
            int row1End = tileRows * 2 + startRow;
            meshTiles[8] = new MeshTile(altResource3d, context, row1Start, row1End, 0, colStep, halfHeight, heightRange);
            meshTiles[9] = new MeshTile(altResource3d, context, row1Start, row1End, col1Start, col1End, halfHeight, heightRange);
            meshTiles[10] = new MeshTile(altResource3d, context, row1Start, row1End, col2Start, col2End, halfHeight, heightRange);
            meshTiles[11] = new MeshTile(altResource3d, context, row1Start, row1End, col3Start, col3End, halfHeight, heightRange);
            meshTiles[12] = new MeshTile(altResource3d, context, row1Start, row1End, col4Start, col4End, halfHeight, heightRange);
            meshTiles[13] = new MeshTile(altResource3d, context, row1Start, row1End, col5Start, col5End, halfHeight, heightRange);
            meshTiles[14] = new MeshTile(altResource3d, context, row1Start, row1End, col6Start, col6End, halfHeight, heightRange);
            meshTiles[15] = new MeshTile(altResource3d, context, row1Start, row1End, col7Start, colCount, halfHeight, heightRange);
            int row2Start = row1End - 1;
            int row2End = tileRows * 3 + startRow;
            meshTiles[16] = new MeshTile(altResource3d, context, row2Start, row2End, 0, colStep, halfHeight, heightRange);
            meshTiles[17] = new MeshTile(altResource3d, context, row2Start, row2End, col1Start, col1End, halfHeight, heightRange);
            meshTiles[18] = new MeshTile(altResource3d, context, row2Start, row2End, col2Start, col2End, halfHeight, heightRange);
            meshTiles[19] = new MeshTile(altResource3d, context, row2Start, row2End, col3Start, col3End, halfHeight, heightRange);
            meshTiles[20] = new MeshTile(altResource3d, context, row2Start, row2End, col4Start, col4End, halfHeight, heightRange);
            meshTiles[21] = new MeshTile(altResource3d, context, row2Start, row2End, col5Start, col5End, halfHeight, heightRange);
            meshTiles[22] = new MeshTile(altResource3d, context, row2Start, row2End, col6Start, col6End, halfHeight, heightRange);
            meshTiles[23] = new MeshTile(altResource3d, context, row2Start, row2End, col7Start, colCount, halfHeight, heightRange);
            int row3Start = row2End - 1;
            int row3End = tileRows * 4 + startRow;
            meshTiles[24] = new MeshTile(altResource3d, context, row3Start, row3End, 0, colStep, halfHeight, heightRange);
            meshTiles[25] = new MeshTile(altResource3d, context, row3Start, row3End, col1Start, col1End, halfHeight, heightRange);
            meshTiles[26] = new MeshTile(altResource3d, context, row3Start, row3End, col2Start, col2End, halfHeight, heightRange);
            meshTiles[27] = new MeshTile(altResource3d, context, row3Start, row3End, col3Start, col3End, halfHeight, heightRange);
            meshTiles[28] = new MeshTile(altResource3d, context, row3Start, row3End, col4Start, col4End, halfHeight, heightRange);
            meshTiles[29] = new MeshTile(altResource3d, context, row3Start, row3End, col5Start, col5End, halfHeight, heightRange);
            meshTiles[30] = new MeshTile(altResource3d, context, row3Start, row3End, col6Start, col6End, halfHeight, heightRange);
            meshTiles[31] = new MeshTile(altResource3d, context, row3Start, row3End, col7Start, colCount, halfHeight, heightRange);
            int row4Start = row3End - 1;
            int row4End = tileRows * 5 + startRow;
            meshTiles[32] = new MeshTile(altResource3d, context, row4Start, row4End, 0, colStep, halfHeight, heightRange);
            meshTiles[33] = new MeshTile(altResource3d, context, row4Start, row4End, col1Start, col1End, halfHeight, heightRange);
            meshTiles[34] = new MeshTile(altResource3d, context, row4Start, row4End, col2Start, col2End, halfHeight, heightRange);
            meshTiles[35] = new MeshTile(altResource3d, context, row4Start, row4End, col3Start, col3End, halfHeight, heightRange);
            meshTiles[36] = new MeshTile(altResource3d, context, row4Start, row4End, col4Start, col4End, halfHeight, heightRange);
            meshTiles[37] = new MeshTile(altResource3d, context, row4Start, row4End, col5Start, col5End, halfHeight, heightRange);
            meshTiles[38] = new MeshTile(altResource3d, context, row4Start, row4End, col6Start, col6End, halfHeight, heightRange);
            meshTiles[39] = new MeshTile(altResource3d, context, row4Start, row4End, col7Start, colCount, halfHeight, heightRange);
            int row5Start = row4End - 1;
            int row5End = tileRows * 6 + startRow;
            meshTiles[40] = new MeshTile(altResource3d, context, row5Start, row5End, 0, colStep, halfHeight, heightRange);
            meshTiles[41] = new MeshTile(altResource3d, context, row5Start, row5End, col1Start, col1End, halfHeight, heightRange);
            meshTiles[42] = new MeshTile(altResource3d, context, row5Start, row5End, col2Start, col2End, halfHeight, heightRange);
            meshTiles[43] = new MeshTile(altResource3d, context, row5Start, row5End, col3Start, col3End, halfHeight, heightRange);
            meshTiles[44] = new MeshTile(altResource3d, context, row5Start, row5End, col4Start, col4End, halfHeight, heightRange);
            meshTiles[45] = new MeshTile(altResource3d, context, row5Start, row5End, col5Start, col5End, halfHeight, heightRange);
            meshTiles[46] = new MeshTile(altResource3d, context, row5Start, row5End, col6Start, col6End, halfHeight, heightRange);
            meshTiles[47] = new MeshTile(altResource3d, context, row5Start, row5End, col7Start, colCount, halfHeight, heightRange);
            int row6Start = row5End - 1;
            int row6End = tileRows * 7 + startRow;
            meshTiles[48] = new MeshTile(altResource3d, context, row6Start, row6End, 0, colStep, halfHeight, heightRange);
            meshTiles[49] = new MeshTile(altResource3d, context, row6Start, row6End, col1Start, col1End, halfHeight, heightRange);
            meshTiles[50] = new MeshTile(altResource3d, context, row6Start, row6End, col2Start, col2End, halfHeight, heightRange);
            meshTiles[51] = new MeshTile(altResource3d, context, row6Start, row6End, col3Start, col3End, halfHeight, heightRange);
            meshTiles[52] = new MeshTile(altResource3d, context, row6Start, row6End, col4Start, col4End, halfHeight, heightRange);
            meshTiles[53] = new MeshTile(altResource3d, context, row6Start, row6End, col5Start, col5End, halfHeight, heightRange);
            meshTiles[54] = new MeshTile(altResource3d, context, row6Start, row6End, col6Start, col6End, halfHeight, heightRange);
            meshTiles[55] = new MeshTile(altResource3d, context, row6Start, row6End, col7Start, colCount, halfHeight, heightRange);
            int row7Start = row6End - 1;
            // The last row band ends at the clamped lastRow rather than at startRow + 8 *
            // tileRows, so rows left over by the division by 8 are included.
            meshTiles[56] = new MeshTile(altResource3d, context, row7Start, lastRow, 0, colStep, halfHeight, heightRange);
            meshTiles[57] = new MeshTile(altResource3d, context, row7Start, lastRow, col1Start, col1End, halfHeight, heightRange);
            meshTiles[58] = new MeshTile(altResource3d, context, row7Start, lastRow, col2Start, col2End, halfHeight, heightRange);
            meshTiles[59] = new MeshTile(altResource3d, context, row7Start, lastRow, col3Start, col3End, halfHeight, heightRange);
            meshTiles[60] = new MeshTile(altResource3d, context, row7Start, lastRow, col4Start, col4End, halfHeight, heightRange);
            meshTiles[61] = new MeshTile(altResource3d, context, row7Start, lastRow, col5Start, col5End, halfHeight, heightRange);
            meshTiles[62] = new MeshTile(altResource3d, context, row7Start, lastRow, col6Start, col6End, halfHeight, heightRange);
            meshTiles[63] = new MeshTile(altResource3d, context, row7Start, lastRow, col7Start, colCount, halfHeight, heightRange);

            // each quarter of the tile grid becomes one batch made of four 2x2 tile groups
            ArrayList<TileBatch> group = new ArrayList();
            this.tiles = group;
            ArrayList<TileBatch> batchList = new ArrayList();
            this.batches = batchList;
            // Bounds run from the start corner of the group's first tile to the end corner of its
            // last; tiles 0, 1, 8 and 9 are tile rows 0-1 and columns 0-1.
            float[] bounds = this.computeBatchBounds(meshTiles[0].getStart(), meshTiles[9].getEnd());
            MeshTile[] quad = new MeshTile[]{meshTiles[0], meshTiles[1], meshTiles[8], meshTiles[9]};
            group.add(new TileBatch(bounds, halfHeight, quad));
            bounds = this.computeBatchBounds(meshTiles[2].getStart(), meshTiles[11].getEnd());
            quad = new MeshTile[]{meshTiles[2], meshTiles[3], meshTiles[10], meshTiles[11]};
            group.add(new TileBatch(bounds, halfHeight, quad));
            bounds = this.computeBatchBounds(meshTiles[16].getStart(), meshTiles[25].getEnd());
            quad = new MeshTile[]{meshTiles[16], meshTiles[17], meshTiles[24], meshTiles[25]};
            group.add(new TileBatch(bounds, halfHeight, quad));
            bounds = this.computeBatchBounds(meshTiles[18].getStart(), meshTiles[27].getEnd());
            quad = new MeshTile[]{meshTiles[18], meshTiles[19], meshTiles[26], meshTiles[27]};
            group.add(new TileBatch(bounds, halfHeight, quad));
            // The quarter's bounds run from tile 0 to tile 27, covering tile rows 0-3 and columns
            // 0-3.
            bounds = this.computeBatchBounds(meshTiles[0].getStart(), meshTiles[27].getEnd());
            // The group is copied before it is cleared, so the quarter batch keeps its four
            // entries.
            ArrayList<TileBatch> groupCopy = new ArrayList(group);
            batchList.add(new TileBatch(bounds, halfHeight, groupCopy));
            group.clear();

            group = new ArrayList();
            this.tiles = group;
            // Second quarter: tile rows 0-3, columns 4-7.
            bounds = this.computeBatchBounds(meshTiles[4].getStart(), meshTiles[13].getEnd());
            quad = new MeshTile[]{meshTiles[4], meshTiles[5], meshTiles[12], meshTiles[13]};
            group.add(new TileBatch(bounds, halfHeight, quad));
            bounds = this.computeBatchBounds(meshTiles[6].getStart(), meshTiles[15].getEnd());
            quad = new MeshTile[]{meshTiles[6], meshTiles[7], meshTiles[14], meshTiles[15]};
            group.add(new TileBatch(bounds, halfHeight, quad));
            bounds = this.computeBatchBounds(meshTiles[20].getStart(), meshTiles[29].getEnd());
            quad = new MeshTile[]{meshTiles[20], meshTiles[21], meshTiles[28], meshTiles[29]};
            group.add(new TileBatch(bounds, halfHeight, quad));
            bounds = this.computeBatchBounds(meshTiles[22].getStart(), meshTiles[31].getEnd());
            quad = new MeshTile[]{meshTiles[22], meshTiles[23], meshTiles[30], meshTiles[31]};
            group.add(new TileBatch(bounds, halfHeight, quad));
            bounds = this.computeBatchBounds(meshTiles[4].getStart(), meshTiles[31].getEnd());
            groupCopy = new ArrayList(group);
            batchList.add(new TileBatch(bounds, halfHeight, groupCopy));
            group.clear();

            group = new ArrayList();
            this.tiles = group;
            // Third quarter: tile rows 4-7, columns 0-3.
            bounds = this.computeBatchBounds(meshTiles[32].getStart(), meshTiles[41].getEnd());
            quad = new MeshTile[]{meshTiles[32], meshTiles[33], meshTiles[40], meshTiles[41]};
            group.add(new TileBatch(bounds, halfHeight, quad));
            bounds = this.computeBatchBounds(meshTiles[34].getStart(), meshTiles[43].getEnd());
            quad = new MeshTile[]{meshTiles[34], meshTiles[35], meshTiles[42], meshTiles[43]};
            group.add(new TileBatch(bounds, halfHeight, quad));
            bounds = this.computeBatchBounds(meshTiles[48].getStart(), meshTiles[57].getEnd());
            quad = new MeshTile[]{meshTiles[48], meshTiles[49], meshTiles[56], meshTiles[57]};
            group.add(new TileBatch(bounds, halfHeight, quad));
            bounds = this.computeBatchBounds(meshTiles[50].getStart(), meshTiles[59].getEnd());
            quad = new MeshTile[]{meshTiles[50], meshTiles[51], meshTiles[58], meshTiles[59]};
            group.add(new TileBatch(bounds, halfHeight, quad));
            bounds = this.computeBatchBounds(meshTiles[32].getStart(), meshTiles[59].getEnd());
            groupCopy = new ArrayList(group);
            batchList.add(new TileBatch(bounds, halfHeight, groupCopy));
            group.clear();

            group = new ArrayList();
            this.tiles = group;
            // Fourth quarter: tile rows 4-7, columns 4-7.
            bounds = this.computeBatchBounds(meshTiles[36].getStart(), meshTiles[45].getEnd());
            quad = new MeshTile[]{meshTiles[36], meshTiles[37], meshTiles[44], meshTiles[45]};
            group.add(new TileBatch(bounds, halfHeight, quad));
            bounds = this.computeBatchBounds(meshTiles[38].getStart(), meshTiles[47].getEnd());
            quad = new MeshTile[]{meshTiles[38], meshTiles[39], meshTiles[46], meshTiles[47]};
            group.add(new TileBatch(bounds, halfHeight, quad));
            bounds = this.computeBatchBounds(meshTiles[52].getStart(), meshTiles[61].getEnd());
            quad = new MeshTile[]{meshTiles[52], meshTiles[53], meshTiles[60], meshTiles[61]};
            group.add(new TileBatch(bounds, halfHeight, quad));
            bounds = this.computeBatchBounds(meshTiles[54].getStart(), meshTiles[63].getEnd());
            quad = new MeshTile[]{meshTiles[54], meshTiles[55], meshTiles[62], meshTiles[63]};
            group.add(new TileBatch(bounds, halfHeight, quad));
            bounds = this.computeBatchBounds(meshTiles[36].getStart(), meshTiles[63].getEnd());
            groupCopy = new ArrayList(group);
            batchList.add(new TileBatch(bounds, halfHeight, groupCopy));
            group.clear();
            // Success returns here, so the single-mesh indices, buffer objects and stripOffset
            // below are built only after a failure.
            return;
         } catch (Exception exception) {
            exception.printStackTrace();
            this.tiles.clear();
            this.batches.clear();
            this.useBatches = false;

            // startRow itself serves as the row counter, so after this loop it equals the clamped
            // end row.
            for(; startRow < (rowEnd > rowLimit ? rowLimit : rowEnd); ++startRow) {
               for(int col = 0; col < ((ArrayList)ElevationHelper.getInstance().getElevationArray().get(startRow)).size(); ++col) {
                  ElevationHelper latitudeHelper = ElevationHelper.getInstance();
                  float y = (float)PolygonLayer.projectX((!latitudeHelper.hasElevationData() ? 0.0 : latitudeHelper.elevationData.getmElevationMaxLatitude()) - ElevationHelper.getInstance().getElevationStep() * startRow);
                  ElevationHelper longitudeHelper = ElevationHelper.getInstance();
                  float x = (float)PolygonLayer.projectY((!longitudeHelper.hasElevationData() ? 0.0 : longitudeHelper.elevationData.getmElevationMinLongitude()) + ElevationHelper.getInstance().getElevationStep() * col);
                  float z = ((Float)((ArrayList)ElevationHelper.getInstance().getElevationArray().get(startRow)).get(col) - ElevationHelper.getInstance().minElevation) / 20.0F;
                  positions.add(x);
                  positions.add(y);
                  positions.add(z);
                  texCoords.add(x);
                  texCoords.add(y);
               }
            }
         } catch (OutOfMemoryError error) {
            error.printStackTrace();
            this.tiles.clear();
            this.batches.clear();
            this.useBatches = false;

            for(; startRow < (rowEnd > rowLimit ? rowLimit : rowEnd); ++startRow) {
               for(int col = 0; col < ((ArrayList)ElevationHelper.getInstance().getElevationArray().get(startRow)).size(); ++col) {
                  ElevationHelper latitudeHelper = ElevationHelper.getInstance();
                  float y = (float)PolygonLayer.projectX((!latitudeHelper.hasElevationData() ? 0.0 : latitudeHelper.elevationData.getmElevationMaxLatitude()) - ElevationHelper.getInstance().getElevationStep() * startRow);
                  ElevationHelper longitudeHelper = ElevationHelper.getInstance();
                  float x = (float)PolygonLayer.projectY((!longitudeHelper.hasElevationData() ? 0.0 : longitudeHelper.elevationData.getmElevationMinLongitude()) + ElevationHelper.getInstance().getElevationStep() * col);
                  float z = ((Float)((ArrayList)ElevationHelper.getInstance().getElevationArray().get(startRow)).get(col) - ElevationHelper.getInstance().minElevation) / 20.0F;
                  positions.add(x);
                  positions.add(y);
                  positions.add(z);
                  texCoords.add(x);
                  texCoords.add(y);
               }
            }
         }

         // Three floats per vertex collected by the fallback loop.
         this.vertexFloatCount = positions.size();
         if (renderer.elevationEnabled) {
            // rowCount is clamped to rowSpan before the indices are sized; rowSpan 40 and rowCount
            // 50 give 40.
            if (rowCount >= rowSpan) {
               rowCount = rowSpan;
            }

            int rowLength = ((ArrayList)ElevationHelper.getInstance().getElevationArray().get(0)).size();
            // Same count as in the first constructor: (rows - 1) * (columns - 1) * 6, with columns
            // taken from row 0.
            this.indices = new short[(rowCount - 1) * ((rowLength - 1) * 6)];
            int offset = 0;

            // two triangles per grid cell
            for(int row = 0; row <= rowCount - 2; ++row) {
               for(int col = 0; col <= rowLength - 2; ++col) {
                  int base = row * rowLength + col;
                  this.indices[offset] = (short)(base + rowLength + 1);
                  this.indices[offset + 1] = (short)(base + 1);
                  this.indices[offset + 2] = (short)base;
                  this.indices[offset + 3] = (short)(base + rowLength);
                  this.indices[offset + 4] = (short)(base + rowLength + 1);
                  this.indices[offset + 5] = (short)base;
                  offset += 6;
               }
            }

            this.indexBuffer = ShortBuffer.allocate(this.indices.length * 2).put(this.indices);
            this.indexBuffer.position(0);
         }

         // Normals come from the helper's vertex list, one entry per vertex of this mesh starting
         // at vertexOffset; subList throws if that range runs past the list's end.
         List vertexSlice = ElevationHelper.getInstance().vertices.subList(vertexOffset, this.vertexFloatCount / 3 + vertexOffset);
         // Copied into a new list so clearing it below leaves the helper's list untouched.
         ArrayList normals = new ArrayList(vertexSlice);
         int indexCount = this.indices.length;
         // Byte sizes are kept for glBufferData, at four bytes per float.
         int positionByteCount = this.vertexFloatCount * 4;
         ByteBuffer positionBytes = ByteBuffer.allocateDirect(positionByteCount);
         this.positionBuffer = BufferUtil.asFloatBuffer(positionBytes);
         Iterator positionIterator = positions.iterator();

         while(positionIterator.hasNext()) {
            Float value = (Float)positionIterator.next();
            this.positionBuffer.put(value);
         }

         this.positionBuffer.position(0);
         // clear() on the ByteBuffer only resets its position and limit; the float view and its
         // data remain for the upload below.
         positionBytes.clear();
         positions.clear();
         int texCoordCount = texCoords.size();
         ByteBuffer texCoordBytes = ByteBuffer.allocateDirect(texCoords.size() * 4);
         this.texCoordBuffer = BufferUtil.asFloatBuffer(texCoordBytes);
         Iterator texCoordIterator = texCoords.iterator();

         while(texCoordIterator.hasNext()) {
            Float value = (Float)texCoordIterator.next();
            this.texCoordBuffer.put(value);
         }

         this.texCoordBuffer.position(0);
         texCoordBytes.clear();
         texCoords.clear();
         // Sized like the positions because each vertex contributes three floats: auxA, auxB and
         // auxC.
         int normalByteCount = this.vertexFloatCount * 4;
         ByteBuffer normalBytes = ByteBuffer.allocateDirect(normalByteCount);
         this.normalBuffer = BufferUtil.asFloatBuffer(normalBytes);
         Iterator normalIterator = normals.iterator();

         while(normalIterator.hasNext()) {
            Vector vertex = (Vector)normalIterator.next();
            this.normalBuffer.put((float)vertex.auxA);
            this.normalBuffer.put((float)vertex.auxB);
            this.normalBuffer.put((float)vertex.auxC);
         }

         this.normalBuffer.position(0);
         normalBytes.clear();
         normals.clear();
         this.normalBuffer.capacity();
         // Each buffer object is generated, filled once from its client buffer and unbound; its
         // name stays in the one-element array for draw and destroy.
         GLES20.glGenBuffers(1, this.positionVbo, 0);
         GLES20.glBindBuffer('\u8892', this.positionVbo[0]);
         GLES20.glBufferData('\u8892', positionByteCount, this.positionBuffer, '\u88e4');
         GLES20.glBindBuffer('\u8892', 0);
         GLES20.glGenBuffers(1, this.normalVbo, 0);
         GLES20.glBindBuffer('\u8892', this.normalVbo[0]);
         GLES20.glBufferData('\u8892', normalByteCount, this.normalBuffer, '\u88e4');
         GLES20.glBindBuffer('\u8892', 0);
         GLES20.glGenBuffers(1, this.texCoordVbo, 0);
         GLES20.glBindBuffer('\u8892', this.texCoordVbo[0]);
         GLES20.glBufferData('\u8892', texCoordCount * 4, this.texCoordBuffer, '\u88e4');
         GLES20.glBindBuffer('\u8892', 0);
         GLES20.glGenBuffers(1, this.indexVbo, 0);
         GLES20.glBindBuffer('\u8893', this.indexVbo[0]);
         // Index data takes two bytes per short.
         GLES20.glBufferData('\u8893', indexCount * 2, this.indexBuffer, '\u88e4');
         GLES20.glBindBuffer('\u8893', 0);
         // One past this mesh's last vertex in the helper's vertex list.
         int vertexEnd = this.vertexFloatCount / 3 + vertexOffset;
         ElevationHelper helper = ElevationHelper.getInstance();
         // stripOffset steps back two rows of elevation samples from that end, or none when the
         // helper has no data; vertexEnd 400 with 80-sample rows gives 240.
         this.stripOffset = vertexEnd - (!helper.hasElevationData() ? 0 : ((ArrayList)helper.elevationData.getmElevationArray().get(0)).size()) * 2;
      }
   }

   /**
    * Builds a box from helper.vertexRows for the cells from start (row, column) up to end, with
    * end excluded: centre x, centre y, half width, half height and half of verticalScale. The
    * centre is the mean of the start vertex and the vertex at (end row - 1, end column - 1), so x
    * values 0 and 10 give 5; width is measured along the start row and height down the start
    * column.
    */
   public final float[] computeBatchBounds(int[] start, int[] end) {
      Vector endVertex = (Vector)((ArrayList)ElevationHelper.getInstance().vertexRows.get(end[0] - 1)).get(end[1] - 1);
      Vector startVertex = (Vector)((ArrayList)ElevationHelper.getInstance().vertexRows.get(start[0])).get(start[1]);
      double sumX = endVertex.x + startVertex.x;
      double sumY = endVertex.y + startVertex.y;
      float height = Math.abs((float)((Vector)((ArrayList)ElevationHelper.getInstance().vertexRows.get(end[0] - 1)).get(start[1])).y - (float)((Vector)((ArrayList)ElevationHelper.getInstance().vertexRows.get(start[0])).get(start[1])).y);
      return new float[]{(float)(sumX * 0.5D), (float)(sumY * 0.5D), Math.abs((float)((Vector)((ArrayList)ElevationHelper.getInstance().vertexRows.get(start[0])).get(end[1] - 1)).x - (float)((Vector)((ArrayList)ElevationHelper.getInstance().vertexRows.get(start[0])).get(start[1])).x) / 2.0F, height / 2.0F, this.verticalScale / 2.0F};
   }

   /**
    * Releases every batch, then deletes each buffer object that exists; zeroing each name
    * afterwards makes a second call skip those deletes.
    */
   public final void destroy() {
      int index = 0;

      for(int count = this.batches.size(); index < count; ++index) {
         TileBatch batch = (TileBatch)this.batches.get(index);
         batch.release();
      }

      if (this.positionVbo[0] != 0) {
         GLES20.glDeleteBuffers(1, this.positionVbo, 0);
         this.positionVbo[0] = 0;
      }

      if (this.normalVbo[0] != 0) {
         GLES20.glDeleteBuffers(1, this.normalVbo, 0);
         this.normalVbo[0] = 0;
      }

      if (this.texCoordVbo[0] != 0) {
         GLES20.glDeleteBuffers(1, this.texCoordVbo, 0);
         this.texCoordVbo[0] = 0;
      }

      if (this.indexVbo[0] != 0) {
         GLES20.glDeleteBuffers(1, this.indexVbo, 0);
         this.indexVbo[0] = 0;
      }

   }
}
