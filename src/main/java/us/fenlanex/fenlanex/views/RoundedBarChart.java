/*
 * Bar chart view built on the MPAndroidChart BarChart that draws bar shadows, bars and highlights
 * as rounded rectangles with one pixel radius. The constructor reads the radius from the
 * RoundedBarChart styleable attributes and passes it to setRadius. setRadius installs a new
 * RoundedBarRenderer that holds that radius, replacing whatever renderer the chart had. The
 * renderer follows the library's own drawing steps but calls drawRoundRect instead of drawRect.
 * After each bar it paints a plain rectangle over the band of one radius at the bar's bottom edge,
 * so only the corners at the top edge stay rounded.
 */
package us.fenlanex.fenlanex.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.highlight.Range;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import us.fenlanex.fenlanex.R;

/**
 * Custom chart that has rounded bars.
 */
public class RoundedBarChart extends BarChart {
    /**
     * Attributes are applied after super because setRadius needs the animator and view-port
     * handler, which exist only once BarChart has initialised.
     */
    public RoundedBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // defStyleAttr and defStyleRes are both 0, so only the layout attributes and the theme
        // supply values.
        TypedArray ta = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.RoundedBarChart, 0, 0);
        try {
            // Index 0 is the first entry of R.styleable.RoundedBarChart. The value is read in pixels and
            // defaults to 0 when not set.
            int radius = ta.getDimensionPixelSize(0, 0);
            setRadius(radius);
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading the dimension
            // throws.
            ta.recycle();
        }
    }

    /**
     * Each call creates a fresh renderer, so changing the radius after data is shown replaces the
     * drawing state rather than updating it in place.
     */
    public void setRadius(int radius) {
        setRenderer(new RoundedBarRenderer(this, getAnimator(), getViewPortHandler(), radius));
    }

    private class RoundedBarRenderer extends BarChartRenderer {
        /**
         * One rectangle reused for every shadow bar, which avoids allocating an object per bar on
         * each frame.
         */
        private RectF bounds = new RectF();
        /**
         * Pixel radius, used for both the x and y corner radii in every drawRoundRect call.
         */
        private int radius;

        RoundedBarRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler, int radius) {
            super(chart, animator, viewPortHandler);
            this.radius = radius;
        }

        @Override
        public void drawHighlighted(Canvas c, Highlight[] indices) {
            BarData barData = mChart.getBarData();
            for (Highlight high : indices) {
                IBarDataSet set = barData.getDataSetByIndex(high.getDataSetIndex());
                // Data sets that are missing or have highlighting turned off are skipped, so no
                // highlight is drawn for them.
                if (set == null || !set.isHighlightEnabled()) {
                    continue;
                }
                BarEntry e = set.getEntryForXValue(high.getX(), high.getY());
                if (!isInBoundsX(e, set)) {
                    continue;
                }
                float xPos;
                float yPos;
                Transformer trans = mChart.getTransformer(set.getAxisDependency());
                mHighlightPaint.setColor(set.getHighLightColor());
                mHighlightPaint.setAlpha(set.getHighLightAlpha());
                // A full-bar highlight of a stacked entry spans from minus the negative sum to the
                // positive sum; stack values [3, -2, 4] give 7 and -2.
                if (high.getStackIndex() >= 0 && e.isStacked()) {
                    if (!mChart.isHighlightFullBarEnabled()) {
                        Range range = e.getRanges()[high.getStackIndex()];
                        // Highlighting a single stack entry is not supported here
                        throw null;
                    } else {
                        xPos = e.getPositiveSum();
                        yPos = -e.getNegativeSum();
                    }
                } else {
                    // A plain entry's highlight spans from 0 to its value.
                    xPos = e.getY();
                    yPos = 0.0F;
                }

                // Builds mBarRect in pixels, extending half the bar width on each side of the
                // entry's x value.
                prepareBarHighlight(e.getX(), xPos, yPos, barData.getBarWidth() / 2.0F, trans);
                // Stores the drawn position on the Highlight so markers can be placed at the bar.
                setHighlightDrawPos(high, mBarRect);
                c.drawRoundRect(mBarRect, radius, radius, mHighlightPaint);
            }
        }

        @Override
        protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {
            Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

            mBarBorderPaint.setColor(dataSet.getBarBorderColor());
            mBarBorderPaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getBarBorderWidth()));

            final boolean drawBorder = dataSet.getBarBorderWidth() > 0f;
            float phaseX = mAnimator.getPhaseX();
            float phaseY = mAnimator.getPhaseY();

            // draw the bar shadow before the values
            if (mChart.isDrawBarShadowEnabled()) {
                mShadowPaint.setColor(dataSet.getBarShadowColor());

                // Holds half the bar width: a bar width of 0.8 puts the edges 0.4 on each side of
                // x.
                float barWidth = mChart.getBarData()
                        .getBarWidth() / 2.0f;
                float x;

                // Only bars already revealed by the x animation are shadowed: 10 entries at phaseX
                // 0.35 give ceil(3.5) = 4; min caps the count at the entry count.
                int count = Math.min((int) Math.ceil((double) ((float) dataSet.getEntryCount() * phaseX)),
                        dataSet.getEntryCount());

                for (int i = 0; i < count; i++) {
                    BarEntry e = dataSet.getEntryForIndex(i);
                    x = e.getX();
                    bounds.left = x - barWidth;
                    bounds.right = x + barWidth;

                    trans.rectValueToPixel(bounds);

                    // A bar whose right edge lies left of the view port is skipped; later entries
                    // may still be visible.
                    if (!mViewPortHandler.isInBoundsLeft(bounds.right)) {
                        continue;
                    }

                    // Entries are ordered by x, so once a left edge is past the right bound, every
                    // later bar is too and the loop ends.
                    if (!mViewPortHandler.isInBoundsRight(bounds.left)) {
                        break;
                    }

                    // A shadow fills the full content height, not just the bar's value range.
                    bounds.top = mViewPortHandler.contentTop();
                    bounds.bottom = mViewPortHandler.contentBottom();

                    c.drawRoundRect(bounds, radius, radius, mShadowPaint);
                }
            }

            // initialize the buffer
            BarBuffer buffer = mBarBuffers[index];
            // The buffer turns each entry into four values (left, top, right, bottom), scaled by
            // the animation phases, and these are converted to pixels below.
            buffer.setPhases(phaseX, phaseY);
            buffer.setDataSet(index);
            buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));
            buffer.setBarWidth(mChart.getBarData()
                    .getBarWidth());
            buffer.feed(dataSet);

            trans.pointValuesToPixel(buffer.buffer);

            final boolean isSingleColor = dataSet.getColors()
                    .size() == 1;

            if (isSingleColor) {
                mRenderPaint.setColor(dataSet.getColor());
            }

            // Steps four floats at a time, one bar per step; j / 4 is that bar's index in the data
            // set.
            for (int j = 0; j < buffer.size(); j += 4) {

                // Compares the bar's right edge (j + 2) with the left bound and its left edge (j)
                // with the right bound, as in the shadow loop.
                if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2])) {
                    continue;
                }

                if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j])) {
                    break;
                }

                if (!isSingleColor) {
                    // Set the color for the currently drawn value. If the index
                    // is out of bounds, reuse colors.
                    mRenderPaint.setColor(dataSet.getColor(j / 4));
                }

                dataSet.getGradientColor();
                if (dataSet.getGradientColors() != null) {

                    float left = buffer.buffer[j];
                    float top = buffer.buffer[j + 3];
                    float right = buffer.buffer[j + 1];
                    dataSet.getGradientColor(j / 4);

                    // Gradient bars are not supported here
                    throw null;
                }

                // Rounds all four corners; the plain rectangle drawn after it squares off the
                // bottom two.
                c.drawRoundRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2],
                        buffer.buffer[j + 3], radius, radius, mRenderPaint);

                if (drawBorder) {
                    c.drawRoundRect(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2],
                            buffer.buffer[j + 3], radius, radius, mBarBorderPaint);
                }

                // Fill in the remainder square
                c.drawRect(buffer.buffer[j], Math.max(buffer.buffer[j + 1], buffer.buffer[j + 3] - radius),
                        buffer.buffer[j + 2], buffer.buffer[j + 3], mRenderPaint);
                // The fill square spans from max(top, bottom - radius) to bottom: top 100, bottom
                // 300 and radius 20 give 280 to 300, and a bar with top 290 gives 290 to 300, so
                // the square never rises above the bar. With a border, the same square is stroked
                // again here.
                if (drawBorder) {
                    c.drawRect(buffer.buffer[j], Math.max(buffer.buffer[j + 1], buffer.buffer[j + 3] - radius),
                            buffer.buffer[j + 2], buffer.buffer[j + 3], mBarBorderPaint);
                }
            }
        }
    }
}
