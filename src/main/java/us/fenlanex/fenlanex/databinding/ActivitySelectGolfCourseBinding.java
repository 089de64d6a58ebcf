/*
 * Binds the simple_recycler layout, a RecyclerView and an included bar under a LinearLayout root.
 * Both inflate methods end in bind, which finds the list then the included view, binds the latter
 * with IncludedBarBinding.bind, and throws naming the first id not found.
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
 * Holds the list and included bar of the simple_recycler layout.
 */
public final class ActivitySelectGolfCourseBinding implements ViewBinding {
  private final LinearLayout root;

  public final RecyclerView list;

  public final IncludedBarBinding included;

  /**
   * Stores the arguments as given; bind calls it only after both lookups succeed.
   */
  private ActivitySelectGolfCourseBinding(LinearLayout root, RecyclerView list, IncludedBarBinding included) {
    this.root = root;
    this.list = list;
    this.included = included;
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }

  public static ActivitySelectGolfCourseBinding inflate(LayoutInflater inflater) {
    // Null parent and false, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  public static ActivitySelectGolfCourseBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates detached and attaches by hand only if asked, so the returned root is always this
    // layout's root.
    View root = inflater.inflate(R.layout.simple_recycler, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivitySelectGolfCourseBinding bind(View rootView) {
    int id;
    // The id set before each lookup is kept on failure, so the message names the missing view.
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
      // A fault inside the included bar is thrown from this call, not from the throw at the end of
      // bind.
      IncludedBarBinding binding_included = IncludedBarBinding.bind(included);

      // The simple_recycler root must be a LinearLayout for this cast to succeed.
      return new ActivitySelectGolfCourseBinding((LinearLayout) rootView, list, binding_included);
    }
    // Looks up the resource name of the first ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: list found, included missing, so id is R.id.included and its resource name ends the
    // message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
