/*
 * Binds the views of one layout: a label, an image, the editable input, a text view used as the
 * submit button and the included top bar. inflate creates the layout detached and hands its root
 * to bind, which looks views up through nested ifs in a fixed order and binds the bar as soon as
 * it is found. Any missing view drops to one shared exit that throws with that view's resource
 * name, so no partial binding is ever returned.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import us.fenlanex.fenlanex.R;

/**
 * Typed view holder for one inflated row layout. Every field is non-null once bind() returns,
 * because bind() throws instead of building a partial holder.
 */
public final class FragmentPairingCodeBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatTextView labelText;

    @NonNull
    public final AppCompatImageView ivNext;

    /**
     * The only editable view here; a layout using another view type under inputField makes the
     * assignment from findChildViewById throw ClassCastException.
     */
    @NonNull
    public final AppCompatEditText inputField;

    @NonNull
    public final AppCompatTextView submitButton;

    /**
     * A nested binding rather than a view, built from the includedBar view, so its backButton and
     * menuButton are bound too.
     */
    @NonNull
    public final IncludedBarBinding includedBar;

    /**
     * Private, so instances come only from bind, after all five lookups succeeded.
     */
    private FragmentPairingCodeBinding(@NonNull LinearLayout root,
                               @NonNull AppCompatTextView labelText,
                               @NonNull AppCompatImageView ivNext,
                               @NonNull AppCompatEditText inputField,
                               @NonNull AppCompatTextView submitButton,
                               @NonNull IncludedBarBinding includedBar) {
        this.rootView = root;
        this.labelText = labelText;
        this.ivNext = ivNext;
        this.inputField = inputField;
        this.submitButton = submitButton;
        this.includedBar = includedBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        // Returns the same root view that bind() received, cast to LinearLayout.
        return rootView;
    }

    @NonNull
    public static FragmentPairingCodeBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // Inflates with attachToParent false, so the inflated row itself is returned rather than
        // the parent. bind() relies on that to search inside the row.
        View view = inflater.inflate(2131558496, parent, false);
        if (attachToParent) {
            // parent is @Nullable, but passing null together with attachToParent true throws a
            // NullPointerException here.
            parent.addView(view);
        }
        // The returned binding's root is the inflated view, even when it was also added to the
        // parent.
        return bind(view);
    }

    @NonNull
    public static FragmentPairingCodeBinding bind(@NonNull View view) {
        // Always holds the id of the most recent lookup. When the chain stops, that id names the
        // first view that was not found.
        int id;

        // Success returns from inside the nested ifs, so the block ends only through the break
        // below.
        missingId:
        {
            // Lookups run labelText, trailingIcon, inputField, submitButton, includedBar; only the
            // first missing one is reported.
            id = R.id.labelText;
            AppCompatTextView labelText = ViewBindings.findChildViewById(view, id);
            if (labelText != null) {
                id = R.id.trailingIcon;
                // This field is looked up by the trailingIcon id. A layout that renames that view
                // breaks binding.
                AppCompatImageView ivNext = ViewBindings.findChildViewById(view, id);
                if (ivNext != null) {
                    id = R.id.inputField;
                    AppCompatEditText inputField = ViewBindings.findChildViewById(view, id);
                    if (inputField != null) {
                        id = R.id.submitButton;
                        AppCompatTextView submitButton = ViewBindings.findChildViewById(view, id);
                        if (submitButton != null) {
                            id = R.id.includedBar;
                            View includedBar = ViewBindings.findChildViewById(view, id);
                            if (includedBar != null) {
                                // The included bar is bound as soon as it is found. A failure
                                // inside its own bind() surfaces before this method can report
                                // anything.
                                IncludedBarBinding binding = IncludedBarBinding.bind(includedBar);

                                // The cast throws a ClassCastException if the layout root is not a
                                // LinearLayout.
                                return new FragmentPairingCodeBinding((LinearLayout) view, labelText, ivNext, inputField, submitButton, binding);
                            }
                        }
                    }
                }
            }
            // Every failed lookup reaches this break, since none of the ifs has an else.
            break missingId;
        }

        // Turns the numeric id into its resource name so the exception message is readable.
        String missingId = view.getResources().getResourceName(id);

        // If inputField is missing, labelText and trailingIcon were found, submitButton and
        // includedBar were never looked up, and the message ends in ":id/inputField".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
