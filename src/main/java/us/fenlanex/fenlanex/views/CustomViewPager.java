/*
 * Turns off every touch handling, so drags never move the pages while setCurrentItem still does.
 */
package us.fenlanex.fenlanex.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the step-by-step flows (pairing, sign-up, subscription). Swiping is off: the pages
 * change only through the screens' own buttons, so no step can be skipped.
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false here leaves the touches to the page's child views.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false means the pager never starts a drag of its own.
        return false;
    }
}
