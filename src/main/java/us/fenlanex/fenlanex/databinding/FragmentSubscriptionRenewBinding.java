/*
 * Wraps one inflated layout whose root is a LinearLayout and exposes nine of its descendants as
 * typed, non-null fields, one of them a nested IncludedBarBinding. Instances are made only through
 * inflate, which inflates the view, optionally attaches it and then hands it to bind, or through
 * bind called directly on a view that already exists. bind looks up each child by its R.id in a
 * fixed order and builds the holder only when all of them are found. The first absent id ends the
 * search and becomes the text of a NullPointerException. The holder keeps no state beyond these
 * final references.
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

/**
 * Holder for a section with a nested LinearLayout, three texts, a progress bar, a content layout,
 * an included bar and two side texts. All nine children are required.
 */
public final class FragmentSubscriptionRenewBinding implements ViewBinding {

    /**
     * The same object that was passed to bind, cast to LinearLayout; getRoot hands it out so
     * callers can add or show the whole layout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout sectionLayout;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView subtitleText;

    @NonNull
    public final ProgressBar loadingBar;

    @NonNull
    public final AppCompatTextView countText;

    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * A binding object, not a View: bind wraps the view found under R.id.includedBar, so that
     * view's own children are reached through this field.
     */
    @NonNull
    public final IncludedBarBinding includedBar;

    @NonNull
    public final AppCompatTextView leftText;

    @NonNull
    public final AppCompatTextView rightText;

    private FragmentSubscriptionRenewBinding(@NonNull LinearLayout root,
                                  @NonNull LinearLayout sectionLayout,
                                  @NonNull AppCompatTextView titleText,
                                  @NonNull AppCompatTextView subtitleText,
                                  @NonNull ProgressBar loadingBar,
                                  @NonNull AppCompatTextView countText,
                                  @NonNull ConstraintLayout contentLayout,
                                  @NonNull IncludedBarBinding includedBar,
                                  @NonNull AppCompatTextView leftText,
                                  @NonNull AppCompatTextView rightText) {
        this.rootView = root;
        this.sectionLayout = sectionLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.loadingBar = loadingBar;
        this.countText = countText;
        this.contentLayout = contentLayout;
        this.includedBar = includedBar;
        this.leftText = leftText;
        this.rightText = rightText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSubscriptionRenewBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent,
                                                boolean attachToParent) {
        // Inflated detached, so bind() receives the section root, which is also a LinearLayout
        // like sectionLayout.
        View view = inflater.inflate(2131558503, parent, false);
        if (attachToParent) {
            // Passing a null parent with attachToParent true throws a NullPointerException.
            parent.addView(view);
        }
        // bind runs after addView, so if a required id is missing the exception is thrown with the
        // new view already inside parent.
        return bind(view);
    }

    /**
     * Works on any view, not only one from inflate, but the view must contain all nine ids below
     * and must itself be a LinearLayout. Each found object is assigned to a typed local, so a view
     * that has the right id but another class fails with a ClassCastException instead of the
     * missing-view message.
     */
    @NonNull
    public static FragmentSubscriptionRenewBinding bind(@NonNull View view) {
        // Set before every lookup. With nine lookups, the message names only the first one that
        // fails, not every absent view.
        int id;

        // Every failed null check falls out of the nested ifs to the break below, so the only way
        // past this block is the exception; success returns from the innermost branch.
        missingId:
        {
            id = R.id.sectionLayout;
            // sectionLayout is a child found by id and is distinct from the root, even though both
            // are LinearLayouts.
            LinearLayout sectionLayout = ViewBindings.findChildViewById(view, id);
            if (sectionLayout != null) {
                id = R.id.titleText;
                AppCompatTextView titleText = ViewBindings.findChildViewById(view, id);
                if (titleText != null) {
                    id = R.id.subtitleText;
                    AppCompatTextView subtitleText = ViewBindings.findChildViewById(view, id);
                    if (subtitleText != null) {
                        id = R.id.loadingBar;
                        ProgressBar loadingBar = ViewBindings.findChildViewById(view, id);
                        if (loadingBar != null) {
                            id = R.id.countText;
                            AppCompatTextView countText = ViewBindings.findChildViewById(view, id);
                            if (countText != null) {
                                id = R.id.contentLayout;
                                ConstraintLayout contentLayout = ViewBindings.findChildViewById(view, id);
                                if (contentLayout != null) {
                                    id = R.id.includedBar;
                                    View includedBar = ViewBindings.findChildViewById(view, id);
                                    if (includedBar != null) {
                                        // The bar is bound before leftText and rightText are
                                        // checked, so a failure inside the bar takes precedence.
                                        IncludedBarBinding binding = IncludedBarBinding.bind(includedBar);
                                        id = R.id.leftText;
                                        AppCompatTextView leftText = ViewBindings.findChildViewById(view, id);
                                        if (leftText != null) {
                                            id = R.id.rightText;
                                            AppCompatTextView rightText = ViewBindings.findChildViewById(view, id);
                                            // The root cast runs only after all nine lookups pass,
                                            // so a root of the wrong type shows up as a
                                            // ClassCastException only when every child is present.
                                            if (rightText != null) {
                                                // Five of these arguments are AppCompatTextView, so
                                                // keep their order matched to the constructor's
                                                // parameters. A swap would compile but bind the
                                                // wrong view.
                                                return new FragmentSubscriptionRenewBinding((LinearLayout) view, sectionLayout, titleText, subtitleText, loadingBar, countText, contentLayout, binding, leftText, rightText);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }

        // Resolves the failing id to its resource name for the message.
        String missingId = view.getResources().getResourceName(id);

        // For example, if titleText is absent, id still holds R.id.titleText and the message ends
        // with its full resource name in the package:id/entry form, such as ...:id/titleText.
        // Callers that catch this must catch NullPointerException.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
