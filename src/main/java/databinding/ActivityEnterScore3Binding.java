/*
 * Binds the list_item layout to typed fields. inflate builds the view tree and passes its root to
 * bind. bind fetches each required view by id and nests an IncludeSummaryBinding for the header.
 * Only then does it call the private constructor, so an instance always has every field set.
 * Lookups follow their own order rather than the field order, and that order decides which id a
 * failure names when several views are missing.
 */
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
  /**
   * Typed as LinearLayout so getRoot can return it without a cast; not exposed as a public field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView captionText;

  /**
   * A nested binding rather than a View; the header's children are reached through its own fields.
   */
  @NonNull
  public final IncludeSummaryBinding includeHeader;

  @NonNull
  public final AppCompatImageView iconFifth;

  @NonNull
  public final AppCompatImageView iconFirst;

  @NonNull
  public final AppCompatImageView iconFourth;

  @NonNull
  public final AppCompatImageView iconSecond;

  @NonNull
  public final AppCompatImageView iconSixth;

  @NonNull
  public final AppCompatImageView iconThird;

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
  public final RelativeLayout panelCenter;

  @NonNull
  public final RelativeLayout panelLeft;

  @NonNull
  public final RelativeLayout panelMain;

  @NonNull
  public final RelativeLayout panelRight;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView valueText;

  /**
   * Private, so bind is the only way to get an instance; it stores the arguments without checking
   * them.
   */
  private ActivityEnterScore3Binding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView captionText,
      @NonNull IncludeSummaryBinding includeHeader, @NonNull AppCompatImageView iconFifth,
      @NonNull AppCompatImageView iconFirst, @NonNull AppCompatImageView iconFourth,
      @NonNull AppCompatImageView iconSecond, @NonNull AppCompatImageView iconSixth,
      @NonNull AppCompatImageView iconThird, @NonNull AppCompatTextView labelFifth,
      @NonNull AppCompatTextView labelFirst, @NonNull AppCompatTextView labelFourth,
      @NonNull AppCompatTextView labelSecond, @NonNull AppCompatTextView labelThird,
      @NonNull RelativeLayout panelCenter, @NonNull RelativeLayout panelLeft,
      @NonNull RelativeLayout panelMain, @NonNull RelativeLayout panelRight,
      @NonNull AppCompatTextView subtitleText, @NonNull AppCompatTextView titleText,
      @NonNull AppCompatTextView valueText) {
    this.rootView = rootView;
    this.captionText = captionText;
    this.includeHeader = includeHeader;
    this.iconFifth = iconFifth;
    this.iconFirst = iconFirst;
    this.iconFourth = iconFourth;
    this.iconSecond = iconSecond;
    this.iconSixth = iconSixth;
    this.iconThird = iconThird;
    this.labelFifth = labelFifth;
    this.labelFirst = labelFirst;
    this.labelFourth = labelFourth;
    this.labelSecond = labelSecond;
    this.labelThird = labelThird;
    this.panelCenter = panelCenter;
    this.panelLeft = panelLeft;
    this.panelMain = panelMain;
    this.panelRight = panelRight;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.valueText = valueText;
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
   * With no parent, the root gets no layout params from one and is attached to nothing.
   */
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
    // bind runs after the optional addView, so a missing view throws while the root already sits
    // in parent.
    return bind(root);
  }

  /**
   * Works on any view whose tree holds all these ids, including one inflated without this class.
   */
  @NonNull
  public static ActivityEnterScore3Binding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // The captionText field comes from the tvSave id, so the error for a missing caption names
      // tvSave.
      id = R.id.tvSave;
      // The generic findChildViewById result is cast to AppCompatTextView; a view with this id but
      // an unrelated class throws ClassCastException.
      AppCompatTextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.labelFifth;
      AppCompatTextView labelFifth = ViewBindings.findChildViewById(rootView, id);
      if (labelFifth == null) {
        break missingId;
      }

      // iconFifth is found under ivScoreMinus and is checked before iconFirst, so lookup order
      // does not follow the numbering.
      id = R.id.ivScoreMinus;
      AppCompatImageView iconFifth = ViewBindings.findChildViewById(rootView, id);
      if (iconFifth == null) {
        break missingId;
      }

      // iconFirst comes from the ivFairway id.
      id = R.id.ivFairway;
      AppCompatImageView iconFirst = ViewBindings.findChildViewById(rootView, id);
      if (iconFirst == null) {
        break missingId;
      }

      // iconFourth comes from the ivPuttPlus id.
      id = R.id.ivPuttPlus;
      AppCompatImageView iconFourth = ViewBindings.findChildViewById(rootView, id);
      if (iconFourth == null) {
        break missingId;
      }

      // iconSecond comes from the ivGreen id.
      id = R.id.ivGreen;
      AppCompatImageView iconSecond = ViewBindings.findChildViewById(rootView, id);
      if (iconSecond == null) {
        break missingId;
      }

      // iconSixth comes from the ivScorePlus id.
      id = R.id.ivScorePlus;
      AppCompatImageView iconSixth = ViewBindings.findChildViewById(rootView, id);
      if (iconSixth == null) {
        break missingId;
      }

      // panelCenter is read from the tvFairway id and cast to RelativeLayout, so the view carrying
      // that id must be a RelativeLayout or a subclass.
      id = R.id.tvFairway;
      RelativeLayout panelCenter = ViewBindings.findChildViewById(rootView, id);
      if (panelCenter == null) {
        break missingId;
      }

      // iconThird comes from the ivPuttMinus id.
      id = R.id.ivPuttMinus;
      AppCompatImageView iconThird = ViewBindings.findChildViewById(rootView, id);
      if (iconThird == null) {
        break missingId;
      }

      // panelLeft is read from the ivPreviousHole id and must also be a RelativeLayout.
      id = R.id.ivPreviousHole;
      RelativeLayout panelLeft = ViewBindings.findChildViewById(rootView, id);
      if (panelLeft == null) {
        break missingId;
      }

      // If both labelFirst and titleText were missing, the error would name labelFirst, since it
      // is looked up first.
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

      // includeHeader is found under summaryInclude, so the include tag in list_item must carry
      // that id.
      id = R.id.summaryInclude;
      // Fetched as a plain View because the header is bound through its own binding class rather
      // than used directly.
      View includeHeader = ViewBindings.findChildViewById(rootView, id);
      if (includeHeader == null) {
        break missingId;
      }
      // A missing child inside the header throws from IncludeSummaryBinding.bind with that child's
      // id, not includeHeader. That happens before panelMain and the later views are checked.
      IncludeSummaryBinding binding_includeHeader = IncludeSummaryBinding.bind(includeHeader);

      // panelMain comes from the tvGreen id and panelRight below from ivNextHole; both are cast to
      // RelativeLayout.
      id = R.id.tvGreen;
      RelativeLayout panelMain = ViewBindings.findChildViewById(rootView, id);
      if (panelMain == null) {
        break missingId;
      }

      id = R.id.ivNextHole;
      RelativeLayout panelRight = ViewBindings.findChildViewById(rootView, id);
      if (panelRight == null) {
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
      return new ActivityEnterScore3Binding((LinearLayout) rootView, captionText, binding_includeHeader,
          iconFifth, iconFirst, iconFourth, iconSecond, iconSixth, iconThird, labelFifth,
          labelFirst, labelFourth, labelSecond, labelThird, panelCenter, panelLeft, panelMain,
          panelRight, subtitleText, titleText, valueText);
    }
    // The error names the resource id that was being looked up when the break happened.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full package:id/name form from getResourceName; for a missing
    // caption it ends in id/tvSave.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
