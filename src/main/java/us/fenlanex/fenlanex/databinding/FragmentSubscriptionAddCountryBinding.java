/*
 * Binds a card layout to a holder of seven typed children under a LinearLayout root. Its only
 * inflate overload takes a parent argument, which may be null, and passes the inflated root to
 * bind. bind walks a nested chain of lookups from categorySpinner to secondaryText, binding the
 * included bar to its own IncludedBarBinding along the way, and returns only when all of them
 * succeed. Any null result drops to break missingId, after which a NullPointerException names the
 * id that failed.
 */
package us.fenlanex.fenlanex.databinding;

import app.binding.IncludedBarBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import us.fenlanex.fenlanex.R;
import us.fenlanex.fenlanex.views.DefaultTextSpinner;

/**
 * Holder for a card with a spinner, a label, a progress bar, a content layout, an included bar and
 * two texts. The labelText field reads the hintText id.
 */
public final class FragmentSubscriptionAddCountryBinding implements ViewBinding {

    /**
     * Returned by getRoot. bind fills it by casting the card root to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * DefaultTextSpinner found by id categorySpinner, the first view bind checks.
     */
    @NonNull
    public final DefaultTextSpinner categorySpinner;

    @NonNull
    public final AppCompatTextView labelText;

    /**
     * Found by id loadingBar.
     */
    @NonNull
    public final ProgressBar loadingBar;

    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * Nested bar binding created inside bind from the view with id includedBar.
     */
    @NonNull
    public final IncludedBarBinding includedBar;

    @NonNull
    public final AppCompatTextView primaryText;

    @NonNull
    public final AppCompatTextView secondaryText;

    /**
     * Stores references only. All null checks happen in bind before this runs.
     */
    private FragmentSubscriptionAddCountryBinding(@NonNull LinearLayout root,
                               @NonNull DefaultTextSpinner categorySpinner,
                               @NonNull AppCompatTextView labelText,
                               @NonNull ProgressBar loadingBar,
                               @NonNull ConstraintLayout contentLayout,
                               @NonNull IncludedBarBinding includedBar,
                               @NonNull AppCompatTextView primaryText,
                               @NonNull AppCompatTextView secondaryText) {
        this.rootView = root;
        this.categorySpinner = categorySpinner;
        this.labelText = labelText;
        this.loadingBar = loadingBar;
        this.contentLayout = contentLayout;
        this.includedBar = includedBar;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * There is no single-argument inflate in this class, so passing null and false gives a
     * detached card.
     */
    @NonNull
    public static FragmentSubscriptionAddCountryBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // Inflated unattached, so the returned view is the card root that bind() searches.
        View view = inflater.inflate(2131558502, parent, false);
        if (attachToParent) {
            // Throws a NullPointerException if parent is null while attachToParent is true.
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static FragmentSubscriptionAddCountryBinding bind(@NonNull View view) {
        // Holds the id of the current lookup, so the thrown message names the first missing view
        // in this order.
        int id;

        missingId:
        {
            // Because this lookup comes first, it is the id reported when none of the expected
            // views is present.
            id = R.id.categorySpinner;
            DefaultTextSpinner categorySpinner = ViewBindings.findChildViewById(view, id);
            // Every level nests inside the previous success, so the order here decides which id a
            // failure reports.
            if (categorySpinner != null) {
                id = R.id.hintText;
                AppCompatTextView labelText = ViewBindings.findChildViewById(view, id);
                if (labelText != null) {
                    id = R.id.loadingBar;
                    ProgressBar loadingBar = ViewBindings.findChildViewById(view, id);
                    if (loadingBar != null) {
                        id = R.id.contentLayout;
                        // contentLayout is looked up from the card root like the other views, not
                        // from inside another child.
                        ConstraintLayout contentLayout = ViewBindings.findChildViewById(view, id);
                        if (contentLayout != null) {
                            id = R.id.includedBar;
                            // Found as a plain View, since only IncludedBarBinding.bind gives
                            // typed access to its contents.
                            View includedBar = ViewBindings.findChildViewById(view, id);
                            if (includedBar != null) {
                                // The bar is bound before primaryText and secondaryText are
                                // checked, so a fault in the bar is reported first.
                                IncludedBarBinding binding = IncludedBarBinding.bind(includedBar);
                                id = R.id.primaryText;
                                AppCompatTextView primaryText = ViewBindings.findChildViewById(view, id);
                                if (primaryText != null) {
                                    id = R.id.secondaryText;
                                    AppCompatTextView secondaryText = ViewBindings.findChildViewById(view, id);
                                    if (secondaryText != null) {
                                        // The arguments are positional. labelText and the two
                                        // trailing texts share a type, so a swapped argument would
                                        // compile but bind the wrong view.
                                        return new FragmentSubscriptionAddCountryBinding((LinearLayout) view, categorySpinner, labelText, loadingBar, contentLayout, binding, primaryText, secondaryText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Falls here when any nested check fails, because a success always returns earlier.
            // For example, with loadingBar absent, id is R.id.loadingBar and the message names it.
            break missingId;
        }

        // Converts the failing id to a resource name for the message.
        String missingId = view.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
