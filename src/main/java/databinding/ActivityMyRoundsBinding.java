/*
 * Wraps the stats layout (fragment_stats) and its views. inflate builds the view tree and hands it
 * to bind, which looks up every required child by id, nests an IncludeSummaryBinding for the
 * summary part, and only then calls the private constructor. Any missing child stops the whole
 * bind with a NullPointerException naming that id. Callers reach the views through the public
 * fields and the root through getRoot.
 */
package databinding;

import app.binding.IncludeSummaryBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import us.fenlanex.fenlanex.R;
import us.fenlanex.fenlanex.views.RoundedBarChart;

/**
 * Holds the views of the stats screen layout, all looked up once so callers read fields instead of
 * searching the tree. Every field except the root is public and final, and none is ever null once
 * built.
 */
public final class ActivityMyRoundsBinding implements ViewBinding {
    public final RoundedBarChart chart;
    public final RelativeLayout chartContainer;
    /**
     * Built by IncludeSummaryBinding.bind from the view under summaryLayout, so the summary's own
     * views are reached through this field.
     */
    public final IncludeSummaryBinding contentBinding;
    /**
     * Bound from the dividerBig id.
     */
    public final View divider;
    /**
     * Bound from the totalLayout id, the last view bind looks up.
     */
    public final LinearLayout bottomLayout;
    /**
     * Private and typed LinearLayout, matching the root cast in bind; callers reach it through
     * getRoot.
     */
    private final LinearLayout rootView;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerView;
    /**
     * Bound from the headerViewInfo id, so that id must stay in the layout for this field to be
     * found.
     */
    public final AppCompatTextView subtitleView;
    /**
     * Bound from the headerView id; the field name and the id differ.
     */
    public final AppCompatTextView emptyDesc;

    /**
     * The parameters are not in field order: both text views come before the progress bar, and the
     * summary binding comes before the bottom layout, so bind must pass its arguments in exactly
     * this order.
     */
    private ActivityMyRoundsBinding(
            LinearLayout linearLayout,
            RoundedBarChart roundedBarChart,
            RelativeLayout relativeLayout,
            View view,
            AppCompatTextView appCompatTextView,
            AppCompatTextView appCompatTextView2,
            ProgressBar progressBar,
            RecyclerView recyclerView,
            IncludeSummaryBinding binding,
            LinearLayout linearLayout2) {
        this.rootView = linearLayout;
        this.chart = roundedBarChart;
        this.chartContainer = relativeLayout;
        this.divider = view;
        this.emptyDesc = appCompatTextView;
        this.subtitleView = appCompatTextView2;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.contentBinding = binding;
        this.bottomLayout = linearLayout2;
    }

    /**
     * Each required child is looked up in turn; the first one missing stops the chain. The root
     * passed in is cast to LinearLayout, so a different root type fails with a ClassCastException.
     */
    public static ActivityMyRoundsBinding bind(View view) {
        // The id is updated before each lookup so that, on failure, it names exactly the view that
        // was missing.
        int id = R.id.chart;
        // The cast relies on the layout: a view of another type under this id throws
        // ClassCastException instead of the missing-view error.
        RoundedBarChart roundedBarChart = (RoundedBarChart) ViewBindings.findChildViewById(view, R.id.chart);
        if (roundedBarChart != null) {
            id = R.id.chartContainer;
            RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.chartContainer);
            if (relativeLayout != null) {
                id = R.id.dividerBig;
                View dividerView = ViewBindings.findChildViewById(view, R.id.dividerBig);
                if (dividerView != null) {
                    id = R.id.headerView;
                    AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.headerView);
                    if (appCompatTextView != null) {
                        id = R.id.headerViewInfo;
                        AppCompatTextView appCompatTextView2 = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.headerViewInfo);
                        if (appCompatTextView2 != null) {
                            id = R.id.progressBar;
                            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progressBar);
                            if (progressBar != null) {
                                id = R.id.statsRecyclerView;
                                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.statsRecyclerView);
                                if (recyclerView != null) {
                                    id = R.id.summaryLayout;
                                    View summaryView = ViewBindings.findChildViewById(view, R.id.summaryLayout);
                                    if (summaryView != null) {
                                        // The summary view is bound as its own nested binding,
                                        // which applies that binding's own required-view checks.
                                        IncludeSummaryBinding contentBinding = IncludeSummaryBinding.bind(summaryView);
                                        // The nested binding is built before this last lookup, so
                                        // a failure inside it surfaces before totalLayout is
                                        // checked.
                                        id = R.id.totalLayout;
                                        LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.totalLayout);
                                        if (linearLayout != null) {
                                            // Reached only when every lookup succeeded. The root
                                            // cast is done here, last, so a wrong root type shows
                                            // up only after all children were found.
                                            return new ActivityMyRoundsBinding(
                                                    (LinearLayout) view, roundedBarChart, relativeLayout, dividerView, appCompatTextView, appCompatTextView2, progressBar, recyclerView, contentBinding, linearLayout);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when some lookup returned null. The message carries the full
        // resource name of the missing id.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    /**
     * With no parent, the inflater has nothing to generate LayoutParams from, so the root's
     * layout_ attributes are not applied.
     */
    public static ActivityMyRoundsBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The layout is always inflated with attachToParent false and then added by hand, so inflate
     * returns the layout's own root rather than the parent. With attachToParent true, viewGroup
     * must be non-null.
     */
    public static ActivityMyRoundsBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The parent is still passed so the inflater can build LayoutParams for the root from its
        // layout_ attributes, even though attaching is done by hand.
        View viewInflate = layoutInflater.inflate(R.layout.fragment_stats, viewGroup, false);
        if (attachToParent) {
            // The view is added before bind runs, so it stays in the parent even if bind then
            // throws.
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
