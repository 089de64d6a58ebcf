/*
 * Holds one elevation grid as a singleton. parseElevationData reads it from JSON with Gson,
 * records the lowest and highest sample, pads the grid with one border sample of the lowest value
 * on every side and, when a listener is set, calls buildTiles. buildTiles cuts the padded grid
 * into overlapping 9×9 sample tiles, projects each sample through PolygonLayer and scales heights
 * as (h − min) / 20; it then builds a full-grid vertex list for triangle normals and reports
 * success or failure to the listener once. interpolateElevation reads heights back from the same
 * grid on that same scale. updateVisibleTiles keeps two sets of tile indexes within a window of up
 * to 11×11 tiles around a center tile: visible ones filtered by the FrustumUtils planes, active
 * ones by a whitelist. areVisibleTilesReady and loadActiveTiles then draw those sets, and all
 * state lives in public mutable fields that reset and prepare clear before a new grid is loaded.
 */
package com.elritor.viewer.elevation;

import terrain.TileIndex;
import terrain.GlTexture;
import terrain.ElevationTile;
import terrain.IndexCache;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.elritor.viewer.Course3DRenderer;
import com.elritor.viewer.drawing.PolygonLayer;
import com.elritor.viewer.drawing.TextureUtil;
import com.elritor.viewer.parcer.ElevationDataObject;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import geometry.FrustumUtils;
import geometry.Vector;
import geometry.GeometryUtils;

public class ElevationHelper
{
	/**
	 * Scratch list for the tile being built in buildTiles: cleared before each tile's samples are
	 * added, again once they are passed to the ElevationTile constructor, and by reset.
	 */
	public final ArrayList<Float> vertexValues = new ArrayList<Float>(); //x y z x y z, . . .
	
	/**
	 * Lazily created by getInstance; buildTiles and parseElevationData also reach this same object
	 * through it.
	 */
	public static volatile ElevationHelper instance;
	public ElevationDataObject elevationData;
	/**
	 * Overwritten by every interpolateElevation call: -1 for geographic lookups (revert true),
	 * otherwise (maxElevation − minElevation) / 20, the top of the scaled height range. It is
	 * returned when the point falls on or outside the grid's border cells.
	 */
	public float fallbackElevation;
	/**
	 * Lowest and highest sample over all non-empty rows, set by parseElevationData before padding;
	 * heights in this class are stored as (h − minElevation) / 20, so the padded border scales to
	 * 0.
	 */
	public Float minElevation;
	public Float maxElevation;
	
	/**
	 * Samples per tile edge; neighbouring tiles share one row or column, so a new tile starts
	 * every tileSize − 1 = 8 samples.
	 */
	public final int tileSize = 9;
	/**
	 * rowCount and columnCount are the padded grid size; tileRowCount and tileColumnCount are the
	 * tile-grid size, ceil((count − 1) / 8); tileRows and tileColumns hold the sample size of the
	 * tile buildTiles built last.
	 */
	public int tileRows = 0, tileColumns = 0, rowCount, columnCount, tileRowCount = 0, tileColumnCount = 0;
	/**
	 * 45° steps; 360 is listed so headings just below 360 snap to it, and nearestHeading then
	 * reports that entry as 0.
	 */
	public final int[] headingAngles = {0, 45, 90, 135, 180, 225, 270, 315, 360};
									 
	/**
	 * Row-major tile grid: the tile at tile row r, column c sits at index r * tileColumnCount + c,
	 * the same index used as key in visibleTiles and activeTiles.
	 */
	public ArrayList<ElevationTile> tiles = new ArrayList<>();
	
	/**
	 * Scratch corners for interpolateElevation; every call overwrites all five.
	 */
	public final Vector pointA = new Vector();
    public final Vector pointB = new Vector();
    public final Vector pointC = new Vector();
    public final Vector pointD = new Vector();
    public final Vector pointE = new Vector();
    
    /**
     * Set by parseElevationData when a listener is passed; buildTiles and the parse failure paths
     * notify it and then null it, so it hears at most one outcome.
     */
    public ElevationDataLoadingListener loadingListener;
    
    /**
     * Staging map used only inside updateVisibleTiles to build the next visible set; every value
     * written is 1024 and only the keys are read here.
     */
    public final HashMap<Integer, Integer> nextVisibleTiles = new HashMap<Integer, Integer>();
	/**
	 * Tile indexes that passed the window, whitelist and frustum tests in the current
	 * updateVisibleTiles call; empty again once that call returns.
	 */
	public ArrayList<TileIndex> visibleCandidates = new ArrayList<TileIndex>();
	
	public final HashMap<Integer, Integer> nextActiveTiles = new HashMap<Integer, Integer>();
	/**
	 * Tile indexes that passed the window and whitelist tests for the active set; empty again once
	 * updateVisibleTiles returns.
	 */
	public ArrayList<TileIndex> activeCandidates = new ArrayList<TileIndex>();
	
	/**
	 * Current visible and active tile sets keyed by tile index; these two maps are also the locks
	 * taken by areVisibleTilesReady, loadActiveTiles, prepare and releaseActiveTiles.
	 */
	public final HashMap<Integer, Integer> visibleTiles = new HashMap<Integer, Integer>();
	public final HashMap<Integer, Integer> activeTiles = new HashMap<Integer, Integer>();
	
	/**
	 * Full padded grid as rows of vertices, rebuilt by buildTiles; parseElevationData adds empty
	 * placeholder rows that buildTiles clears before filling it.
	 */
	public final ArrayList<ArrayList<Vector>> vertexRows = new ArrayList<ArrayList<Vector>>();
	/**
	 * Same vertices as vertexRows in one row-major list, so the sample at row i, column j is at i
	 * * columnCount + j; the normal pass in buildTiles indexes it this way.
	 */
	public ArrayList<Vector> vertices = new ArrayList<Vector>();
	
