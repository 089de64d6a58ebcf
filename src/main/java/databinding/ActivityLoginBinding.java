/*
 * Binds the activity_login layout to typed fields. inflate creates the view tree, and bind fetches
 * the two edit texts and six text views by id, in field order, before the private constructor
 * stores them. Every field name matches its layout id, so an error names the field that failed.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import us.fenlanex.fenlanex.R;

/**
 * Holds the views of activity_login.
 */
public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Private and typed as LinearLayout, so getRoot returns it without a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText loginUsername;

  @NonNull
  public final AppCompatEditText loginPassword;

  @NonNull
  public final AppCompatTextView tvForgotPass;

  @NonNull
  public final AppCompatTextView tvLogin;

  @NonNull
  public final AppCompatTextView tvSignUp;

  @NonNull
  public final AppCompatTextView tvContinueAsGuest;

  @NonNull
  public final AppCompatTextView tvTermsAndConditions;

  @NonNull
  public final AppCompatTextView tvPrivacyPolicy;

  /**
   * Only bind calls this, once every view has been found, so no public field is null.
   */
  private ActivityLoginBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatEditText loginUsername,
      @NonNull AppCompatEditText loginPassword,
      @NonNull AppCompatTextView tvForgotPass,
      @NonNull AppCompatTextView tvLogin,
      @NonNull AppCompatTextView tvSignUp,
      @NonNull AppCompatTextView tvContinueAsGuest,
      @NonNull AppCompatTextView tvTermsAndConditions,
      @NonNull AppCompatTextView tvPrivacyPolicy) {
    this.rootView = rootView;
    this.loginUsername = loginUsername;
    this.loginPassword = loginPassword;
    this.tvForgotPass = tvForgotPass;
    this.tvLogin = tvLogin;
    this.tvSignUp = tvSignUp;
    this.tvContinueAsGuest = tvContinueAsGuest;
    this.tvTermsAndConditions = tvTermsAndConditions;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
  }

  /**
   * Narrows ViewBinding.getRoot's return type to LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no parent layout params and is not attached.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when a parent is given; the parent only supplies
    // layout params, and attaching is left to addView below.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing view throws with the root already in parent.
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error below.
    int id;
    // Each lookup assigns id before searching, so breaking out leaves id holding the one not
    // found.
    missingId: {
      id = R.id.loginUsername;
      // findChildViewById searches below rootView, and the result is cast to AppCompatEditText, so
      // a view of another class under this id throws ClassCastException.
      AppCompatEditText loginUsername = ViewBindings.findChildViewById(rootView, id);
      if (loginUsername == null) {
        break missingId;
      }

      id = R.id.loginPassword;
      AppCompatEditText loginPassword = ViewBindings.findChildViewById(rootView, id);
      if (loginPassword == null) {
        break missingId;
      }

      id = R.id.tvForgotPass;
      AppCompatTextView tvForgotPass = ViewBindings.findChildViewById(rootView, id);
      if (tvForgotPass == null) {
        break missingId;
      }

      id = R.id.tvLogin;
      AppCompatTextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tvSignUp;
      AppCompatTextView tvSignUp = ViewBindings.findChildViewById(rootView, id);
      if (tvSignUp == null) {
        break missingId;
      }

      // If both tvContinueAsGuest and tvPrivacyPolicy were missing, the error would name
      // tvContinueAsGuest, the earlier lookup.
      id = R.id.tvContinueAsGuest;
      AppCompatTextView tvContinueAsGuest = ViewBindings.findChildViewById(rootView, id);
      if (tvContinueAsGuest == null) {
        break missingId;
      }

      id = R.id.tvTermsAndConditions;
      AppCompatTextView tvTermsAndConditions = ViewBindings.findChildViewById(rootView, id);
      if (tvTermsAndConditions == null) {
        break missingId;
      }

      id = R.id.tvPrivacyPolicy;
      AppCompatTextView tvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all the
      // lookups pass.
      return new ActivityLoginBinding((LinearLayout) rootView,
          loginUsername,
          loginPassword,
          tvForgotPass,
          tvLogin,
          tvSignUp,
          tvContinueAsGuest,
          tvTermsAndConditions,
          tvPrivacyPolicy);
    }
    // getResourceName gives the full package:id/name form, so a missing password field is reported
    // with a name ending in id/loginPassword.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers of bind and inflate need not declare it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
