/*
 * Wraps a layout whose root is a LinearLayout and exposes thirteen text views and a nested
 * IncludeSummaryBinding as public final fields. Both inflate methods inflate a layout by its
 * literal resource id, optionally add the root to a parent, and end in bind; bind can also wrap a
 * view inflated elsewhere. bind searches the root for each required child in a fixed order, stops
 * at the first one missing and throws with its resource name, so a returned binding always has
 * every field set. After construction nothing changes, and getRoot returns the same view that bind
 * received.
 */
package us.fenlanex.fenlanex.databinding;

import app.binding.IncludeSummaryBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Representación binding de un recurso <em>layout</em>.
 */
public final class ActivityMyRoundDetailsBinding implements ViewBinding {
  /**
   * The view passed to bind, stored after its cast so getRoot can hand it back typed as
   * LinearLayout without a cast at each caller.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView firstText;

  @NonNull
  public final AppCompatTextView secondText;

  @NonNull
  public final AppCompatTextView thirdText;

  @NonNull
  public final AppCompatTextView fourthText;

  @NonNull
  public final AppCompatTextView fifthText;

  @NonNull
  public final AppCompatTextView sixthText;

  @NonNull
  public final AppCompatTextView seventhText;

  /**
   * A binding rather than a view: bind builds it with IncludeSummaryBinding.bind from the child
   * found under the eighth id, so what it holds follows that class's rules.
   */
  @NonNull
  public final IncludeSummaryBinding includedLayout;

  /**
   * Declared after includedLayout because the included view sits between the seventh and eighth
   * texts in both the lookup sequence of bind and the constructor's parameters.
   */
  @NonNull
  public final AppCompatTextView eighthText;

  @NonNull
  public final AppCompatTextView ninthText;

  @NonNull
  public final AppCompatTextView tenthText;

  @NonNull
  public final AppCompatTextView eleventhText;

  @NonNull
  public final AppCompatTextView twelfthText;

  @NonNull
  public final AppCompatTextView thirteenthText;

  /**
   * Argument order must match bind. Nearly all parameters are AppCompatTextView, so a reordering
   * compiles silently and swaps views.
   */
  private ActivityMyRoundDetailsBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView firstText,
      @NonNull AppCompatTextView secondText, @NonNull AppCompatTextView thirdText,
      @NonNull AppCompatTextView fourthText, @NonNull AppCompatTextView fifthText,
      @NonNull AppCompatTextView sixthText, @NonNull AppCompatTextView seventhText,
      @NonNull IncludeSummaryBinding includedLayout, @NonNull AppCompatTextView eighthText,
      @NonNull AppCompatTextView ninthText, @NonNull AppCompatTextView tenthText,
      @NonNull AppCompatTextView eleventhText, @NonNull AppCompatTextView twelfthText,
      @NonNull AppCompatTextView thirteenthText) {
    // Stores every argument as given without checks; the non-null guarantee comes only from bind,
    // which calls this after all fourteen lookups succeed.
    this.rootView = rootView;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.fifthText = fifthText;
    this.sixthText = sixthText;
    this.seventhText = seventhText;
    this.includedLayout = includedLayout;
    this.eighthText = eighthText;
    this.ninthText = ninthText;
    this.tenthText = tenthText;
    this.eleventhText = eleventhText;
    this.twelfthText = twelfthText;
    this.thirteenthText = thirteenthText;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers can use LinearLayout methods
   * on the root directly.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyRoundDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root receives no container layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  /**
   * All inflation goes through here, so a layout that lacks any required id fails at inflation
   * time instead of at the first field access.
   */
  @NonNull
  public static ActivityMyRoundDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout params. Attaching separately keeps the return value the
    // inflated root rather than the parent.
    View root = inflater.inflate(2131558441, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null whenever attachToParent is true, or this throws a
      // NullPointerException.
      parent.addView(root);
    }
    // With attachToParent true the root is already in parent when bind runs, so an exception from
    // bind leaves that view added to parent.
    return bind(root);
  }

  /**
   * Only searches rootView and never inflates or attaches it. Binding the same root twice gives
   * two objects holding the same child views.
   */
  @NonNull
  public static ActivityMyRoundDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by its resource name.
    int id;
    // Labeled block: any null lookup breaks to the throw below. The return is reached only if
    // every view exists.
    missingId: {
      // Example: if the first two lookups find their views and the third returns null, id holds
      // 2131362222 when the block is left, so the message names that resource.
      id = 2131361912;
      AppCompatTextView firstText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = 2131361913;
      AppCompatTextView secondText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = 2131362222;
      AppCompatTextView thirdText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = 2131362263;
      AppCompatTextView fourthText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (fourthText == null) {
        break missingId;
      }

      id = 2131362602;
      AppCompatTextView fifthText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (fifthText == null) {
        break missingId;
      }

      id = 2131362771;
      AppCompatTextView sixthText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (sixthText == null) {
        break missingId;
      }

      id = 2131362772;
      AppCompatTextView seventhText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (seventhText == null) {
        break missingId;
      }

      id = 2131362774;
      // Fetched as a plain View. Its contents are checked by IncludeSummaryBinding.bind, which
      // reports its own missing children.
      View includedLayout = ViewBindings.findChildViewById(rootView, id);
      if (includedLayout == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so a layout missing a later text still executes this
      // nested bind first.
      IncludeSummaryBinding binding_includedLayout = IncludeSummaryBinding.bind(includedLayout);

      id = 2131362778;
      AppCompatTextView eighthText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (eighthText == null) {
        break missingId;
      }

      id = 2131362779;
      AppCompatTextView ninthText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (ninthText == null) {
        break missingId;
      }

      id = 2131362781;
      AppCompatTextView tenthText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tenthText == null) {
        break missingId;
      }

      id = 2131362803;
      AppCompatTextView eleventhText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (eleventhText == null) {
        break missingId;
      }

      id = 2131362804;
      AppCompatTextView twelfthText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (twelfthText == null) {
        break missingId;
      }

      // Last lookup; control reaches the constructor call only when this one also succeeds.
      id = 2131362834;
      AppCompatTextView thirteenthText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (thirteenthText == null) {
        break missingId;
      }

      // Cast requires a LinearLayout root. Any other root fails with ClassCastException after all
      // lookups pass.
      return new ActivityMyRoundDetailsBinding((LinearLayout) rootView, firstText, secondText, thirdText,
          fourthText, fifthText, sixthText, seventhText, binding_includedLayout, eighthText,
          ninthText, tenthText, eleventhText, twelfthText, thirteenthText);
    }
    // id is the last id assigned, the one whose lookup returned null. An id with no resource entry
    // makes getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Every failure path ends here, so no partly built binding is ever returned. The message is
    // the fixed prefix followed by the name from getResourceName, which has the form
    // package:type/entry.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
