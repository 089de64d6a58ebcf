/*
 * Keeps dot-array overlays in a concurrent map keyed by builder id, and tracks four extreme points
 * plus a bounds Quad that encloses all of them. updateDots and clearDots change the map and mark
 * the affected map tiles, then call resetBounds, which clears the extremes and grows them again by
 * passing each overlay's four edge points through expandBounds. Both methods finish by asking the
 * map view to rebuild its draw lists.
 */
package com.elritor.viewer.drawing.custom;

import com.elritor.viewer.MapView;
import com.elritor.viewer.drawing.DrawableObject;

import geometry.Quad;
import geometry.Vector;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Dot array overlays keyed by id, with their combined bounds.
 */
public final class DotArrayDrawable extends DrawableObject {

	/**
	 * These stay null until expandBounds receives its first non-null point.
	 */
	public Vector minXPoint, maxXPoint, minYPoint, maxYPoint;
	
	public Quad bounds;
	
	public final ConcurrentHashMap<Integer, MultiDotArrayOverlay> dots = new ConcurrentHashMap<Integer, MultiDotArrayOverlay>();
	
	public final void resetBounds() {
		minXPoint = null;
		maxXPoint = null;
		minYPoint = null;
		maxYPoint = null;
		
		if(bounds != null) {
			bounds.clear();
		}
		
		// If no overlay supplies an edge point, the extremes stay null and any existing bounds
		// stay cleared.
		for(MultiDotArrayOverlay a : dots.values()) {
			expandBounds(a.leftPoint);
			expandBounds(a.rightPoint);
			expandBounds(a.topPoint);
			expandBounds(a.bottomPoint);
		}
	}
	
	public final void updateDots(CustomOverlay.DotArrayBuilder builder, Renderable mapView) {
		if(builder != null && builder.positions != null) {
			
			// update the existing dots if our data structure already contains that id
			if(dots.get(builder.id) != null) {
				MultiDotArrayOverlay existingDots = dots.get(builder.id);
				// Tiles under the old extent are marked before the rebuild, and geoBounds is read
				// again afterwards, so both the area left and the area newly covered get marked.
				Quad dotsBounds = existingDots.geoBounds;
				if(dotsBounds != null && mapView != null) {
					((MapView)mapView).markTiles(dotsBounds);
				}
				existingDots.dots = new ArrayList<DotArrayOverlay>();
				existingDots.rebuild(builder);
				dotsBounds = existingDots.geoBounds;
				if(dotsBounds != null && mapView != null) {
					((MapView)mapView).markTiles(dotsBounds);
				}
			}
			else {
				MultiDotArrayOverlay dot = new MultiDotArrayOverlay(builder);
				dots.put(builder.id, dot);
				Quad dotsBounds = dot.geoBounds;
				if(dotsBounds != null && mapView != null) {
					((MapView)mapView).markTiles(dotsBounds);
				}
			}
		}

		// This runs even when the builder or its positions are null, so such a call still
		// recomputes bounds and rebuilds draw lists.
		resetBounds();
		
		if(mapView != null) {
			((MapView)mapView).rebuildDrawLists();
		}
	}
	
	public final void clearDots(Renderable mapView) {
		for(MultiDotArrayOverlay existingDots : dots.values()) {
			Quad dotsBounds = existingDots.geoBounds;
			if(dotsBounds != null && mapView != null) {
				((MapView)mapView).markTiles(dotsBounds);
			}
			// Buffers are dropped and borders destroyed before the map is cleared.
			for(int i = 0; i < existingDots.dots.size(); i++) {
				DotArrayOverlay dotOverlay = existingDots.dots.get(i);
				dotOverlay.dotBuffer = null;
				dotOverlay.vertices = null;
				if(dotOverlay.border != null) {
					dotOverlay.border.destroy();
				}
			}
		}
		
		dots.clear();
		
		resetBounds();
		
		if(mapView != null) {
			((MapView)mapView).rebuildDrawLists();
		}
	}
	
	public final void expandBounds(Vector p) {
		
		if(p == null) {
			return;
		}
		
		// Example: a first point (3,5) sets all four extremes to it; then (1,7) replaces min x and
		// max y.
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
			// The Quad takes min x, max x, max y and min y in that order.
			bounds = new Quad(minXPoint, maxXPoint, maxYPoint, minYPoint);
		}
		else {
			bounds.set(minXPoint, maxXPoint, maxYPoint, minYPoint);
		}
	}
}
