/*
 * Binds the pager layout (fragment_pager). inflate creates the tree, and bind checks for the
 * pager, then casts the root to RelativeLayout before building the binding. Callers then read the
 * views through pager and getRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import us.fenlanex.fenlanex.R;
import us.fenlanex.fenlanex.views.CustomViewPager;

/**
 * Binding for a layout whose only required child is the pager; the root must be a RelativeLayout.
 */
public final class ActivityPairBinding implements ViewBinding {
    public final CustomViewPager pager;
    private final RelativeLayout rootView;

    /**
     * Private, so instances come only from bind, after the pager lookup succeeded.
     */
    private ActivityPairBinding(RelativeLayout relativeLayout, CustomViewPager customViewPager) {
        this.rootView = relativeLayout;
        this.pager = customViewPager;
    }

    /**
     * With a single lookup no running id is needed, so the error names the pager id directly.
     */
    public static ActivityPairBinding bind(View view) {
        CustomViewPager customViewPager = (CustomViewPager) ViewBindings.findChildViewById(view, R.id.pager);
        if (customViewPager != null) {
            // The root cast happens only after the pager was found, so a missing pager is reported
            // before a wrong root type.
            return new ActivityPairBinding((RelativeLayout) view, customViewPager);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.pager)));
    }

    public static ActivityPairBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The inflater is never asked to attach, so the value returned is the inflated root itself. A
     * null viewGroup works only while attachToParent is false.
     */
    public static ActivityPairBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Passing the parent without attaching lets the inflater give the root LayoutParams from
        // its layout_ attributes.
        View viewInflate = layoutInflater.inflate(R.layout.fragment_pager, viewGroup, false);
        if (attachToParent) {
            // The view is added before bind, so it stays in the parent even when bind throws.
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
