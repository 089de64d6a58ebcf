/*
 * Binds edit_form_layout to a holder of seven typed child views under a RelativeLayout root.
 * inflate creates the tree, adds it to parent when asked, and always finishes in bind. bind looks
 * up each view from the root and builds the holder only when all are present. The first missing
 * view stops bind with a NullPointerException carrying its resource name, so a holder never has a
 * null field.
 */
package us.fenlanex.fenlanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import us.fenlanex.fenlanex.R;
import us.fenlanex.fenlanex.views.CustomEditText;

/**
 * Holds the views of edit_form_layout: two icons, two CustomEditText inputs with their labels, and
 * a submit label. All are required under a RelativeLayout root.
 */
public final class FragmentAttachLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Bound from id back_icon.
   */
  @NonNull
  public final AppCompatImageView ivBack2;

  /**
   * Bound from id clear_icon.
   */
  @NonNull
  public final AppCompatImageView ivNext2;

  @NonNull
  public final CustomEditText emailInput;

  @NonNull
  public final AppCompatTextView emailLabel;

  @NonNull
  public final CustomEditText passwordInput;

  @NonNull
  public final AppCompatTextView passwordLabel;

  /**
   * Bound from id submit_label.
   */
  @NonNull
  public final AppCompatTextView tvForgotPass;

  /**
   * The constructor only stores references. It is private, so bind is the sole place these fields
   * get their values.
   */
  private FragmentAttachLoginBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView ivBack2, @NonNull AppCompatImageView ivNext2,
      @NonNull CustomEditText emailInput, @NonNull AppCompatTextView emailLabel,
      @NonNull CustomEditText passwordInput, @NonNull AppCompatTextView passwordLabel,
      @NonNull AppCompatTextView tvForgotPass) {
    this.rootView = rootView;
    this.ivBack2 = ivBack2;
    this.ivNext2 = ivNext2;
    this.emailInput = emailInput;
    this.emailLabel = emailLabel;
    this.passwordInput = passwordInput;
    this.passwordLabel = passwordLabel;
    this.tvForgotPass = tvForgotPass;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAttachLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAttachLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflated view itself is returned and bound. When attachToParent
    // is true it is added here, so parent must then be non-null.
    View root = inflater.inflate(R.layout.edit_form_layout, parent, false);
    if (attachToParent) {
      // parent must be non-null on this path.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAttachLoginBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the first missing view.
    int id;
    // break missingId skips the return and lands at the error code below the block. The label
    // serves only as that jump target.
    missingId: {
      id = R.id.back_icon;
      AppCompatImageView ivBack2 = ViewBindings.findChildViewById(rootView, id);
      if (ivBack2 == null) {
        break missingId;
      }

      id = R.id.clear_icon;
      AppCompatImageView ivNext2 = ViewBindings.findChildViewById(rootView, id);
      if (ivNext2 == null) {
        break missingId;
      }

      // Both inputs are looked up before their labels. If an input and a label are both missing,
      // the input is the one reported.
      id = R.id.email_input;
      // The generic lookup casts to the local's type, so a view with this id that is not a
      // CustomEditText throws ClassCastException at this assignment.
      CustomEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.password_input;
      CustomEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.email_label;
      AppCompatTextView emailLabel = ViewBindings.findChildViewById(rootView, id);
      if (emailLabel == null) {
        break missingId;
      }

      id = R.id.password_label;
      AppCompatTextView passwordLabel = ViewBindings.findChildViewById(rootView, id);
      if (passwordLabel == null) {
        break missingId;
      }

      id = R.id.submit_label;
      AppCompatTextView tvForgotPass = ViewBindings.findChildViewById(rootView, id);
      if (tvForgotPass == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a RelativeLayout.
      return new FragmentAttachLoginBinding((RelativeLayout) rootView, ivBack2, ivNext2, emailInput,
          emailLabel, passwordInput, passwordLabel, tvForgotPass);
    }
    // id holds whichever lookup broke out. For example, if only password_label is absent, the
    // message names password_label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
