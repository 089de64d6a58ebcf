/*
 * Maps the course_view layout to one object holding typed references to fifty-nine descendant
 * views: text and image views, LinearLayout and RelativeLayout containers, a button and a
 * Course3DViewer. Control runs one way. Either inflate overload builds the tree, optionally adds
 * it to a parent and calls bind. bind finds each ID in turn, keeps the results in locals and
 * passes them all to the private constructor, which only stores them. The fields are final and
 * never refreshed, so they keep pointing at the views found at bind time.
 */
package us.fenlanex.fenlanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elritor.viewer.Course3DViewer;

import us.fenlanex.fenlanex.R;

/**
 * Typed handles to the children of the course_view layout. Instances come only from bind(), which
 * checks every child first. So each public field is non-null for the life of the binding and
 * refers to a view inside getRoot().
 */
public final class ActivityMisaNexBinding implements ViewBinding {
  /**
   * It is not itself looked up by ID, so the root's own ID is never checked. Only its class is
   * enforced, by the cast in bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView headerText;

  @NonNull
  public final AppCompatTextView detailText;

  @NonNull
  public final AppCompatTextView distanceText;

  @NonNull
  public final AppCompatTextView statusText;

  @NonNull
  public final AppCompatTextView labelItem;

  @NonNull
  public final AppCompatTextView labelItem2;

  @NonNull
  public final AppCompatTextView labelItem3;

  /**
   * iconImage and badgeImage require AppCompatImageView, while valueLeftIcon and valueRightIcon
   * accept any ImageView. Changing one of these views' class in the XML needs the matching type
   * here.
   */
  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final AppCompatImageView badgeImage;

  @NonNull
  public final AppCompatTextView labelWeight;

  @NonNull
  public final AppCompatTextView labelWidth;

  /**
   * One of four LinearLayout fields. Switching this container to another ViewGroup type in the XML
   * also requires changing this field and its lookup.
   */
  @NonNull
  public final LinearLayout topContainer;

  @NonNull
  public final LinearLayout bottomContainer;

  /**
   * A plain ImageView type, so AppCompatImageView and other ImageView subclasses at
   * value_left_icon pass the cast.
   */
  @NonNull
  public final ImageView valueLeftIcon;

  @NonNull
  public final ImageView valueRightIcon;

  @NonNull
  public final LinearLayout valueLeftContainer;

  @NonNull
  public final LinearLayout valueRightContainer;

  /**
   * valueLeftRow and valueRightRow are RelativeLayout, while valueLeftContainer and
   * valueRightContainer are LinearLayout. The XML must keep each of those four types.
   */
  @NonNull
  public final RelativeLayout valueLeftRow;

  @NonNull
  public final RelativeLayout valueRightRow;

  @NonNull
  public final AppCompatTextView valueLeftText;

  @NonNull
  public final AppCompatTextView valueRightText;

  @NonNull
  public final AppCompatTextView valueDuration;

  @NonNull
  public final AppCompatTextView valueTempo;

  @NonNull
  public final AppCompatTextView valueStartTee;

  @NonNull
  public final AppCompatTextView valueStartPut;

  @NonNull
  public final AppCompatTextView valueEndPut;

  @NonNull
  public final AppCompatTextView priceText;

  @NonNull
  public final AppCompatTextView footerText;

  /**
   * Found under R.id.emergencyPlaceholder, so the field name does not match the layout ID. Search
   * the layout by that ID when changing this view.
   */
  @NonNull
  public final View divider;

  /**
   * bind checks only that each row exists and has this type. It does not check what the row
   * contains.
   */
  @NonNull
  public final RelativeLayout topRow;

  @NonNull
  public final RelativeLayout bottomRow;

  @NonNull
  public final RelativeLayout rowLight;

  @NonNull
  public final RelativeLayout rowWeight;

  @NonNull
  public final RelativeLayout headerRow;

  @NonNull
  public final RelativeLayout summaryRow;

  @NonNull
  public final RelativeLayout detailRow;

  @NonNull
  public final RelativeLayout statsRow;

  @NonNull
  public final RelativeLayout infoRow;

