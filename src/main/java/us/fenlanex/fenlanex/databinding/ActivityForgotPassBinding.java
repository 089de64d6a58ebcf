/*
 * Binds a search_bar view tree to typed fields: two image views and a text input. inflate creates
 * the tree detached and hands it to bind. bind checks searchInput, then ivBack, then ivNext, and
 * builds the object only when all three exist. Otherwise it throws NullPointerException naming the
 * first missing ID.
 */
package us.fenlanex.fenlanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import us.fenlanex.fenlanex.R;
import us.fenlanex.fenlanex.views.CustomEditText;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the search_bar layout. searchInput is the app's own CustomEditText type.
 */
public final class ActivityForgotPassBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivNext;

  /**
   * The layout must use CustomEditText or a subclass under R.id.searchInput. Any other class at
   * that ID makes the typed lookup fail with ClassCastException.
   */
  @NonNull
  public final CustomEditText searchInput;

  /**
   * bind is the only caller. ivBack and ivNext share a type, so their order here must match that
   * call.
   */
  private ActivityForgotPassBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView ivBack,
      @NonNull AppCompatImageView ivNext, @NonNull CustomEditText searchInput) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivNext = ivNext;
    this.searchInput = searchInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityForgotPassBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form passes no parent and never attaches.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityForgotPassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching, when asked for, is done by the
    // addView below.
    View root = inflater.inflate(R.layout.search_bar, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityForgotPassBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // Looked up first even though it is the last constructor argument. When several views are
      // missing, this one is the one reported.
      id = R.id.searchInput;
      CustomEditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivNext;
      AppCompatImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast fails.
      return new ActivityForgotPassBinding((LinearLayout) rootView, ivBack, ivNext, searchInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName returns the full package:type/entry form of the ID that was not found.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
