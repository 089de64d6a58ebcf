package app.binding;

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
 * suggest, for example titleText reads labelText and subtitleText reads descriptionText.
 */
public final class TripleTextRowBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView subtitleText;

    @NonNull
    public final AppCompatTextView detailText;

    @NonNull
    public final IncludedBarBinding includedBar;

    private TripleTextRowBinding(@NonNull RelativeLayout root,
                                 @NonNull AppCompatTextView titleText,
                                 @NonNull AppCompatTextView subtitleText,
                                 @NonNull AppCompatTextView detailText,
                                 @NonNull IncludedBarBinding includedBar) {
        this.rootView = root;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.includedBar = includedBar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TripleTextRowBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut for a detached row. The parent is null and nothing is attached.
        return TripleTextRowBinding.inflateWithParent(inflater, null, false);
    }

    @NonNull
    public static TripleTextRowBinding inflateWithParent(@NonNull LayoutInflater inflater,
                                                         @Nullable ViewGroup parent,
                                                         boolean attachToParent) {
        // The row is inflated unattached, so the returned view is the row root, which bind()
        // needs.
        View view = inflater.inflate(2131558497, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws a NullPointerException here.
            parent.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static TripleTextRowBinding bind(@NonNull View view) {
        // Tracks the id being looked up, so a failure reports the first missing view in this
        // lookup order.
        int id;

        missingId:
        {
            id = R.id.labelText;
            AppCompatTextView titleText = ViewBindings.findChildViewById(view, id);
            if (titleText != null) {
                id = R.id.descriptionText;
                AppCompatTextView subtitleText = ViewBindings.findChildViewById(view, id);
                if (subtitleText != null) {
                    id = R.id.detailText;
                    AppCompatTextView detailText = ViewBindings.findChildViewById(view, id);
                    if (detailText != null) {
                        id = R.id.includedBar;
                        View includedBar = ViewBindings.findChildViewById(view, id);
                        if (includedBar != null) {
                            // The nested bar binding is built from the found view and can throw on
                            // its own before this holder is created.
                            IncludedBarBinding binding = IncludedBarBinding.bind(includedBar);

                            // The cast requires the layout root to be a RelativeLayout, otherwise
                            // it throws a ClassCastException.
                            return new TripleTextRowBinding((RelativeLayout) view, titleText, subtitleText, detailText, binding);
                        }
                    }
                }
            }
            break missingId;
        }

        // Builds a readable resource name for the error message. This only runs after some lookup
        // returned null.
        String missingId = view.getResources().getResourceName(id);

        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
