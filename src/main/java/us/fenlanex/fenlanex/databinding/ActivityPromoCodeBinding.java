/*
 * Binds the form_row layout: a submit text, an edit text, a hint text and an included bar, under a
 * LinearLayout root. Both inflate methods end in bind, which finds each child by id in order,
 * binds the included view with IncludedBarBinding.bind, and throws naming the first id not found.
 * A returned binding always has every field set.
 */
package us.fenlanex.fenlanex.databinding;

import app.binding.IncludedBarBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import us.fenlanex.fenlanex.R;

/**
 * Holds the views of the form_row layout, looked up once so callers never repeat findViewById
 * calls.
 */
public final class ActivityPromoCodeBinding implements ViewBinding {
  /**
   * The view bind received, exposed only through getRoot.
   */
  private final LinearLayout root;

  public final AppCompatTextView submitButton;

  /**
   * The only editable field; it is found as AppCompatEditText, so a different view type under
   * R.id.etPromoCode throws ClassCastException at the assignment in bind.
   */
  public final AppCompatEditText etPromoCode;

  public final AppCompatTextView hint;

  /**
   * A binding, not a view, built from the child with R.id.included.
   */
  public final IncludedBarBinding included;

  private ActivityPromoCodeBinding(LinearLayout root, AppCompatTextView submitButton, AppCompatEditText etPromoCode,
      AppCompatTextView hint, IncludedBarBinding included) {
    this.root = root;
    this.submitButton = submitButton;
    this.etPromoCode = etPromoCode;
    this.hint = hint;
    this.included = included;
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }

  public static ActivityPromoCodeBinding inflate(LayoutInflater inflater) {
    // Null parent and false, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  public static ActivityPromoCodeBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates detached, then adds to the parent by hand, so bind always receives the row's own
    // root view.
    View root = inflater.inflate(R.layout.form_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityPromoCodeBinding bind(View rootView) {
    int id;
    // Each lookup stores its ID before checking, so a break leaves the ID of the first missing
    // view for the error message.
    missingId: {
      id = R.id.submitButton;
      // The generic result is inferred as AppCompatTextView, so a view of another type under this
      // id throws ClassCastException here instead of returning null.
      AppCompatTextView submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.etPromoCode;
      AppCompatEditText etPromoCode = ViewBindings.findChildViewById(rootView, id);
      if (etPromoCode == null) {
        break missingId;
      }

      id = R.id.hint;
      AppCompatTextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.included;
      View included = ViewBindings.findChildViewById(rootView, id);
      if (included == null) {
        break missingId;
      }
      // The included view gets its own binding; it fails there if its children are missing.
      IncludedBarBinding binding_included = IncludedBarBinding.bind(included);

      // The cast assumes the form_row root is a LinearLayout; any other root type throws
      // ClassCastException.
      return new ActivityPromoCodeBinding((LinearLayout) rootView, submitButton, etPromoCode, hint, binding_included);
    }
    // Turns the numeric ID into its resource name so the error message says which view was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: submitButton found, etPromoCode missing, so id is R.id.etPromoCode and its name
    // ends the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
