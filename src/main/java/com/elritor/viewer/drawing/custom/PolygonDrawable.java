/*
 * Keeps polygon overlays in a concurrent map keyed by builder id, and tracks the extreme points
 * and a bounds Quad covering all polygons. updatePolygon adds a new polygon or resets an existing
 * one, marking map tiles under its extent, while clearPolygons marks and releases every polygon
 * before emptying the map. After either change, resetBounds recomputes the extremes from scratch
 * through expandBounds, and the map view rebuilds its draw lists.
 */
package com.elritor.viewer.drawing.custom;

import com.elritor.viewer.MapView;
import com.elritor.viewer.drawing.DrawableObject;

import geometry.Quad;
import geometry.Vector;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Polygon overlays keyed by id, with their combined bounds.
 */
public final class PolygonDrawable extends DrawableObject {

	public Vector minXPoint, maxXPoint, minYPoint, maxYPoint;
	
	public Quad bounds;
	
	public final ConcurrentHashMap<Integer, PolygonOverlay> polygons = new ConcurrentHashMap<Integer, PolygonOverlay>();
	
	public final void resetBounds() {
		minXPoint = null;
		maxXPoint = null;
		minYPoint = null;
		maxYPoint = null;
		
		if(bounds != null) {
			bounds.clear();
		}
		
		for(PolygonOverlay a : polygons.values()) {
			expandBounds(a.leftPoint);
			expandBounds(a.rightPoint);
			expandBounds(a.topPoint);
			expandBounds(a.bottomPoint);
		}
	}
	
	public final void updatePolygon(CustomOverlay.PolygonBuilder builder, Renderable mapView) {
		if(builder != null && builder.positions != null) {
			
			// update the existing polygon if our data structure already contains that id
			if(polygons.get(builder.id) != null) {
				PolygonOverlay existingPoly = polygons.get(builder.id);
				// The old bounds are marked before setPoints runs and re-read afterwards, so tiles
				// under both the old and the new shape are marked.
				Quad polyBounds = existingPoly.bounds;
				if(polyBounds != null && mapView != null) {
					((MapView)mapView).markTiles(polyBounds);
				}
				existingPoly.vertices = new ArrayList<Vector>();
				existingPoly.setPoints(builder.positions);
				polyBounds = existingPoly.bounds;
				if(polyBounds != null && mapView != null) {
					((MapView)mapView).markTiles(polyBounds);
				}
			}
			// otherwise we are generating a polygon and adding it to the current polygon data structure
			else {
				PolygonOverlay poly = new PolygonOverlay(builder);
				polygons.put(builder.id, poly);
				Quad polyBounds = poly.bounds;
				if(polyBounds != null && mapView != null) {
					((MapView)mapView).markTiles(polyBounds);
				}
			}
		}

		// This runs even for a null builder or null positions, so bounds and draw lists are still
		// refreshed.
		resetBounds();
		
		if(mapView != null) {
			((MapView)mapView).rebuildDrawLists();
		}
	}
	
	public final void clearPolygons(Renderable mapView) {
		for(PolygonOverlay existingPoly : polygons.values()) {
			Quad polyBounds = existingPoly.bounds;
			if(polyBounds != null && mapView != null) {
				((MapView)mapView).markTiles(polyBounds);
			}
			// Tiles are marked before release, while the polygon still has its bounds.
			existingPoly.release();
		}
		
		polygons.clear();
		
		resetBounds();
		
		if(mapView != null) {
			((MapView)mapView).rebuildDrawLists();
		}
	}
	
	public final void expandBounds(Vector p) {

		if(p == null) {
			return;
		}

		// The first non-null point seeds all four extremes, and later points only replace the ones
		// they exceed.
		if(minXPoint == null) {
			minXPoint = new Vector(p);
			maxYPoint = new Vector(p);
			maxXPoint = new Vector(p);
			minYPoint = new Vector(p);
		}
		else {
			if(p.x < minXPoint.x) {
				minXPoint = new Vector(p);
			}
			if(p.x > maxXPoint.x) {
				maxXPoint = new Vector(p);
			}
			if(p.y < minYPoint.y) {
				minYPoint = new Vector(p);
			}
			if(p.y > maxYPoint.y) {
				maxYPoint = new Vector(p);
			}	
		}

		if(bounds == null) {
			bounds = new Quad(minXPoint, maxXPoint, maxYPoint, minYPoint);
		}
		else {
			bounds.set(minXPoint, maxXPoint, maxYPoint, minYPoint);
		}
	}
}
