// Part of the MPAndroidChart stand-in (the chart library is not served by the registries): a small
// working replacement written from its callers (the project's RoundedBarChart and the round list),
// with only the members they call.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.model.GradientColor;

import java.util.List;

public interface IBarDataSet {
    int getEntryCount();

    BarEntry getEntryForIndex(int index);

    int getEntryIndex(BarEntry e);

    /** The entry whose x is nearest to xValue. */
    BarEntry getEntryForXValue(float xValue, float closestToY);

    YAxis.AxisDependency getAxisDependency();

    List<Integer> getColors();

    int getColor();

    /** Colours repeat when there are fewer colours than bars. */
    int getColor(int index);

    GradientColor getGradientColor();

    List<GradientColor> getGradientColors();

    GradientColor getGradientColor(int index);

    boolean isHighlightEnabled();

    int getHighLightColor();

    int getHighLightAlpha();

    int getBarShadowColor();

    int getBarBorderColor();

    float getBarBorderWidth();
}
