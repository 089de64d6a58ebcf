/*
 * Turns a list of 2D vectors into a denser, smooth curve by Catmull-Rom interpolation. smoothPath
 * copies the input and pads it at both ends, then slides a four-point window along it. For each
 * window it chooses knot values and calls interpolateCubic once per coordinate for every inner
 * sample. Neighbouring segments share an endpoint, so every segment after the first drops its
 * first point.
 */
package geometry;

import mapping.TextureTypeMapper;

import java.util.ArrayList;
import java.util.List;

public abstract class CurveUtils {
    /**
     * Evaluates the curve through four values at parameter t by repeated linear blending: three
     * first-level blends, then two, then one. The result equals values[1] at t = knots[1] and
     * values[2] at t = knots[2]. Every division is by a knot difference, so the four knots must be
     * distinct.
     */
    public static double interpolateCubic(double[] values, double[] knots, double t) {
        double a1 = (t - knots[0]) * values[1] / (knots[1] - knots[0]) + (knots[1] - t) * values[0] / (knots[1] - knots[0]);
        double a2 = (t - knots[1]) * values[2] / (knots[2] - knots[1]) + values[1] * (knots[2] - t) / (knots[2] - knots[1]);
        double a3 = (t - knots[2]) * values[3] / (knots[3] - knots[2]) + values[2] * (knots[3] - t) / (knots[3] - knots[2]);
        double b1 = (t - knots[0]) * a2 / (knots[2] - knots[0]) + a1 * (knots[2] - t) / (knots[2] - knots[0]);
        double b2 = a3 * (t - knots[1]) / (knots[3] - knots[1]) + (knots[3] - t) * a2 / (knots[3] - knots[1]);
        return (t - knots[1]) * b2 / (knots[2] - knots[1]) + (knots[2] - t) * b1 / (knots[2] - knots[1]);
    }

    public static ArrayList smoothPath(List<Vector> list, int pointsPerSegment) throws Exception {
        ArrayList points = new ArrayList();
        for (Vector vector : list) {
            points.add(new Vector(vector));
        }
        if (pointsPerSegment < 2) {
            throw new Exception("The pointsPerSegment parameter must be greater than 2, since 2 points is just the linear segment.");
        }
        // The input is copied before this point, so the caller's vectors are never modified or
        // returned. With fewer than three points those copies come back unsmoothed.
        if (points.size() < 3) {
            return points;
        }
        // If the first point equals the a_2.a(1, points) vector, a copy of the a_2.a(2, points)
        // vector goes in front and a copy of the original second point goes at the end. That
        // second point is read before the insert at index 0 shifts every index.
        if (((Vector) points.get(0)).equalsPoint((Vector) com.elritor.joda.org.joda.time.tz.a_2.a(1, points))) {
            Vector second = new Vector(((Vector) points.get(1)).x, ((Vector) points.get(1)).y);
            points.add(0, new Vector(((Vector) com.elritor.joda.org.joda.time.tz.a_2.a(2, points)).x, ((Vector) com.elritor.joda.org.joda.time.tz.a_2.a(2, points)).y));
            points.add(second);
        } else {
            // Otherwise each end is extended by reflecting its neighbour through it. For example,
            // p0 = (0,0) and p1 = (1,2) add (-1,-2) in front.
            double dx = ((Vector) points.get(1)).x - ((Vector) points.get(0)).x;
            double dy = ((Vector) points.get(1)).y - ((Vector) points.get(0)).y;
            Vector start = new Vector(((Vector) points.get(0)).x - dx, ((Vector) points.get(0)).y - dy);
            int size = points.size();
            double lastX = ((Vector) points.get(size - 1)).x;
            int beforeLast = size - 2;
            double endDx = lastX - ((Vector) points.get(beforeLast)).x;
            double endDy = ((Vector) points.get(size - 1)).y - ((Vector) points.get(beforeLast)).y;
            Vector end = new Vector(((Vector) points.get(size - 1)).x + endDx, ((Vector) points.get(size - 1)).y + endDy);
            points.add(0, start);
            points.add(end);
        }
        ArrayList result = new ArrayList();
        int index = 0;
        // Each window from index to index+3 yields the curve between its two middle points, so n
        // padded points give n-3 segments. For example, 3 inputs pad to 5 points and give 2
        // windows.
        while (index < points.size() - 3) {
            ArrayList segment = new ArrayList();
            double[] xs = new double[4];
            double[] ys = new double[4];
            double[] knots = new double[4];
            for (int k = 0; k < 4; k++) {
                xs[k] = ((Vector) points.get(index + k)).x;
                ys[k] = ((Vector) points.get(index + k)).y;
                knots[k] = k;
            }
            double startKnot;
            double endKnot;
            // When matches(3, 1) holds, the knots stay 0, 1, 2, 3 and the segment runs from 1 to
            // 2. Otherwise the knots accumulate distances between consecutive points.
            if (TextureTypeMapper.matches(3, 1)) {
                startKnot = 1.0d;
                endKnot = 2.0d;
            } else {
                double total = 0.0d;
                for (int k = 1; k < 4; k++) {
                    // Raising the squared distance to 0.25 adds the square root of each chord
                    // length, and raising it to 0.5 adds the chord length itself.
                    double pow = Math.pow(((xs[k] - xs[k - 1]) * (xs[k] - xs[k - 1])) + ((ys[k] - ys[k - 1]) * (ys[k] - ys[k - 1])), TextureTypeMapper.matches(3, 3) ? 0.25d : 0.5d) + total;
                    knots[k] = pow;
                    total = pow;
                }
                startKnot = knots[1];
                endKnot = knots[2];
            }
            int next = index + 1;
            segment.add((Vector) points.get(next));
            for (int step = 1; step < pointsPerSegment - 1; step++) {
                // Samples are spaced evenly in knot value. With pointsPerSegment 4 and knots 1 to
                // 2, the two inner samples fall at 1.333 and 1.667.
                double offset = ((endKnot - startKnot) * step) / (pointsPerSegment - 1);
                Vector interpolated = new Vector(interpolateCubic(xs, knots, startKnot + offset), interpolateCubic(ys, knots, startKnot + offset));
                segment.add(interpolated);
            }
            segment.add((Vector) points.get(index + 2));
            // This drops the point shared with the previous segment. With 3 inputs and
            // pointsPerSegment 4 the result has 4 + 3 = 7 points.
            if (result.size() > 0) {
                segment.remove(0);
            }
            result.addAll(segment);
            index = next;
        }
        return result;
    }
}
