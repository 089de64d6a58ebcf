package geometry;

import android.location.Location;
import android.util.Pair;

import com.elritor.viewer.drawing.LayerPolygon;
import com.elritor.viewer.drawing.PolygonLayer;
import com.elritor.viewer.drawing.custom.LineSegment;

import java.util.ArrayList;
import java.util.List;

// CALL CONVENTION: 3-SPACE CALCULATIONS WILL KEEP ALL THREE COORDINATES {x,y,z}, 2-SPACE WILL USE {x,y}
public abstract class GeometryUtils {

    // pre-allocated space for common 3-space calculations

    public static final Vector scratchPoint1 = new Vector();
    /**
     * Shared static buffers: rotate returns scratchPoint1 itself and triangleNormal overwrites
     * scratchPoint2, scratchPoint3 and scratchNormal, so results must be copied before the next
     * call and these are not safe across threads.
     */
    public static final Vector scratchPoint2 = new Vector();
    public static final Vector scratchPoint3 = new Vector();

    public static final Vector scratchNormal = new Vector();

    public static double toRadians(double angleInDegrees) {
        return (angleInDegrees * Math.PI / 180.0);
    }

    public static double angleBetween(double px1, double py1, double px2, double py2, double px3, double py3) {
        double Ax = px1 - px2;
        double Ay = py1 - py2;
        double Bx = px3 - px2;
        double By = py3 - py2;
        double norm1 = Math.sqrt(Ax*Ax + Ay*Ay);
        double norm2 = Math.sqrt(Bx*Bx + By*By);
        double cosA = (Ax*Bx + Ay*By) / (norm1*norm2);
        // Clamping keeps rounding from pushing cosA outside [-1, 1], where acos gives NaN.
        // Zero-length arms still give NaN.
        return Math.acos(Math.min(Math.max(cosA, -1.0), 1.0));
    }

    public static double distance(Vector p1, Vector p2) {
        return Math.sqrt( Math.pow((p2.x - p1.x), 2) + Math.pow((p2.y - p1.y), 2) );
    }

    /**
     * Shoelace-style sum over edges; positive returns 1, zero or negative returns 2, so degenerate
     * polygons count as 2.
     */
    public static int windingOrder(List poly) {
        double sum = 0;
        for (int i = 0; i < poly.size(); i++) {
            Vector pt1 = (Vector)poly.get(i);
            Vector pt2 = (Vector)poly.get((i+1) % poly.size()); // wrap last point back to first and end loop
            sum += (pt2.x - pt1.x) * (pt1.y + pt2.y);
        }
        if (sum > (double)0) { return 1; }
        else return 2;
    }

