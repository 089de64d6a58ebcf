package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import us.fenlanex.fenlanex.R;
import us.fenlanex.fenlanex.views.SwitchButton;

/**
 * Typed handles to the children of play_golf_settings, plus a nested binding for the included row.
 * bind() checks every child before constructing, so no field is null.
 */
public final class MisaNexSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView captionText;

  @NonNull
  public final IncludeSummaryBinding includedRow;

  @NonNull
  public final SwitchButton primarySwitch;

  @NonNull
  public final SwitchButton secondarySwitch;

  @NonNull
  public final SwitchButton switchFour;

  @NonNull
  public final SwitchButton switchThree;

  @NonNull
  public final LinearLayout switchRow;

  @NonNull
  public final ToggleButton toggleFive;

  @NonNull
  public final ToggleButton toggleOne;

  @NonNull
  public final ToggleButton toggleSeven;

  @NonNull
  public final ToggleButton toggleSix;

  /**
   * Parameter order follows the lookup order in bind(), not the field order above. Four
   * SwitchButton and four ToggleButton parameters share types, so a reordering here or at the call
   * below compiles and silently swaps views.
   */
  private MisaNexSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchButton primarySwitch, @NonNull SwitchButton secondarySwitch,
      @NonNull LinearLayout switchRow, @NonNull AppCompatTextView captionText,
      @NonNull ToggleButton toggleOne, @NonNull SwitchButton switchThree,
      @NonNull SwitchButton switchFour, @NonNull IncludeSummaryBinding includedRow,
      @NonNull ToggleButton toggleFive, @NonNull ToggleButton toggleSix,
      @NonNull ToggleButton toggleSeven) {
    this.rootView = rootView;
    this.captionText = captionText;
    this.includedRow = includedRow;
    this.primarySwitch = primarySwitch;
    this.secondarySwitch = secondarySwitch;
    this.switchFour = switchFour;
    this.switchThree = switchThree;
    this.switchRow = switchRow;
    this.toggleFive = toggleFive;
    this.toggleOne = toggleOne;
    this.toggleSeven = toggleSeven;
    this.toggleSix = toggleSix;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MisaNexSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MisaNexSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate() returns this layout's root, which bind() requires.
    View root = inflater.inflate(R.layout.play_golf_settings, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MisaNexSettingsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Only the first missing ID in lookup order is reported. id is set before each lookup so the
    // throw below names it.
    missingId: {
      id = R.id.primarySwitch;
      SwitchButton primarySwitch = ViewBindings.findChildViewById(rootView, id);
      if (primarySwitch == null) {
        break missingId;
      }

      id = R.id.secondarySwitch;
      SwitchButton secondarySwitch = ViewBindings.findChildViewById(rootView, id);
      if (secondarySwitch == null) {
        break missingId;
      }

      id = R.id.switch_row;
      LinearLayout switchRow = ViewBindings.findChildViewById(rootView, id);
      if (switchRow == null) {
        break missingId;
      }

      id = R.id.caption_text;
      AppCompatTextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = R.id.toggle_one;
      ToggleButton toggleOne = ViewBindings.findChildViewById(rootView, id);
      if (toggleOne == null) {
        break missingId;
      }

      id = R.id.switch_three;
      SwitchButton switchThree = ViewBindings.findChildViewById(rootView, id);
      if (switchThree == null) {
        break missingId;
      }

      id = R.id.switch_four;
      SwitchButton switchFour = ViewBindings.findChildViewById(rootView, id);
      if (switchFour == null) {
        break missingId;
      }

      id = R.id.included_row;
      View includedRow = ViewBindings.findChildViewById(rootView, id);
      if (includedRow == null) {
        break missingId;
      }
      // The include is found by its own ID as a plain View, and its children are then bound by
      // IncludeSummaryBinding.bind. Anything thrown there leaves this method directly, before the
      // toggles after it are checked, and never reaches the throw below.
      IncludeSummaryBinding binding_includedRow = IncludeSummaryBinding.bind(includedRow);

      id = R.id.toggle_five;
      ToggleButton toggleFive = ViewBindings.findChildViewById(rootView, id);
      if (toggleFive == null) {
        break missingId;
      }

      id = R.id.toggle_six;
      ToggleButton toggleSix = ViewBindings.findChildViewById(rootView, id);
      if (toggleSix == null) {
        break missingId;
      }

      id = R.id.toggle_seven;
      ToggleButton toggleSeven = ViewBindings.findChildViewById(rootView, id);
      if (toggleSeven == null) {
        break missingId;
      }

      // The root cast to LinearLayout runs only after all lookups succeed.
      return new MisaNexSettingsBinding((LinearLayout) rootView, primarySwitch, secondarySwitch,
          switchRow, captionText, toggleOne, switchThree, switchFour, binding_includedRow,
          toggleFive, toggleSix, toggleSeven);
    }
    // For example, a missing first switch yields us.fenlanex.fenlanex:id/primarySwitch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
