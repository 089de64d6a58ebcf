/*
 * Binds a RelativeLayout-rooted layout to a separator view and three text views, each required.
 * bind resolves them in order and throws at the first that is missing, naming it by its resource
 * name; inflate creates the tree and hands it to bind.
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

public final class SummaryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final View separator;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView valueText;

  @NonNull
  public final AppCompatTextView actionText;

  private SummaryBinding(@NonNull RelativeLayout root, @NonNull View separator,
      @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView valueText,
      @NonNull AppCompatTextView actionText) {
    this.root = root;
    this.separator = separator;
    this.titleText = titleText;
    this.valueText = valueText;
    this.actionText = actionText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static SummaryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false makes the inflater return the layout root for bind; the optional addView then attaches
    // it to a parent that must be non-null.
    View root = inflater.inflate(2131558516, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SummaryBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup jumps past the return to the throw; id was set just before that lookup, so
    // it identifies the failing child, for example the valueText id when only that view is absent.
    missingId: {
      id = 2131362147;
      // separator is kept as a plain View, so any view class with this id is accepted.
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }
      id = 2131362694;
      AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      id = 2131362756;
      AppCompatTextView valueText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }
      id = 2131362833;
      AppCompatTextView actionText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      return new SummaryBinding((RelativeLayout) rootView, separator, titleText, valueText,
          actionText);
    }
    // The message uses the id's resource name; getResourceName throws Resources.NotFoundException
    // for an undefined id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
