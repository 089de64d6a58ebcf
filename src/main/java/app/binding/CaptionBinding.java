/*
 * Binds a layout whose root is a RelativeLayout to a typed holder for its single required text
 * view. inflate builds the view tree and passes it to bind, which looks the child up and throws
 * when it is absent, so a returned instance never holds a null errorMessage.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CaptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final AppCompatTextView errorMessage;

  private CaptionBinding(@NonNull RelativeLayout root, @NonNull AppCompatTextView errorMessage) {
    this.root = root;
    this.errorMessage = errorMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static CaptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the inflater returns the layout's own root instead of parent, which bind needs;
    // attaching happens just below, and that needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(2131558511, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CaptionBinding bind(@NonNull View rootView) {
    int id = 2131362186;
    AppCompatTextView errorMessage = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
    if (errorMessage == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new CaptionBinding((RelativeLayout) rootView, errorMessage);
  }
}
