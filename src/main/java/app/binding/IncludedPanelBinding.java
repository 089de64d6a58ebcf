/*
 * Binds a spinner, two icons and a text label inside an existing LinearLayout, looking them up in
 * that order and throwing at the first missing view with its resource name.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import us.fenlanex.fenlanex.R;
import us.fenlanex.fenlanex.views.DefaultTextSpinner;

/**
 * Typed view references for a row whose root must be a LinearLayout. There is no inflate method,
 * so the view must already exist.
 */
public final class IncludedPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as DefaultTextSpinner, so a view of another type under this id fails with
   * ClassCastException at the lookup, not with the missing-view error.
   */
  @NonNull
  public final DefaultTextSpinner spinner;

  @NonNull
  public final AppCompatImageView iconLeft;

  @NonNull
  public final AppCompatImageView iconRight;

  @NonNull
  public final AppCompatTextView label;

  /**
   * Private, so bind is the only source of instances, and all four fields are always set.
   */
  private IncludedPanelBinding(@NonNull LinearLayout rootView, @NonNull DefaultTextSpinner spinner,
      @NonNull AppCompatImageView iconLeft, @NonNull AppCompatImageView iconRight,
      @NonNull AppCompatTextView label) {
    this.rootView = rootView;
    this.spinner = spinner;
    this.iconLeft = iconLeft;
    this.iconRight = iconRight;
    this.label = label;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the view bind received, typed as LinearLayout.
    return rootView;
  }

  @NonNull
  public static IncludedPanelBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Each lookup sets id before searching, so the break leaves id holding the ID that was not
    // found.
    missingId: {
      id = R.id.spinner;
      DefaultTextSpinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.iconLeft;
      AppCompatImageView iconLeft = ViewBindings.findChildViewById(rootView, id);
      if (iconLeft == null) {
        break missingId;
      }

      id = R.id.iconRight;
      AppCompatImageView iconRight = ViewBindings.findChildViewById(rootView, id);
      if (iconRight == null) {
        break missingId;
      }

      // The label field is found under R.id.hintView, so the layout must carry that ID and not one
      // named label.
      id = R.id.hintView;
      AppCompatTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; otherwise a ClassCastException is thrown.
      return new IncludedPanelBinding((LinearLayout) rootView, spinner, iconLeft, iconRight, label);
    }
    // If iconRight is missing, spinner and iconLeft were found, hintView was never looked up, and
    // the message ends in ":id/iconRight".
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so it needs no throws clause and leaves bind without returning.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