  @NonNull
  public final AppCompatTextView infoTitle;

  @NonNull
  public final AppCompatTextView infoValue;

  @NonNull
  public final RelativeLayout leftPanel;

  @NonNull
  public final RelativeLayout rightPanel;

  @NonNull
  public final AppCompatTextView actionText;

  /**
   * The only AppCompatButton field. A plain Button at action_button fails the cast, because Button
   * is a superclass of AppCompatButton, not a subclass.
   */
  @NonNull
  public final AppCompatButton actionButton;

  @NonNull
  public final RelativeLayout actionRow;

  @NonNull
  public final RelativeLayout optionsRow;

  @NonNull
  public final AppCompatTextView optionLabel;

  @NonNull
  public final AppCompatTextView optionValue;

  @NonNull
  public final AppCompatTextView leftStatLabel;

  @NonNull
  public final AppCompatTextView leftStatValue;

  @NonNull
  public final AppCompatTextView rightStatLabel;

  @NonNull
  public final AppCompatTextView rightStatValue;

  @NonNull
  public final AppCompatTextView lowerLeftLabel;

  @NonNull
  public final AppCompatTextView lowerLeftValue;

  @NonNull
  public final AppCompatTextView lowerRightLabel;

  @NonNull
  public final AppCompatTextView lowerRightValue;

  @NonNull
  public final AppCompatTextView captionText;

  @NonNull
  public final View bottomDivider;

  /**
   * Found under R.id.courseView. The field name differs from the ID.
   */
  @NonNull
  public final Course3DViewer courseViewer;

