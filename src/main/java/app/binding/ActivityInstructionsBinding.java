/*
 * Binds the views of this layout to typed fields: inflate creates the layout detached and passes
 * its root to bind, which looks up 28 views in a fixed order under that root. The included toolbar
 * is bound as its own IncludedBarBinding partway through that pass. The first lookup that finds
 * nothing stops the pass and throws a NullPointerException naming that view's resource, so a
 * binding is either complete or never made.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import us.fenlanex.fenlanex.R;

/**
 * Holds the views of activity_instructions.
 */
public final class ActivityInstructionsBinding implements ViewBinding {
  /**
   * The layout's root, cast in bind; getRoot returns this same view.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not a view but a nested binding, built from the view with id toolbar, so its back and menu
   * buttons come bound too.
   */
  @NonNull
  public final IncludedBarBinding toolbar;

  /**
   * The ScrollView sv and LinearLayout container are looked up right after the toolbar, under ids
   * of the same names.
   */
  @NonNull
  public final ScrollView sv;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final AppCompatTextView titleTV;

  /**
   * Each of the six steps has three views bound under matching ids, a RelativeLayout, an image and
   * a LinearLayout, in that order; step N's views are looked up right after step N-1's.
   */
  @NonNull
  public final RelativeLayout btStep1;

  @NonNull
  public final AppCompatImageView ivStep1;

  @NonNull
  public final LinearLayout layoutStep1;

  @NonNull
  public final RelativeLayout btStep2;

  @NonNull
  public final AppCompatImageView ivStep2;

  @NonNull
  public final LinearLayout layoutStep2;

  @NonNull
  public final RelativeLayout btStep3;

  @NonNull
  public final AppCompatImageView ivStep3;

  @NonNull
  public final LinearLayout layoutStep3;

  @NonNull
  public final RelativeLayout btStep4;

  @NonNull
  public final AppCompatImageView ivStep4;

  @NonNull
  public final LinearLayout layoutStep4;

  @NonNull
  public final RelativeLayout btStep5;

  @NonNull
  public final AppCompatImageView ivStep5;

  @NonNull
  public final LinearLayout layoutStep5;

  @NonNull
  public final RelativeLayout btStep6;

  @NonNull
  public final AppCompatImageView ivStep6;

  @NonNull
  public final LinearLayout layoutStep6;

  /**
   * Task texts are bound only where a field appears here: Task1 and Task2 of step 1, Task4 and
   * Task5 of step 2, and Task1 of step 3.
   */
  @NonNull
  public final AppCompatTextView tvStep1Task1;

  @NonNull
  public final AppCompatTextView tvStep1Task2;

  @NonNull
  public final AppCompatTextView tvStep2Task4;

  @NonNull
  public final AppCompatTextView tvStep2Task5;

  @NonNull
  public final AppCompatTextView tvStep3Task1;

  /**
   * Looked up last, so its absence is reported only once all 27 earlier views were found.
   */
  @NonNull
  public final AppCompatTextView tvBottom;

