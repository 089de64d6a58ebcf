/*
 * Stores one outline for point tests and turns a flat ring into triangles by ear clipping.
 * PolygonLayer flattens each outline to floats, calls triangulate and reads the single element's
 * point list back as its triangle vertices.
 */
package com.elritor.viewer.drawing;

import geometry.GeometryUtils;
import geometry.Vector;

import java.util.ArrayList;
import java.util.List;

/**
 * One closed outline of a shape layer, in projected map coordinates.
 */
public final class LayerPolygon {
    private final ArrayList<Vector> pointList;

    public LayerPolygon(ArrayList<Vector> pointList) {
        this.pointList = pointList;
    }

    public List<Vector> getPointList() {
        return pointList;
    }

    /**
     * Ear clipping of one ring given as x, y, z floats (a closing repeat of the first point is
     * dropped); the result holds its triangles as one element.
     */
    public static DrawElement[] triangulate(float[] xyz) {
        ArrayList<Vector> ring = new ArrayList<>();
        // Consecutive duplicate points are merged, because a zero-length edge gives a zero cross
        // product and its vertex would always be skipped as reflex.
        for (int i = 0; i + 2 < xyz.length; i += 3) {
            Vector v = new Vector(xyz[i], xyz[i + 1], xyz[i + 2]);
            if (ring.isEmpty() || !ring.get(ring.size() - 1).equalsPoint(v)) ring.add(v);
        }
        // A ring that is closed by repeating its first point loses the repeat.
        if (ring.size() > 1 && ring.get(0).equalsPoint(ring.get(ring.size() - 1))) ring.remove(ring.size() - 1);
        // The winding decides which cross-product sign marks a convex corner. When
        // GeometryUtils.windingOrder returns 2, a corner needs a positive cross product; otherwise
        // it needs a negative one.
        boolean counterClockwise = GeometryUtils.windingOrder(ring) == 2;
        ArrayList<Float> out = new ArrayList<>();
        // Caps the clipping passes at n squared, so a ring in which no ear qualifies still ends.
        int guard = ring.size() * ring.size();
        while (ring.size() > 3 && guard-- > 0) {
            for (int i = 0; i < ring.size(); i++) {
                Vector a = ring.get((i + ring.size() - 1) % ring.size()), b = ring.get(i), c = ring.get((i + 1) % ring.size());
                double cross = (b.x - a.x) * (c.y - a.y) - (b.y - a.y) * (c.x - a.x);
                // A reflex or collinear corner (cross product zero or of the wrong sign) cannot be
                // an ear.
                if (counterClockwise ? cross <= 0 : cross >= 0) continue;
                boolean empty = true;
                for (Vector p : ring) {
                    // Another vertex inside or on the candidate triangle blocks the ear. Vertices
                    // are compared by identity, so only the three corners themselves are excused.
                    if (p != a && p != b && p != c && inTriangle(p, a, b, c)) { empty = false; break; }
                }
                if (!empty) continue;
                add(out, a, b, c);
                ring.remove(i);
                break;
            }
        }
        // The last three points form the final triangle. A square, for example, clips one ear and
        // then adds one triangle here, giving two triangles and 18 floats in all.
        if (ring.size() >= 3) add(out, ring.get(0), ring.get(1), ring.get(2));
        float[] points = new float[out.size()];
        for (int i = 0; i < points.length; i++) points[i] = out.get(i);
        return new DrawElement[]{new DrawElement(points)};
    }

    /**
     * Takes the three edge cross products; the point counts as inside when their signs do not mix.
     * This holds for either winding and includes points lying on an edge.
     */
    private static boolean inTriangle(Vector p, Vector a, Vector b, Vector c) {
        double d1 = (p.x - b.x) * (a.y - b.y) - (a.x - b.x) * (p.y - b.y);
        double d2 = (p.x - c.x) * (b.y - c.y) - (b.x - c.x) * (p.y - c.y);
        double d3 = (p.x - a.x) * (c.y - a.y) - (c.x - a.x) * (p.y - a.y);
        return !((d1 < 0 || d2 < 0 || d3 < 0) && (d1 > 0 || d2 > 0 || d3 > 0));
    }

    private static void add(ArrayList<Float> out, Vector... corners) {
        for (Vector v : corners) {
            out.add((float) v.x);
            out.add((float) v.y);
            out.add((float) v.z);
        }
    }
}