  /**
   * Private so that bind() is the only way to build one. The argument order here must match the
   * call in bind(). Most parameters share a type, so a swap would still compile and quietly point
   * two fields at each other's views.
   */
  private ActivityMisaNexBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatTextView headerText,
      @NonNull AppCompatTextView detailText, @NonNull AppCompatTextView distanceText,
      @NonNull AppCompatTextView statusText, @NonNull AppCompatTextView labelItem,
      @NonNull AppCompatTextView labelItem2, @NonNull AppCompatTextView labelItem3,
      @NonNull AppCompatImageView iconImage, @NonNull AppCompatImageView badgeImage,
      @NonNull AppCompatTextView labelWeight, @NonNull AppCompatTextView labelWidth,
      @NonNull LinearLayout topContainer, @NonNull LinearLayout bottomContainer,
      @NonNull ImageView valueLeftIcon, @NonNull ImageView valueRightIcon,
      @NonNull LinearLayout valueLeftContainer, @NonNull LinearLayout valueRightContainer,
      @NonNull RelativeLayout valueLeftRow, @NonNull RelativeLayout valueRightRow,
      @NonNull AppCompatTextView valueLeftText, @NonNull AppCompatTextView valueRightText,
      @NonNull AppCompatTextView valueDuration, @NonNull AppCompatTextView valueTempo,
      @NonNull AppCompatTextView valueStartTee, @NonNull AppCompatTextView valueStartPut,
      @NonNull AppCompatTextView valueEndPut, @NonNull AppCompatTextView priceText,
      @NonNull AppCompatTextView footerText, @NonNull View divider,
      @NonNull RelativeLayout topRow, @NonNull RelativeLayout bottomRow,
      @NonNull RelativeLayout rowLight, @NonNull RelativeLayout rowWeight,
      @NonNull RelativeLayout headerRow, @NonNull RelativeLayout summaryRow,
      @NonNull RelativeLayout detailRow, @NonNull RelativeLayout statsRow,
      @NonNull RelativeLayout infoRow, @NonNull AppCompatTextView infoTitle,
      @NonNull AppCompatTextView infoValue, @NonNull RelativeLayout leftPanel,
      @NonNull RelativeLayout rightPanel, @NonNull AppCompatTextView actionText,
      @NonNull AppCompatButton actionButton, @NonNull RelativeLayout actionRow,
      @NonNull RelativeLayout optionsRow, @NonNull AppCompatTextView optionLabel,
      @NonNull AppCompatTextView optionValue, @NonNull AppCompatTextView leftStatLabel,
      @NonNull AppCompatTextView leftStatValue, @NonNull AppCompatTextView rightStatLabel,
      @NonNull AppCompatTextView rightStatValue, @NonNull AppCompatTextView lowerLeftLabel,
      @NonNull AppCompatTextView lowerLeftValue, @NonNull AppCompatTextView lowerRightLabel,
      @NonNull AppCompatTextView lowerRightValue, @NonNull AppCompatTextView captionText,
      @NonNull View bottomDivider, @NonNull Course3DViewer courseViewer) {
    // Plain assignments with no checks. The @NonNull contract rests entirely on bind having
    // rejected every null first.
    this.rootView = rootView;
    this.headerText = headerText;
    this.detailText = detailText;
    this.distanceText = distanceText;
    this.statusText = statusText;
    this.labelItem = labelItem;
    this.labelItem2 = labelItem2;
    this.labelItem3 = labelItem3;
    this.iconImage = iconImage;
    this.badgeImage = badgeImage;
    this.labelWeight = labelWeight;
    this.labelWidth = labelWidth;
    this.topContainer = topContainer;
    this.bottomContainer = bottomContainer;
    this.valueLeftIcon = valueLeftIcon;
    this.valueRightIcon = valueRightIcon;
    this.valueLeftContainer = valueLeftContainer;
    this.valueRightContainer = valueRightContainer;
    this.valueLeftRow = valueLeftRow;
    this.valueRightRow = valueRightRow;
    this.valueLeftText = valueLeftText;
    this.valueRightText = valueRightText;
    this.valueDuration = valueDuration;
    this.valueTempo = valueTempo;
    this.valueStartTee = valueStartTee;
    this.valueStartPut = valueStartPut;
    this.valueEndPut = valueEndPut;
    this.priceText = priceText;
    this.footerText = footerText;
    this.divider = divider;
    this.topRow = topRow;
    this.bottomRow = bottomRow;
    this.rowLight = rowLight;
    this.rowWeight = rowWeight;
    this.headerRow = headerRow;
    this.summaryRow = summaryRow;
    this.detailRow = detailRow;
    this.statsRow = statsRow;
    this.infoRow = infoRow;
    this.infoTitle = infoTitle;
    this.infoValue = infoValue;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.actionText = actionText;
    this.actionButton = actionButton;
    this.actionRow = actionRow;
    this.optionsRow = optionsRow;
    this.optionLabel = optionLabel;
    this.optionValue = optionValue;
    this.leftStatLabel = leftStatLabel;
    this.leftStatValue = leftStatValue;
    this.rightStatLabel = rightStatLabel;
    this.rightStatValue = rightStatValue;
    this.lowerLeftLabel = lowerLeftLabel;
    this.lowerLeftValue = lowerLeftValue;
    this.lowerRightLabel = lowerRightLabel;
    this.lowerRightValue = lowerRightValue;
    this.captionText = captionText;
    this.bottomDivider = bottomDivider;
    // If a view is later replaced in the tree, this field still holds the old one. Calling bind
    // again on the root picks up the current view.
    this.courseViewer = courseViewer;
  }

  /**
   * Returns the view that was handed to bind(). After inflate() that is the root of course_view,
   * not the parent it may have been added to.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Builds a detached tree with no parent. The root therefore gets no layout params from its XML
   * attributes until a container adds it.
   */
  @NonNull
  public static ActivityMisaNexBinding inflate(@NonNull LayoutInflater inflater) {
    // The tree stays detached, so the caller must add getRoot() to a container before it can be
    // laid out.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMisaNexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that inflate() returns the layout's own root rather
    // than the parent, because bind() needs that root. Passing parent still lets the root's layout
    // params be generated for that parent type.
    View root = inflater.inflate(R.layout.course_view, parent, false);
    // Precondition: parent must be non-null when attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      // addView runs before bind. If bind then throws, the inflated tree is left attached to
      // parent.
      parent.addView(root);
    }
    // The freshly inflated root is passed in, so the RelativeLayout cast in bind depends on
    // course_view's top element being a RelativeLayout.
    return bind(root);
  }

  /**
   * rootView must be the root of course_view, or at least a RelativeLayout whose descendants carry
   * every ID below. Lookups run in field order and stop at the first absent ID. When several are
   * missing, only the earliest in this list is reported.
   */
  @NonNull
  public static ActivityMisaNexBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A break leaves the block with id still holding the ID that was not found, skipping the
    // return and landing on the throw. Each id assignment must stay before its lookup, or the
    // message would name the previous view.
    missingId: {
      id = R.id.header_text;
      // The generic lookup is cast to the local's type. A view with this ID but of another class,
      // for example a plain TextView, fails here with ClassCastException instead of the
      // missing-view message. The same holds for every typed lookup below.
      AppCompatTextView headerText = ViewBindings.findChildViewById(rootView, id);
      // findChildViewById returns null when no descendant of rootView carries the ID. That null
      // result is the only failure this check catches.
      if (headerText == null) {
        break missingId;
      }

      // Example: if header_text is present but detail_text is not, this block sets id to
      // R.id.detail_text and breaks. The message then ends in id/detail_text.
      id = R.id.detail_text;
      AppCompatTextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = R.id.distance_text;
      AppCompatTextView distanceText = ViewBindings.findChildViewById(rootView, id);
      if (distanceText == null) {
        break missingId;
      }

      id = R.id.status_text;
      AppCompatTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // label_item, label_item2 and label_item3 are three separate required IDs. A layout that has
      // only label_item fails here at label_item2.
      id = R.id.label_item;
      AppCompatTextView labelItem = ViewBindings.findChildViewById(rootView, id);
      if (labelItem == null) {
        break missingId;
      }

      id = R.id.label_item2;
      AppCompatTextView labelItem2 = ViewBindings.findChildViewById(rootView, id);
      if (labelItem2 == null) {
        break missingId;
      }

      id = R.id.label_item3;
      AppCompatTextView labelItem3 = ViewBindings.findChildViewById(rootView, id);
      if (labelItem3 == null) {
        break missingId;
      }

      // The two image lookups sit between the label text views. A missing icon_image is therefore
      // reported before a missing label_weight.
      id = R.id.icon_image;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.badge_image;
      AppCompatImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.label_weight;
      AppCompatTextView labelWeight = ViewBindings.findChildViewById(rootView, id);
      if (labelWeight == null) {
        break missingId;
      }

      id = R.id.label_width;
      AppCompatTextView labelWidth = ViewBindings.findChildViewById(rootView, id);
      if (labelWidth == null) {
        break missingId;
      }

      // From here the lookups switch from text views to containers. Each container must be a
      // LinearLayout or a subclass of it.
      id = R.id.top_container;
      LinearLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = R.id.bottom_container;
      LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = R.id.value_left_icon;
      ImageView valueLeftIcon = ViewBindings.findChildViewById(rootView, id);
      if (valueLeftIcon == null) {
        break missingId;
      }

      id = R.id.value_right_icon;
      ImageView valueRightIcon = ViewBindings.findChildViewById(rootView, id);
      if (valueRightIcon == null) {
        break missingId;
      }

      id = R.id.value_left_container;
      LinearLayout valueLeftContainer = ViewBindings.findChildViewById(rootView, id);
      if (valueLeftContainer == null) {
        break missingId;
      }

      id = R.id.value_right_container;
      LinearLayout valueRightContainer = ViewBindings.findChildViewById(rootView, id);
      if (valueRightContainer == null) {
        break missingId;
      }

      id = R.id.value_left_row;
      RelativeLayout valueLeftRow = ViewBindings.findChildViewById(rootView, id);
      if (valueLeftRow == null) {
        break missingId;
      }

      id = R.id.value_right_row;
      RelativeLayout valueRightRow = ViewBindings.findChildViewById(rootView, id);
      if (valueRightRow == null) {
        break missingId;
      }

      id = R.id.value_left_text;
      AppCompatTextView valueLeftText = ViewBindings.findChildViewById(rootView, id);
      if (valueLeftText == null) {
        break missingId;
      }

      id = R.id.value_right_text;
      AppCompatTextView valueRightText = ViewBindings.findChildViewById(rootView, id);
      if (valueRightText == null) {
        break missingId;
      }

      // value_duration through value_end_put are five consecutive required text views. If the
      // layout keeps value_duration and value_tempo but drops value_start_tee, the error names
      // id/value_start_tee.
      id = R.id.value_duration;
      AppCompatTextView valueDuration = ViewBindings.findChildViewById(rootView, id);
      if (valueDuration == null) {
        break missingId;
      }

      id = R.id.value_tempo;
      AppCompatTextView valueTempo = ViewBindings.findChildViewById(rootView, id);
      if (valueTempo == null) {
        break missingId;
      }

      id = R.id.value_start_tee;
      AppCompatTextView valueStartTee = ViewBindings.findChildViewById(rootView, id);
      if (valueStartTee == null) {
        break missingId;
      }

      id = R.id.value_start_put;
      AppCompatTextView valueStartPut = ViewBindings.findChildViewById(rootView, id);
      if (valueStartPut == null) {
        break missingId;
      }

      id = R.id.value_end_put;
      AppCompatTextView valueEndPut = ViewBindings.findChildViewById(rootView, id);
      if (valueEndPut == null) {
        break missingId;
      }

      id = R.id.price_text;
      AppCompatTextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.footer_text;
      AppCompatTextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.emergencyPlaceholder;
      // Typed as View, so any class of view with this ID is accepted and only its absence fails.
      // The same holds for bottom_divider.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Nine RelativeLayout lookups follow in a row, from top_row to info_row. Each needs a
      // RelativeLayout or a subclass at its ID.
      id = R.id.top_row;
      RelativeLayout topRow = ViewBindings.findChildViewById(rootView, id);
      if (topRow == null) {
        break missingId;
      }

      id = R.id.bottom_row;
      RelativeLayout bottomRow = ViewBindings.findChildViewById(rootView, id);
      if (bottomRow == null) {
        break missingId;
      }

      id = R.id.row_light;
      RelativeLayout rowLight = ViewBindings.findChildViewById(rootView, id);
      if (rowLight == null) {
        break missingId;
      }

      id = R.id.row_weight;
      RelativeLayout rowWeight = ViewBindings.findChildViewById(rootView, id);
      if (rowWeight == null) {
        break missingId;
      }

      id = R.id.header_row;
      RelativeLayout headerRow = ViewBindings.findChildViewById(rootView, id);
      if (headerRow == null) {
        break missingId;
      }

      id = R.id.summary_row;
      RelativeLayout summaryRow = ViewBindings.findChildViewById(rootView, id);
      if (summaryRow == null) {
        break missingId;
      }

      id = R.id.detail_row;
      RelativeLayout detailRow = ViewBindings.findChildViewById(rootView, id);
      if (detailRow == null) {
        break missingId;
      }

      id = R.id.stats_row;
      RelativeLayout statsRow = ViewBindings.findChildViewById(rootView, id);
      if (statsRow == null) {
        break missingId;
      }

      id = R.id.info_row;
      RelativeLayout infoRow = ViewBindings.findChildViewById(rootView, id);
      if (infoRow == null) {
        break missingId;
      }

      // info_title and info_value are checked after info_row, but bind does not check that they
      // sit inside it. Any position below rootView passes.
      id = R.id.info_title;
      AppCompatTextView infoTitle = ViewBindings.findChildViewById(rootView, id);
      if (infoTitle == null) {
        break missingId;
      }

      id = R.id.info_value;
      AppCompatTextView infoValue = ViewBindings.findChildViewById(rootView, id);
      if (infoValue == null) {
        break missingId;
      }

      id = R.id.left_panel;
      RelativeLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      id = R.id.right_panel;
      RelativeLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = R.id.action_text;
      AppCompatTextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      // Must be an AppCompatButton or a subclass. A plain Button at this ID fails here with
      // ClassCastException rather than with the missing-view message.
      id = R.id.action_button;
      AppCompatButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.action_row;
      RelativeLayout actionRow = ViewBindings.findChildViewById(rootView, id);
      if (actionRow == null) {
        break missingId;
      }

      id = R.id.options_row;
      RelativeLayout optionsRow = ViewBindings.findChildViewById(rootView, id);
      if (optionsRow == null) {
        break missingId;
      }

      id = R.id.option_label;
      AppCompatTextView optionLabel = ViewBindings.findChildViewById(rootView, id);
      if (optionLabel == null) {
        break missingId;
      }

      id = R.id.option_value;
      AppCompatTextView optionValue = ViewBindings.findChildViewById(rootView, id);
      if (optionValue == null) {
        break missingId;
      }

      // The eight stat lookups run label before value, left before right and upper before lower.
      // If only the lower row is missing, the first error is id/lower_left_label.
      id = R.id.left_stat_label;
      AppCompatTextView leftStatLabel = ViewBindings.findChildViewById(rootView, id);
      if (leftStatLabel == null) {
        break missingId;
      }

      id = R.id.left_stat_value;
      AppCompatTextView leftStatValue = ViewBindings.findChildViewById(rootView, id);
      if (leftStatValue == null) {
        break missingId;
      }

      id = R.id.right_stat_label;
      AppCompatTextView rightStatLabel = ViewBindings.findChildViewById(rootView, id);
      if (rightStatLabel == null) {
        break missingId;
      }

      id = R.id.right_stat_value;
      AppCompatTextView rightStatValue = ViewBindings.findChildViewById(rootView, id);
      if (rightStatValue == null) {
        break missingId;
      }

      id = R.id.lower_left_label;
      AppCompatTextView lowerLeftLabel = ViewBindings.findChildViewById(rootView, id);
      if (lowerLeftLabel == null) {
        break missingId;
      }

      id = R.id.lower_left_value;
      AppCompatTextView lowerLeftValue = ViewBindings.findChildViewById(rootView, id);
      if (lowerLeftValue == null) {
        break missingId;
      }

      id = R.id.lower_right_label;
      AppCompatTextView lowerRightLabel = ViewBindings.findChildViewById(rootView, id);
      if (lowerRightLabel == null) {
        break missingId;
      }

      id = R.id.lower_right_value;
      AppCompatTextView lowerRightValue = ViewBindings.findChildViewById(rootView, id);
      if (lowerRightValue == null) {
        break missingId;
      }

      id = R.id.caption_text;
      AppCompatTextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.bottom_divider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      // Last lookup. If only the viewer is absent, every other child has already been found and is
      // discarded, and the message names id/courseView.
      id = R.id.courseView;
      Course3DViewer courseViewer = ViewBindings.findChildViewById(rootView, id);
      // A null here means only that no descendant carries courseView. The viewer's own state is
      // not checked.
      if (courseViewer == null) {
        break missingId;
      }

      // The root cast runs only after every child has been found. A root of another type whose
      // children are all present throws ClassCastException rather than the missing-view exception.
      return new ActivityMisaNexBinding((RelativeLayout) rootView, headerText, detailText,
          distanceText, statusText, labelItem, labelItem2, labelItem3, iconImage, badgeImage,
          labelWeight, labelWidth, topContainer, bottomContainer, valueLeftIcon, valueRightIcon,
          valueLeftContainer, valueRightContainer, valueLeftRow, valueRightRow, valueLeftText,
          valueRightText, valueDuration, valueTempo, valueStartTee, valueStartPut, valueEndPut,
          priceText, footerText, divider, topRow, bottomRow, rowLight, rowWeight, headerRow,
          summaryRow, detailRow, statsRow, infoRow, infoTitle, infoValue, leftPanel, rightPanel,
          actionText, actionButton, actionRow, optionsRow, optionLabel, optionValue,
          leftStatLabel, leftStatValue, rightStatLabel, rightStatValue, lowerLeftLabel,
          lowerLeftValue, lowerRightLabel, lowerRightValue, captionText, bottomDivider,
          courseViewer);
    }
    // getResourceName gives the full "package:type/entry" form. If the first lookup failed, that
    // is us.fenlanex.fenlanex:id/header_text.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing here returns null on a layout mismatch. Callers that want to recover must catch
    // NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
