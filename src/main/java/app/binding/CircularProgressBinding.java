/*
 * Holds a RelativeLayout root and the CircularProgressBar found beneath it. Callers either use
 * inflate to build the layout and bind it in one step, or call bind alone on a tree they already
 * have; both paths end in the same lookup and null check.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import us.fenlanex.fenlanex.views.CircularProgressBar;

public final class CircularProgressBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final CircularProgressBar circularProgress;

  private CircularProgressBinding(@NonNull RelativeLayout root,
      @NonNull CircularProgressBar circularProgress) {
    this.root = root;
    this.circularProgress = circularProgress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static CircularProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; addView does the attaching, so the view handed
    // to bind is the layout's own root and not parent.
    View root = inflater.inflate(2131558513, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CircularProgressBinding bind(@NonNull View rootView) {
    int id = 2131362549;
    CircularProgressBar circularProgress = (CircularProgressBar) ViewBindings.findChildViewById(rootView, id);
    // The message names the missing id through getResourceName, which itself throws
    // Resources.NotFoundException if the id is unknown to these resources.
    if (circularProgress == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new CircularProgressBinding((RelativeLayout) rootView, circularProgress);
  }
}
