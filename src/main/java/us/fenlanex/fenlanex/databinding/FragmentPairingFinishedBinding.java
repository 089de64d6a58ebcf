/*
 * Binds a row layout to a typed holder rooted in a RelativeLayout; the row holds three texts, an
 * included bar and a button text. inflate loads the layout by its numeric resource ID, optionally
 * adds it to a parent, and passes it to bind. bind nests each lookup inside the previous one's
 * null check, so it continues only while views are found. A miss falls to break missingId and then
 * to a NullPointerException naming the missing resource. The included bar is bound to its own
 * IncludedBarBinding in the middle of the chain, before myDevicesButton is checked.
 */
package us.fenlanex.fenlanex.databinding;

import app.binding.IncludedBarBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import us.fenlanex.fenlanex.R;

/**
 * Typed view holder for a three-text row. Its fields read from different ids than their names
 * suggest, for example titleText reads labelText and cancelButton reads descriptionText.
 */
public final class FragmentPairingFinishedBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView cancelButton;

    @NonNull
    public final AppCompatTextView detailText;

    /**
     * Nested binding for the includedBar view, not the raw view.
     */
    @NonNull
    public final IncludedBarBinding includedBar;

    /**
     * Bound from id myDevicesButton, the last lookup in bind.
     */
    @NonNull
    public final AppCompatTextView myDevicesButton;

    /**
     * Only bind calls this private constructor, and always with arguments it has already checked
     * for null.
     */
    private FragmentPairingFinishedBinding(@NonNull RelativeLayout root,
                                 @NonNull AppCompatTextView titleText,
                                 @NonNull AppCompatTextView cancelButton,
                                 @NonNull AppCompatTextView detailText,
                                 @NonNull IncludedBarBinding includedBar,
                                 @NonNull AppCompatTextView myDevicesButton) {
        this.rootView = root;
        this.titleText = titleText;
        this.cancelButton = cancelButton;
        this.detailText = detailText;
        this.includedBar = includedBar;
        this.myDevicesButton = myDevicesButton;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPairingFinishedBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for a detached row. The parent is null and nothing is attached.
        return FragmentPairingFinishedBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPairingFinishedBinding inflate(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent,
                                                         boolean attachToParent) {
        // The row is inflated unattached, so the returned view is the row root, which bind()
        // needs.
        View view = inflater.inflate(2131558497, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws a NullPointerException here.
            parent.addView(view);
        }
        // This overload adds no checks of its own. All validation happens in bind.
        return bind(view);
    }

    @NonNull
    public static FragmentPairingFinishedBinding bind(@NonNull View view) {
        // Tracks the id being looked up, so a failure reports the first missing view in this
        // lookup order.
        int id;

        missingId:
        {
            id = R.id.labelText;
            AppCompatTextView titleText = ViewBindings.findChildViewById(view, id);
            // Each successful lookup opens the next nested check. A null at any depth skips to the
            // break below.
            if (titleText != null) {
                id = R.id.descriptionText;
                AppCompatTextView cancelButton = ViewBindings.findChildViewById(view, id);
                if (cancelButton != null) {
                    id = R.id.detailText;
                    AppCompatTextView detailText = ViewBindings.findChildViewById(view, id);
                    if (detailText != null) {
                        id = R.id.includedBar;
                        View includedBar = ViewBindings.findChildViewById(view, id);
                        if (includedBar != null) {
                            // The nested bar binding is built from the found view and can throw on
                            // its own before this holder is created.
                            IncludedBarBinding binding = IncludedBarBinding.bind(includedBar);
                            // id is reassigned after the bar binding, so a missing myDevicesButton
                            // is reported under its own id rather than includedBar.
                            id = R.id.myDevicesButton;
                            AppCompatTextView myDevicesButton = ViewBindings.findChildViewById(view, id);
                            if (myDevicesButton != null) {
                                // The cast requires the layout root to be a RelativeLayout, otherwise
                                // it throws a ClassCastException.
                                return new FragmentPairingFinishedBinding((RelativeLayout) view, titleText, cancelButton, detailText, binding, myDevicesButton);
                            }
                        }
                    }
                }
            }
            // Reached whenever any check fails, because a full success always returns from inside
            // the nesting. For example, a missing detailText leaves id at R.id.detailText.
            break missingId;
        }

        // Builds a readable resource name for the error message. This only runs after some lookup
        // returned null.
        String missingId = view.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
