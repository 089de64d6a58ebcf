/*
 * Gives typed access to a panel with three text inputs, two icons and two text labels, with no
 * included sub-layout. inflate builds the panel unattached, attaches it to the parent when asked,
 * and then calls bind. bind checks seven children in a fixed order and stops at the first absent
 * one. It then throws an exception carrying that child's resource name, so an instance always
 * holds all seven views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import us.fenlanex.fenlanex.R;
import us.fenlanex.fenlanex.views.CustomEditText;

public final class TripleInputPanelBinding implements ViewBinding {

    /**
     * Private; getRoot returns it typed as RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Filled from the child with the firstInput ID; the next two inputs come from secondInput and
     * thirdInput.
     */
    @NonNull
    public final CustomEditText firstInput;

    @NonNull
    public final CustomEditText secondInput;

    @NonNull
    public final CustomEditText thirdInput;

    @NonNull
    public final AppCompatImageView leadingIcon;

    @NonNull
    public final AppCompatImageView trailingIcon;

    /**
     * Filled from the child whose ID is footerText, not a headerText ID.
     */
    @NonNull
    public final AppCompatTextView headerText;

    /**
     * Filled from the child whose ID is noteText, not from the footerText ID, which belongs to
     * headerText.
     */
    @NonNull
    public final AppCompatTextView footerText;

    /**
     * Only bind constructs instances, and only after each of the seven children has been found.
     */
    private TripleInputPanelBinding(@NonNull RelativeLayout root,
                                    @NonNull CustomEditText firstInput,
                                    @NonNull CustomEditText secondInput,
                                    @NonNull CustomEditText thirdInput,
                                    @NonNull AppCompatImageView leadingIcon,
                                    @NonNull AppCompatImageView trailingIcon,
                                    @NonNull AppCompatTextView headerText,
                                    @NonNull AppCompatTextView footerText) {
        this.rootView = root;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.thirdInput = thirdInput;
        this.leadingIcon = leadingIcon;
        this.trailingIcon = trailingIcon;
        this.headerText = headerText;
        this.footerText = footerText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TripleInputPanelBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent,
                                                  boolean attachToParent) {
        // Inflated with attachToRoot false, because true would make LayoutInflater return the
        // parent instead of the panel; attaching is done by addView below.
        View view = inflater.inflate(2131558501, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static TripleInputPanelBinding bind(@NonNull View view) {
        // Records the ID of the current lookup, so it still holds the ID of the failing child when
        // control leaves the block early.
        int id;

        missingId:
        {
            // The lookups run in order: firstInput, secondInput, thirdInput, leadingIcon,
            // trailingIcon, footerText, noteText. Only the first missing one is reported.
            id = R.id.firstInput;
            CustomEditText firstInput = ViewBindings.findChildViewById(view, id);
            if (firstInput != null) {
                id = R.id.secondInput;
                CustomEditText secondInput = ViewBindings.findChildViewById(view, id);
                if (secondInput != null) {
                    id = R.id.thirdInput;
                    CustomEditText thirdInput = ViewBindings.findChildViewById(view, id);
                    if (thirdInput != null) {
                        id = R.id.leadingIcon;
                        AppCompatImageView leadingIcon = ViewBindings.findChildViewById(view, id);
                        if (leadingIcon != null) {
                            id = R.id.trailingIcon;
                            AppCompatImageView trailingIcon = ViewBindings.findChildViewById(view, id);
                            if (trailingIcon != null) {
                                // This lookup feeds the headerText field, so an error naming
                                // footerText points at the header label.
                                id = R.id.footerText;
                                AppCompatTextView headerText = ViewBindings.findChildViewById(view, id);
                                if (headerText != null) {
                                    // This lookup feeds the footerText field, so an error naming
                                    // noteText points at the footer label.
                                    id = R.id.noteText;
                                    AppCompatTextView footerText = ViewBindings.findChildViewById(view, id);
                                    if (footerText != null) {
                                        // Reached only when all seven lookups succeed; the cast
                                        // requires the bound view to be a RelativeLayout.
                                        return new TripleInputPanelBinding((RelativeLayout) view, firstInput, secondInput, thirdInput, leadingIcon, trailingIcon, headerText, footerText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Any null result arrives here. For example, with thirdInput absent, id is
            // R.id.thirdInput and the lookups for the icons and labels never run.
            break missingId;
        }

        String missingId = view.getResources().getResourceName(id);

        // The exception names the full resource name of the first missing child.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
