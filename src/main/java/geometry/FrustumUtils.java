/*
 * Keeps one shared set of six view-frustum planes and tests points, point lists, polygon layers,
 * spheres and axis-aligned boxes against them. computePlanes must run with the current matrices
 * before any test, because every test reads the static planes array and sees only the result of
 * the last call. A position counts as inside a plane only when a·x + b·y + c·z + d is strictly
 * positive. Points, spheres and layer points must pass all six planes, while boxes and lists are
 * rejected only when they lie wholly behind a single plane.
 */
package geometry;

import com.elritor.viewer.drawing.LayerPolygon;
import com.elritor.viewer.drawing.PolygonLayer;
import com.elritor.viewer.elevation.ElevationHelper;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class FrustumUtils {
    /**
     * Rows hold the planes in the order right, left, bottom, top, far, near. Each row holds a, b,
     * c and d of a·x + b·y + c·z + d, and after computePlanes that value is a signed distance.
     */
    public static final float[][] planes = new float[6][4];

    public static void computePlanes(float[] modelView, float[] projection) {
        // clip is projection × modelView, with both 16-element arrays read as column-major 4x4
        // matrices. Each plane below is the fourth row (elements 3, 7, 11, 15) plus or minus one
        // of the first three rows, for example elements 0, 4, 8, 12.
        float[] clip = {
                (modelView[3] * projection[12]) + ((modelView[2] * projection[8]) + ((modelView[1] * projection[4]) + (modelView[0] * projection[0]))),
                (modelView[3] * projection[13]) + ((modelView[2] * projection[9]) + ((modelView[1] * projection[5]) + (modelView[0] * projection[1]))),
                (modelView[3] * projection[14]) + ((modelView[2] * projection[10]) + ((modelView[1] * projection[6]) + (modelView[0] * projection[2]))),
                (modelView[3] * projection[15]) + ((modelView[2] * projection[11]) + ((modelView[1] * projection[7]) + (modelView[0] * projection[3]))),
                (modelView[7] * projection[12]) + ((modelView[6] * projection[8]) + ((modelView[5] * projection[4]) + (modelView[4] * projection[0]))),
                (modelView[7] * projection[13]) + ((modelView[6] * projection[9]) + ((modelView[5] * projection[5]) + (modelView[4] * projection[1]))),
                (modelView[7] * projection[14]) + ((modelView[6] * projection[10]) + ((modelView[5] * projection[6]) + (modelView[4] * projection[2]))),
                (modelView[7] * projection[15]) + ((modelView[6] * projection[11]) + ((modelView[5] * projection[7]) + (modelView[4] * projection[3]))),
                (modelView[11] * projection[12]) + ((modelView[10] * projection[8]) + ((modelView[9] * projection[4]) + (modelView[8] * projection[0]))),
                (modelView[11] * projection[13]) + ((modelView[10] * projection[9]) + ((modelView[9] * projection[5]) + (modelView[8] * projection[1]))),
                (modelView[11] * projection[14]) + ((modelView[10] * projection[10]) + ((modelView[9] * projection[6]) + (modelView[8] * projection[2]))),
                (modelView[11] * projection[15]) + ((modelView[10] * projection[11]) + ((modelView[9] * projection[7]) + (modelView[8] * projection[3]))),
                (modelView[15] * projection[12]) + ((modelView[14] * projection[8]) + ((modelView[13] * projection[4]) + (modelView[12] * projection[0]))),
                (modelView[15] * projection[13]) + ((modelView[14] * projection[9]) + ((modelView[13] * projection[5]) + (modelView[12] * projection[1]))),
                (modelView[15] * projection[14]) + ((modelView[14] * projection[10]) + ((modelView[13] * projection[6]) + (modelView[12] * projection[2]))),
                (modelView[15] * projection[15]) + ((modelView[14] * projection[11]) + ((modelView[13] * projection[7]) + (modelView[12] * projection[3])))};
        float[][] frustum = planes;
        float[] rightPlane = frustum[0];
        rightPlane[0] = clip[3] - clip[0];
        rightPlane[1] = clip[7] - clip[4];
        rightPlane[2] = clip[11] - clip[8];
        rightPlane[3] = clip[15] - clip[12];
        // Dividing all four coefficients by the length of (a, b, c) makes the plane value a true
        // signed distance in the input coordinate space. isSphereInFrustum depends on this when it
        // compares that value with a radius.
        double rightLength = Math.sqrt((rightPlane[2] * rightPlane[2]) + ((rightPlane[1] * rightPlane[1]) + (rightPlane[0] * rightPlane[0])));
        float[] rightScaled = frustum[0];
        rightScaled[0] = rightScaled[0] / ((float) rightLength);
        rightScaled[1] = rightScaled[1] / ((float) rightLength);
        rightScaled[2] = rightScaled[2] / ((float) rightLength);
        rightScaled[3] = rightScaled[3] / ((float) rightLength);
        float[] leftPlane = frustum[1];
        leftPlane[0] = clip[3] + clip[0];
        leftPlane[1] = clip[7] + clip[4];
        leftPlane[2] = clip[11] + clip[8];
        leftPlane[3] = clip[15] + clip[12];
        double leftLength = Math.sqrt((leftPlane[2] * leftPlane[2]) + ((leftPlane[1] * leftPlane[1]) + (leftPlane[0] * leftPlane[0])));
        float[] leftScaled = frustum[1];
        leftScaled[0] = leftScaled[0] / ((float) leftLength);
        leftScaled[1] = leftScaled[1] / ((float) leftLength);
        leftScaled[2] = leftScaled[2] / ((float) leftLength);
        leftScaled[3] = leftScaled[3] / ((float) leftLength);
        float[] bottomPlane = frustum[2];
        bottomPlane[0] = clip[3] + clip[1];
        bottomPlane[1] = clip[7] + clip[5];
        bottomPlane[2] = clip[11] + clip[9];
        bottomPlane[3] = clip[15] + clip[13];
        double bottomLength = Math.sqrt((bottomPlane[2] * bottomPlane[2]) + ((bottomPlane[1] * bottomPlane[1]) + (bottomPlane[0] * bottomPlane[0])));
        float[] bottomScaled = frustum[2];
        bottomScaled[0] = bottomScaled[0] / ((float) bottomLength);
        bottomScaled[1] = bottomScaled[1] / ((float) bottomLength);
        bottomScaled[2] = bottomScaled[2] / ((float) bottomLength);
        bottomScaled[3] = bottomScaled[3] / ((float) bottomLength);
        float[] topPlane = frustum[3];
        topPlane[0] = clip[3] - clip[1];
        topPlane[1] = clip[7] - clip[5];
        topPlane[2] = clip[11] - clip[9];
        topPlane[3] = clip[15] - clip[13];
        double topLength = Math.sqrt((topPlane[2] * topPlane[2]) + ((topPlane[1] * topPlane[1]) + (topPlane[0] * topPlane[0])));
        float[] topScaled = frustum[3];
        topScaled[0] = topScaled[0] / ((float) topLength);
        topScaled[1] = topScaled[1] / ((float) topLength);
        topScaled[2] = topScaled[2] / ((float) topLength);
        topScaled[3] = topScaled[3] / ((float) topLength);
        float[] farPlane = frustum[4];
        // The far and near planes combine the fourth row with the third row, which carries depth.
        farPlane[0] = clip[3] - clip[2];
        farPlane[1] = clip[7] - clip[6];
        farPlane[2] = clip[11] - clip[10];
        farPlane[3] = clip[15] - clip[14];
        double farLength = Math.sqrt((farPlane[2] * farPlane[2]) + ((farPlane[1] * farPlane[1]) + (farPlane[0] * farPlane[0])));
        float[] farScaled = frustum[4];
        farScaled[0] = farScaled[0] / ((float) farLength);
        farScaled[1] = farScaled[1] / ((float) farLength);
        farScaled[2] = farScaled[2] / ((float) farLength);
        farScaled[3] = farScaled[3] / ((float) farLength);
        float[] nearPlane = frustum[5];
        nearPlane[0] = clip[3] + clip[2];
        nearPlane[1] = clip[7] + clip[6];
        nearPlane[2] = clip[11] + clip[10];
        nearPlane[3] = clip[15] + clip[14];
        double nearLength = Math.sqrt((nearPlane[2] * nearPlane[2]) + ((nearPlane[1] * nearPlane[1]) + (nearPlane[0] * nearPlane[0])));
        float[] nearScaled = frustum[5];
        nearScaled[0] = nearScaled[0] / ((float) nearLength);
        nearScaled[1] = nearScaled[1] / ((float) nearLength);
        nearScaled[2] = nearScaled[2] / ((float) nearLength);
        nearScaled[3] = nearScaled[3] / ((float) nearLength);
    }

    /**
     * The box is given by its centre and half-extents, so its corners sit at centre ± extent. For
     * each plane the eight nested checks fall through only if every corner gives a value ≤ 0, and
     * one corner in front moves on to the next plane. Because rejection needs the whole box behind
     * one plane, a box outside the frustum but spread across several planes near an edge still
     * returns true. Example with plane (1,0,0,0): centre x = -5 and extentX = 2 put the corners at
     * x = -7 and -3, both ≤ 0, so the result is false; with x = -1 the corner at x = 1 passes.
     */
    public static boolean isBoxInFrustum(float x, float y, float z, float extentX, float extentY, float extentZ) {
        for (int i = 0; i < 6; i++) {
            float[][] frustum = planes;
            if (!((frustum[i][0] * (x - extentX)) + (frustum[i][1] * (y - extentY)) + (frustum[i][2] * (z - extentZ)) + frustum[i][3] > 0.0f)) {
                if (!((frustum[i][0] * (x + extentX)) + (frustum[i][1] * (y - extentY)) + (frustum[i][2] * (z - extentZ)) + frustum[i][3] > 0.0f)) {
                    if (!((frustum[i][0] * (x - extentX)) + (frustum[i][1] * (y + extentY)) + (frustum[i][2] * (z - extentZ)) + frustum[i][3] > 0.0f)) {
                        if (!((frustum[i][0] * (x + extentX)) + (frustum[i][1] * (y + extentY)) + (frustum[i][2] * (z - extentZ)) + frustum[i][3] > 0.0f)) {
                            if (!((frustum[i][0] * (x - extentX)) + (frustum[i][1] * (y - extentY)) + (frustum[i][2] * (z + extentZ)) + frustum[i][3] > 0.0f)) {
                                if (!((frustum[i][0] * (x + extentX)) + (frustum[i][1] * (y - extentY)) + (frustum[i][2] * (z + extentZ)) + frustum[i][3] > 0.0f)) {
                                    if (!((frustum[i][0] * (x - extentX)) + (frustum[i][1] * (y + extentY)) + (frustum[i][2] * (z + extentZ)) + frustum[i][3] > 0.0f)) {
                                        if (!((frustum[i][0] * (x + extentX)) + (frustum[i][1] * (y + extentY)) + (frustum[i][2] * (z + extentZ)) + frustum[i][3] > 0.0f)) {
                                            return false;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Gives the same decision as isBoxInFrustum, but each per-axis product is computed once and
     * partial sums are reused across the corners. The four +extentZ corners are only evaluated
     * after all four -extentZ corners fail.
     */
    public static boolean isBoxInFrustumFast(float x, float y, float z, float extentX, float extentY, float extentZ) {
        for (int i = 0; i < 6; i++) {
            float[] plane = planes[i];
            float normalX = plane[0];
            float minX = (x - extentX) * normalX;
            float normalY = plane[1];
            float minY = (y - extentY) * normalY;
            float minXMinY = minY + minX;
            float normalZ = plane[2];
            float minZ = (z - extentZ) * normalZ;
            float distance = plane[3];
            if (!(minZ + minXMinY + distance > 0.0f)) {
                float maxX = normalX * (x + extentX);
                float maxXMinY = minY + maxX;
                if (!(minZ + maxXMinY + distance > 0.0f)) {
                    float maxY = normalY * (y + extentY);
                    float minXMaxY = minX + maxY;
                    if (!(minZ + minXMaxY + distance > 0.0f)) {
                        float maxXMaxY = maxY + maxX;
                        if (!(minZ + maxXMaxY + distance > 0.0f)) {
                            float maxZ = normalZ * (z + extentZ);
                            if (!(minXMinY + maxZ + distance > 0.0f) && !(maxXMinY + maxZ + distance > 0.0f)
                                    && !(minXMaxY + maxZ + distance > 0.0f) && !(maxZ + maxXMaxY + distance > 0.0f)) {
                                return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * A null layer or null polygon list gives false. Each point's height comes from
     * ElevationHelper's interpolated elevation at its x and y, not from the vector's own z. The
     * layer is rejected as soon as any single point is on or behind any plane, and a layer whose
     * polygons have no points returns true.
     */
    public static boolean isLayerInFrustum(PolygonLayer polygonLayer) {
        if (polygonLayer == null || polygonLayer.polygons == null) {
            return false;
        }
        for (Object polygon : polygonLayer.polygons) {
            Iterator it = ((LayerPolygon) polygon).getPointList().iterator();
            while (it.hasNext()) {
                Vector vector = (Vector) it.next();
                double x = vector.x;
                double y = vector.y;
                double elevation = ElevationHelper.getInstance().interpolateElevation((float) x, (float) y, false);
                for (int i = 0; i < 6; i++) {
                    if ((planes[i][0] * x) + (planes[i][1] * y) + (planes[i][2] * elevation) + planes[i][3] <= 0.0d) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * The list passes a plane if at least one point lies strictly in front of it, and fails only
     * if no point does. An empty list is rejected at the first plane, because index and size are
     * both 0 there.
     */
    public static boolean isListInFrustum(ArrayList<Vector> points) {
        for (int i = 0; i < 6; i++) {
            int index = 0;
            while (index < points.size()) {
                float[][] frustum = planes;
                if ((points.get(index).x * frustum[i][0]) + (points.get(index).y * frustum[i][1]) + (points.get(index).z * frustum[i][2]) + frustum[i][3] > 0.0d) {
                    break;
                }
                index++;
            }
            // every point lies outside this plane
            if (index == points.size()) {
                return false;
            }
        }
        return true;
    }

    /**
     * A point lying exactly on a plane, with value 0, counts as outside.
     */
    public static boolean isPointInFrustum(Vector vector) {
        for (int i = 0; i < 6; i++) {
            if ((planes[i][0] * vector.x) + (planes[i][1] * vector.y) + (planes[i][2] * vector.z) + planes[i][3] <= 0.0d) {
                return false;
            }
        }
        return true;
    }

    /**
     * Because the planes are normalised, the left side is the centre's signed distance from the
     * plane. The sphere is rejected only when its centre is at least radius behind some plane:
     * radius 1 rejects at distance -1 but keeps -0.9. A radius of 0 behaves like isPointInFrustum.
     */
    public static boolean isSphereInFrustum(float x, float y, float z, float radius) {
        for (int i = 0; i < 6; i++) {
            if ((planes[i][0] * x) + (planes[i][1] * y) + (planes[i][2] * z) + planes[i][3] <= (-radius)) {
                return false;
            }
        }
        return true;
    }
}
