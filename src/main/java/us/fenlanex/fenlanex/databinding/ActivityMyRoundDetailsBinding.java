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
  public final AppCompatTextView tvScorecard;

  @NonNull
  public final AppCompatTextView tvTotalScore;

  @NonNull
  public final IncludeSummaryBinding includedLayout;

  @NonNull
  public final AppCompatTextView tvAveragePutts;

  @NonNull
  public final AppCompatTextView tvCourseName;

  @NonNull
  public final AppCompatTextView tvFairwayPercentage;

  @NonNull
  public final AppCompatTextView tvGreenPercentage;

  @NonNull
  public final AppCompatTextView tvRoundDate;

  @NonNull
  public final AppCompatTextView tvScoreToPar;

  /**
   * Argument order must match bind. Nearly all parameters are AppCompatTextView, so a reordering
   * compiles silently and swaps views.
   */
  private ActivityMyRoundDetailsBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView firstText,
      @NonNull AppCompatTextView secondText, @NonNull AppCompatTextView thirdText,
      @NonNull AppCompatTextView fourthText, @NonNull AppCompatTextView fifthText,
      @NonNull AppCompatTextView tvScorecard, @NonNull AppCompatTextView tvTotalScore,
      @NonNull IncludeSummaryBinding includedLayout, @NonNull AppCompatTextView tvAveragePutts,
      @NonNull AppCompatTextView tvCourseName, @NonNull AppCompatTextView tvFairwayPercentage,
      @NonNull AppCompatTextView tvGreenPercentage, @NonNull AppCompatTextView tvRoundDate,
      @NonNull AppCompatTextView tvScoreToPar) {
    this.rootView = rootView;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.fifthText = fifthText;
    this.tvScorecard = tvScorecard;
    this.tvTotalScore = tvTotalScore;
    this.includedLayout = includedLayout;
    this.tvAveragePutts = tvAveragePutts;
    this.tvCourseName = tvCourseName;
    this.tvFairwayPercentage = tvFairwayPercentage;
    this.tvGreenPercentage = tvGreenPercentage;
    this.tvRoundDate = tvRoundDate;
    this.tvScoreToPar = tvScoreToPar;
  }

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
    return bind(root);
  }

  @NonNull
  public static ActivityMyRoundDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by its resource name.
    int id;
    // Labeled block: any null lookup breaks to the throw below. The return is reached only if
    // every view exists.
    missingId: {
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
      AppCompatTextView tvScorecard = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvScorecard == null) {
        break missingId;
      }

      id = 2131362772;
      AppCompatTextView tvTotalScore = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTotalScore == null) {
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
      AppCompatTextView tvAveragePutts = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAveragePutts == null) {
        break missingId;
      }

      id = 2131362779;
      AppCompatTextView tvCourseName = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCourseName == null) {
        break missingId;
      }

      id = 2131362781;
      AppCompatTextView tvFairwayPercentage = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFairwayPercentage == null) {
        break missingId;
      }

      id = 2131362803;
      AppCompatTextView tvGreenPercentage = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGreenPercentage == null) {
        break missingId;
      }

      id = 2131362804;
      AppCompatTextView tvRoundDate = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRoundDate == null) {
        break missingId;
      }

      id = 2131362834;
      AppCompatTextView tvScoreToPar = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvScoreToPar == null) {
        break missingId;
      }

      // Cast requires a LinearLayout root. Any other root fails with ClassCastException after all
      // lookups pass.
      return new ActivityMyRoundDetailsBinding((LinearLayout) rootView, firstText, secondText, thirdText,
          fourthText, fifthText, tvScorecard, tvTotalScore, binding_includedLayout, tvAveragePutts,
          tvCourseName, tvFairwayPercentage, tvGreenPercentage, tvRoundDate, tvScoreToPar);
    }
    // id is the last id assigned, the one whose lookup returned null. An id with no resource entry
    // makes getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
