/*
 * Turns a touch position into two 3D points by unprojecting it at window depths 1 and 0. The point
 * at depth 1 is stored as nearPoint and the point at depth 0 as farPoint.
 */
package geometry;

import android.opengl.GLU;
import android.opengl.Matrix;

public final class ScreenRay {
    public final float[] farPoint;
    public final float[] nearPoint;

    public ScreenRay(int viewWidth, int viewHeight, float touchX, float touchY, float[] modelviewMatrix, float[] modelProjectionMatrix) {
        int[] viewport = {0, 0, viewWidth, viewHeight};
        float[] nearPoint = new float[4];
        float[] farPoint = new float[4];
        float[] result = new float[4];
        float[] temp = new float[4];
        // Touch y counts from the top of the view but GL window y counts from the bottom, so it is
        // flipped: height 800 and touchY 100 give 700.
        float oglTouchY = (float) viewport[3] - touchY;
        int gluResult = GLU.gluUnProject(touchX, oglTouchY, 1.0f, modelviewMatrix, 0, modelProjectionMatrix, 0, viewport, 0, result, 0);
        // Each unprojected point is multiplied by modelviewMatrix again and then divided by its
        // fourth component. If gluUnProject does not return 1, that point stays all zeros. result
        // and temp are reused for both depths.
        Matrix.multiplyMV(temp, 0, modelviewMatrix, 0, result, 0);
        if (gluResult == 1) {
            float nearX = temp[0] / temp[3];
            float nearY = temp[1] / temp[3];
            float nearZ = temp[2] / temp[3];
            nearPoint[0] = nearX;
            nearPoint[1] = nearY;
            nearPoint[2] = nearZ;
        }
        int gluResult2 = GLU.gluUnProject(touchX, oglTouchY, 0.0f, modelviewMatrix, 0, modelProjectionMatrix, 0, viewport, 0, result, 0);
        Matrix.multiplyMV(temp, 0, modelviewMatrix, 0, result, 0);
        if (gluResult2 == 1) {
            float farX = temp[0] / temp[3];
            float farY = temp[1] / temp[3];
            float farZ = temp[2] / temp[3];
            farPoint[0] = farX;
            farPoint[1] = farY;
            farPoint[2] = farZ;
        }
        this.farPoint = farPoint;
        this.nearPoint = nearPoint;
    }
}
