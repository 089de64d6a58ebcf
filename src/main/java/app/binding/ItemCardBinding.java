/*
 * Binds a RelativeLayout-rooted card layout to seven required children: two plain dividers and
 * five text views. bind resolves them top to bottom, leaves the labeled block at the first null
 * and throws with that child's resource name, so a returned holder has all seven fields set.
 * inflate builds the tree and delegates to bind.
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

/**
 * All seven ids looked up here are also looked up by ProfileCardBinding, under different field
 * names.
 */
public final class ItemCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final View topDivider;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView detailText;

  @NonNull
  public final AppCompatTextView valueText;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final AppCompatTextView actionText;

  private ItemCardBinding(@NonNull RelativeLayout root, @NonNull View topDivider,
      @NonNull AppCompatTextView titleText, @NonNull AppCompatTextView subtitleText,
      @NonNull AppCompatTextView detailText, @NonNull AppCompatTextView valueText,
      @NonNull View bottomDivider, @NonNull AppCompatTextView actionText) {
    this.root = root;
    this.topDivider = topDivider;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.detailText = detailText;
    this.valueText = valueText;
    this.bottomDivider = bottomDivider;
    this.actionText = actionText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false the inflater returns the inflated root instead of parent, which bind casts to
    // RelativeLayout; attaching is left to the addView below.
    View root = inflater.inflate(2131558518, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardBinding bind(@NonNull View rootView) {
    int id;
    // Because id is assigned before each lookup, a layout lacking both detailText and actionText
    // fails on detailText, the earlier of the two, and the message names that id.
    missingId: {
      id = 2131361932;
      // topDivider and bottomDivider stay untyped Views, so their lookups have no cast and accept
      // any view class.
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }
      id = 2131362269;
      // The text-view casts throw ClassCastException if a child with the id has another type; a
      // null result passes the cast and is caught by the check below.
      AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      id = 2131362278;
      AppCompatTextView subtitleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }
      id = 2131362517;
      AppCompatTextView detailText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }
      id = 2131362603;
      AppCompatTextView valueText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }
      id = 2131362656;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }
      id = 2131362922;
      AppCompatTextView actionText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      return new ItemCardBinding((RelativeLayout) rootView, topDivider, titleText, subtitleText,
          detailText, valueText, bottomDivider, actionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
