/*
 * Binds a layout with a RecyclerView, an included summary subtree and a title text. inflate
 * inflates R.layout.fragment_list without letting the inflater attach it and passes the root to
 * bind. bind nests its three lookups so only the innermost success returns a binding, and every
 * failed branch falls through to a single throw whose message comes from the id variable.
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
 * Binding for the list layout: a recycler, a nested summary binding and a title. A successful bind
 * always sets every field.
 */
public final class ActivityMyRoundsScoreacardBinding implements ViewBinding {
    public final IncludeSummaryBinding contentBinding;
    public final RecyclerView recyclerView;
    private final LinearLayout rootView;
    public final AppCompatTextView titleView;

    /**
     * Parameter order is root, recycler, summary, title, which differs from the field declaration
     * order; the one call in bind follows the parameters.
     */
    private ActivityMyRoundsScoreacardBinding(LinearLayout linearLayout, RecyclerView recyclerView, IncludeSummaryBinding binding, AppCompatTextView appCompatTextView) {
        this.rootView = linearLayout;
        this.recyclerView = recyclerView;
        this.contentBinding = binding;
        this.titleView = appCompatTextView;
    }

    /**
     * Lookups go in the order recycler, summary, title. Here the id for the title is set only
     * after its lookup fails, but it still names that view in the error.
     */
    public static ActivityMyRoundsScoreacardBinding bind(View view) {
        // Starts at the recycler's id so a null first lookup reports R.id.recyclerView without
        // another assignment.
        int id = R.id.recyclerView;
        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recyclerView);
        if (recyclerView != null) {
            id = R.id.summaryLayout;
            View summaryView = ViewBindings.findChildViewById(view, R.id.summaryLayout);
            if (summaryView != null) {
                // The nested summary binding is built before the title is checked, so if the title
                // is missing that work is thrown away and the error is still raised.
                IncludeSummaryBinding contentBinding = IncludeSummaryBinding.bind(summaryView);
                AppCompatTextView appCompatTextView = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.title);
                if (appCompatTextView != null) {
                    // The cast needs the fragment_list root to be a LinearLayout; otherwise it
                    // throws ClassCastException after all lookups passed.
                    return new ActivityMyRoundsScoreacardBinding((LinearLayout) view, recyclerView, contentBinding, appCompatTextView);
                }
                id = R.id.title;
            }
        }
        // Example: recycler found and summary null leaves id at R.id.summaryLayout, so that name
        // is appended to the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static ActivityMyRoundsScoreacardBinding inflate(LayoutInflater layoutInflater) {
        // Passes a null parent and false, so the root gets no container layout params and stays
        // detached.
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflating with attachToParent true needs a non-null viewGroup. The view is added before
     * binding, so a bind failure leaves it attached to the parent.
     */
    public static ActivityMyRoundsScoreacardBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View viewInflate = layoutInflater.inflate(R.layout.fragment_list, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(viewInflate);
        }
        return bind(viewInflate);
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