	public final ArrayList<ElevationTile> pendingTiles = new ArrayList<ElevationTile>();
	
	public static ElevationHelper getInstance()
	{
		if(instance == null) instance = new ElevationHelper();
		
		return instance;
	}
	
	public final Gson gson = new Gson();
	public boolean loaded = false;
	
	/**
	 * True only when the grid and its first row are non-empty and the step, top latitude and west
	 * longitude are all present; minElevation and maxElevation are not part of this check.
	 */
	public final boolean hasElevationData()
	{
		return elevationData != null && 
		elevationData.getmElevationArray() != null && 
		elevationData.getmElevationArray().size() != 0 && 
		elevationData.getmElevationArray().get(0).size() != 0 && 
		elevationData.getmElevationMaxLatitude() != null && 
		elevationData.getmElevationMinLongitude() != null &&
		elevationData.getmElevationStep() != null;
	}
	
	public final ArrayList<ArrayList<Float>> getElevationArray()
	{
		if (!hasElevationData())
		{return null;}
		
		return elevationData.getmElevationArray();
	}
	
	public final Float getElevationStep()
	{
		if (!hasElevationData()){return 0f;}
		return elevationData.getmElevationStep();
	}
	
    /**
     * Passes lon as x and lat as y with revert true, so a point on or beyond the border cells
     * yields -1.
     */
    public final float getElevationAt(double lon, double lat)
    {
    	return interpolateElevation((float)lon, (float)lat, true);
    }
    
    /**
     * Uses the map point's x and y; a point on or beyond the border cells yields the top of the
     * scaled range, (maxElevation − minElevation) / 20.
     */
    public final float getInterpolatedElevation(Vector mapPoint)
    {
    	return interpolateElevation((float)mapPoint.x, (float)mapPoint.y, false);
    }

    /**
     * Finds the grid cell under the point, splits it along the diagonal between two opposite
     * corners and returns the height of the chosen triangle at the point, on the (h −
     * minElevation) / 20 scale used for the mesh.
     */
    public final float interpolateElevation(float tempX, float tempY, boolean revert)
    {
		if (!hasElevationData()) return 0.0f;
		else
		{
			fallbackElevation = revert ? -1.0f : (maxElevation - minElevation)/20.0f;
			
			// The column offset is truncated and the row offset rounded up, so rowA1 is the row
			// south of the point and rowB1 the one north of it. E.g. step 0.01, west 10.00, top
			// 50.00 and an unprojected point at 10.035, 49.972 give columnA1 = 3, rowA1 =
			// ceil(2.8) = 3, rowB1 = 2, columnB1 = 4.
			final int columnA1 = ( int ) (( PolygonLayer.unprojectY(tempX) - elevationData.getmElevationMinLongitude() ) / elevationData.getmElevationStep());
			final int rowA1 = ( int ) Math.ceil(( elevationData.getmElevationMaxLatitude() - PolygonLayer.unprojectX(tempY) ) / elevationData.getmElevationStep());
			
			final int columnB1 = columnA1+1;
			final int rowB1 = rowA1-1;
			
			// Geographic bounds of that cell, projected below the same way buildTiles positions
			// its samples; in the example P1x = 10.03, P2x = 10.04, P1y = 49.97, P2y = 49.98.
			final double P1y = elevationData.getmElevationMaxLatitude() - elevationData.getmElevationStep() * rowA1;
		    final double P2y = elevationData.getmElevationMaxLatitude() - elevationData.getmElevationStep() * rowB1; 
		    final double P1x = elevationData.getmElevationMinLongitude() + elevationData.getmElevationStep() * columnA1;
		    final double P2x = elevationData.getmElevationMinLongitude() + elevationData.getmElevationStep() * columnB1;
		    
		    final double mP1y = PolygonLayer.projectX(P1y);
		    final double mP2y = PolygonLayer.projectX(P2y);
		    final double mP1x = PolygonLayer.projectY(P1x);
		    final double mP2x = PolygonLayer.projectY(P2x);
		    
			/**
			 * Elevation can't be calculated for outer border points.
			 */
			if (
				   (rowA1 < 1 || rowA1 > elevationData.getmElevationArray().size()-2)
				|| (columnA1 < 1 || columnA1 > elevationData.getmElevationArray().get(rowA1).size()-2)
				|| (rowB1 < 1 || rowB1 > elevationData.getmElevationArray().size()-2)
				|| (columnA1 < 1 || columnA1 > elevationData.getmElevationArray().get(rowB1).size()-2)
				|| (rowA1 < 1 || rowA1 > elevationData.getmElevationArray().size()-2)
				|| (columnB1 < 1 || columnB1 > elevationData.getmElevationArray().get(rowA1).size()-2)
				|| (rowB1 < 1 || rowB1 > elevationData.getmElevationArray().size()-2)
				|| (columnB1 < 1 || columnB1 > elevationData.getmElevationArray().get(rowB1).size()-2)
			)
			{return fallbackElevation;}
			else
			{
				
				// All four corner indexes lie in 1..size − 2, so none of them is padding added by
				// parseElevationData.
				final double P1z = (elevationData.getmElevationArray().get(rowA1).get(columnA1)-minElevation)/20.0f;
				final double P2z = (elevationData.getmElevationArray().get(rowB1).get(columnA1)-minElevation)/20.0f;
				final double P3z = (elevationData.getmElevationArray().get(rowA1).get(columnB1)-minElevation)/20.0f;
				final double P4z = (elevationData.getmElevationArray().get(rowB1).get(columnB1)-minElevation)/20.0f;
    			
				// In grid terms pointB is the south-west corner (rowA1, columnA1), pointC
				// north-west, pointD south-east and pointE north-east; pointA is the query point
				// at height 0.
				pointA.x = tempX;
				pointA.y = tempY;
				pointA.z = 0.0f;
				
				pointB.x = mP1x;
				pointB.y = mP1y;
				pointB.z = P1z;
				
				pointC.x = mP1x;
				pointC.y = mP2y;
				pointC.z = P2z;
				
				pointD.x = mP2x;
				pointD.y = mP1y;
				pointD.z = P3z;
				
				pointE.x = mP2x;
				pointE.y = mP2y;
				pointE.z = P4z;
				
				// C and D span one diagonal of the cell; the third corner is whichever of B and E
				// is nearer the point by GeometryUtils.distance (B on a tie), which selects one of
				// the two triangles sharing edge C–D.
				double d1 = GeometryUtils.distance(pointA, pointB);
				double d2 = GeometryUtils.distance(pointA, pointE);
				
				Vector pointX;
				
				if (d1 > d2) pointX = pointE; else pointX = pointB;

				// Height at (tempX, tempY) on the plane through pointC, pointD and pointX
				float result = (float)((pointC.x*pointD.y*pointX.z 
						- pointC.x*pointD.z*pointX.y 
						+ pointC.x*pointD.z*tempY 
						- pointC.x*pointX.z*tempY 
						- pointC.y*pointD.x*pointX.z 
						+ pointC.y*pointD.z*pointX.x 
						- pointC.y*pointD.z*tempX 
						+ pointC.y*pointX.z*tempX 
						+ pointC.z*pointD.x*pointX.y 
						- pointC.z*pointD.x*tempY 
						- pointC.z*pointD.y*pointX.x 
						+ pointC.z*pointD.y*tempX 
						+ pointC.z*pointX.x*tempY 
						- pointC.z*pointX.y*tempX 
						+ pointD.x*pointX.z*tempY 
						- pointX.z*pointD.y*tempX 
						- pointD.z*pointX.x*tempY 
						+ pointD.z*pointX.y*tempX) 
				/ (pointC.x*pointD.y 
						- pointC.x*pointX.y 
						- pointC.y*pointD.x 
						+ pointC.y*pointX.x 
						+ pointD.x*pointX.y 
						- pointD.y*pointX.x));
				
				// The divisor above is the z part of (D − C) × (X − C), twice the signed x/y area
				// of the triangle, so it stays non-zero while the three corners are not collinear
				// in x and y.
				return result;
			}
		}
    }
	
