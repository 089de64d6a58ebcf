/*
 * Draws a 270-degree arc whose start angle a repeating ValueAnimator moves from 0 to 360,
 * redrawing on every frame. The view stays idle until startAnimation is called.
 * onDetachedFromWindow cancels the animator, so after the view is attached again, startAnimation
 * must be called again.
 */
package us.fenlanex.fenlanex.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A loading indicator: an open ring in the theme's accent colour that turns once a second from
 * startAnimation until the view leaves the window.
 */
public class CircularProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final ValueAnimator rotation = ValueAnimator.ofFloat(0f, 360f);
    private float angle;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the theme's colorAccent and falls back to gray when the theme defines none.
        // recycle releases the TypedArray, so it must not be used afterwards.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        paint.setColor(a.getColor(0, Color.GRAY));
        a.recycle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        rotation.setDuration(1000);
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.addUpdateListener(animation -> {
            angle = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    public void startAnimation() {
        // The guard keeps a second call from restarting the turn at 0.
        if (!rotation.isStarted()) rotation.start();
    }

    public boolean isAnimating() {
        return rotation.isStarted();
    }

    @Override
    protected void onDetachedFromWindow() {
        rotation.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a tenth of the shorter side, and the ring is inset by a whole stroke on
        // each edge. A 100 by 80 view gets stroke 8 and bounds from 8,8 to 92,72, which leaves
        // half a stroke of margin outside the line.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        ring.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(ring, angle, 270f, false, paint);
    }
}
