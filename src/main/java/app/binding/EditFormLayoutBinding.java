package app.binding;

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
public final class EditFormLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView backIcon;

  @NonNull
  public final AppCompatImageView clearIcon;

  @NonNull
  public final CustomEditText emailInput;

  @NonNull
  public final AppCompatTextView emailLabel;

  @NonNull
  public final CustomEditText passwordInput;

  @NonNull
  public final AppCompatTextView passwordLabel;

  @NonNull
  public final AppCompatTextView submitLabel;

  private EditFormLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView backIcon, @NonNull AppCompatImageView clearIcon,
      @NonNull CustomEditText emailInput, @NonNull AppCompatTextView emailLabel,
      @NonNull CustomEditText passwordInput, @NonNull AppCompatTextView passwordLabel,
      @NonNull AppCompatTextView submitLabel) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.clearIcon = clearIcon;
    this.emailInput = emailInput;
    this.emailLabel = emailLabel;
    this.passwordInput = passwordInput;
    this.passwordLabel = passwordLabel;
    this.submitLabel = submitLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditFormLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EditFormLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflated view itself is returned and bound. When attachToParent
    // is true it is added here, so parent must then be non-null.
    View root = inflater.inflate(R.layout.edit_form_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditFormLayoutBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the first missing view.
    int id;
    missingId: {
      id = R.id.back_icon;
      AppCompatImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.clear_icon;
      AppCompatImageView clearIcon = ViewBindings.findChildViewById(rootView, id);
      if (clearIcon == null) {
        break missingId;
      }

      // Both inputs are looked up before their labels. If an input and a label are both missing,
      // the input is the one reported.
      id = R.id.email_input;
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
      AppCompatTextView submitLabel = ViewBindings.findChildViewById(rootView, id);
      if (submitLabel == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a RelativeLayout.
      return new EditFormLayoutBinding((RelativeLayout) rootView, backIcon, clearIcon, emailInput,
          emailLabel, passwordInput, passwordLabel, submitLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
