/*
 * Binds details_layout to a holder with eighteen typed child views and one nested
 * IncludeSummaryBinding. inflate builds the tree, adds it to parent on request, and passes the
 * root to bind. bind looks up each child from the root in a fixed order and stops at the first
 * miss. Only when every lookup succeeds does it bind the included view and call the private
 * constructor with the LinearLayout root. Because only bind calls that constructor, every holder
 * has all fields set to views of the same tree.
 */
package us.fenlanex.fenlanex.databinding;

import app.binding.IncludeSummaryBinding;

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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import us.fenlanex.fenlanex.R;

/**
 * Holds the views of details_layout, plus a nested binding for the view included under id
 * included. Every view is required, and a missing one makes bind throw a NullPointerException that
 * names its resource.
 */
public final class ActivitySupportBinding implements ViewBinding {
  /**
   * Root returned by getRoot. It is kept private, so callers reach it only through that method.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView badgeIcon;

  @NonNull
  public final RelativeLayout actionLayout;

  @NonNull
  public final AppCompatTextView actionText;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final LinearLayout detailsLayout;

  @NonNull
  public final RelativeLayout footerLayout;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatImageView iconLeft;

  @NonNull
  public final AppCompatImageView iconRight;

  @NonNull
  public final LinearLayout infoLayout;

  /**
   * Bound from id versionText, not from an id named label.
   */
  @NonNull
  public final AppCompatTextView label;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ConstraintLayout statusLayout;

  @NonNull
  public final AppCompatTextView subtitle;

  /**
   * Bound from id reportIssueButton, typed as AppCompatTextView.
   */
  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final RelativeLayout topLayout;

  @NonNull
  public final AppCompatTextView valueText;

  @NonNull
  public final AppCompatTextView captionText;

  /**
   * Nested binding built from the view with id included. The required views inside it are checked
   * by IncludeSummaryBinding.bind, not here.
   */
  @NonNull
  public final IncludeSummaryBinding includedBinding;

  private ActivitySupportBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView badgeIcon, @NonNull RelativeLayout actionLayout,
      @NonNull AppCompatTextView actionText, @NonNull RelativeLayout contentLayout,
      @NonNull LinearLayout detailsLayout, @NonNull RelativeLayout footerLayout,
      @NonNull AppCompatImageView icon, @NonNull AppCompatImageView iconLeft,
      @NonNull AppCompatImageView iconRight, @NonNull LinearLayout infoLayout,
      @NonNull AppCompatTextView label, @NonNull ScrollView scrollView,
      @NonNull ConstraintLayout statusLayout, @NonNull AppCompatTextView subtitle,
      @NonNull AppCompatTextView title, @NonNull RelativeLayout topLayout,
      @NonNull AppCompatTextView valueText, @NonNull AppCompatTextView captionText,
      @NonNull IncludeSummaryBinding includedBinding) {
    // Stores each reference unchanged and makes no lookups or checks, because bind has already
    // confirmed every view is non-null.
    this.rootView = rootView;
    this.badgeIcon = badgeIcon;
    this.actionLayout = actionLayout;
    this.actionText = actionText;
    this.contentLayout = contentLayout;
    this.detailsLayout = detailsLayout;
    this.footerLayout = footerLayout;
    this.icon = icon;
    this.iconLeft = iconLeft;
    this.iconRight = iconRight;
    this.infoLayout = infoLayout;
    this.label = label;
    this.scrollView = scrollView;
    this.statusLayout = statusLayout;
    this.subtitle = subtitle;
    this.title = title;
    this.topLayout = topLayout;
    this.valueText = valueText;
    this.captionText = captionText;
    this.includedBinding = includedBinding;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySupportBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attach, giving a detached tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflated view itself is returned and bound. When attachToParent
    // is true it is added here, so parent must then be non-null.
    View root = inflater.inflate(R.layout.details_layout, parent, false);
    if (attachToParent) {
      // Adds the view as the parent's last child. A null parent throws a NullPointerException
      // here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySupportBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the first missing view.
    int id;
    // The label only scopes the block. break missingId jumps past the return to the error code, so
    // the return runs only when no lookup failed.
    missingId: {
      // Lookups run in this order, which differs from the constructor's. The exception names the
      // first id missing in this order; for example, action_layout is reported before badge_icon
      // when both are absent.
      id = R.id.action_layout;
      RelativeLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.badge_icon;
      AppCompatImageView badgeIcon = ViewBindings.findChildViewById(rootView, id);
      if (badgeIcon == null) {
        break missingId;
      }

      id = R.id.action_text;
      AppCompatTextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.details_layout;
      LinearLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }

      // The result is stored into the label field, and the local is named for the field rather
      // than for the id.
      id = R.id.versionText;
      AppCompatTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.content_layout;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.info_layout;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      // Stored into the subtitle field.
      id = R.id.copyrightText;
      AppCompatTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon_left;
      AppCompatImageView iconLeft = ViewBindings.findChildViewById(rootView, id);
      if (iconLeft == null) {
        break missingId;
      }

      // Stored into the title field, although the id is reportIssueButton.
      id = R.id.reportIssueButton;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.value_text;
      AppCompatTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.status_layout;
      ConstraintLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }

      // This id is spelled scrollView, in camel case, unlike the snake-case ids around it.
      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.icon_right;
      AppCompatImageView iconRight = ViewBindings.findChildViewById(rootView, id);
      if (iconRight == null) {
        break missingId;
      }

      id = R.id.top_layout;
      RelativeLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.caption_text;
      AppCompatTextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      // The included view is found as a plain View and bound to its own layout. That happens only
      // after every view above has been found.
      id = R.id.included;
      // Only the presence of the included view is checked here. Its type and contents are left to
      // IncludeSummaryBinding.bind.
      View included = ViewBindings.findChildViewById(rootView, id);
      if (included == null) {
        break missingId;
      }
      // An exception thrown inside IncludeSummaryBinding.bind propagates straight out of this
      // method and is never reported through the missingId message below.
      IncludeSummaryBinding includedBinding = IncludeSummaryBinding.bind(included);

      // The constructor's argument order differs from the lookup order, so each local must go to
      // its matching parameter. The cast throws ClassCastException if the root is not a
      // LinearLayout.
      return new ActivitySupportBinding((LinearLayout) rootView, badgeIcon, actionLayout, actionText,
          contentLayout, detailsLayout, footerLayout, icon, iconLeft, iconRight, infoLayout, label,
          scrollView, statusLayout, subtitle, title, topLayout, valueText, captionText,
          includedBinding);
    }
    // Reached only through a break, with id holding the first lookup that failed. For example, if
    // status_layout alone is absent, every earlier lookup succeeds and the message names
    // status_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
