/*
 * Pairs two final endpoint vectors as one edge, used for offset polygon sides; toString labels
 * them pt1 and pt2.
 */
package com.elritor.viewer.drawing.custom;

import geometry.Vector;

public final class LineSegment {

    public final Vector start, end;
    
    public LineSegment( Vector v1, Vector v2 ) {
        start = v1;
        end = v2;
    }

    @Override
    public final String toString() {
        return "Line{" +
                "pt1=" + start.toString() +
                ", pt2=" + end.toString() +
                '}';
    }
}
