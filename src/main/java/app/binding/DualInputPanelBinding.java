/*
 * Gives typed access to a panel holding an included sub-panel, two text inputs, two icons and a
 * footer label. inflate creates the panel's view tree detached, adds it to the parent on request,
 * and passes it to bind. bind resolves six required children one after another. It first turns the
 * included sub-panel into an IncludedPanelBinding, and then checks the rest. Only a complete set
 * of views yields an instance; otherwise bind throws, naming the first ID that could not be found.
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

public final class DualInputPanelBinding implements ViewBinding {

    /**
     * Private; exposed through getRoot as a RelativeLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Created by IncludedPanelBinding.bind from the child with the includedPanel ID, so its inner
     * views are reached through this nested binding.
     */
    @NonNull
    public final IncludedPanelBinding includedPanel;

    /**
     * Filled from the child whose ID is topInput.
     */
    @NonNull
    public final CustomEditText firstInput;

    /**
     * Filled from the child whose ID is bottomInput.
     */
    @NonNull
    public final CustomEditText secondInput;

    @NonNull
    public final AppCompatImageView leadingIcon;

    @NonNull
    public final AppCompatImageView trailingIcon;

    @NonNull
    public final AppCompatTextView footerText;

    /**
     * Only bind calls this, after confirming each of the six children exists.
     */
    private DualInputPanelBinding(@NonNull RelativeLayout root,
                                  @NonNull IncludedPanelBinding includedPanel,
                                  @NonNull CustomEditText firstInput,
                                  @NonNull CustomEditText secondInput,
                                  @NonNull AppCompatImageView leadingIcon,
                                  @NonNull AppCompatImageView trailingIcon,
                                  @NonNull AppCompatTextView footerText) {
        this.rootView = root;
        this.includedPanel = includedPanel;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.leadingIcon = leadingIcon;
        this.trailingIcon = trailingIcon;
        this.footerText = footerText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DualInputPanelBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // The view is inflated unattached, because inflating with true would return the parent
        // rather than the panel; when attachToParent is set, the addView below attaches it
        // instead.
        View view = inflater.inflate(2131558500, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static DualInputPanelBinding bind(@NonNull View view) {
        // Tracks the ID being searched for; after an early exit from the block it still holds the
        // ID of the missing child.
        int id;

        missingId:
        {
            // The included panel is checked first, so its nested binding is built before any of
            // the other five lookups run.
            id = R.id.includedPanel;
            View includedPanel = ViewBindings.findChildViewById(view, id);
            if (includedPanel != null) {
                IncludedPanelBinding binding = IncludedPanelBinding.bind(includedPanel);
                id = R.id.topInput;
                CustomEditText firstInput = ViewBindings.findChildViewById(view, id);
                if (firstInput != null) {
                    id = R.id.bottomInput;
                    CustomEditText secondInput = ViewBindings.findChildViewById(view, id);
                    if (secondInput != null) {
                        id = R.id.leadingIcon;
                        AppCompatImageView leadingIcon = ViewBindings.findChildViewById(view, id);
                        if (leadingIcon != null) {
                            id = R.id.trailingIcon;
                            AppCompatImageView trailingIcon = ViewBindings.findChildViewById(view, id);
                            if (trailingIcon != null) {
                                id = R.id.footerText;
                                AppCompatTextView footerText = ViewBindings.findChildViewById(view, id);
                                if (footerText != null) {
                                    // Reached only when all six children were found; the cast
                                    // assumes the bound view is a RelativeLayout.
                                    return new DualInputPanelBinding((RelativeLayout) view, binding, firstInput, secondInput, leadingIcon, trailingIcon, footerText);
                                }
                            }
                        }
                    }
                }
            }
            // Any null result falls through to here. For example, if leadingIcon is absent, id
            // equals R.id.leadingIcon, and the message below carries that resource's full name.
            break missingId;
        }

        // getResourceName returns the package-qualified name of the resource, so the error shows
        // which layout entry is absent.
        String missingId = view.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