  /**
   * Private, so bind is the only way to get an instance, and every field is always set from a view
   * it found.
   */
  private ActivityInstructionsBinding(@NonNull LinearLayout rootView,
      @NonNull IncludedBarBinding toolbar,
      @NonNull ScrollView sv,
      @NonNull LinearLayout container,
      @NonNull AppCompatTextView titleTV,
      @NonNull RelativeLayout btStep1,
      @NonNull AppCompatImageView ivStep1,
      @NonNull LinearLayout layoutStep1,
      @NonNull RelativeLayout btStep2,
      @NonNull AppCompatImageView ivStep2,
      @NonNull LinearLayout layoutStep2,
      @NonNull RelativeLayout btStep3,
      @NonNull AppCompatImageView ivStep3,
      @NonNull LinearLayout layoutStep3,
      @NonNull RelativeLayout btStep4,
      @NonNull AppCompatImageView ivStep4,
      @NonNull LinearLayout layoutStep4,
      @NonNull RelativeLayout btStep5,
      @NonNull AppCompatImageView ivStep5,
      @NonNull LinearLayout layoutStep5,
      @NonNull RelativeLayout btStep6,
      @NonNull AppCompatImageView ivStep6,
      @NonNull LinearLayout layoutStep6,
      @NonNull AppCompatTextView tvStep1Task1,
      @NonNull AppCompatTextView tvStep1Task2,
      @NonNull AppCompatTextView tvStep2Task4,
      @NonNull AppCompatTextView tvStep2Task5,
      @NonNull AppCompatTextView tvStep3Task1,
      @NonNull AppCompatTextView tvBottom) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.sv = sv;
    this.container = container;
    this.titleTV = titleTV;
    this.btStep1 = btStep1;
    this.ivStep1 = ivStep1;
    this.layoutStep1 = layoutStep1;
    this.btStep2 = btStep2;
    this.ivStep2 = ivStep2;
    this.layoutStep2 = layoutStep2;
    this.btStep3 = btStep3;
    this.ivStep3 = ivStep3;
    this.layoutStep3 = layoutStep3;
    this.btStep4 = btStep4;
    this.ivStep4 = ivStep4;
    this.layoutStep4 = layoutStep4;
    this.btStep5 = btStep5;
    this.ivStep5 = ivStep5;
    this.layoutStep5 = layoutStep5;
    this.btStep6 = btStep6;
    this.ivStep6 = ivStep6;
    this.layoutStep6 = layoutStep6;
    this.tvStep1Task1 = tvStep1Task1;
    this.tvStep1Task2 = tvStep1Task2;
    this.tvStep2Task4 = tvStep2Task4;
    this.tvStep2Task5 = tvStep2Task5;
    this.tvStep3Task1 = tvStep3Task1;
    this.tvBottom = tvBottom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view bind received, already typed as LinearLayout.
    return rootView;
  }

  @NonNull
  public static ActivityInstructionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and false, so the view comes back detached, and layout parameters from a
    // container are not applied to its root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInstructionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToParent false, so the returned view is the layout root and not
    // the parent; bind needs that root, and the add below happens separately.
    View root = inflater.inflate(R.layout.activity_instructions, parent, false);
    if (attachToParent) {
      // With a null parent and attachToParent true, this line throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds these ids, including one inflated elsewhere.
   */
  @NonNull
  public static ActivityInstructionsBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error below.
    int id;
    // Full success returns from inside this block, so leaving it can only happen through a break,
    // and the code after it always reports a failure.
    missingId: {
      id = R.id.toolbar;
      // findChildViewById searches the views below the root and not the root itself, so the root
      // cannot stand in for any of these ids.
      View view_toolbar = ViewBindings.findChildViewById(rootView, id);
      if (view_toolbar == null) {
        break missingId;
      }
      // Bound before sv is looked up, so a missing backButton or menuButton throws from
      // IncludedBarBinding with that id even when later views of this layout are missing too.
      IncludedBarBinding toolbar = IncludedBarBinding.bind(view_toolbar);

      id = R.id.sv;
      ScrollView sv = ViewBindings.findChildViewById(rootView, id);
      if (sv == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.titleTV;
      AppCompatTextView titleTV = ViewBindings.findChildViewById(rootView, id);
      if (titleTV == null) {
        break missingId;
      }

      // Views are checked step by step: if ivStep2 is missing, btStep1 through btStep2 were found
      // and the message names ivStep2.
      id = R.id.btStep1;
      RelativeLayout btStep1 = ViewBindings.findChildViewById(rootView, id);
      if (btStep1 == null) {
        break missingId;
      }

      id = R.id.ivStep1;
      AppCompatImageView ivStep1 = ViewBindings.findChildViewById(rootView, id);
      if (ivStep1 == null) {
        break missingId;
      }

      id = R.id.layoutStep1;
      LinearLayout layoutStep1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutStep1 == null) {
        break missingId;
      }

      id = R.id.btStep2;
      RelativeLayout btStep2 = ViewBindings.findChildViewById(rootView, id);
      if (btStep2 == null) {
        break missingId;
      }

      id = R.id.ivStep2;
      AppCompatImageView ivStep2 = ViewBindings.findChildViewById(rootView, id);
      if (ivStep2 == null) {
        break missingId;
      }

      id = R.id.layoutStep2;
      LinearLayout layoutStep2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutStep2 == null) {
        break missingId;
      }

      id = R.id.btStep3;
      RelativeLayout btStep3 = ViewBindings.findChildViewById(rootView, id);
      if (btStep3 == null) {
        break missingId;
      }

      id = R.id.ivStep3;
      AppCompatImageView ivStep3 = ViewBindings.findChildViewById(rootView, id);
      if (ivStep3 == null) {
        break missingId;
      }

      id = R.id.layoutStep3;
      LinearLayout layoutStep3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutStep3 == null) {
        break missingId;
      }

      id = R.id.btStep4;
      RelativeLayout btStep4 = ViewBindings.findChildViewById(rootView, id);
      if (btStep4 == null) {
        break missingId;
      }

      id = R.id.ivStep4;
      AppCompatImageView ivStep4 = ViewBindings.findChildViewById(rootView, id);
      if (ivStep4 == null) {
        break missingId;
      }

      id = R.id.layoutStep4;
      LinearLayout layoutStep4 = ViewBindings.findChildViewById(rootView, id);
      if (layoutStep4 == null) {
        break missingId;
      }

      id = R.id.btStep5;
      RelativeLayout btStep5 = ViewBindings.findChildViewById(rootView, id);
      if (btStep5 == null) {
        break missingId;
      }

      id = R.id.ivStep5;
      AppCompatImageView ivStep5 = ViewBindings.findChildViewById(rootView, id);
      if (ivStep5 == null) {
        break missingId;
      }

      id = R.id.layoutStep5;
      LinearLayout layoutStep5 = ViewBindings.findChildViewById(rootView, id);
      if (layoutStep5 == null) {
        break missingId;
      }

      id = R.id.btStep6;
      RelativeLayout btStep6 = ViewBindings.findChildViewById(rootView, id);
      if (btStep6 == null) {
        break missingId;
      }

      id = R.id.ivStep6;
      AppCompatImageView ivStep6 = ViewBindings.findChildViewById(rootView, id);
      if (ivStep6 == null) {
        break missingId;
      }

      id = R.id.layoutStep6;
      LinearLayout layoutStep6 = ViewBindings.findChildViewById(rootView, id);
      if (layoutStep6 == null) {
        break missingId;
      }

      id = R.id.tvStep1Task1;
      AppCompatTextView tvStep1Task1 = ViewBindings.findChildViewById(rootView, id);
      if (tvStep1Task1 == null) {
        break missingId;
      }

      id = R.id.tvStep1Task2;
      AppCompatTextView tvStep1Task2 = ViewBindings.findChildViewById(rootView, id);
      if (tvStep1Task2 == null) {
        break missingId;
      }

      id = R.id.tvStep2Task4;
      AppCompatTextView tvStep2Task4 = ViewBindings.findChildViewById(rootView, id);
      if (tvStep2Task4 == null) {
        break missingId;
      }

      id = R.id.tvStep2Task5;
      AppCompatTextView tvStep2Task5 = ViewBindings.findChildViewById(rootView, id);
      if (tvStep2Task5 == null) {
        break missingId;
      }

      id = R.id.tvStep3Task1;
      AppCompatTextView tvStep3Task1 = ViewBindings.findChildViewById(rootView, id);
      if (tvStep3Task1 == null) {
        break missingId;
      }

      id = R.id.tvBottom;
      AppCompatTextView tvBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvBottom == null) {
        break missingId;
      }

      // Reached only when all 28 lookups succeeded; the cast throws ClassCastException if the
      // layout root is not a LinearLayout, and the missing-view check does not catch that case.
      return new ActivityInstructionsBinding((LinearLayout) rootView,
          toolbar,
          sv,
          container,
          titleTV,
          btStep1,
          ivStep1,
          layoutStep1,
          btStep2,
          ivStep2,
          layoutStep2,
          btStep3,
          ivStep3,
          layoutStep3,
          btStep4,
          ivStep4,
          layoutStep4,
          btStep5,
          ivStep5,
          layoutStep5,
          btStep6,
          ivStep6,
          layoutStep6,
          tvStep1Task1,
          tvStep1Task2,
          tvStep2Task4,
          tvStep2Task5,
          tvStep3Task1,
          tvBottom);
    }
    // getResourceName gives the full package:type/entry name, so a missing sv yields a message
    // ending in ":id/sv".
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so it needs no throws clause and propagates out of inflate as well.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
