/*
 * Binds the views of one ConstraintLayout-rooted layout: two texts, the included top bar and an
 * action text. inflate creates the layout detached and passes its root to bind, which checks each
 * id in turn through nested ifs and throws at the first missing one, naming its resource.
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

/**
 * Holder for a row whose fields map to descriptionText, captionText, includedBar and actionText,
 * in that order.
 */
public final class FragmentPairingTutorialBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Search the layout for descriptionText, not titleText, when changing this view.
     */
    @NonNull
    public final AppCompatTextView titleText;

    /**
     * Search the layout for captionText when changing this view.
     */
    @NonNull
    public final AppCompatTextView subtitleText;

    /**
     * A nested binding built from the includedBar view, carrying its own backButton and
     * menuButton.
     */
    @NonNull
    public final IncludedBarBinding includedBar;

    @NonNull
    public final AppCompatTextView actionText;

    /**
     * Private, so only a bind that found all four views can create an instance.
     */
    private FragmentPairingTutorialBinding(@NonNull ConstraintLayout root,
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
        // The same view bind received, cast there to ConstraintLayout.
        return rootView;
    }

    @NonNull
    public static FragmentPairingTutorialBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // Inflates detached, so bind() receives the row root itself. The row is added to the
        // parent afterwards only when asked.
        View view = inflater.inflate(2131558498, parent, false);
        if (attachToParent) {
            // Throws a NullPointerException if parent is null while attachToParent is true.
            parent.addView(view);
        }
        // The result's root is the inflated view, whether or not it was added to the parent.
        return bind(view);
    }

    @NonNull
    public static FragmentPairingTutorialBinding bind(@NonNull View view) {
        // Set before each lookup, so after a miss it names the first view that is absent.
        int id;

        // Success returns from the innermost if, so leaving the block means a lookup failed.
        missingId:
        {
            // Lookups run descriptionText, captionText, includedBar, actionText, and actionText is
            // looked up only after the bar binding succeeded.
            id = R.id.descriptionText;
            AppCompatTextView titleText = ViewBindings.findChildViewById(view, id);
            if (titleText != null) {
                id = R.id.captionText;
                AppCompatTextView subtitleText = ViewBindings.findChildViewById(view, id);
                if (subtitleText != null) {
                    id = R.id.includedBar;
                    View includedBar = ViewBindings.findChildViewById(view, id);
                    if (includedBar != null) {
                        // The bar is bound before actionText is looked up. If both are broken, the
                        // bar's error wins.
                        IncludedBarBinding binding = IncludedBarBinding.bind(includedBar);
                        id = R.id.actionText;
                        AppCompatTextView actionText = ViewBindings.findChildViewById(view, id);
                        if (actionText != null) {
                            // The root must be a ConstraintLayout or this cast throws.
                            return new FragmentPairingTutorialBinding((ConstraintLayout) view, titleText, subtitleText, binding, actionText);
                        }
                    }
                }
            }
            // Every failed lookup reaches this break, since none of the ifs has an else.
            break missingId;
        }

        // Converts the failing id to a resource name for the message.
        String missingId = view.getResources().getResourceName(id);

        // If captionText is missing, descriptionText was found, the bar was never bound, and the
        // message ends in ":id/captionText".
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