    public static Pair<Location,Location> nearestIntersections(LineSegment segment, PolygonLayer layer) {

        // PREPARE TO ITERATE THROUGH THE ENTIRE LAYER. HERE IS WHERE WE'LL STORE POLYGON INTERSECTS
        ArrayList<Vector> polyInts = new ArrayList<Vector>();

        // ITERATE THROUGH EVERY POLYGON
        for (int poly = 0; poly < layer.polygons.size(); poly++) {

            // ASSIGN CURRENT POLYGON
            LayerPolygon lpoly = (LayerPolygon)layer.polygons.get(poly);
            // EXTRACT POINTS-LIST FROM CURRENT POLYGON
            List<Vector> points = lpoly.getPointList();

            // ITERATE THROUGH EVERY SEGMENT OF CURRENT POLYGON
            // LEAVE ONE BEHIND FOR [point+1] GRABS TO PREVENT OUT OF BOUNDS STUFF
            for (int point = 0; point < points.size()-1; point++) {

                // ASSIGN ACTIVE POLYGON POINTS FROM LIST
                Vector point1 = points.get(point);
                // Only consecutive pairs are tested; the closing edge from last back to first is
                // skipped unless the list repeats its first point.
                Vector point2 = points.get(point+1);

                // DECLARE LIN-SEG INTERSECTION UTIL
                Vector seg1point1 = segment.start;
                Vector seg1point2 = segment.end;
                Vector seg2point1 = point1;
                Vector seg2point2 = point2;

                // MAKE SURE DENOMINATOR IS NOT ZERO, MEANING I HAVE PARALLEL LINES
                double den = ((seg2point2.y - seg2point1.y) * (seg1point2.x - seg1point1.x)) - ((seg2point2.x - seg2point1.x) * (seg1point2.y - seg1point1.y));
                // Exact zero test; nearly parallel lines still pass and can give far-off points.
                if (den == 0) { continue; }

                // NUMERATORS
                double ua = ((seg2point2.x - seg2point1.x) * (seg1point1.y - seg2point1.y)) - ((seg2point2.y - seg2point1.y) * (seg1point1.x - seg2point1.x));
                double ub = ((seg1point2.x - seg1point1.x) * (seg1point1.y - seg2point1.y)) - ((seg1point2.y - seg1point1.y) * (seg1point1.x - seg2point1.x));

                // NORMALIZE
                ua = ua / den;
                ub = ub / den;
                // ONLY THE POLYGON EDGE PARAMETER IS RANGE-CHECKED
                if (ub < 0 || ub > 1) {
                    continue;
                }

                // USE NORMALIZED TO GET POINT OF INTERSECTION
                Vector intersection = new Vector();
                intersection.x = seg1point1.x + (ua * (seg1point2.x - seg1point1.x));
                intersection.y = seg1point1.y + (ua * (seg1point2.y - seg1point1.y));


                // OVERRIDE INVALID INTERSECT COORDINATE,
                // IF INTERSECTION IS ON SOLE POINT OF SEGMENT
                if (intersection.equalsPoint(seg1point1) ||
                    intersection.equalsPoint(seg1point2) ||
                    intersection.equalsPoint(seg2point1) ||
                    intersection.equalsPoint(seg2point2)) {
                    intersection = null;
                    continue;
                }


                // IF INTERSECTION IS VALID, ADD TO ARRAY
                if (intersection != null) {
                    polyInts.add(intersection);
                }

            } // ITERATED COMPLETELY THROUGH CURRENT POLYGON: CAN ADVANCE TO NEXT

        } // ITERATED COMPLETELY THROUGH EVERY POLYGON IN LAYER: CAN ADVANCE TO NEXT STEP

        // IF _NO_ INTERSECTS, RETURN NULL
        if (polyInts.size() <= 0) {
            // With no hits, both Locations in the pair are null, never the pair itself.
            return new Pair<Location, Location>(null,null);
        } // RETURN WITHOUT ERROR MESSAGE BC THIS IS NOT AN ERROR STATE

        // DECLARE CURRENT SHORTEST AND LONGEST INTERSECT
        // AS DISTANCE/LOCATION-PAIR
        Pair<Double,Location> shortestIntersection = new Pair<Double, Location>(distance(polyInts.get(0), segment.start), polyInts.get(0).toLocation());
        // Nearest and farthest are measured from segment.start; with a single hit both are the
        // same point.
        Pair<Double,Location> longestIntersection =  new Pair<Double, Location>(distance(polyInts.get(0), segment.start), polyInts.get(0).toLocation());

        // SHORT AND LONGEST ARE INITIALIZED TO INDEX 0, SO SKIP FIRST
        // ITERATE THROUGH ALL INTERS
        for (int i = 1; i < polyInts.size(); i++) {
            // CALCULATE DISTANCE FROM SEG START
            double distanceFromStart = distance(polyInts.get(i), segment.start);
            // UPDATE SHORTEST IF DISTANCE IS SHORTER
            if (distanceFromStart < shortestIntersection.first) {
                shortestIntersection = new Pair<Double, Location>(distanceFromStart, polyInts.get(i).toLocation());
            }
            // UPDATE LONGEST IF DISTANCE IS LONGER
            if (distanceFromStart > longestIntersection.first) {
                longestIntersection = new Pair<Double, Location>(distanceFromStart, polyInts.get(i).toLocation());
            }
        }

        // PACK RESULT INTO COORDINATE ARRAY
        Pair<Location,Location> intersections = new Pair<Location, Location>(shortestIntersection.second, longestIntersection.second);

        // RETURN RESULT
        return intersections;
    }

    // 2-space line-line intersection {returns null if lines are parallel or coincident}
    public static Vector lineIntersection(LineSegment line1, LineSegment line2) {
        Vector vec1 = line1.start;
        Vector vec2 = line1.end;
        Vector vec3 = line2.start;
        Vector vec4 = line2.end;

        double seg1deltaX = vec2.x - vec1.x;
        // Names are mixed up: seg1deltaY is line2's dy and seg2deltaX is line1's dy.
        double seg1deltaY = vec4.y - vec3.y;
        double seg2deltaX = vec2.y - vec1.y;
        double seg2deltaY = vec4.x - vec3.x;
        double denominator = seg1deltaX*seg1deltaY - seg2deltaX*seg2deltaY; // double cross product of lines
        if (denominator == 0.0) return null; // lines are colinear or parallel
        // t is the parameter along line1; it is not range-limited, so this gives infinite-line
        // intersection.
        double t = (seg1deltaY*(vec3.x - vec1.x) - seg2deltaY*(vec3.y - vec1.y)) / denominator;

        Vector intersection = new Vector();
        intersection.x = vec1.x + t * seg1deltaX;
        intersection.y = vec1.y + t * seg2deltaX;

        return intersection;

    }

    public static Vector normalize(Vector vector) {
        // A zero vector gives infinity here and NaN components.
        double th = 1 / Math.sqrt(   (vector.x * vector.x)
                                   + (vector.y * vector.y)
                                   + (vector.z * vector.z)  );
        return new Vector(vector.x * th, vector.y * th, vector.z * th);
    }

    // ROTATES POINT ABOUT (0,0) BY THETA RADIANS
    public static Vector rotate(Vector point, double radians) {
        double sin = Math.sin(radians);
        double cos = Math.cos(radians);
        scratchPoint1.x = cos*point.x + -sin*point.y;
        scratchPoint1.y = sin*point.x + cos*point.y;
        // Returns the shared scratchPoint1; z is left untouched from earlier use.
        return scratchPoint1;
    }