	/**
	 * Picks the table entry with the smallest absolute difference, keeping the earlier one on a
	 * tie. E.g. 68 gives 90 (22 < 23), 350 gives 360, reported as 0, and any input below 0 or
	 * above 360 also yields 0.
	 */
	public final int nearestHeading(int heading)
	{
		float angleDifferenceMin = Math.abs(headingAngles[0]-heading);
		int result = 0;
		
		for(int i = 1; i < headingAngles.length; i++)
		{
			float angleDifferenceTemp = Math.abs(headingAngles[i] - heading);
			
			if(angleDifferenceTemp < angleDifferenceMin)
			{
				angleDifferenceMin = angleDifferenceTemp;
				result = i;
			}
		}
		
		return headingAngles[result != headingAngles.length-1 ? result : 0];
	}
	
	/**
	 * Maps the top-left, top-right and bottom-left corners to tile indexes and returns the
	 * row-major block of tiles between them; the list is empty when data is missing or any corner
	 * is null.
	 */
	public final ArrayList<Integer> getTileIndices(Vector topLeft, Vector topRight, Vector bottomLeft, Vector bottomRight)
	{
		final ArrayList<Integer> addedIndexes = new ArrayList<Integer>();
		
		if ( 
				!hasElevationData()
				
				|| (topLeft == null || topRight == null || bottomLeft == null || bottomRight == null)
		)
		{return addedIndexes;}
		
		// Grid column and row of each corner, both rounded up, with rows counted down from the top
		// latitude.
		final int columnA1 = (int) Math.ceil(( PolygonLayer.unprojectY(topLeft.x) - elevationData.getmElevationMinLongitude() ) / elevationData.getmElevationStep());
		final int rowA1 = (int) Math.ceil(( elevationData.getmElevationMaxLatitude() - PolygonLayer.unprojectX(topLeft.y) ) / elevationData.getmElevationStep());
		
		final int columnA2 = (int) Math.ceil(( PolygonLayer.unprojectY(topRight.x) - elevationData.getmElevationMinLongitude() ) / elevationData.getmElevationStep());
		final int rowA2 = (int) Math.ceil(( elevationData.getmElevationMaxLatitude() - PolygonLayer.unprojectX(topRight.y) ) / elevationData.getmElevationStep());

		final int columnA3 = (int) Math.ceil(( PolygonLayer.unprojectY(bottomLeft.x) - elevationData.getmElevationMinLongitude() ) / elevationData.getmElevationStep());
		final int rowA3 = (int) Math.ceil(( elevationData.getmElevationMaxLatitude() - PolygonLayer.unprojectX(bottomLeft.y) ) / elevationData.getmElevationStep());
		
		final int columnA4 = (int) Math.ceil(( PolygonLayer.unprojectY(bottomRight.x) - elevationData.getmElevationMinLongitude() ) / elevationData.getmElevationStep());
		final int rowA4 = (int) Math.ceil(( elevationData.getmElevationMaxLatitude() - PolygonLayer.unprojectX(bottomRight.y) ) / elevationData.getmElevationStep());
		
		
		// (n − 1) / 8 is integer division, so sample positions 1–8 map to tile 0, 9–16 to tile 1
		// and 17–24 to tile 2.
		final int columnA11 = (int) Math.ceil((columnA1-1) / (tileSize-1));
		final int rowA11 = (int) Math.ceil((rowA1-1) / (tileSize-1));
		
		final int columnA22 = (int) Math.ceil((columnA2-1) / (tileSize-1));
		final int rowA22 = (int) Math.ceil((rowA2-1) / (tileSize-1));

		final int columnA33 = (int) Math.ceil((columnA3-1) / (tileSize-1));
		final int rowA33 = (int) Math.ceil((rowA3-1) / (tileSize-1));
		
		final int columnA44 = (int) Math.ceil((columnA4-1) / (tileSize-1));
		final int rowA44 = (int) Math.ceil((rowA4-1) / (tileSize-1));

		// Flattened indexes of the top-left, top-right and bottom-left tiles. The block spans
		// (endIndex − startIndex) / tileColumnCount + 1 rows of endColumnIndex − startIndex + 1
		// tiles; e.g. with 10 tile columns, 12, 14 and 32 give 12–14, 22–24 and 32–34.
		final int startIndex = rowA11*tileColumnCount+columnA11;
		
		final int endColumnIndex = rowA22*tileColumnCount+columnA22;
		
		final int endIndex = rowA33*tileColumnCount+columnA33;

		int rowStartIndex = startIndex;
		for (int row = 0; row <= (endIndex - startIndex) / tileColumnCount; row++)
		{
			for (int column = 0; column <= endColumnIndex - startIndex; column++)
			{
				addedIndexes.add(rowStartIndex + column);
			}
			rowStartIndex += tileColumnCount;
		}
		
		return addedIndexes;
	}

	
	/**
	 * Vectors of the tile being built in buildTiles, cleared per tile like vertexValues.
	 */
	public final ArrayList<Vector> tilePoints = new ArrayList<Vector>();
	
