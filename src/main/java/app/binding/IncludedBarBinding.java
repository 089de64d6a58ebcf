/*
 * Binds the back and menu text views inside an existing RelativeLayout; the other bindings here
 * call bind with the view they found under their toolbar or includedBar id.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import us.fenlanex.fenlanex.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the top bar that screens include, which is bound from an existing view and
 * has no inflate method.
 */
public final class IncludedBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView backButton;

  @NonNull
  public final AppCompatTextView menuButton;

  private IncludedBarBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatTextView backButton, @NonNull AppCompatTextView menuButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.menuButton = menuButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludedBarBinding bind(@NonNull View rootView) {
    int id;
    // Looks up backButton, then menuButton; each break leaves id on the missing one, and only full
    // success returns inside the block.
    missingId: {
      id = R.id.backButton;
      AppCompatTextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.menuButton;
      AppCompatTextView menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given view is not a RelativeLayout.
      return new IncludedBarBinding((RelativeLayout) rootView, backButton, menuButton);
    }
    // A missing menuButton gives a message ending in ":id/menuButton", and that exception passes
    // up through the including binding's bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
