/*
 * Gives typed access to the views of a row layout, so callers can reach them without repeated
 * lookups. inflate builds the view tree without attaching it, adds it to the parent on request,
 * then hands it to bind. bind looks up four required children in a fixed order and wraps the
 * included bar with IncludedBarBinding. It then either returns a fully populated instance or
 * throws, naming the first child it could not find.
 */
package app.binding;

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

public final class DetailRowBinding implements ViewBinding {

    /**
     * Kept private; callers read it through getRoot, which narrows the declared return type to
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Filled from the child whose ID is messageText, not an ID named after this field.
     */
    @NonNull
    public final AppCompatTextView titleText;

    /**
     * Filled from the child whose ID is summaryText.
     */
    @NonNull
    public final AppCompatTextView subtitleText;

    /**
     * Built by IncludedBarBinding.bind from the child with the includedBar ID, so the bar's own
     * views are reached through this object.
     */
    @NonNull
    public final IncludedBarBinding includedBar;

    /**
     * Filled from the child whose ID is secondaryText.
     */
    @NonNull
    public final AppCompatTextView actionText;

    /**
     * Private, so instances come only from bind, which has already found every argument.
     */
    private DetailRowBinding(@NonNull ConstraintLayout root,
                             @NonNull AppCompatTextView titleText,
                             @NonNull AppCompatTextView subtitleText,
                             @NonNull IncludedBarBinding includedBar,
                             @NonNull AppCompatTextView actionText) {
        this.rootView = root;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.includedBar = includedBar;
        this.actionText = actionText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DetailRowBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // Passes false even when the caller asks to attach: with true, LayoutInflater would return
        // the parent instead of the row, and bind would search the wrong tree.
        View view = inflater.inflate(2131558499, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static DetailRowBinding bind(@NonNull View view) {
        // Holds the ID of the latest lookup, so if the block below is left early it names the view
        // that was absent.
        int id;

        missingId:
        {
            id = R.id.messageText;
            AppCompatTextView titleText = ViewBindings.findChildViewById(view, id);
            if (titleText != null) {
                id = R.id.summaryText;
                AppCompatTextView subtitleText = ViewBindings.findChildViewById(view, id);
                if (subtitleText != null) {
                    id = R.id.includedBar;
                    View includedBar = ViewBindings.findChildViewById(view, id);
                    if (includedBar != null) {
                        // Runs before the secondaryText lookup, so the nested binding is built
                        // even if that last lookup then fails.
                        IncludedBarBinding binding = IncludedBarBinding.bind(includedBar);
                        id = R.id.secondaryText;
                        AppCompatTextView actionText = ViewBindings.findChildViewById(view, id);
                        if (actionText != null) {
                            // Reached only when all four lookups succeed; the cast needs the bound
                            // view itself to be a ConstraintLayout.
                            return new DetailRowBinding((ConstraintLayout) view, titleText, subtitleText, binding, actionText);
                        }
                    }
                }
            }
            // Reached when any lookup returned null. For example, if summaryText is absent, id
            // still holds R.id.summaryText and the exception names that resource.
            break missingId;
        }

        String missingId = view.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
