/*
 * Dot product and component-wise subtraction on float arrays. Only indices 0 to 2 are read, so
 * each array needs at least three elements.
 */
package geometry;

public abstract class Vector3Math {

    public static float dot(float[] vec1, float[] vec2) {
        return  vec1[0] * vec2[0] +
                vec1[1] * vec2[1] +
                vec1[2] * vec2[2];
    }

    public static float[] subtract(float[] vec1, float[] vec2) {
        return new float[] {vec1[0]-vec2[0], vec1[1]-vec2[1], vec1[2]-vec2[2]};
    }

}
