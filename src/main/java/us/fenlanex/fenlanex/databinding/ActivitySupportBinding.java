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
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView badgeIcon;

  @NonNull
  public final RelativeLayout faqHeader;

  @NonNull
  public final AppCompatTextView callButton;

  @NonNull
  public final RelativeLayout faqContent;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RelativeLayout aboutContent;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatImageView supportIV;

  @NonNull
  public final AppCompatImageView aboutIV;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final AppCompatTextView versionText;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ConstraintLayout statusLayout;

  @NonNull
  public final AppCompatTextView copyrightText;

  @NonNull
  public final AppCompatTextView reportIssueButton;

  @NonNull
  public final RelativeLayout aboutHeader;

  @NonNull
  public final AppCompatTextView emailButton;

  @NonNull
  public final AppCompatTextView websiteButton;

  @NonNull
  public final IncludeSummaryBinding header;

  private ActivitySupportBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView badgeIcon, @NonNull RelativeLayout faqHeader,
      @NonNull AppCompatTextView callButton, @NonNull RelativeLayout faqContent,
      @NonNull LinearLayout container, @NonNull RelativeLayout aboutContent,
      @NonNull AppCompatImageView icon, @NonNull AppCompatImageView supportIV,
      @NonNull AppCompatImageView aboutIV, @NonNull LinearLayout infoLayout,
      @NonNull AppCompatTextView versionText, @NonNull ScrollView scrollView,
      @NonNull ConstraintLayout statusLayout, @NonNull AppCompatTextView copyrightText,
      @NonNull AppCompatTextView reportIssueButton, @NonNull RelativeLayout aboutHeader,
      @NonNull AppCompatTextView emailButton, @NonNull AppCompatTextView websiteButton,
      @NonNull IncludeSummaryBinding header) {
    this.rootView = rootView;
    this.badgeIcon = badgeIcon;
    this.faqHeader = faqHeader;
    this.callButton = callButton;
    this.faqContent = faqContent;
    this.container = container;
    this.aboutContent = aboutContent;
    this.icon = icon;
    this.supportIV = supportIV;
    this.aboutIV = aboutIV;
    this.infoLayout = infoLayout;
    this.versionText = versionText;
    this.scrollView = scrollView;
    this.statusLayout = statusLayout;
    this.copyrightText = copyrightText;
    this.reportIssueButton = reportIssueButton;
    this.aboutHeader = aboutHeader;
    this.emailButton = emailButton;
    this.websiteButton = websiteButton;
    this.header = header;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySupportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflated view itself is returned and bound. When attachToParent
    // is true it is added here, so parent must then be non-null.
    View root = inflater.inflate(R.layout.details_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySupportBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the first missing view.
    int id;
    missingId: {
      // Lookups run in this order, which differs from the constructor's. The exception names the
      // first id missing in this order; for example, action_layout is reported before badge_icon
      // when both are absent.
      id = R.id.action_layout;
      RelativeLayout faqHeader = ViewBindings.findChildViewById(rootView, id);
      if (faqHeader == null) {
        break missingId;
      }

      id = R.id.badge_icon;
      AppCompatImageView badgeIcon = ViewBindings.findChildViewById(rootView, id);
      if (badgeIcon == null) {
        break missingId;
      }

      id = R.id.action_text;
      AppCompatTextView callButton = ViewBindings.findChildViewById(rootView, id);
      if (callButton == null) {
        break missingId;
      }

      id = R.id.details_layout;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.versionText;
      AppCompatTextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      id = R.id.content_layout;
      RelativeLayout faqContent = ViewBindings.findChildViewById(rootView, id);
      if (faqContent == null) {
        break missingId;
      }

      id = R.id.info_layout;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.copyrightText;
      AppCompatTextView copyrightText = ViewBindings.findChildViewById(rootView, id);
      if (copyrightText == null) {
        break missingId;
      }

      id = R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.icon_left;
      AppCompatImageView supportIV = ViewBindings.findChildViewById(rootView, id);
      if (supportIV == null) {
        break missingId;
      }

      id = R.id.reportIssueButton;
      AppCompatTextView reportIssueButton = ViewBindings.findChildViewById(rootView, id);
      if (reportIssueButton == null) {
        break missingId;
      }

      id = R.id.value_text;
      AppCompatTextView emailButton = ViewBindings.findChildViewById(rootView, id);
      if (emailButton == null) {
        break missingId;
      }

      id = R.id.footer_layout;
      RelativeLayout aboutContent = ViewBindings.findChildViewById(rootView, id);
      if (aboutContent == null) {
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
      AppCompatImageView aboutIV = ViewBindings.findChildViewById(rootView, id);
      if (aboutIV == null) {
        break missingId;
      }

      id = R.id.top_layout;
      RelativeLayout aboutHeader = ViewBindings.findChildViewById(rootView, id);
      if (aboutHeader == null) {
        break missingId;
      }

      id = R.id.caption_text;
      AppCompatTextView websiteButton = ViewBindings.findChildViewById(rootView, id);
      if (websiteButton == null) {
        break missingId;
      }

      // The included view is found as a plain View and bound to its own layout. That happens only
      // after every view above has been found.
      id = R.id.included;
      View included = ViewBindings.findChildViewById(rootView, id);
      if (included == null) {
        break missingId;
      }
      IncludeSummaryBinding header = IncludeSummaryBinding.bind(included);

      // The constructor's argument order differs from the lookup order, so each local must go to
      // its matching parameter. The cast throws ClassCastException if the root is not a
      // LinearLayout.
      return new ActivitySupportBinding((LinearLayout) rootView, badgeIcon, faqHeader, callButton,
          faqContent, container, aboutContent, icon, supportIV, aboutIV, infoLayout, versionText,
          scrollView, statusLayout, copyrightText, reportIssueButton, aboutHeader, emailButton, websiteButton,
          header);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
