// Part of the MPAndroidChart stand-in (the chart library is not served by the registries): a small
// working replacement written from its callers (the project's RoundedBarChart and the round list),
// with only the members they call.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/** Maps chart values to pixels: x from left to right, y from the bottom up (down if inverted). */
public class Transformer {
    private final ViewPortHandler viewPort;
    private float xMin;
    private float xRange = 1f;
    private float yMin;
    private float yRange = 1f;
    private boolean inverted;

    public Transformer(ViewPortHandler viewPort) {
        this.viewPort = viewPort;
    }

    public void prepare(float xMin, float xRange, float yMin, float yRange, boolean inverted) {
        this.xMin = xMin;
        this.xRange = xRange;
        this.yMin = yMin;
        this.yRange = yRange;
        this.inverted = inverted;
    }

    private float pixelX(float x) {
        RectF content = viewPort.getContentRect();
        return content.left + (x - xMin) / xRange * content.width();
    }

    private float pixelY(float y) {
        RectF content = viewPort.getContentRect();
        float share = (y - yMin) / yRange * content.height();
        return inverted ? content.top + share : content.bottom - share;
    }

    /** pts holds x, y pairs. */
    public void pointValuesToPixel(float[] pts) {
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = pixelX(pts[i]);
            pts[i + 1] = pixelY(pts[i + 1]);
        }
    }

    public void rectValueToPixel(RectF r) {
        r.set(pixelX(r.left), pixelY(r.top), pixelX(r.right), pixelY(r.bottom));
    }
}
