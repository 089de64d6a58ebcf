/*
 * Gives typed access to a title_row view tree: a title view held as btnClose, an included summary
 * block and an action view. The inflate overloads build the tree detached and pass it to bind.
 * bind looks up the three children in order, builds the nested IncludeSummaryBinding as soon as
 * its view is found, and then calls the constructor. Any missing child throws NullPointerException
 * carrying that ID's resource name, so a half-filled binding is never returned.
 */
package us.fenlanex.fenlanex.databinding;

import app.binding.IncludeSummaryBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import us.fenlanex.fenlanex.R;

/**
 * Typed view references for the title_row layout, whose root must be a LinearLayout.
 */
public final class ActivityDeviceSerialNumberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView btnClose;

  /**
   * Bound before action is looked up. Any exception from the nested bind therefore surfaces first,
   * even when action is also missing.
   */
  @NonNull
  public final IncludeSummaryBinding included;

  @NonNull
  public final AppCompatTextView action;

  private ActivityDeviceSerialNumberBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView btnClose,
      @NonNull IncludeSummaryBinding included, @NonNull AppCompatTextView action) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.included = included;
    this.action = action;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceSerialNumberBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): there is no parent, so nothing is attached and no
    // parent-derived layout params are made.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceSerialNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets parent supply layout params, and returns the
    // new root rather than the parent.
    View root = inflater.inflate(R.layout.title_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceSerialNumberBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      // The btnClose field is found under R.id.rowTitle, so the field name and the layout ID differ.
      id = R.id.rowTitle;
      AppCompatTextView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      // The included field is found under R.id.summary, so the include tag must carry that ID.
      id = R.id.summary;
      View included = ViewBindings.findChildViewById(rootView, id);
      if (included == null) {
        break missingId;
      }
      // The nested bind checks the included layout's own children, and its error names those IDs.
      IncludeSummaryBinding binding_included = IncludeSummaryBinding.bind(included);

      id = R.id.action;
      AppCompatTextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      // The argument order must follow the private constructor. btnClose and action share a type,
      // so swapping them would still compile.
      return new ActivityDeviceSerialNumberBinding((LinearLayout) rootView, btnClose, binding_included, action);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, with id holding the lookup that returned null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
