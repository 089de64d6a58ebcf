// Part of the MPAndroidChart stand-in (the chart library is not served by the registries): a small
// working replacement written from its callers (the project's RoundedBarChart and the round list),
// with only the members they call.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A bar chart view. It maps the data's x range (widened by half a bar at each end) and its value
 * range (from the axis minimum, or from 0, up to the highest value plus a tenth) onto the view less
 * the minimum offset, and draws the bars through its renderer. It draws no legend, description,
 * axes or value labels, and takes no touch gestures: the settings for those change nothing here.
 */
public class BarChart extends View implements BarDataProvider {
    private final ChartAnimator animator = new ChartAnimator(animation -> postInvalidateOnAnimation());
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Transformer leftTransformer = new Transformer(viewPortHandler);
    private final Transformer rightTransformer = new Transformer(viewPortHandler);
    private final ComponentBase legend = new ComponentBase();
    private final ComponentBase description = new ComponentBase();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final AxisBase xAxis = new AxisBase();
    private final Paint noDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarChartRenderer renderer;
    private BarData data;
    private boolean drawBarShadow;
    private float minOffset = 15f;
    private String noDataText = "No chart data available.";

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        noDataPaint.setColor(Color.GRAY);
        noDataPaint.setTextAlign(Paint.Align.CENTER);
        noDataPaint.setTextSize(Utils.convertDpToPixel(12f));
    }

    public void setRenderer(BarChartRenderer renderer) {
        this.renderer = renderer;
        invalidate();
    }

    public ChartAnimator getAnimator() {
        return animator;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY, Easing.EasingFunction easingX,
            Easing.EasingFunction easingY) {
        animator.animateXY(durationMillisX, durationMillisY, easingX, easingY);
    }

    @Override
    public BarData getBarData() {
        return data;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? leftTransformer : rightTransformer;
    }

    /** Stacked entries are never made here, so a highlight always spans the whole bar anyway. */
    @Override
    public boolean isHighlightFullBarEnabled() {
        return false;
    }

    @Override
    public boolean isDrawBarShadowEnabled() {
        return drawBarShadow;
    }

    /** No caller inverts an axis. */
    @Override
    public boolean isInverted(YAxis.AxisDependency axis) {
        return false;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public float getMinOffset() {
        return minOffset;
    }

    /** The space, in dp, kept free around the bars. */
    public void setMinOffset(float minOffset) {
        this.minOffset = minOffset;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public ComponentBase getLegend() {
        return legend;
    }

    public ComponentBase getDescription() {
        return description;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public AxisBase getXAxis() {
        return xAxis;
    }

    /**
     * Dragging, scaling, markers, grid background, value placement and borders are ignored here:
     * these setters do nothing, unlike MPAndroidChart, where each one sets a flag that the chart
     * uses when it draws or handles touches.
     */
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setDrawMarkers(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setGridBackgroundColor(int color) {
    }

    public void setDrawValueAboveBar(boolean enabled) {
    }

    public void setDrawBorders(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The no-data text is shown here also when the data has no entries or no renderer is set;
        // MPAndroidChart shows it only when the data is null.
        if (data == null || data.getEntryCount() == 0 || renderer == null) {
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, noDataPaint);
            return;
        }
        float offset = Utils.convertDpToPixel(minOffset);
        viewPortHandler.setContent(offset, offset, getWidth() - offset, getHeight() - offset);
        float[] bounds = data.getBounds();
        float half = data.getBarWidth() / 2f;
        // Both axes are scaled here to the bounds of every data set; MPAndroidChart gives each
        // axis only the range of the data sets that depend on it.
        prepare(leftTransformer, axisLeft, bounds[0] - half, bounds[1] + half, bounds[2], bounds[3]);
        prepare(rightTransformer, axisRight, bounds[0] - half, bounds[1] + half, bounds[2], bounds[3]);
        renderer.drawData(canvas);
    }

    private void prepare(Transformer transformer, YAxis axis, float xMin, float xMax, float yMin, float yMax) {
        float bottom = axis.isAxisMinCustom() ? axis.getAxisMinimum() : Math.min(0f, yMin);
        float range = Math.max(yMax - bottom, 1f) * 1.1f;
        transformer.prepare(xMin, xMax - xMin, bottom, range, false);
    }
}
