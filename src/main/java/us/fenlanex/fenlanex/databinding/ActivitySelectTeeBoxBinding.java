/*
 * Binds the recycler_panel layout to typed fields. inflate builds the view tree and hands its root
 * to bind. bind looks up the list and the included bar by ID and wraps them, with the LinearLayout
 * root, in a new instance. A missing view ends bind with a NullPointerException naming the
 * resource, so a holder is only ever built with all three references set.
 */
package us.fenlanex.fenlanex.databinding;

import app.binding.IncludedBarBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import us.fenlanex.fenlanex.R;

/**
 * Holds the list and included bar of the recycler_panel layout.
 */
public final class ActivitySelectTeeBoxBinding implements ViewBinding {
  /**
   * Root returned by getRoot. It is set once in the private constructor, which only bind calls.
   */
  private final LinearLayout root;

  public final RecyclerView list;

  /**
   * Nested binding built by IncludedBarBinding.bind from the view with id included, not the raw
   * view itself.
   */
  public final IncludedBarBinding included;

  private ActivitySelectTeeBoxBinding(LinearLayout root, RecyclerView list, IncludedBarBinding included) {
    this.root = root;
    this.list = list;
    this.included = included;
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }

  public static ActivitySelectTeeBoxBinding inflate(LayoutInflater inflater) {
    // Detached case: the parent is null and attachToParent is false, so the returned root has no
    // parent.
    return inflate(inflater, null, false);
  }

  public static ActivitySelectTeeBoxBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates detached, so the parent is touched only when attachToParent is true.
    View root = inflater.inflate(R.layout.recycler_panel, parent, false);
    if (attachToParent) {
      // parent must be non-null here, or this call throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySelectTeeBoxBinding bind(View rootView) {
    int id;
    // The first lookup that returns null breaks out with its ID left in id.
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.included;
      View included = ViewBindings.findChildViewById(rootView, id);
      if (included == null) {
        break missingId;
      }
      IncludedBarBinding binding_included = IncludedBarBinding.bind(included);

      // The cast needs the recycler_panel root to be a LinearLayout.
      return new ActivitySelectTeeBoxBinding((LinearLayout) rootView, list, binding_included);
    }
    // Converts the missing ID to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
