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

/**
 * Holder for a loading row. syncSubscriptionButton reads nameText, closeButton reads statusText and actionText
 * reads linkText.
 */
public final class FragmentSubscriptionSuccessBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatTextView syncSubscriptionButton;

    @NonNull
    public final ProgressBar loadingBar;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final AppCompatTextView closeButton;

    @NonNull
    public final IncludedBarBinding includedBar;

    @NonNull
    public final AppCompatTextView actionText;

    private FragmentSubscriptionSuccessBinding(@NonNull LinearLayout root,
                              @NonNull AppCompatTextView syncSubscriptionButton,
                              @NonNull ProgressBar loadingBar,
                              @NonNull ConstraintLayout contentLayout,
                              @NonNull AppCompatTextView closeButton,
                              @NonNull IncludedBarBinding includedBar,
                              @NonNull AppCompatTextView actionText) {
        this.rootView = root;
        this.syncSubscriptionButton = syncSubscriptionButton;
        this.loadingBar = loadingBar;
        this.contentLayout = contentLayout;
        this.closeButton = closeButton;
        this.includedBar = includedBar;
        this.actionText = actionText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSubscriptionSuccessBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent,
                                            boolean attachToParent) {
        // Inflated detached, so bind() searches the row root.
        View view = inflater.inflate(2131558504, parent, false);
        if (attachToParent) {
            // A null parent combined with attachToParent true throws a NullPointerException.
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static FragmentSubscriptionSuccessBinding bind(@NonNull View view) {
        // Tracks the current lookup, so a miss reports the first absent view in the order shown.
        int id;

        missingId:
        {
            id = R.id.nameText;
            AppCompatTextView syncSubscriptionButton = ViewBindings.findChildViewById(view, id);
            if (syncSubscriptionButton != null) {
                id = R.id.loadingBar;
                ProgressBar loadingBar = ViewBindings.findChildViewById(view, id);
                if (loadingBar != null) {
                    id = R.id.contentLayout;
                    ConstraintLayout contentLayout = ViewBindings.findChildViewById(view, id);
                    if (contentLayout != null) {
                        id = R.id.statusText;
                        AppCompatTextView closeButton = ViewBindings.findChildViewById(view, id);
                        if (closeButton != null) {
                            id = R.id.includedBar;
                            View includedBar = ViewBindings.findChildViewById(view, id);
                            if (includedBar != null) {
                                // The bar is bound before linkText is checked, so an error inside
                                // the bar surfaces first.
                                IncludedBarBinding binding = IncludedBarBinding.bind(includedBar);
                                id = R.id.linkText;
                                AppCompatTextView actionText = ViewBindings.findChildViewById(view, id);
                                if (actionText != null) {
                                    // The root must be a LinearLayout, otherwise this cast throws.
                                    // The arguments follow the constructor's order, not the lookup
                                    // ids.
                                    return new FragmentSubscriptionSuccessBinding((LinearLayout) view, syncSubscriptionButton, loadingBar, contentLayout, closeButton, binding, actionText);
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }

        // Converts the failing id to a resource name for the message.
        String missingId = view.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
