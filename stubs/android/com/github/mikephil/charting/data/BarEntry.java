// Part of the MPAndroidChart stand-in (the chart library is not served by the registries): a small
// working replacement written from its callers (the project's RoundedBarChart and the round list),
// with only the members they call.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Range;

/** One bar: its x position and its value. Entries made here hold a single value, never a stack. */
public class BarEntry {
    private final float x;
    private final float y;

    public BarEntry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public boolean isStacked() {
        return false;
    }

    public Range[] getRanges() {
        return new Range[0];
    }

    public float getPositiveSum() {
        return Math.max(y, 0f);
    }

    public float getNegativeSum() {
        return Math.max(-y, 0f);
    }
}
