/*
 * Wraps the photo_item layout, exposing its placeholder, icon, image, container and label views as
 * typed fields on one object. inflate creates the tree and hands it to bind, which looks up each
 * child once in a fixed order and fails on the first one absent. The returned object then keeps
 * those references, so callers need no further lookups.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import us.fenlanex.fenlanex.R;

public final class PhotoItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View placeholder;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final ImageView image;

  /**
   * Looked up by R.id.container in bind, separately from the root that the constructor also
   * receives as a RelativeLayout.
   */
  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final AppCompatTextView label;

  private PhotoItemBinding(@NonNull RelativeLayout rootView, @NonNull View placeholder,
      @NonNull AppCompatImageView icon, @NonNull ImageView image,
      @NonNull RelativeLayout container, @NonNull AppCompatTextView label) {
    this.rootView = rootView;
    this.placeholder = placeholder;
    this.icon = icon;
    this.image = image;
    this.container = container;
    this.label = label;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with false so the inflater does not attach the view itself; addView below attaches
    // it only when attachToParent is true.
    View root = inflater.inflate(R.layout.photo_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoItemBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      // If the first three lookups succeed but no child has R.id.container, the break leaves id at
      // R.id.container, the label lookup is skipped, and the error names the container view.
      id = R.id.placeholder;
      View placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.label;
      AppCompatTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // All five lookups succeeded here; the root must be a RelativeLayout or this cast throws
      // ClassCastException.
      return new PhotoItemBinding((RelativeLayout) rootView, placeholder, icon, image, container,
          label);
    }
    // Uses the id assigned last, which is always the one whose lookup came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
