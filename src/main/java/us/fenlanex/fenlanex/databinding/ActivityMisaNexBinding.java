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
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView currentHoleText;

  @NonNull
  public final AppCompatTextView parText;

  @NonNull
  public final AppCompatTextView hcpText;

  @NonNull
  public final AppCompatTextView paceText;

  @NonNull
  public final AppCompatTextView frontDistanceText;

  @NonNull
  public final AppCompatTextView centerDistanceText;

  @NonNull
  public final AppCompatTextView backDistanceText;

  @NonNull
  public final AppCompatImageView defibrillatorButton;

  @NonNull
  public final AppCompatImageView defibrillatorButtonNoVector;

  @NonNull
  public final AppCompatTextView flyoverButton;

  @NonNull
  public final AppCompatTextView flyoverButtonDefault;

  @NonNull
  public final LinearLayout misaNexContainer;

  @NonNull
  public final LinearLayout misaNexContainerNoVector;

  @NonNull
  public final ImageView emergencyIcon;

  @NonNull
  public final ImageView emergencyIconNoVector;

  @NonNull
  public final LinearLayout emergencyContainer;

  @NonNull
  public final LinearLayout emergencyContainerNoVector;

  @NonNull
  public final RelativeLayout currentHoleButton;

  @NonNull
  public final RelativeLayout currentHoleButtonNoVector;

  @NonNull
  public final AppCompatTextView shotButton;

  @NonNull
  public final AppCompatTextView shotButtonDefault;

  @NonNull
  public final AppCompatTextView currentHoleTextNoVector;

  @NonNull
  public final AppCompatTextView parTextNoVector;

  @NonNull
  public final AppCompatTextView hcpTextNoVector;

  @NonNull
  public final AppCompatTextView paceTextNoVector;

  @NonNull
  public final AppCompatTextView frontDistanceTextNoVector;

  @NonNull
  public final AppCompatTextView centerDistanceTextNoVector;

  @NonNull
  public final AppCompatTextView backDistanceTextNoVector;

  @NonNull
  public final View emergencyPlaceholder;

  @NonNull
  public final RelativeLayout nextHoleButton;

  @NonNull
  public final RelativeLayout nextHoleButtonNoVector;

  @NonNull
  public final RelativeLayout previousHoleButton;

  @NonNull
  public final RelativeLayout previousHoleButtonNoVector;

  @NonNull
  public final RelativeLayout roundButton;

  @NonNull
  public final RelativeLayout roundButtonNoVector;

  @NonNull
  public final RelativeLayout menuButton;

  @NonNull
  public final RelativeLayout menuButtonNoVector;

  @NonNull
  public final RelativeLayout menuButtonDefault;

  @NonNull
  public final AppCompatTextView shotButtonNoVector;

  @NonNull
  public final AppCompatTextView shotButtonDefaultNoVector;

  @NonNull
  public final RelativeLayout menuButtonDefaultNoVector;

  @NonNull
  public final RelativeLayout scoreButton;

  @NonNull
  public final AppCompatTextView actionText;

  @NonNull
  public final AppCompatButton scoreButtonDefaultNoVector;

  @NonNull
  public final RelativeLayout scoreButtonNoVector;

  @NonNull
  public final RelativeLayout scoreButtonDefault;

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
  public final View emergencyPlaceholderNoVector;

  @NonNull
  public final Course3DViewer courseView;

  /**
   * Private so that bind() is the only way to build one. The argument order here must match the
   * call in bind(). Most parameters share a type, so a swap would still compile and quietly point
   * two fields at each other's views.
   */
  private ActivityMisaNexBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatTextView currentHoleText,
      @NonNull AppCompatTextView parText, @NonNull AppCompatTextView hcpText,
      @NonNull AppCompatTextView paceText, @NonNull AppCompatTextView frontDistanceText,
      @NonNull AppCompatTextView centerDistanceText, @NonNull AppCompatTextView backDistanceText,
      @NonNull AppCompatImageView defibrillatorButton, @NonNull AppCompatImageView defibrillatorButtonNoVector,
      @NonNull AppCompatTextView flyoverButton, @NonNull AppCompatTextView flyoverButtonDefault,
      @NonNull LinearLayout misaNexContainer, @NonNull LinearLayout misaNexContainerNoVector,
      @NonNull ImageView emergencyIcon, @NonNull ImageView emergencyIconNoVector,
      @NonNull LinearLayout emergencyContainer, @NonNull LinearLayout emergencyContainerNoVector,
      @NonNull RelativeLayout currentHoleButton, @NonNull RelativeLayout currentHoleButtonNoVector,
      @NonNull AppCompatTextView shotButton, @NonNull AppCompatTextView shotButtonDefault,
      @NonNull AppCompatTextView currentHoleTextNoVector, @NonNull AppCompatTextView parTextNoVector,
      @NonNull AppCompatTextView hcpTextNoVector, @NonNull AppCompatTextView paceTextNoVector,
      @NonNull AppCompatTextView frontDistanceTextNoVector, @NonNull AppCompatTextView centerDistanceTextNoVector,
      @NonNull AppCompatTextView backDistanceTextNoVector, @NonNull View emergencyPlaceholder,
      @NonNull RelativeLayout nextHoleButton, @NonNull RelativeLayout nextHoleButtonNoVector,
      @NonNull RelativeLayout previousHoleButton, @NonNull RelativeLayout previousHoleButtonNoVector,
      @NonNull RelativeLayout roundButton, @NonNull RelativeLayout roundButtonNoVector,
      @NonNull RelativeLayout menuButton, @NonNull RelativeLayout menuButtonNoVector,
      @NonNull RelativeLayout menuButtonDefault, @NonNull AppCompatTextView shotButtonNoVector,
      @NonNull AppCompatTextView shotButtonDefaultNoVector, @NonNull RelativeLayout menuButtonDefaultNoVector,
      @NonNull RelativeLayout scoreButton, @NonNull AppCompatTextView actionText,
      @NonNull AppCompatButton scoreButtonDefaultNoVector, @NonNull RelativeLayout scoreButtonNoVector,
      @NonNull RelativeLayout scoreButtonDefault, @NonNull AppCompatTextView optionLabel,
      @NonNull AppCompatTextView optionValue, @NonNull AppCompatTextView leftStatLabel,
      @NonNull AppCompatTextView leftStatValue, @NonNull AppCompatTextView rightStatLabel,
      @NonNull AppCompatTextView rightStatValue, @NonNull AppCompatTextView lowerLeftLabel,
      @NonNull AppCompatTextView lowerLeftValue, @NonNull AppCompatTextView lowerRightLabel,
      @NonNull AppCompatTextView lowerRightValue, @NonNull AppCompatTextView captionText,
      @NonNull View emergencyPlaceholderNoVector, @NonNull Course3DViewer courseView) {
    this.rootView = rootView;
    this.currentHoleText = currentHoleText;
    this.parText = parText;
    this.hcpText = hcpText;
    this.paceText = paceText;
    this.frontDistanceText = frontDistanceText;
    this.centerDistanceText = centerDistanceText;
    this.backDistanceText = backDistanceText;
    this.defibrillatorButton = defibrillatorButton;
    this.defibrillatorButtonNoVector = defibrillatorButtonNoVector;
    this.flyoverButton = flyoverButton;
    this.flyoverButtonDefault = flyoverButtonDefault;
    this.misaNexContainer = misaNexContainer;
    this.misaNexContainerNoVector = misaNexContainerNoVector;
    this.emergencyIcon = emergencyIcon;
    this.emergencyIconNoVector = emergencyIconNoVector;
    this.emergencyContainer = emergencyContainer;
    this.emergencyContainerNoVector = emergencyContainerNoVector;
    this.currentHoleButton = currentHoleButton;
    this.currentHoleButtonNoVector = currentHoleButtonNoVector;
    this.shotButton = shotButton;
    this.shotButtonDefault = shotButtonDefault;
    this.currentHoleTextNoVector = currentHoleTextNoVector;
    this.parTextNoVector = parTextNoVector;
    this.hcpTextNoVector = hcpTextNoVector;
    this.paceTextNoVector = paceTextNoVector;
    this.frontDistanceTextNoVector = frontDistanceTextNoVector;
    this.centerDistanceTextNoVector = centerDistanceTextNoVector;
    this.backDistanceTextNoVector = backDistanceTextNoVector;
    this.emergencyPlaceholder = emergencyPlaceholder;
    this.nextHoleButton = nextHoleButton;
    this.nextHoleButtonNoVector = nextHoleButtonNoVector;
    this.previousHoleButton = previousHoleButton;
    this.previousHoleButtonNoVector = previousHoleButtonNoVector;
    this.roundButton = roundButton;
    this.roundButtonNoVector = roundButtonNoVector;
    this.menuButton = menuButton;
    this.menuButtonNoVector = menuButtonNoVector;
    this.menuButtonDefault = menuButtonDefault;
    this.shotButtonNoVector = shotButtonNoVector;
    this.shotButtonDefaultNoVector = shotButtonDefaultNoVector;
    this.menuButtonDefaultNoVector = menuButtonDefaultNoVector;
    this.scoreButton = scoreButton;
    this.actionText = actionText;
    this.scoreButtonDefaultNoVector = scoreButtonDefaultNoVector;
    this.scoreButtonNoVector = scoreButtonNoVector;
    this.scoreButtonDefault = scoreButtonDefault;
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
    this.emergencyPlaceholderNoVector = emergencyPlaceholderNoVector;
    this.courseView = courseView;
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
      parent.addView(root);
    }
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
      AppCompatTextView currentHoleText = ViewBindings.findChildViewById(rootView, id);
      if (currentHoleText == null) {
        break missingId;
      }

      id = R.id.detail_text;
      AppCompatTextView parText = ViewBindings.findChildViewById(rootView, id);
      if (parText == null) {
        break missingId;
      }

      id = R.id.distance_text;
      AppCompatTextView hcpText = ViewBindings.findChildViewById(rootView, id);
      if (hcpText == null) {
        break missingId;
      }

      id = R.id.status_text;
      AppCompatTextView paceText = ViewBindings.findChildViewById(rootView, id);
      if (paceText == null) {
        break missingId;
      }

      id = R.id.label_item;
      AppCompatTextView frontDistanceText = ViewBindings.findChildViewById(rootView, id);
      if (frontDistanceText == null) {
        break missingId;
      }

      id = R.id.label_item2;
      AppCompatTextView centerDistanceText = ViewBindings.findChildViewById(rootView, id);
      if (centerDistanceText == null) {
        break missingId;
      }

      id = R.id.label_item3;
      AppCompatTextView backDistanceText = ViewBindings.findChildViewById(rootView, id);
      if (backDistanceText == null) {
        break missingId;
      }

      id = R.id.icon_image;
      AppCompatImageView defibrillatorButton = ViewBindings.findChildViewById(rootView, id);
      if (defibrillatorButton == null) {
        break missingId;
      }

      id = R.id.badge_image;
      AppCompatImageView defibrillatorButtonNoVector = ViewBindings.findChildViewById(rootView, id);
      if (defibrillatorButtonNoVector == null) {
        break missingId;
      }

      id = R.id.label_weight;
      AppCompatTextView flyoverButton = ViewBindings.findChildViewById(rootView, id);
      if (flyoverButton == null) {
        break missingId;
      }

      id = R.id.label_width;
      AppCompatTextView flyoverButtonDefault = ViewBindings.findChildViewById(rootView, id);
      if (flyoverButtonDefault == null) {
        break missingId;
      }

      id = R.id.top_container;
      LinearLayout misaNexContainer = ViewBindings.findChildViewById(rootView, id);
      if (misaNexContainer == null) {
        break missingId;
      }

      id = R.id.bottom_container;
      LinearLayout misaNexContainerNoVector = ViewBindings.findChildViewById(rootView, id);
      if (misaNexContainerNoVector == null) {
        break missingId;
      }

      id = R.id.value_left_icon;
      ImageView emergencyIcon = ViewBindings.findChildViewById(rootView, id);
      if (emergencyIcon == null) {
        break missingId;
      }

      id = R.id.value_right_icon;
      ImageView emergencyIconNoVector = ViewBindings.findChildViewById(rootView, id);
      if (emergencyIconNoVector == null) {
        break missingId;
      }

      id = R.id.value_left_container;
      LinearLayout emergencyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emergencyContainer == null) {
        break missingId;
      }

      id = R.id.value_right_container;
      LinearLayout emergencyContainerNoVector = ViewBindings.findChildViewById(rootView, id);
      if (emergencyContainerNoVector == null) {
        break missingId;
      }

      id = R.id.value_left_row;
      RelativeLayout currentHoleButton = ViewBindings.findChildViewById(rootView, id);
      if (currentHoleButton == null) {
        break missingId;
      }

      id = R.id.value_right_row;
      RelativeLayout currentHoleButtonNoVector = ViewBindings.findChildViewById(rootView, id);
      if (currentHoleButtonNoVector == null) {
        break missingId;
      }

      id = R.id.value_left_text;
      AppCompatTextView shotButton = ViewBindings.findChildViewById(rootView, id);
      if (shotButton == null) {
        break missingId;
      }

      id = R.id.value_right_text;
      AppCompatTextView shotButtonDefault = ViewBindings.findChildViewById(rootView, id);
      if (shotButtonDefault == null) {
        break missingId;
      }

      id = R.id.value_duration;
      AppCompatTextView currentHoleTextNoVector = ViewBindings.findChildViewById(rootView, id);
      if (currentHoleTextNoVector == null) {
        break missingId;
      }

      id = R.id.value_tempo;
      AppCompatTextView parTextNoVector = ViewBindings.findChildViewById(rootView, id);
      if (parTextNoVector == null) {
        break missingId;
      }

      id = R.id.value_start_tee;
      AppCompatTextView hcpTextNoVector = ViewBindings.findChildViewById(rootView, id);
      if (hcpTextNoVector == null) {
        break missingId;
      }

      id = R.id.value_start_put;
      AppCompatTextView paceTextNoVector = ViewBindings.findChildViewById(rootView, id);
      if (paceTextNoVector == null) {
        break missingId;
      }

      id = R.id.value_end_put;
      AppCompatTextView frontDistanceTextNoVector = ViewBindings.findChildViewById(rootView, id);
      if (frontDistanceTextNoVector == null) {
        break missingId;
      }

      id = R.id.price_text;
      AppCompatTextView centerDistanceTextNoVector = ViewBindings.findChildViewById(rootView, id);
      if (centerDistanceTextNoVector == null) {
        break missingId;
      }

      id = R.id.footer_text;
      AppCompatTextView backDistanceTextNoVector = ViewBindings.findChildViewById(rootView, id);
      if (backDistanceTextNoVector == null) {
        break missingId;
      }

      id = R.id.emergencyPlaceholder;
      // Typed as View, so any class of view with this ID is accepted and only its absence fails.
      // The same holds for bottom_divider.
      View emergencyPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (emergencyPlaceholder == null) {
        break missingId;
      }

      id = R.id.top_row;
      RelativeLayout nextHoleButton = ViewBindings.findChildViewById(rootView, id);
      if (nextHoleButton == null) {
        break missingId;
      }

      id = R.id.bottom_row;
      RelativeLayout nextHoleButtonNoVector = ViewBindings.findChildViewById(rootView, id);
      if (nextHoleButtonNoVector == null) {
        break missingId;
      }

      id = R.id.row_light;
      RelativeLayout previousHoleButton = ViewBindings.findChildViewById(rootView, id);
      if (previousHoleButton == null) {
        break missingId;
      }

      id = R.id.row_weight;
      RelativeLayout previousHoleButtonNoVector = ViewBindings.findChildViewById(rootView, id);
      if (previousHoleButtonNoVector == null) {
        break missingId;
      }

      id = R.id.header_row;
      RelativeLayout roundButton = ViewBindings.findChildViewById(rootView, id);
      if (roundButton == null) {
        break missingId;
      }

      id = R.id.summary_row;
      RelativeLayout roundButtonNoVector = ViewBindings.findChildViewById(rootView, id);
      if (roundButtonNoVector == null) {
        break missingId;
      }

      id = R.id.detail_row;
      RelativeLayout menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.stats_row;
      RelativeLayout menuButtonNoVector = ViewBindings.findChildViewById(rootView, id);
      if (menuButtonNoVector == null) {
        break missingId;
      }

      id = R.id.info_row;
      RelativeLayout menuButtonDefault = ViewBindings.findChildViewById(rootView, id);
      if (menuButtonDefault == null) {
        break missingId;
      }

      id = R.id.info_title;
      AppCompatTextView shotButtonNoVector = ViewBindings.findChildViewById(rootView, id);
      if (shotButtonNoVector == null) {
        break missingId;
      }

      id = R.id.info_value;
      AppCompatTextView shotButtonDefaultNoVector = ViewBindings.findChildViewById(rootView, id);
      if (shotButtonDefaultNoVector == null) {
        break missingId;
      }

      id = R.id.left_panel;
      RelativeLayout menuButtonDefaultNoVector = ViewBindings.findChildViewById(rootView, id);
      if (menuButtonDefaultNoVector == null) {
        break missingId;
      }

      id = R.id.right_panel;
      RelativeLayout scoreButton = ViewBindings.findChildViewById(rootView, id);
      if (scoreButton == null) {
        break missingId;
      }

      id = R.id.action_text;
      AppCompatTextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      id = R.id.action_button;
      AppCompatButton scoreButtonDefaultNoVector = ViewBindings.findChildViewById(rootView, id);
      if (scoreButtonDefaultNoVector == null) {
        break missingId;
      }

      id = R.id.action_row;
      RelativeLayout scoreButtonNoVector = ViewBindings.findChildViewById(rootView, id);
      if (scoreButtonNoVector == null) {
        break missingId;
      }

      id = R.id.options_row;
      RelativeLayout scoreButtonDefault = ViewBindings.findChildViewById(rootView, id);
      if (scoreButtonDefault == null) {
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
      View emergencyPlaceholderNoVector = ViewBindings.findChildViewById(rootView, id);
      if (emergencyPlaceholderNoVector == null) {
        break missingId;
      }

      id = R.id.courseView;
      Course3DViewer courseView = ViewBindings.findChildViewById(rootView, id);
      if (courseView == null) {
        break missingId;
      }

      // The root cast runs only after every child has been found. A root of another type whose
      // children are all present throws ClassCastException rather than the missing-view exception.
      return new ActivityMisaNexBinding((RelativeLayout) rootView, currentHoleText, parText,
          hcpText, paceText, frontDistanceText, centerDistanceText, backDistanceText, defibrillatorButton, defibrillatorButtonNoVector,
          flyoverButton, flyoverButtonDefault, misaNexContainer, misaNexContainerNoVector, emergencyIcon, emergencyIconNoVector,
          emergencyContainer, emergencyContainerNoVector, currentHoleButton, currentHoleButtonNoVector, shotButton,
          shotButtonDefault, currentHoleTextNoVector, parTextNoVector, hcpTextNoVector, paceTextNoVector, frontDistanceTextNoVector,
          centerDistanceTextNoVector, backDistanceTextNoVector, emergencyPlaceholder, nextHoleButton, nextHoleButtonNoVector, previousHoleButton, previousHoleButtonNoVector, roundButton,
          roundButtonNoVector, menuButton, menuButtonNoVector, menuButtonDefault, shotButtonNoVector, shotButtonDefaultNoVector, menuButtonDefaultNoVector, scoreButton,
          actionText, scoreButtonDefaultNoVector, scoreButtonNoVector, scoreButtonDefault, optionLabel, optionValue,
          leftStatLabel, leftStatValue, rightStatLabel, rightStatValue, lowerLeftLabel,
          lowerLeftValue, lowerRightLabel, lowerRightValue, captionText, emergencyPlaceholderNoVector,
          courseView);
    }
    // getResourceName gives the full "package:type/entry" form. If the first lookup failed, that
    // is us.fenlanex.fenlanex:id/header_text.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing here returns null on a layout mismatch. Callers that want to recover must catch
    // NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
