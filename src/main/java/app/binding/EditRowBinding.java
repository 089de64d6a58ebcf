/*
 * Wraps the edit_row layout so callers reach its input field, label and hint as typed fields
 * instead of repeated lookups. Either inflate builds the view tree and passes it to bind, or
 * callers hand bind an existing tree; bind resolves the three children once and the returned
 * object keeps them.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import us.fenlanex.fenlanex.R;

public final class EditRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText input;

  @NonNull
  public final AppCompatTextView labelView;

  @NonNull
  public final AppCompatTextView hintView;

  private EditRowBinding(@NonNull LinearLayout rootView, @NonNull AppCompatEditText input,
      @NonNull AppCompatTextView labelView, @NonNull AppCompatTextView hintView) {
    this.rootView = rootView;
    this.input = input;
    this.labelView = labelView;
    this.hintView = hintView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater uses parent only for layout parameters; attaching happens just
    // below, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.edit_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditRowBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      // id is set before each lookup so that after a break it still names the view that was not
      // found; a missing labelView, for example, leaves id equal to R.id.labelView.
      id = R.id.input;
      AppCompatEditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.labelView;
      AppCompatTextView labelView = ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      id = R.id.hintView;
      AppCompatTextView hintView = ViewBindings.findChildViewById(rootView, id);
      if (hintView == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the root must be a LinearLayout or this
      // cast throws ClassCastException.
      return new EditRowBinding((LinearLayout) rootView, input, labelView, hintView);
    }
    // getResourceName turns the numeric id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
