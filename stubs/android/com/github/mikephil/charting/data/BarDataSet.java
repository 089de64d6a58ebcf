// Part of the MPAndroidChart stand-in (the chart library is not served by the registries): a small
// working replacement written from its callers (the project's RoundedBarChart and the round list),
// with only the members they call.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.model.GradientColor;

import java.util.ArrayList;
import java.util.List;

/**
 * The bars of one series and how they look. This replacement draws no value labels, so the value
 * text settings are kept but change nothing on screen.
 */
public class BarDataSet implements IBarDataSet {
    private final List<BarEntry> entries;
    private final String label;
    private final List<Integer> colors = new ArrayList<>();
    private List<Integer> valueTextColors = new ArrayList<>();
    private boolean drawValues = true;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
        // The default colour is gray here; MPAndroidChart's default bar colour is a light blue.
        colors.add(Color.GRAY);
    }

    public void setColor(int color) {
        colors.clear();
        colors.add(color);
    }

    public void setValueTextColors(List<Integer> colors) {
        valueTextColors = colors;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public int getEntryIndex(BarEntry e) {
        return entries.indexOf(e);
    }

    @Override
    public BarEntry getEntryForXValue(float xValue, float closestToY) {
        BarEntry nearest = null;
        for (BarEntry e : entries) {
            if (nearest == null || Math.abs(e.getX() - xValue) < Math.abs(nearest.getX() - xValue)) {
                nearest = e;
            }
        }
        return nearest;
    }

    @Override
    public YAxis.AxisDependency getAxisDependency() {
        // Always LEFT here, with no setter; MPAndroidChart lets setAxisDependency change it.
        return YAxis.AxisDependency.LEFT;
    }

    @Override
    public List<Integer> getColors() {
        return colors;
    }

    @Override
    public int getColor() {
        return colors.get(0);
    }

    @Override
    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    /** Bars are filled with plain colours here: no gradient is ever set. */
    @Override
    public GradientColor getGradientColor() {
        return null;
    }

    @Override
    public List<GradientColor> getGradientColors() {
        return null;
    }

    @Override
    public GradientColor getGradientColor(int index) {
        return null;
    }

    @Override
    public boolean isHighlightEnabled() {
        return true;
    }

    @Override
    public int getHighLightColor() {
        // Always black here, with no setter, unlike MPAndroidChart, where the highlight colour can
        // be set.
        return Color.BLACK;
    }

    @Override
    public int getHighLightAlpha() {
        return 120;
    }

    @Override
    public int getBarShadowColor() {
        return Color.LTGRAY;
    }

    @Override
    public int getBarBorderColor() {
        return Color.BLACK;
    }

    @Override
    public float getBarBorderWidth() {
        return 0f;
    }
}
