/*
 * Typed references to thirteen views of the inflated layout. inflate builds the tree and passes
 * the new root to bind, which finds each view by ID in a fixed order and builds the binding only
 * when all of them are present. The included summary layout is bound by its own class. Field names
 * differ from the IDs they are read from (title comes from tv1, hint from instructionButton), so
 * check bind before renaming a view.
 */
package us.fenlanex.fenlanex.databinding;

import app.binding.IncludeSummaryBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import us.fenlanex.fenlanex.R;

/**
 * Typed view references for the details layout, whose root must be a LinearLayout.
 */
public final class ActivityDefibrilator2Binding implements ViewBinding {
  /**
   * Exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Read from R.id.tv1; subtitle and detail come from tv2 and tv3.
   */
  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatTextView subtitle;

  @NonNull
  public final AppCompatTextView detail;

  /**
   * Read from R.id.button1, and note from button2; the views under those IDs must be
   * AppCompatTextView or a subclass of it.
   */
  @NonNull
  public final AppCompatTextView value;

  @NonNull
  public final AppCompatTextView note;

  @NonNull
  public final AppCompatTextView caption;

  /**
   * The three rows come from R.id.option1, option2 and option3, and each must be a LinearLayout or
   * bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout rowFirst;

  @NonNull
  public final LinearLayout rowSecond;

  @NonNull
  public final LinearLayout rowThird;

  /**
   * A nested binding rather than a view; its root is the view found under R.id.summary.
   */
  @NonNull
  public final IncludeSummaryBinding summary;

  /**
   * Read from R.id.button3; hint comes from R.id.instructionButton.
   */
  @NonNull
  public final AppCompatTextView badge;

  @NonNull
  public final AppCompatTextView hint;

  @NonNull
  public final AppCompatTextView footnote;

  /**
   * Private, so every instance comes from bind after all the views were found, and no field is
   * ever null.
   */
  private ActivityDefibrilator2Binding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView title,
      @NonNull AppCompatTextView subtitle, @NonNull AppCompatTextView detail,
      @NonNull AppCompatTextView value, @NonNull AppCompatTextView note,
      @NonNull AppCompatTextView caption, @NonNull LinearLayout rowFirst,
      @NonNull LinearLayout rowSecond, @NonNull LinearLayout rowThird,
      @NonNull IncludeSummaryBinding summary, @NonNull AppCompatTextView badge,
      @NonNull AppCompatTextView hint, @NonNull AppCompatTextView footnote) {
    this.rootView = rootView;
    this.title = title;
    this.subtitle = subtitle;
    this.detail = detail;
    this.value = value;
    this.note = note;
    this.caption = caption;
    this.rowFirst = rowFirst;
    this.rowSecond = rowSecond;
    this.rowThird = rowThird;
    this.summary = summary;
    this.badge = badge;
    this.hint = hint;
    this.footnote = footnote;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout that bind received as rootView.
    return rootView;
  }

  @NonNull
  public static ActivityDefibrilator2Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater supplies no layout params, so the root's layout_ attributes
    // from the XML are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDefibrilator2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets parent supply layout params, and returns the
    // new root rather than the parent.
    View root = inflater.inflate(R.layout.details, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDefibrilator2Binding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Each lookup sets id before searching, so the break leaves id holding the ID that was not
    // found.
    missingId: {
      // Example: with tv2 and caption both missing, bind stops at tv2 and the message names only
      // tv2.
      id = R.id.tv1;
      // findChildViewById casts to the declared type, so a view of another class under this ID
      // throws ClassCastException instead of reaching the missing-ID message.
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.tv2;
      AppCompatTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.tv3;
      AppCompatTextView detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.button1;
      AppCompatTextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      id = R.id.button2;
      AppCompatTextView note = ViewBindings.findChildViewById(rootView, id);
      if (note == null) {
        break missingId;
      }

      id = R.id.caption;
      AppCompatTextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.option1;
      LinearLayout rowFirst = ViewBindings.findChildViewById(rootView, id);
      if (rowFirst == null) {
        break missingId;
      }

      id = R.id.option2;
      LinearLayout rowSecond = ViewBindings.findChildViewById(rootView, id);
      if (rowSecond == null) {
        break missingId;
      }

      id = R.id.option3;
      LinearLayout rowThird = ViewBindings.findChildViewById(rootView, id);
      if (rowThird == null) {
        break missingId;
      }

      // The included layout is found under R.id.summary, so the include tag must carry that ID.
      id = R.id.summary;
      View summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }
      // The nested bind checks the included layout's own children. If one is missing, it throws
      // with that child's ID, not this layout's.
      IncludeSummaryBinding binding_summary = IncludeSummaryBinding.bind(summary);

      // Checked after the nested summary bind, so a missing child inside the summary is reported
      // before a missing button3.
      id = R.id.button3;
      AppCompatTextView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.instructionButton;
      AppCompatTextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.footnote;
      AppCompatTextView footnote = ViewBindings.findChildViewById(rootView, id);
      if (footnote == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; otherwise a ClassCastException is thrown.
      return new ActivityDefibrilator2Binding((LinearLayout) rootView, title, subtitle, detail, value, note,
          caption, rowFirst, rowSecond, rowThird, binding_summary, badge, hint, footnote);
    }
    // getResourceName gives the full name of the missing ID, which makes the error readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing here catches this exception; it goes straight to the caller of bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
