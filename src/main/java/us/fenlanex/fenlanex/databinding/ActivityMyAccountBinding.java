/*
 * Collects the widgets of one inflated layout into typed final fields, so callers can read each
 * view directly instead of searching the hierarchy again. Both inflate overloads inflate the
 * layout and always finish in bind, and bind can also be given a root that was inflated elsewhere.
 * bind looks up fourteen required children in a fixed sequence and hands the included container to
 * IncludeSummaryBinding. It builds the instance only when every view was found, and otherwise
 * throws with the name of the first absent resource. After construction the object holds nothing
 * but these references.
 */
package us.fenlanex.fenlanex.databinding;

import app.binding.IncludeSummaryBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import us.fenlanex.fenlanex.views.CorrectFocusEditText;
import us.fenlanex.fenlanex.views.DefaultTextSpinner;
import us.fenlanex.fenlanex.views.SwitchButton;

/**
 * Representación binding de un recurso <em>layout</em>.
 */
public final class ActivityMyAccountBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, so callers reach the layout root through the
   * shared interface method.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field here is filled from a required lookup in bind. None is checked again, so a
   * field is non-null only because bind refuses to build a binding with any view absent.
   */
  @NonNull
  public final SwitchButton switchButton;

  @NonNull
  public final CorrectFocusEditText firstEditText;

  @NonNull
  public final DefaultTextSpinner spinner;

  @NonNull
  public final CorrectFocusEditText secondEditText;

  @NonNull
  public final CorrectFocusEditText thirdEditText;

  @NonNull
  public final CorrectFocusEditText fourthEditText;

  @NonNull
  public final AppCompatTextView logoutButton;

  @NonNull
  public final CorrectFocusEditText fifthEditText;

  @NonNull
  public final CorrectFocusEditText sixthEditText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final AppCompatTextView submitButton;

  /**
   * Holds the nested binding object rather than the included View, so the included layout's
   * widgets are read through that object's fields.
   */
  @NonNull
  public final IncludeSummaryBinding includedLayout;

  @NonNull
  public final AppCompatTextView footerText;

  /**
   * Only bind calls this. Arguments must keep the same sequence as the fields, because six
   * parameters share the CorrectFocusEditText type and a swapped pair would still compile.
   */
  private ActivityMyAccountBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchButton switchButton, @NonNull CorrectFocusEditText firstEditText,
      @NonNull DefaultTextSpinner spinner, @NonNull CorrectFocusEditText secondEditText,
      @NonNull CorrectFocusEditText thirdEditText, @NonNull CorrectFocusEditText fourthEditText,
      @NonNull AppCompatTextView logoutButton, @NonNull CorrectFocusEditText fifthEditText,
      @NonNull CorrectFocusEditText sixthEditText, @NonNull ProgressBar progressBar,
      @NonNull ScrollView scrollView, @NonNull AppCompatTextView submitButton,
      @NonNull IncludeSummaryBinding includedLayout, @NonNull AppCompatTextView footerText) {
    // Plain reference stores with no checks, since bind has already rejected every null view
    // before reaching here.
    this.rootView = rootView;
    this.switchButton = switchButton;
    this.firstEditText = firstEditText;
    this.spinner = spinner;
    this.secondEditText = secondEditText;
    this.thirdEditText = thirdEditText;
    this.fourthEditText = fourthEditText;
    this.logoutButton = logoutButton;
    this.fifthEditText = fifthEditText;
    this.sixthEditText = sixthEditText;
    this.progressBar = progressBar;
    this.scrollView = scrollView;
    this.submitButton = submitButton;
    this.includedLayout = includedLayout;
    this.footerText = footerText;
  }

  /**
   * Narrows the interface's View return type to LinearLayout and returns the same instance that
   * bind received.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Equal to the three-argument form with no container, so the result's root has no parent until
   * the caller adds it.
   */
  @NonNull
  public static ActivityMyAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is never
    // attached; the caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  /**
   * Inflation and binding happen in one call, so a layout lacking any required view fails here
   * rather than on first field access.
   */
  @NonNull
  public static ActivityMyAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to supply layout params. Attaching is left to the next step so the
    // returned root is always the inflated layout itself, never the parent, which is what bind
    // expects.
    View root = inflater.inflate(2131558439, parent, false);
    // Attaching runs before bind, so if bind then throws, the inflated view stays added to parent
    // and no binding is returned.
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null despite @Nullable, or this call
      // throws a NullPointerException.
      parent.addView(root);
    }
    // bind gets the inflated root, not parent, so getRoot on the result is that view in both
    // branches.
    return bind(root);
  }

  /**
   * Works on any root that contains every id below. ViewBindings.findChildViewById searches
   * beneath rootView, and the root's own type is checked only by the final cast.
   */
  @NonNull
  public static ActivityMyAccountBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by its resource name.
    int id;
    // Labeled block: any lookup that returns null breaks out to the throw below. The return inside
    // is reached only when every required view was found.
    missingId: {
      // Example: if no view exists under 2131361911, the break fires with id still holding that
      // value, and the message built after the block names that resource.
      id = 2131361911;
      SwitchButton switchButton = (SwitchButton) ViewBindings.findChildViewById(rootView, id);
      if (switchButton == null) {
        break missingId;
      }

      id = 2131362061;
      CorrectFocusEditText firstEditText = (CorrectFocusEditText) ViewBindings.findChildViewById(rootView, id);
      if (firstEditText == null) {
        break missingId;
      }

      id = 2131362085;
      DefaultTextSpinner spinner = (DefaultTextSpinner) ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = 2131362173;
      CorrectFocusEditText secondEditText = (CorrectFocusEditText) ViewBindings.findChildViewById(rootView, id);
      if (secondEditText == null) {
        break missingId;
      }

      id = 2131362227;
      CorrectFocusEditText thirdEditText = (CorrectFocusEditText) ViewBindings.findChildViewById(rootView, id);
      if (thirdEditText == null) {
        break missingId;
      }

      id = 2131362344;
      CorrectFocusEditText fourthEditText = (CorrectFocusEditText) ViewBindings.findChildViewById(rootView, id);
      if (fourthEditText == null) {
        break missingId;
      }

      id = 2131362376;
      AppCompatTextView logoutButton = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = 2131362470;
      CorrectFocusEditText fifthEditText = (CorrectFocusEditText) ViewBindings.findChildViewById(rootView, id);
      if (fifthEditText == null) {
        break missingId;
      }

      id = 2131362506;
      CorrectFocusEditText sixthEditText = (CorrectFocusEditText) ViewBindings.findChildViewById(rootView, id);
      if (sixthEditText == null) {
        break missingId;
      }

      id = 2131362549;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = 2131362611;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = 2131362698;
      AppCompatTextView submitButton = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = 2131362774;
      // The included layout is looked up as a plain View because its children are bound by
      // IncludeSummaryBinding. A missing child there is reported by that bind, not by the id
      // recorded here.
      View includedLayout = ViewBindings.findChildViewById(rootView, id);
      if (includedLayout == null) {
        break missingId;
      }
      // Binding happens before the footer lookup, so a layout missing only the footer still runs
      // the included binding before failing.
      IncludeSummaryBinding binding_includedLayout = IncludeSummaryBinding.bind(includedLayout);

      // footerText is the only lookup after the nested bind, so it alone can fail after
      // IncludeSummaryBinding.bind has already completed.
      id = 2131362904;
      AppCompatTextView footerText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout. Any other root type throws
      // ClassCastException, and only after all lookups have succeeded.
      return new ActivityMyAccountBinding((LinearLayout) rootView, switchButton, firstEditText, spinner,
          secondEditText, thirdEditText, fourthEditText, logoutButton, fifthEditText, sixthEditText,
          progressBar, scrollView, submitButton, binding_includedLayout, footerText);
    }
    // id still holds the last id tried, which is exactly the one whose lookup returned null. If
    // that id has no resource entry, getResourceName throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the full name returned by getResourceName, in
    // package:type/entry form.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