    //2-space segment-segment intersection {returns null if segments are parallel or if segments DONT INTERSECT}
    public static Vector segmentIntersection(Vector A, Vector B, Vector C, Vector D) {
        if (A == null || B == null || C == null || D == null) return null;
        double AmCx = A.x - C.x;
        double AmCy = A.y - C.y;
        double DmCx = D.x - C.x;
        double DmCy = D.y - C.y;
        double BmAx = B.x - A.x;
        double BmAy = B.y - A.y;

        double denominator = DmCy * BmAx - DmCx * BmAy;
        if (denominator == 0) return null; // segments are colinear or parallel
        double u = (DmCx * AmCy - DmCy * AmCx) / denominator;
        double v = (BmAx * AmCy - BmAy * AmCx) / denominator;

        // Endpoints are inclusive, so segments that touch at an end still intersect.
        if (!(u < 0.0 || u > 1.0 || v < 0.0 || v > 1.0)) {
            Vector result = new Vector();
            result.x = A.x + u * BmAx;
            result.y = A.y + u * BmAy;
            return result;
        } else {
            return null; //segments do not intersect
        }
    }

    // RETURNS THE CENTER POINT OF ALL OF THE VECTORS
    public static Vector centroid(Vector... vectors) {
        Vector center = new Vector(0,0);
        for (Vector v : vectors) {
            center = center.add(v);
        }
        // An empty argument list divides 0 by 0 and yields NaN coordinates.
        return center.scale(1.0 / vectors.length);
    }

    // 3-space vector ops
    public static Vector subtract(Vector vec1, Vector vec2) {
        return new Vector(vec1.x - vec2.x, vec1.y - vec2.y, vec1.z - vec2.z);
    }

    public static double euclideanDistance(Vector vec1, Vector vec2) {
        // Same 2D distance as distance(); z is ignored.
        return Math.sqrt(Math.pow(vec1.x - vec2.x, 2) + Math.pow(vec1.y - vec2.y, 2));
    }

    /**
     * Fewer than two points gives 0.
     */
    public static double pathLength(Vector[] path) {
        double result = 0;
        if (path.length > 1) {
            for (int i = 0; i < path.length -1; i++) {
                result += GeometryUtils.distance(path[i], path[i+1]);
            }
        }
        return result;
    }

    public static void triangleNormal(Vector v0, Vector v1, Vector v2) {
        // result is written to scratchNormal
        scratchPoint2.x = v0.x - v1.x; // u = v0 - v1
        scratchPoint2.y = v0.y - v1.y;
        scratchPoint2.z = v0.z - v1.z;

        scratchPoint3.x = v1.x - v2.x; // v = v1 - v2
        scratchPoint3.y = v1.y - v2.y;
        scratchPoint3.z = v1.z - v2.z;

        // compute cross product
        double cx = scratchPoint2.y * scratchPoint3.z - scratchPoint2.z * scratchPoint3.y;
        double cy = scratchPoint2.z * scratchPoint3.x - scratchPoint2.x * scratchPoint3.z;
        double cz = scratchPoint2.x * scratchPoint3.y - scratchPoint2.y * scratchPoint3.x;

        // normalize result
        double dist = Math.sqrt(cx*cx + cy*cy + cz*cz);

        // Degenerate triangles give a zero normal rather than NaN.
        if (dist != 0) {
            scratchNormal.x = (scratchPoint2.y * scratchPoint3.z - scratchPoint3.y*scratchPoint2.z) / dist;
            scratchNormal.y = (scratchPoint2.z * scratchPoint3.x - scratchPoint3.z*scratchPoint2.x) / dist;
            scratchNormal.z = (scratchPoint2.x * scratchPoint3.y - scratchPoint3.x*scratchPoint2.y) / dist;
        } else {
            scratchNormal.x = 0;
            scratchNormal.y = 0;
            scratchNormal.z = 0;
        }
    }


    /**
     * RETURNS TRUE IF POINT IS INSIDE A POLYGON GIVEN AS A LIST OF POINTS
     */
    public static boolean pointInPolygon(Vector point, ArrayList<Vector> polygon) {
        if (point == null) return false;

        boolean isInside = false;
        int i, j;
        // Even-odd ray cast to the right; j trails i so the edge from last to first is included.
        // Points exactly on an edge may go either way.
        for (i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            // Edges with a null end are skipped, which is not the same as removing the point.
            if (polygon.get(i) == null || polygon.get(j) == null) continue;
            if ( ((polygon.get(i).y > point.y) != (polygon.get(j).y > point.y)) &&
                    (point.x < (polygon.get(j).x - polygon.get(i).x) * (point.y - polygon.get(i).y) / (polygon.get(j).y - polygon.get(i).y) + polygon.get(i).x) )
                isInside = !isInside;
        }

        return isInside;
    }

}
