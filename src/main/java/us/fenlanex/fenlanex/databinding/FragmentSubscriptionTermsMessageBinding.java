/*
 * Binds a layout rooted in a ConstraintLayout to three fields: two texts and the
 * IncludedBarBinding of an included view. inflate makes the view, optionally attaches it and then
 * calls bind. bind finds headingText, includedBar and actionText in that order, wraps the included
 * view, and builds the holder once all three exist. The first id not found is named in a
 * NullPointerException.
 */
package us.fenlanex.fenlanex.databinding;

import app.binding.IncludedBarBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import us.fenlanex.fenlanex.R;

/**
 * Smallest row holder here: a heading text, an included bar and an action text. The titleText
 * field reads the headingText id.
 */
public final class FragmentSubscriptionTermsMessageBinding implements ViewBinding {

    /**
     * getRoot returns this, typed as ConstraintLayout, unlike the LinearLayout roots of the other
     * subscription bindings.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final IncludedBarBinding includedBar;

    @NonNull
    public final AppCompatTextView actionText;

    /**
     * Private; reached only from bind, after all three lookups succeed.
     */
    private FragmentSubscriptionTermsMessageBinding(@NonNull ConstraintLayout root,
                             @NonNull AppCompatTextView titleText,
                             @NonNull IncludedBarBinding includedBar,
                             @NonNull AppCompatTextView actionText) {
        this.rootView = root;
        this.titleText = titleText;
        this.includedBar = includedBar;
        this.actionText = actionText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSubscriptionTermsMessageBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // Inflated unattached, so bind() gets the row root itself.
        View view = inflater.inflate(2131558505, parent, false);
        if (attachToParent) {
            // Throws a NullPointerException if parent is null while attachToParent is true.
            parent.addView(view);
        }
        // Since the view is added before bind, a missing child throws only after the view is
        // already a child of parent.
        return bind(view);
    }

    /**
     * With headingText missing, the message names headingText and no other lookup runs. With only
     * actionText missing, the included view has already been wrapped before the exception.
     */
    @NonNull
    public static FragmentSubscriptionTermsMessageBinding bind(@NonNull View view) {
        // Holds the id being looked up, so the message names the first view that was not found.
        int id;

        missingId:
        {
            id = R.id.headingText;
            AppCompatTextView titleText = ViewBindings.findChildViewById(view, id);
            if (titleText != null) {
                id = R.id.includedBar;
                View includedBar = ViewBindings.findChildViewById(view, id);
                if (includedBar != null) {
                    // The bar is bound before actionText is checked, so a failure in the bar is
                    // reported first.
                    IncludedBarBinding binding = IncludedBarBinding.bind(includedBar);
                    id = R.id.actionText;
                    AppCompatTextView actionText = ViewBindings.findChildViewById(view, id);
                    if (actionText != null) {
                        // The root must be a ConstraintLayout, otherwise this cast throws.
                        return new FragmentSubscriptionTermsMessageBinding((ConstraintLayout) view, titleText, binding, actionText);
                    }
                }
            }
            break missingId;
        }

        // Resolves the failing id to a resource name for the exception text.
        String missingId = view.getResources().getResourceName(id);

        // Always a NullPointerException, whichever of the three ids was missing, so callers handle
        // every absent child the same way.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
