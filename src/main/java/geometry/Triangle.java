/*
 * Tests a pick ray against one triangle given as float[3] corners. The method first finds the
 * point where the ray meets the triangle's plane, then checks whether that point lies in the
 * triangle using parametric coordinates. It returns -1 for a degenerate triangle, 0 for a miss, 1
 * for a hit, and 2 when the ray lies in the plane.
 */
package geometry;

import java.util.Arrays;

public final class Triangle {

    public final float[] v0;
    public final float[] v1;
    public final float[] v2;

    public Triangle(float[] v0, float[] v1, float[] v2) {
        this.v0 = v0;
        this.v1 = v1;
        this.v2 = v2;
    }

    public static int intersectRay(ScreenRay ray, Triangle tri, float[] result) {
        float[] u = Vector3Math.subtract(tri.v1, tri.v0);
        float[] v = Vector3Math.subtract(tri.v2, tri.v0);

        float[] n = new float[] {   u[1]*v[2] - u[2]*v[1],
                                    u[2]*v[0] - u[0]*v[2],
                                    u[0]*v[1] - u[1]*v[0]};
        if (Arrays.equals(n, new float[] {0,0,0})) return -1;

        // The ray starts at farPoint and points toward nearPoint. r must be zero or more, so hits
        // behind farPoint are rejected, but hits beyond nearPoint are not.
        float[] dir = Vector3Math.subtract(ray.nearPoint, ray.farPoint);
        float[] w0 = Vector3Math.subtract(ray.farPoint, tri.v0);

        float a = -Vector3Math.dot(n,w0);
        float b = Vector3Math.dot(n,dir);

        float EPSILON = 0.00000001f;
        if (Math.abs(b) < EPSILON) {
            if (a == 0) return 2; else return 0;
        }

        float r = a/b;
        if (r < 0.0) return 0;

        float[] scaledDir = new float[] {r*dir[0], r*dir[1], r*dir[2]};
        float[] intersectionPoint = new float[] {ray.farPoint[0]+scaledDir[0], ray.farPoint[1]+scaledDir[1], ray.farPoint[2]+scaledDir[2]};

        // result receives the plane point before the inside test, so it is also overwritten on
        // some misses that return 0.
        result[0] = intersectionPoint[0];
        result[1] = intersectionPoint[1];
        result[2] = intersectionPoint[2];

        float uu, uv, vv, wu, wv, D;
        uu = Vector3Math.dot(u,u);
        uv = Vector3Math.dot(u,v);
        vv = Vector3Math.dot(v,v);
        float[] w = Vector3Math.subtract(intersectionPoint, tri.v0);
        wu = Vector3Math.dot(w,u);
        wv = Vector3Math.dot(w,v);
        D = uv * uv - uu * vv;

        float s, t;
        // s and t are the hit's coordinates along edges u and v. The point is inside when s >= 0,
        // t >= 0 and s + t <= 1.
        s = (uv * wv - vv * wu) / D;
        if (s < 0.0 || s > 1) {// intersection point is outside of tri
            return 0;
        }
        t = (uv * wu - uu * wv) / D;
        if (t < 0.0 || (s + t) > 1) { // intersection point is outside of tri
            return 0;
        }

        return 1; // ray intersects tri
    }
}
