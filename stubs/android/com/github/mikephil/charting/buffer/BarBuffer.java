// Part of the MPAndroidChart stand-in (the chart library is not served by the registries): a small
// working replacement written from its callers (the project's RoundedBarChart and the round list),
// with only the members they call.
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** The bars of one data set as values: left, top, right and bottom, four floats a bar. */
public class BarBuffer {
    public final float[] buffer;
    private int index;
    private float phaseX = 1f;
    private float phaseY = 1f;
    private int dataSetIndex;
    private boolean inverted;
    private float barWidth = 1f;

    public BarBuffer(int size) {
        buffer = new float[size];
    }

    public void setPhases(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    public void setDataSet(int index) {
        dataSetIndex = index;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    /** The number of floats filled by the last feed. */
    public int size() {
        // MPAndroidChart's size() returns the whole array's length instead.
        return index;
    }

    /** Only the share of entries reached by the x animation is fed; heights grow with phaseY. */
    public void feed(IBarDataSet data) {
        index = 0;
        float half = barWidth / 2f;
        int count = (int) Math.ceil(data.getEntryCount() * phaseX);
        for (int i = 0; i < count; i++) {
            // Unlike MPAndroidChart, null entries are not skipped here and stacked y values are
            // ignored.
            BarEntry e = data.getEntryForIndex(i);
            float y = e.getY();
            float top = y >= 0 ? y : 0;
            float bottom = y <= 0 ? y : 0;
            if (inverted) {
                float swap = top;
                top = bottom;
                bottom = swap;
            }
            buffer[index++] = e.getX() - half;
            buffer[index++] = top * phaseY;
            buffer[index++] = e.getX() + half;
            buffer[index++] = bottom * phaseY;
        }
    }
}