	/**
	 * Tile-grid center of the last updateVisibleTiles call, -1 when none; getTileIndexRange reads
	 * centerRow.
	 */
	public int centerColumn = -1;
	public int centerRow = -1;
	
	/**
	 * Whitelists: a tile can enter visibleTiles or activeTiles only if its index is listed here,
	 * and an empty list admits none.
	 */
	public final ArrayList<Integer> visibleTileIndexes = new ArrayList<Integer>();
	public final ArrayList<Integer> activeTileIndexes = new ArrayList<Integer>();
	
	/**
	 * Rebuilds visibleTiles and then activeTiles from the tile window around the given center.
	 * Tiles that drop out of a set get setWidth(0) or setHeight(0) respectively; tiles that stay
	 * or enter are kept as keys.
	 */
	public final void updateVisibleTiles(int targetColumn, int targetRow)
	{
		centerColumn = targetColumn;
		centerRow = targetRow;
		
		int centerIndex = centerRow*tileColumnCount+centerColumn;

		nextVisibleTiles.clear();
		
		if (visibleCandidates == null)
		{
			visibleCandidates = new ArrayList<TileIndex>();
		}
		visibleCandidates.clear();
		
		// Window start, end and row width. The loop walks columnSpan tiles per row, then skips
		// tileColumnCount − columnSpan to the same column of the next row; e.g. with 20 tile
		// columns and center (10, 10) it visits 105–115, 125–135, … 305–315, eleven rows of
		// eleven.
		int[] range = getTileIndexRange(centerIndex);
		
		int startTileIndex = range[0];
		int stopTileIndex = range[1];
		int columnSpan = range[2];
		
		int tile = startTileIndex;
		
		while (tile < stopTileIndex)
		{
			for (int i = 0; i < columnSpan; i++)
			{
				ElevationTile elevationTile = getTile(tile);
				
				// Negative indexes, from a window reaching above the top tile row, are dropped
				// here, along with tiles not listed in visibleTileIndexes.
				if ((tile > -1) && (tile < tiles.size()) && (visibleTileIndexes != null && visibleTileIndexes.size() != 0 && visibleTileIndexes.indexOf(tile) > -1) && elevationTile != null) 
				{
					final float[][] planes = FrustumUtils.planes;
			        // Box tested against the frustum: x and y are the negated tile center, the
			        // half-extents are halfSpanX and halfSpanY, and z runs from halfStep − radius
			        // to halfStep + radius.
			        final float x = -elevationTile.centerX;
			        final float y = -elevationTile.centerY;
			        final float z = elevationTile.halfStep;
			        final float radius = elevationTile.radius;
			        final float spanX = elevationTile.halfSpanX;
			        final float spanY = elevationTile.halfSpanY;

			        // The tile is culled when all 8 corners of its box lie outside one plane
			        boolean culled = false;
			        for (int j = 0; j < 6; j++) 
			        {
			            final float[] plane = planes[j];
			            // With a, b, c, d taken from the plane, the eight sums below are a·x + b·y
			            // + c·z + d at the eight box corners; when none is positive the whole box
			            // lies on the outer side of that plane.
			            final float minX = (x - spanX) * plane[0];
			            final float maxX = (x + spanX) * plane[0];
			            final float minY = (y - spanY) * plane[1];
			            final float maxY = (y + spanY) * plane[1];
			            final float minZ = (z - radius) * plane[2];
			            final float maxZ = (z + radius) * plane[2];

			            if (!(minZ + (minY + minX) + plane[3] > 0.0f)
			            		&& !(minZ + (minY + maxX) + plane[3] > 0.0f)
			            		&& !(minZ + (maxY + minX) + plane[3] > 0.0f)
			            		&& !(minZ + (maxY + maxX) + plane[3] > 0.0f)
			            		&& !(maxZ + (minY + minX) + plane[3] > 0.0f)
			            		&& !(maxZ + (minY + maxX) + plane[3] > 0.0f)
			            		&& !(maxZ + (maxY + minX) + plane[3] > 0.0f)
			            		&& !(maxZ + (maxY + maxX) + plane[3] > 0.0f))
			            {
			            	culled = true;
			            	break;
			            }
			        }

			        if (!culled)
			        {
			        	visibleCandidates.add(new TileIndex(tile));
			        }
				}
				tile++;
			}
			tile = tile + tileColumnCount - columnSpan;
		}
		
		// Keys still in visibleTiles after this loop are tiles that left the view; the candidates
		// become the next visible set.
		for (TileIndex tileIndex : visibleCandidates)
		{
			if (visibleTiles.get(tileIndex.index) != null)
			{
				nextVisibleTiles.put(tileIndex.index, 1024);
				visibleTiles.remove(tileIndex.index);
			}
			else
			{
				nextVisibleTiles.put(tileIndex.index, 1024);
			}
		}
		
		// Tiles leaving the visible set are flattened with setWidth(0).
		for (Integer element : visibleTiles.keySet())
		{
			tiles.get(element).setWidth(0.0f);
		}
		
		visibleTiles.clear();
		visibleTiles.putAll(nextVisibleTiles);
		nextVisibleTiles.clear();
		
		if (visibleCandidates.size() >= 1)
		{
			for (TileIndex tileIndex : visibleCandidates)
			{
				visibleTiles.put(tileIndex.index, 1024);
			}
			
			visibleCandidates.clear();
		}
		
		centerIndex = centerRow*tileColumnCount+centerColumn;

		nextActiveTiles.clear();
		
		if (activeCandidates == null)
		{
			activeCandidates = new ArrayList<TileIndex>();
		}
		activeCandidates.clear();
		
		range = getTileIndexRange(centerIndex);
		
		startTileIndex = range[0];
		stopTileIndex = range[1];
		columnSpan = range[2];
		
		tile = startTileIndex;
		
		while (tile < stopTileIndex)
		{
			for (int i = 0; i < columnSpan; i++)
			{
				ElevationTile elevationTile = getTile(tile);
				
				// The active set has no frustum test: only the window bounds, the
				// activeTileIndexes whitelist and an existing tile decide.
				if ((tile > -1) && (tile < tiles.size()) && (activeTileIndexes != null && activeTileIndexes.size() != 0 && activeTileIndexes.indexOf(tile) > -1) && elevationTile != null) 
				{
					TileIndex tileIndex = new TileIndex(tile);
					activeCandidates.add(tileIndex);
				}
				tile++;
			}
			tile = tile + tileColumnCount - columnSpan;
		}
		
		for (TileIndex tileIndex : activeCandidates)
		{
			if (activeTiles.get(tileIndex.index) != null)
			{
				nextActiveTiles.put(tileIndex.index, 1024);
				activeTiles.remove(tileIndex.index);
			}
			else
			{
				nextActiveTiles.put(tileIndex.index, 1024);
			}
		}
		
		// Tiles leaving the active set get setHeight(0).
		for (Integer element : activeTiles.keySet())
		{
			tiles.get(element).setHeight(0);
		}
		
		activeTiles.clear();
		activeTiles.putAll(nextActiveTiles);
		nextActiveTiles.clear();
		
		if (activeCandidates.size() < 1){return;}
		
		for (TileIndex tileIndex : activeCandidates)
		{
			activeTiles.put(tileIndex.index, 1024);
		}
		
		activeCandidates.clear();
	}
	
