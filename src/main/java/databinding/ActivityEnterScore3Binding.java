package databinding;

import app.binding.IncludeSummaryBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import us.fenlanex.fenlanex.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the list_item layout, including a nested summary binding for the included
 * header.
 */
public final class ActivityEnterScore3Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView tvSave;

  @NonNull
  public final IncludeSummaryBinding summaryInclude;

  @NonNull
  public final AppCompatImageView ivScoreMinus;

  @NonNull
  public final AppCompatImageView ivFairway;

  @NonNull
  public final AppCompatImageView ivPuttPlus;

  @NonNull
  public final AppCompatImageView ivGreen;

  @NonNull
  public final AppCompatImageView ivScorePlus;

  @NonNull
  public final AppCompatImageView ivPuttMinus;

  @NonNull
  public final AppCompatTextView labelFifth;

  @NonNull
  public final AppCompatTextView labelFirst;

  @NonNull
  public final AppCompatTextView labelFourth;

  @NonNull
  public final AppCompatTextView labelSecond;

  @NonNull
  public final AppCompatTextView labelThird;

  @NonNull
  public final RelativeLayout tvFairway;

  @NonNull
  public final RelativeLayout ivPreviousHole;

  @NonNull
  public final RelativeLayout tvGreen;

  @NonNull
  public final RelativeLayout ivNextHole;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView valueText;

  private ActivityEnterScore3Binding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView tvSave,
      @NonNull IncludeSummaryBinding summaryInclude, @NonNull AppCompatImageView ivScoreMinus,
      @NonNull AppCompatImageView ivFairway, @NonNull AppCompatImageView ivPuttPlus,
      @NonNull AppCompatImageView ivGreen, @NonNull AppCompatImageView ivScorePlus,
      @NonNull AppCompatImageView ivPuttMinus, @NonNull AppCompatTextView labelFifth,
      @NonNull AppCompatTextView labelFirst, @NonNull AppCompatTextView labelFourth,
      @NonNull AppCompatTextView labelSecond, @NonNull AppCompatTextView labelThird,
      @NonNull RelativeLayout tvFairway, @NonNull RelativeLayout ivPreviousHole,
      @NonNull RelativeLayout tvGreen, @NonNull RelativeLayout ivNextHole,
      @NonNull AppCompatTextView subtitleText, @NonNull AppCompatTextView titleText,
      @NonNull AppCompatTextView valueText) {
    this.rootView = rootView;
    this.tvSave = tvSave;
    this.summaryInclude = summaryInclude;
    this.ivScoreMinus = ivScoreMinus;
    this.ivFairway = ivFairway;
    this.ivPuttPlus = ivPuttPlus;
    this.ivGreen = ivGreen;
    this.ivScorePlus = ivScorePlus;
    this.ivPuttMinus = ivPuttMinus;
    this.labelFifth = labelFifth;
    this.labelFirst = labelFirst;
    this.labelFourth = labelFourth;
    this.labelSecond = labelSecond;
    this.labelThird = labelThird;
    this.tvFairway = tvFairway;
    this.ivPreviousHole = ivPreviousHole;
    this.tvGreen = tvGreen;
    this.ivNextHole = ivNextHole;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEnterScore3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEnterScore3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when a parent is given. The parent only supplies
    // layout params, and the view is added by hand below.
    View root = inflater.inflate(R.layout.list_item, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEnterScore3Binding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.tvSave;
      AppCompatTextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.labelFifth;
      AppCompatTextView labelFifth = ViewBindings.findChildViewById(rootView, id);
      if (labelFifth == null) {
        break missingId;
      }

      id = R.id.ivScoreMinus;
      AppCompatImageView ivScoreMinus = ViewBindings.findChildViewById(rootView, id);
      if (ivScoreMinus == null) {
        break missingId;
      }

      id = R.id.ivFairway;
      AppCompatImageView ivFairway = ViewBindings.findChildViewById(rootView, id);
      if (ivFairway == null) {
        break missingId;
      }

      id = R.id.ivPuttPlus;
      AppCompatImageView ivPuttPlus = ViewBindings.findChildViewById(rootView, id);
      if (ivPuttPlus == null) {
        break missingId;
      }

      id = R.id.ivGreen;
      AppCompatImageView ivGreen = ViewBindings.findChildViewById(rootView, id);
      if (ivGreen == null) {
        break missingId;
      }

      id = R.id.ivScorePlus;
      AppCompatImageView ivScorePlus = ViewBindings.findChildViewById(rootView, id);
      if (ivScorePlus == null) {
        break missingId;
      }

      id = R.id.tvFairway;
      RelativeLayout tvFairway = ViewBindings.findChildViewById(rootView, id);
      if (tvFairway == null) {
        break missingId;
      }

      id = R.id.ivPuttMinus;
      AppCompatImageView ivPuttMinus = ViewBindings.findChildViewById(rootView, id);
      if (ivPuttMinus == null) {
        break missingId;
      }

      id = R.id.ivPreviousHole;
      RelativeLayout ivPreviousHole = ViewBindings.findChildViewById(rootView, id);
      if (ivPreviousHole == null) {
        break missingId;
      }

      id = R.id.labelFirst;
      AppCompatTextView labelFirst = ViewBindings.findChildViewById(rootView, id);
      if (labelFirst == null) {
        break missingId;
      }

      id = R.id.labelFourth;
      AppCompatTextView labelFourth = ViewBindings.findChildViewById(rootView, id);
      if (labelFourth == null) {
        break missingId;
      }

      id = R.id.summaryInclude;
      // Fetched as a plain View because the header is bound through its own binding class rather
      // than used directly.
      View summaryInclude = ViewBindings.findChildViewById(rootView, id);
      if (summaryInclude == null) {
        break missingId;
      }
      // A missing child inside the header throws from IncludeSummaryBinding.bind with that child's
      // id, not summaryInclude. That happens before tvGreen and the later views are checked.
      IncludeSummaryBinding binding_includeHeader = IncludeSummaryBinding.bind(summaryInclude);

      id = R.id.tvGreen;
      RelativeLayout tvGreen = ViewBindings.findChildViewById(rootView, id);
      if (tvGreen == null) {
        break missingId;
      }

      id = R.id.ivNextHole;
      RelativeLayout ivNextHole = ViewBindings.findChildViewById(rootView, id);
      if (ivNextHole == null) {
        break missingId;
      }

      id = R.id.labelSecond;
      AppCompatTextView labelSecond = ViewBindings.findChildViewById(rootView, id);
      if (labelSecond == null) {
        break missingId;
      }

      id = R.id.labelThird;
      AppCompatTextView labelThird = ViewBindings.findChildViewById(rootView, id);
      if (labelThird == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.titleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.valueText;
      AppCompatTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException only after all the
      // lookups have succeeded.
      return new ActivityEnterScore3Binding((LinearLayout) rootView, tvSave, binding_includeHeader,
          ivScoreMinus, ivFairway, ivPuttPlus, ivGreen, ivScorePlus, ivPuttMinus, labelFifth,
          labelFirst, labelFourth, labelSecond, labelThird, tvFairway, ivPreviousHole, tvGreen,
          ivNextHole, subtitleText, titleText, valueText);
    }
    // The error names the resource id that was being looked up when the break happened.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
