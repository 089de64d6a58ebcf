/*
 * Binds the settings layout to typed fields. inflate creates the view tree and hands it to bind.
 * bind looks up each required view by id in a fixed order and then builds the instance through the
 * private constructor. Because bind is the only caller of that constructor, every public field is
 * non-null once an instance exists. A missing view stops bind with a NullPointerException that
 * names the id.
 */
package databinding;

import app.binding.IncludeSummaryBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import us.fenlanex.fenlanex.R;
import us.fenlanex.fenlanex.views.SwitchButton;

/**
 * Typed view references for the settings layout, whose root must be a LinearLayout.
 */
public final class ActivityDeviceSettingsBinding implements ViewBinding {
  /**
   * Kept private and typed as the exact root class, so getRoot can return a LinearLayout without a
   * cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchButton switchOne;

  @NonNull
  public final ToggleButton metersButton;

  @NonNull
  public final SwitchButton switchTwo;

  @NonNull
  public final SwitchButton switchThree;

  @NonNull
  public final ToggleButton yardsButton;

  @NonNull
  public final AppCompatTextView tvSyncSubs;

  @NonNull
  public final RelativeLayout rowOne;

  @NonNull
  public final RelativeLayout rowTwo;

  @NonNull
  public final RelativeLayout rowThree;

  @NonNull
  public final ToggleButton fullButton;

  @NonNull
  public final SwitchButton switchFour;

  /**
   * A binding for the included summary layout rather than a View; the header's children are
   * reached through its own fields.
   */
  @NonNull
  public final IncludeSummaryBinding included;

  @NonNull
  public final AppCompatTextView labelTwo;

  @NonNull
  public final SwitchButton switchFive;

  @NonNull
  public final ToggleButton basicButton;

  /**
   * Stores the arguments as given and does no checks of its own.
   */
  private ActivityDeviceSettingsBinding(@NonNull LinearLayout rootView, @NonNull SwitchButton switchOne,
      @NonNull ToggleButton metersButton, @NonNull SwitchButton switchTwo,
      @NonNull SwitchButton switchThree, @NonNull ToggleButton yardsButton,
      @NonNull AppCompatTextView tvSyncSubs, @NonNull RelativeLayout rowOne,
      @NonNull RelativeLayout rowTwo, @NonNull RelativeLayout rowThree,
      @NonNull ToggleButton fullButton, @NonNull SwitchButton switchFour,
      @NonNull IncludeSummaryBinding included, @NonNull AppCompatTextView labelTwo,
      @NonNull SwitchButton switchFive, @NonNull ToggleButton basicButton) {
    this.rootView = rootView;
    this.switchOne = switchOne;
    this.metersButton = metersButton;
    this.switchTwo = switchTwo;
    this.switchThree = switchThree;
    this.yardsButton = yardsButton;
    this.tvSyncSubs = tvSyncSubs;
    this.rowOne = rowOne;
    this.rowTwo = rowTwo;
    this.rowThree = rowThree;
    this.fullButton = fullButton;
    this.switchFour = switchFour;
    this.included = included;
    this.labelTwo = labelTwo;
    this.switchFive = switchFive;
    this.basicButton = basicButton;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower LinearLayout return type, so callers need no
   * cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root gets no layout params from a parent and is attached to
   * nothing.
   */
  @NonNull
  public static ActivityDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets parent supply layout params, and returns the
    // new root rather than the parent.
    View root = inflater.inflate(R.layout.settings, parent, false);
    // A true attachToParent with a null parent throws NullPointerException here, before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after the add, so a missing view throws while the new root is already in
    // parent.
    return bind(root);
  }

  /**
   * Also works on a view inflated some other way, provided its tree carries every id looked up
   * below.
   */
  @NonNull
  public static ActivityDeviceSettingsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Each lookup sets id before searching, so the break leaves id holding the ID that was not
    // found.
    missingId: {
      id = R.id.switchOne;
      // findChildViewById searches below rootView, and the result is cast to SwitchButton, so a
      // view with this id but another class throws ClassCastException.
      SwitchButton switchOne = ViewBindings.findChildViewById(rootView, id);
      if (switchOne == null) {
        break missingId;
      }

      id = R.id.metersButton;
      ToggleButton metersButton = ViewBindings.findChildViewById(rootView, id);
      if (metersButton == null) {
        break missingId;
      }

      id = R.id.switchTwo;
      SwitchButton switchTwo = ViewBindings.findChildViewById(rootView, id);
      if (switchTwo == null) {
        break missingId;
      }

      id = R.id.switchThree;
      SwitchButton switchThree = ViewBindings.findChildViewById(rootView, id);
      if (switchThree == null) {
        break missingId;
      }

      // Lookups run in this fixed order, so if both yardsButton and basicButton were missing, the
      // error would name yardsButton.
      id = R.id.yardsButton;
      ToggleButton yardsButton = ViewBindings.findChildViewById(rootView, id);
      if (yardsButton == null) {
        break missingId;
      }

      // The tvSyncSubs field is found under R.id.settingsLabel, so the field name and the layout ID
      // differ.
      id = R.id.settingsLabel;
      AppCompatTextView tvSyncSubs = ViewBindings.findChildViewById(rootView, id);
      if (tvSyncSubs == null) {
        break missingId;
      }

      id = R.id.rowOne;
      RelativeLayout rowOne = ViewBindings.findChildViewById(rootView, id);
      if (rowOne == null) {
        break missingId;
      }

      id = R.id.rowTwo;
      RelativeLayout rowTwo = ViewBindings.findChildViewById(rootView, id);
      if (rowTwo == null) {
        break missingId;
      }

      id = R.id.rowThree;
      RelativeLayout rowThree = ViewBindings.findChildViewById(rootView, id);
      if (rowThree == null) {
        break missingId;
      }

      id = R.id.fullButton;
      ToggleButton fullButton = ViewBindings.findChildViewById(rootView, id);
      if (fullButton == null) {
        break missingId;
      }

      id = R.id.switchFour;
      SwitchButton switchFour = ViewBindings.findChildViewById(rootView, id);
      if (switchFour == null) {
        break missingId;
      }

      // The included field is found under R.id.summary, so the include tag must carry that ID.
      id = R.id.summary;
      View included = ViewBindings.findChildViewById(rootView, id);
      if (included == null) {
        break missingId;
      }
      // The nested bind checks the included layout's own children. If one is missing, it throws
      // with that child's ID before the remaining views here are checked.
      IncludeSummaryBinding binding_included = IncludeSummaryBinding.bind(included);

      id = R.id.labelTwo;
      AppCompatTextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.switchFive;
      SwitchButton switchFive = ViewBindings.findChildViewById(rootView, id);
      if (switchFive == null) {
        break missingId;
      }

      id = R.id.basicButton;
      ToggleButton basicButton = ViewBindings.findChildViewById(rootView, id);
      if (basicButton == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; otherwise a ClassCastException is thrown.
      return new ActivityDeviceSettingsBinding((LinearLayout) rootView, switchOne, metersButton, switchTwo,
          switchThree, yardsButton, tvSyncSubs, rowOne, rowTwo, rowThree, fullButton, switchFour,
          binding_included, labelTwo, switchFive, basicButton);
    }
    // getResourceName gives the full package:type/entry form; for a missing switchOne the name
    // ends in id/switchOne.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers of bind and inflate need not declare it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