	/**
	 * Returns null for any index outside tiles, including the negative indexes the window scan can
	 * produce.
	 */
	public final ElevationTile getTile(int visibleCandidateIndex)
	{
		if (tiles == null || 
				
			(visibleCandidateIndex >= tiles.size() || visibleCandidateIndex < 0)
		)
		{
			return null;
		}
		
		return tiles.get(visibleCandidateIndex);
	}

	/**
	 * Calls drawFirst on each visible tile under the visibleTiles lock and returns false at the
	 * first tile that is not ready. An exception, such as a key beyond the end of tiles making
	 * ArrayList.get throw, is printed and counts as ready.
	 */
	public final boolean areVisibleTilesReady(Course3DRenderer textureManager) {
		
		try {
			
			synchronized (visibleTiles) 
			{
				for (Integer key : visibleTiles.keySet()) {
					if (tiles.get(key) == null)
						continue;
					
					if (!tiles.get(key).drawFirst(textureManager))
						return false;
				}
				
				return true;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			return true;
		}
	}

	/**
	 * Calls drawSecond on each active tile under the activeTiles lock and stops at the first
	 * false, leaving the rest unvisited in this call; exceptions are printed and swallowed.
	 */
	public final void loadActiveTiles(Course3DRenderer textureManager) {
		
		try {
		
			synchronized (activeTiles) 
			{
				for (Integer key : activeTiles.keySet()) {
					if (tiles.get(key) == null)
						continue;
					
					if (!tiles.get(key).drawSecond(textureManager))
						return;
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns {start, stop, columnSpan} for an 11×11 window centered on centerIndex, using the
	 * centerRow field for the row bounds. A start left of column 0 moves right to the row's first
	 * tile and the span shrinks by the same amount; e.g. center column 2 starts at column 0 with
	 * span 8, while stop is not adjusted.
	 */
	public final int[] getTileIndexRange(int centerIndex)
	{
		int MIN_INDEX = (int) ((centerRow-5) * tileColumnCount);
		int MAX_INDEX = (int) ((tileColumnCount-1) + (tileColumnCount) * (centerRow+5));
		
		int deltaX = 11;
		
		int startTileIndex = centerIndex-(5*tileColumnCount)-5;
		
		int stopTileIndex = centerIndex+(5*tileColumnCount)+5;
		
		while(startTileIndex < MIN_INDEX)
		{
			startTileIndex += 1;
			
			deltaX--;
		}
		
		// Only runs if start lies past the last tile of row centerRow + 5.
		while(startTileIndex > MAX_INDEX)
		{
			startTileIndex -= 1;
			deltaX--;
		}
		return new int[] {startTileIndex,stopTileIndex,deltaX};
	}

	/**
	 * Drops the grid and all tile state and clears PolygonLayer's reference longitude and
	 * latitude; minElevation, maxElevation, rowCount and columnCount keep their values until the
	 * next parse.
	 */
	public final void reset() {
		if (vertexValues != null)
			vertexValues.clear();
		
		if (tiles != null)
			tiles.clear();
		
		if (nextVisibleTiles != null)
			nextVisibleTiles.clear();
		
		if (nextActiveTiles != null)
			nextActiveTiles.clear();
		
		if (visibleCandidates != null)
			visibleCandidates.clear();
		
		if (activeCandidates != null)
			activeCandidates.clear();
		
		if (visibleTiles != null)
			visibleTiles.clear();
		
		if (activeTiles != null)
			activeTiles.clear();
		
		if (vertexRows != null)
			vertexRows.clear();
		
		elevationData = null;
		
		loaded = false;
		
		if (vertexRows != null)
			vertexRows.clear();
		
		if (pendingTiles != null)
			pendingTiles.clear();
		
		PolygonLayer.referenceLon = null;
		PolygonLayer.referenceLat = null;
		
		centerColumn = -1;
		centerRow = -1;
		
		// Only a request to the runtime, which may ignore it.
		System.gc();
	}
	
	/**
	 * Needs parseElevationData to have set elevationData, rowCount, columnCount and minElevation
	 * first. E.g. 20 padded columns give ceil(19 / 8) = 3 tile columns covering samples 0–8, 8–16
	 * and 16–19, the last only four samples wide.
	 */
	public final boolean buildTiles() 
	{
		try
		{
			final double tempA = Math.ceil((double)(columnCount-1) / (tileSize-1));
            final double tempB = Math.ceil((double)(rowCount-1) / (tileSize-1));
            
            tileRowCount = (int) tempB;
            tileColumnCount = (int) tempA;
            
            tiles.clear();
            tiles = new ArrayList<ElevationTile>(tileRowCount);
			
			tilePoints.clear();
			
			int startColumn = 0;
			int endColumn = 0;
			
			for (int i = 0; i < tempB; i++)
            {
                for (int j = 0; j < tempA; j++)
                {
                    tilePoints.clear();
                    vertexValues.clear();
                    
                	tileRows = 0;
                	
                	// Neighbouring tiles share their border row and column
                    final int startRow = Math.max(tileSize * i - i, 0);
                    // endRow and endColumn are clamped to the grid and exclusive, which makes edge
                    // tiles smaller than 9×9.
                    final int endRow = Math.min(rowCount, (Math.max(tileSize * i - i, 0) + tileSize));
                    
                    for (int m = startRow; m < endRow; m++)
                    {
                    	tileColumns = 0;
                        startColumn = Math.max(tileSize * j - j, 0);
                        endColumn = Math.min(columnCount, (Math.max(tileSize * j - j, 0) + tileSize));
                        
                        for (int n = startColumn; n < endColumn; n++)
                        {
                            // Latitude goes through projectX and longitude through projectY, the
                            // same pairing interpolateElevation uses.
                            final float meterY = (float) PolygonLayer.projectX(elevationData.getmElevationMaxLatitude() - elevationData.getmElevationStep() * m);
                        	final float meterX = (float) PolygonLayer.projectY(elevationData.getmElevationMinLongitude() + elevationData.getmElevationStep() * n);
                        	
                           final float altitude = (elevationData.getmElevationArray().get(m).get(n) - minElevation) / 20.0f;
                           
						   Vector tempPoint = new Vector(meterX, meterY, altitude); 
						   
						   tilePoints.add(tempPoint);
						   
						   vertexValues.add(meterX);
					       vertexValues.add(meterY);
					       vertexValues.add(altitude);
                            
                           tileColumns++;
                        }
                        tileRows++;
                    }
                    
                    // One float buffer is kept per tile shape, so only the first tile of each rows
                    // × columns size builds one; each sample (a, b) contributes a / (rows − 1) and
                    // (columns − b − 1) / (columns − 1).
                    if (!IndexCache.getInstance().hasFloatBuffer(tileRows, tileColumns)) {
                    	IndexCache.getInstance().pendingKeys = new ArrayList<>();
                    	
                    	for(int a = 0; a < tileRows; a++)
                    		for(int b = 0; b < tileColumns; b++)
                    		{
                    			IndexCache.getInstance().pendingKeys.add((float)a/(float)(tileRows-1));
                    			IndexCache.getInstance().pendingKeys.add((float)(tileColumns-b-1)/(float)(tileColumns-1));
                    		}
                    	
                    	IndexCache.getInstance().tempBytes = ByteBuffer.allocateDirect(IndexCache.getInstance().pendingKeys.size() * 4); // 4 = Float.SIZE
                    	IndexCache.getInstance().tempBytes.order(ByteOrder.nativeOrder());
                    	IndexCache.getInstance().tempFloats = IndexCache.getInstance().tempBytes.asFloatBuffer();
                    	
                    	// Reversing the flat list puts the last sample first and swaps the two
                    	// values of each pair; e.g. a 2×2 tile yields 0,1, 0,0, 1,1, 1,0 and is
                    	// written as 0,1, 1,1, 0,0, 1,0.
                    	Collections.reverse(IndexCache.getInstance().pendingKeys);
                    	
                    	for (Float f : IndexCache.getInstance().pendingKeys) {
                    		IndexCache.getInstance().tempFloats.put(f.floatValue());
                    	}
                    	
                    	((Buffer) IndexCache.getInstance().tempFloats).position(0);
                    	
                    	// The float buffer is rewound to position 0 before putFloatBuffer, and the
                    	// scratch list and buffers are cleared after it.
                    	IndexCache.getInstance().putFloatBuffer(tileRows, tileColumns);
                    	
                    	IndexCache.getInstance().pendingKeys.clear();
                    	((Buffer) IndexCache.getInstance().tempBytes).clear();
                    	((Buffer) IndexCache.getInstance().tempFloats).clear();
                    }
	                
	    		    // Each tile gets its sample bounds in the padded grid, with end values
	    		    // exclusive.
	    		    ElevationTile tile = new ElevationTile(vertexValues, tilePoints, tileColumns, tileRows, startColumn, startRow, endColumn, endRow);
	    		    vertexValues.clear(); 
	    		    tilePoints.clear();
	    		    
	    		    tiles.add(tile);
                }
            }
		
			// Second pass over the whole padded grid, independent of the tiles, building
			// vertexRows and the row-major vertices list used for normals.
			vertexRows.clear();
	        
	        ElevationHelper instance = ElevationHelper.getInstance();
	        
	        final double referenceX = !instance.hasElevationData() ? 0.0d : instance.elevationData.getmElevationMaxLatitude();
	        final double referenceY = !instance.hasElevationData() ? 0.0d : instance.elevationData.getmElevationMinLongitude();
	        final double STEP = getInstance().getElevationStep();
	        
	        vertices = new ArrayList<Vector>();
	        
        	for (int i = 0; i < rowCount; i++)
            {
	            ArrayList<Vector> vertexRow = new ArrayList<Vector>();
	            
	            for (int j = 0; j < columnCount; j++)
	            {
	                final float meterY = (float) PolygonLayer.projectX(referenceX - (float) i * STEP);
	                
	                final float meterX = (float) PolygonLayer.projectY((float) j * STEP + referenceY);
	                
	                final float altitude = (elevationData.getmElevationArray().get(i).get(j) - minElevation) / 20.0f;
	
	                Vector point = new Vector(meterX, meterY, altitude);
	                
	                vertexRow.add(point);
	                
	                vertices.add(point);
	            }
		
		        vertexRows.add(vertexRow);
		     }
		
		    // Each grid cell is split into two triangles whose normals are stored on their corner vertices
			for (int rowIndex = 0; rowIndex <= rowCount-2; rowIndex++)
			{
		        for (int columnIndex = 0; columnIndex <= columnCount-2; columnIndex++)
		        {
		            // Indexes in vertices of the cell's four corners; e.g. 6 columns and cell (1,
		            // 2) give 8, 9, 14 and 15.
		            int topLeft = rowIndex * columnCount + columnIndex;
		            int topRight = topLeft + 1;
		            int bottomLeft = columnCount + topLeft;
		            int bottomRight = columnCount + topLeft + 1;
	
		            // The cell is split along its top-left to bottom-right diagonal; a vertex
		            // shared by several cells gets setAux once for each triangle touching it, in
		            // row-major cell order.
		            GeometryUtils.triangleNormal(vertices.get(bottomRight), vertices.get(topRight), vertices.get(topLeft));
		            final Vector normal = GeometryUtils.scratchNormal;
		            vertices.get(bottomRight).setAux(normal.x, normal.y, normal.z);
		            vertices.get(topRight).setAux(normal.x, normal.y, normal.z);
		            vertices.get(topLeft).setAux(normal.x, normal.y, normal.z);
	
		            GeometryUtils.triangleNormal(vertices.get(bottomLeft), vertices.get(bottomRight), vertices.get(topLeft));
		            vertices.get(bottomLeft).setAux(normal.x, normal.y, normal.z);
		            vertices.get(bottomRight).setAux(normal.x, normal.y, normal.z);
		            vertices.get(topLeft).setAux(normal.x, normal.y, normal.z);
		        }
		    }
		  
			// Tiles build their vertex data only after every tile has been created.
			for(ElevationTile tile:tiles) {
				tile.buildVertices();
			}
		  
			// The listener is read once and cleared after success, so it is notified a single
			// time.
			ElevationDataLoadingListener listener = loadingListener;
			if(listener != null)
			{
				listener.onElevationDataLoadingSuccess();
				loadingListener = null;
			}
			
			loaded = true;
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			
			// reset also nulls elevationData and clears tiles, so hasElevationData is false after
			// a failure.
			this.reset();
			
			elevationData = null;
			
			e.printStackTrace();
			
			ElevationDataLoadingListener listener = loadingListener;
			if(listener != null)
	        {
				listener.onElevationDataLoadingFail();
		        loadingListener = null;
	        }
			
			return false;
		}
		catch (java.lang.OutOfMemoryError e)
		{
			// OutOfMemoryError is an Error rather than an Exception, so the handler above never
			// sees it; this one repeats the cleanup and reports failure.
			this.reset();
			
			elevationData = null;
			
			e.printStackTrace();
			
			ElevationDataLoadingListener listener = loadingListener;
			if(listener != null)
	        {
				listener.onElevationDataLoadingFail();
		        loadingListener = null;
	        }
			
			return false;
		}

	}

	@Keep
	public boolean parseElevationData(String content, ElevationDataLoadingListener loadingListener)
	{	
		try
		{
			if(loadingListener != null)
	        {
				PolygonLayer.referenceLon = null;
				PolygonLayer.referenceLat = null;
				
				ElevationHelper.getInstance().prepare();
				
	        	this.loadingListener = loadingListener;
	        }
			
			// Blank content fails before parsing; the listener is notified and then cleared.
			if(content == null || content.trim().length() == 0)
			{
				if(this.loadingListener != null)
		        {
					this.loadingListener.onElevationDataLoadingFail();
		        }
				this.loadingListener = null;
				return false;
			}
			
		    try
		    {
		    	elevationData = gson.fromJson(content, ElevationDataObject.class);
		    }
		    catch(Exception e)
		    {	
		    	if(this.loadingListener != null)
		        {
					this.loadingListener.onElevationDataLoadingFail();
		        }
		    	
				e.printStackTrace();
				
				this.loadingListener = null;
		    	return false;
		    }
		    
		    // Gson leaves fields absent from the JSON as null, so each required value is checked
		    // here.
		    if(elevationData == null || elevationData.getmElevationStep() == null || elevationData.getmElevationMaxLatitude() == null || elevationData.getmElevationMinLongitude() == null)
		    {	
		    	if(this.loadingListener != null)
		        {
					this.loadingListener.onElevationDataLoadingFail();
		        }
				
				this.loadingListener = null;
		    	return false;
		    }
	    	
		    if(elevationData.getmElevationArray() == null || elevationData.getmElevationArray().size() == 0 || elevationData.getmElevationArray().get(0).size() == 0)
		    {		
		    	if(this.loadingListener != null)
		        {
					this.loadingListener.onElevationDataLoadingFail();
		        }
				
				this.loadingListener = null;
		    	return false;
		    }
		    
		    // Row 0 is known to be non-empty; later null or empty rows are skipped when finding
		    // the range, and each non-empty one adds an empty placeholder to vertexRows.
		    minElevation = Collections.min(elevationData.getmElevationArray().get(0));
		    maxElevation = Collections.max(elevationData.getmElevationArray().get(0));
		    
		    ArrayList<Float> array = null;
		    
		    for(int i = 1; i < elevationData.getmElevationArray().size(); i++)
		    {
		    	array = elevationData.getmElevationArray().get(i);
		    	
		    	if(array == null || array.isEmpty()) continue;
		    	
		    	vertexRows.add(new ArrayList<Vector>());
		    	
		    	minElevation = Math.min(minElevation, Collections.min(array));
				
		    	maxElevation = Math.max(maxElevation, Collections.max(array));
			}
		    
		    // Moves the top edge north and the west edge west by one step, so the original sample
		    // i keeps its coordinates at padded index i + 1; e.g. top 50.00 with step 0.01 becomes
		    // 50.01.
		    elevationData.setmElevationMaxLatitude(elevationData.getmElevationMaxLatitude() + elevationData.getmElevationStep());
		    elevationData.setmElevationMinLongitude(elevationData.getmElevationMinLongitude() - elevationData.getmElevationStep());
			
			// Pad the grid with one border cell on each side
			int totalArraySize = elevationData.getmElevationArray().size();
			
			// Each row gains minElevation at both ends, which scales to height 0; a 3×4 grid
			// becomes 3×6 here and 5×6 after the padding rows below.
			for(int indexCount = 0; indexCount < totalArraySize; indexCount++)
			{	
				elevationData.getmElevationArray().get(indexCount).add(0, minElevation);
				elevationData.getmElevationArray().get(indexCount).add(minElevation);
			}	        

			// Both padding rows are this same list object, sized to the already widened rows.
			ArrayList<Float> paddingArray = new ArrayList<Float>(Collections.nCopies(elevationData.getmElevationArray().get(0).size(), minElevation));
			elevationData.getmElevationArray().add(0, paddingArray);
			elevationData.getmElevationArray().add(elevationData.getmElevationArray().size(), paddingArray);
			
			// Padded size used by buildTiles for tile counts and vertex layout.
			columnCount = elevationData.getmElevationArray().get(0).size();
			rowCount = elevationData.getmElevationArray().size();
 
		    if(this.loadingListener != null)
			{
		    	return buildTiles();
			}
		    return true;
		}
		catch(Exception e)
		{	
			if(this.loadingListener != null)
	        {
				this.loadingListener.onElevationDataLoadingFail();
	        }
			
			e.printStackTrace();
			this.loadingListener = null;
	        return false;
		}
	}
	
	
	/**
	 * Clears grid state through reset, empties both IndexCache buffer maps before dropping the
	 * IndexCache instance reference, then handles textures of tiles in visibleTiles and
	 * activeTiles and finally calls TextureUtil.releaseTextures.
	 */
	public void prepare() {
	    reset();
	    
	    IndexCache.getInstance().floatBuffers.clear();
	    IndexCache.getInstance().indexBuffers.clear();
	    IndexCache.instance = null;
	    
	    synchronized (this) 
	    {
	    	synchronized (visibleTiles) 
	    	{
	    		for (Integer key : visibleTiles.keySet())
	    		{
	    			ElevationTile tile = tiles.get(key);
	    			final GlTexture firstTexture = tile.firstTexture;
	    			// The texture is only flagged deleted and detached from the tile here.
	    			if( firstTexture != null )
	    			{
	    				firstTexture.deleted = true;
	    				tile.firstTexture = null;
	    			}
	    		}
	    		visibleTiles.clear();
	    	}
	    }
	    
	    releaseActiveTiles();
	    
	    TextureUtil.releaseTextures();
	}

	/**
	 * Locks this and then activeTiles; each active tile's second texture is flagged deleted and
	 * detached before the active set is emptied.
	 */
	public final synchronized void releaseActiveTiles() {
		synchronized (activeTiles) 
		{
		    for (Integer key : activeTiles.keySet()) {
		    	
		        ElevationTile tile = tiles.get(key);
		        
		        final GlTexture secondTexture = tile.secondTexture;
		        
		        if ( secondTexture != null )
				    {
		           secondTexture.deleted = true;
		           tile.secondTexture = null;
				    }
		    }
		    activeTiles.clear();
		}
	}
	
}
