/*
 * Holds fifteen typed references for the layout R.layout.form: its RelativeLayout root and
 * fourteen descendants of LinearLayout, RelativeLayout, text and image types. Both inflate
 * overloads create the view and pass it to bind, which looks up each id in declaration order and
 * stops at the first one that is absent. Here the lookups are a flat list of checks that each
 * break out of the labelled block, rather than nested ifs, and the outcome is the same. No nested
 * binding is involved: every field is a plain view.
 */
package us.fenlanex.fenlanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import us.fenlanex.fenlanex.R;

/**
 * Typed view references for the form layout, whose root must be a RelativeLayout.
 */
public final class ViewTermsLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout termsCheckButton;

  @NonNull
  public final AppCompatTextView text1;

  @NonNull
  public final AppCompatTextView text2;

  @NonNull
  public final AppCompatTextView continueButton;

  @NonNull
  public final LinearLayout secondRow;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatTextView text4;

  /**
   * termsCheckButton is a LinearLayout while termsCheckButton2 is a RelativeLayout; the similar
   * names do not mean the same type.
   */
  @NonNull
  public final RelativeLayout termsCheckButton2;

  @NonNull
  public final AppCompatImageView image1;

  @NonNull
  public final AppCompatImageView image2;

  @NonNull
  public final RelativeLayout joinNowButton;

  @NonNull
  public final RelativeLayout rowB;

  @NonNull
  public final AppCompatTextView text5;

  @NonNull
  public final AppCompatTextView text6;

  /**
   * Private; bind passes the fifteen views in this order, and several neighbouring parameters
   * share a type, so a reordered argument would still compile.
   */
  private ViewTermsLayoutBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout termsCheckButton,
      @NonNull AppCompatTextView text1, @NonNull AppCompatTextView text2,
      @NonNull AppCompatTextView continueButton, @NonNull LinearLayout secondRow,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatTextView text4,
      @NonNull RelativeLayout termsCheckButton2, @NonNull AppCompatImageView image1,
      @NonNull AppCompatImageView image2, @NonNull RelativeLayout joinNowButton,
      @NonNull RelativeLayout rowB, @NonNull AppCompatTextView text5,
      @NonNull AppCompatTextView text6) {
    this.rootView = rootView;
    this.termsCheckButton = termsCheckButton;
    this.text1 = text1;
    this.text2 = text2;
    this.continueButton = continueButton;
    this.secondRow = secondRow;
    this.ivBack = ivBack;
    this.text4 = text4;
    this.termsCheckButton2 = termsCheckButton2;
    this.image1 = image1;
    this.image2 = image2;
    this.joinNowButton = joinNowButton;
    this.rowB = rowB;
    this.text5 = text5;
    this.text6 = text6;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and no attach, so the root's layout attributes are not turned into layout
   * params until the caller adds the view to a container.
   */
  @NonNull
  public static ViewTermsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTermsLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToParent false still lets parent supply layout params, and returns the
    // new root rather than the parent.
    View root = inflater.inflate(R.layout.form, parent, false);
    // A true attachToParent with a null parent fails at addView. The view is added before bind
    // runs, so a missing child still leaves the view in parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Any view may be passed, but it must be a RelativeLayout and contain all fourteen ids. A view
   * found under a listed id but of another class fails with a ClassCastException at its typed
   * assignment, before any later id is checked.
   */
  @NonNull
  public static ViewTermsLayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Each lookup sets id before searching, so the break leaves id holding the ID that was not
    // found.
    missingId: {
      id = R.id.termsCheckButton;
      LinearLayout termsCheckButton = ViewBindings.findChildViewById(rootView, id);
      // For example, if termsCheckButton and text6 are both absent, this check breaks at once and
      // the message names termsCheckButton; text6 is never looked up.
      if (termsCheckButton == null) {
        break missingId;
      }

      id = R.id.text1;
      AppCompatTextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.text2;
      AppCompatTextView text2 = ViewBindings.findChildViewById(rootView, id);
      if (text2 == null) {
        break missingId;
      }

      id = R.id.continueButton;
      AppCompatTextView continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }

      id = R.id.secondRow;
      LinearLayout secondRow = ViewBindings.findChildViewById(rootView, id);
      if (secondRow == null) {
        break missingId;
      }

      // The ivBack field is found under R.id.formIcon, so the field name and the layout ID differ.
      id = R.id.formIcon;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.text4;
      AppCompatTextView text4 = ViewBindings.findChildViewById(rootView, id);
      if (text4 == null) {
        break missingId;
      }

      id = R.id.termsCheckButton2;
      RelativeLayout termsCheckButton2 = ViewBindings.findChildViewById(rootView, id);
      if (termsCheckButton2 == null) {
        break missingId;
      }

      id = R.id.image1;
      AppCompatImageView image1 = ViewBindings.findChildViewById(rootView, id);
      if (image1 == null) {
        break missingId;
      }

      id = R.id.image2;
      AppCompatImageView image2 = ViewBindings.findChildViewById(rootView, id);
      if (image2 == null) {
        break missingId;
      }

      id = R.id.joinNowButton;
      RelativeLayout joinNowButton = ViewBindings.findChildViewById(rootView, id);
      if (joinNowButton == null) {
        break missingId;
      }

      id = R.id.rowB;
      RelativeLayout rowB = ViewBindings.findChildViewById(rootView, id);
      if (rowB == null) {
        break missingId;
      }

      id = R.id.text5;
      AppCompatTextView text5 = ViewBindings.findChildViewById(rootView, id);
      if (text5 == null) {
        break missingId;
      }

      // The last lookup; once it passes, the only failure left is the root cast.
      id = R.id.text6;
      AppCompatTextView text6 = ViewBindings.findChildViewById(rootView, id);
      if (text6 == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout; otherwise a ClassCastException is
      // thrown.
      return new ViewTermsLayoutBinding((RelativeLayout) rootView, termsCheckButton, text1, text2, continueButton, secondRow,
          ivBack, text4, termsCheckButton2, image1, image2, joinNowButton, rowB, text5, text6);
    }
    // getResourceName gives the full name of the missing ID, which makes the error readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, the same type the other bindings use, so callers handle a
    // missing view the same way for each layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
