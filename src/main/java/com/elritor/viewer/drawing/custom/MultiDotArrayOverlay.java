/*
 * Groups one DotArrayOverlay per builder position and draws them all in turn. rebuild projects
 * each Location onto the map plane and creates a dot there. It then folds every dot's extremes
 * into this overlay's extremes. When at least one dot exists, those extremes become the geoBounds
 * quad.
 */
package com.elritor.viewer.drawing.custom;

import com.elritor.viewer.Course3DRenderer;
import com.elritor.viewer.drawing.PolygonLayer;

import geometry.Quad;
import geometry.Vector;

import java.util.ArrayList;

public final class MultiDotArrayOverlay extends BoundedOverlay {

    public ArrayList<DotArrayOverlay> dots = new ArrayList<>();
    /**
     * This stays null until the first rebuild that has at least one dot.
     */
    public Quad geoBounds;

    public MultiDotArrayOverlay(CustomOverlay.DotArrayBuilder builder) {
        int id = builder.id;
        color = builder.color;
        fillColor = builder.fillColor;
        width = builder.size;
        // Every dot reads its style from the same builder, so all dots share one color, fill and
        // radius.
        rebuild(builder);
    }

    @Override
    public void draw(Course3DRenderer aRenderer) {
        for (DotArrayOverlay dot : dots) {
            dot.draw(aRenderer);
        }
    }

    public final void rebuild(final CustomOverlay.DotArrayBuilder builder) {
        leftPoint = null;
        rightPoint = null;
        topPoint = null;
        bottomPoint = null;
        // Clears rather than discards the quad so the same object can be refilled below.
        if (geoBounds != null) geoBounds.clear();

        if (builder.positions != null) {
            for (int locationIndex = 0; locationIndex < builder.positions.size(); locationIndex++) {
                double x = PolygonLayer.projectX(builder.positions.get(locationIndex).getLatitude());
                double y = PolygonLayer.projectY(builder.positions.get(locationIndex).getLongitude());
                // Latitude is projected through projectX, but that result goes into the Vector's
                // y, so the Vector's x holds the projected longitude.
                Vector dotLocation = new Vector(y, x, 0.0);
                final DotArrayOverlay dot = new DotArrayOverlay(builder, dotLocation);
                dots.add(dot);
            }
        }
        for (final BoundedOverlay dot : dots) {

            // Each dot's four extremes are folded in, so this overlay's bounds cover every circle
            // and its border.
            includeCoordinate((float) dot.leftPoint.x, (float) dot.leftPoint.y);
            includeCoordinate((float) dot.rightPoint.x, (float) dot.rightPoint.y);
            includeCoordinate((float) dot.topPoint.x, (float) dot.topPoint.y);
            includeCoordinate((float) dot.bottomPoint.x, (float) dot.bottomPoint.y);
        }
        // When there are no dots, geoBounds is left null or stays cleared.
        if (dots.size() > 0) {
            if (geoBounds == null) {
                geoBounds = new Quad(leftPoint, rightPoint, topPoint, bottomPoint);
            } else {
                geoBounds.set(leftPoint, rightPoint, topPoint, bottomPoint);
            }
        }
    }
}
