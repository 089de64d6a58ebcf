/*
 * Binds a layout holding a divider view, a text, a RecyclerView and an included summary subtree,
 * all under a LinearLayout root. inflate inflates R.layout.fragment_nearby_centres_by_date,
 * attaches by hand when asked and passes the root to bind. bind nests four lookups, updating id
 * before each, so every failed branch reaches the one throw with the id that came back null.
 */
package us.fenlanex.fenlanex.databinding;

import app.binding.IncludeSummaryBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import us.fenlanex.fenlanex.R;

/**
 * Binding for a layout with a divider, a message text, a recycler and a nested summary. The
 * summary binding is created only once all the other lookups succeed.
 */
public final class ActivityPairSelectDeviceBinding implements ViewBinding {
    public final IncludeSummaryBinding contentBinding;
    public final View divider;
    public final RecyclerView recyclerView;
    private final LinearLayout rootView;
    /**
     * Holds the view found by R.id.noNearbyCentresText; the field name and the id name differ.
     */
    public final AppCompatTextView btnNext;

    /**
     * Parameter order is root, divider, text, recycler, summary, unlike the field declaration
     * order; the single call in bind matches the parameters.
     */
    private ActivityPairSelectDeviceBinding(LinearLayout linearLayout, View view, AppCompatTextView appCompatTextView, RecyclerView recyclerView, IncludeSummaryBinding binding) {
        this.rootView = linearLayout;
        this.divider = view;
        this.btnNext = appCompatTextView;
        this.recyclerView = recyclerView;
        this.contentBinding = binding;
    }

    /**
     * The running id always tracks the current lookup, so the exception names the first view
     * missing in the order divider, text, recycler, summary. The root is cast to LinearLayout.
     */
    public static ActivityPairSelectDeviceBinding bind(View view) {
        // Set before the first lookup so a missing divider reports R.id.dividerLeftRight.
        int id = R.id.dividerLeftRight;
        View dividerView = ViewBindings.findChildViewById(view, R.id.dividerLeftRight);
        if (dividerView != null) {
            id = R.id.noNearbyCentresText;
            AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.noNearbyCentresText);
            if (appCompatTextView != null) {
                id = R.id.recyclerView;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recyclerView);
                if (recyclerView != null) {
                    id = R.id.summaryLayout;
                    View summaryView = ViewBindings.findChildViewById(view, R.id.summaryLayout);
                    if (summaryView != null) {
                        // The nested summary bind runs last. If a view it requires is missing, its
                        // own exception is thrown from inside this call.
                        return new ActivityPairSelectDeviceBinding(
                                (LinearLayout) view,
                                dividerView,
                                appCompatTextView,
                                recyclerView,
                                IncludeSummaryBinding.bind(summaryView));
                    }
                }
            }
        }
        // Example: divider and text found but recycler null leaves id at R.id.recyclerView, so the
        // message names it. A failure inside IncludeSummaryBinding.bind never reaches this line.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * Only the three-argument form exists here, so callers must pass a parent or null together
     * with false. With true, viewGroup must be non-null.
     */
    public static ActivityPairSelectDeviceBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Passes viewGroup only for layout params; adding it separately keeps the returned
        // binding's root equal to the inflated view.
        View viewInflate = layoutInflater.inflate(R.layout.fragment_nearby_centres_by_date, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    /**
     * Returns the view bind received, typed as LinearLayout.
     */
    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
