// Part of the MPAndroidChart stand-in (the chart library is not served by the registries): a small
// working replacement written from its callers (the project's RoundedBarChart and the round list),
// with only the members they call.
package com.github.mikephil.charting.components;

/**
 * An axis. This replacement draws no axis lines, grid lines or labels, so only the axis minimum
 * changes what is drawn: it fixes the value at the bottom of the bars.
 */
public class AxisBase extends ComponentBase {
    private boolean customAxisMin;
    private float axisMinimum;

    /**
     * Grid and axis lines are ignored here, unlike MPAndroidChart, which draws them unless they
     * are turned off.
     */
    public void setDrawGridLines(boolean enabled) {
    }

    public void setDrawAxisLine(boolean enabled) {
    }

    public boolean isAxisMinCustom() {
        return customAxisMin;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public void setAxisMinimum(float min) {
        customAxisMin = true;
        axisMinimum = min;
    }
}
