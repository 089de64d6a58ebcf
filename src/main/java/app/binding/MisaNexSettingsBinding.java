/*
 * Wraps the view tree of the play_golf_settings layout and holds typed references to its switches,
 * toggle buttons, caption text and an included summary row. The inflate methods build the tree and
 * hand its root to bind. bind looks up every required child by ID and creates the object only when
 * all of them are found. Otherwise it throws, naming the first ID it could not find.
 */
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
 * Every field is final and set once in the private constructor, so a binding always points at one
 * fixed view tree.
 */
public final class MisaNexSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView captionText;

  /**
   * Holds a nested binding built from the view with ID included_row, not that raw view.
   */
  @NonNull
  public final IncludeSummaryBinding toolbar;

  @NonNull
  public final SwitchButton key1;

  @NonNull
  public final SwitchButton key2;

  @NonNull
  public final SwitchButton key4;

  @NonNull
  public final SwitchButton key3;

  @NonNull
  public final LinearLayout switchRow;

  @NonNull
  public final ToggleButton yardsButton;

  /**
   * Field names do not follow the view IDs: metersButton comes from toggle_one, yardsButton from
   * toggle_five, type2D from toggle_six and type3D from toggle_seven.
   */
  @NonNull
  public final ToggleButton metersButton;

  @NonNull
  public final ToggleButton type3D;

  @NonNull
  public final ToggleButton type2D;

  /**
   * The parameter order differs from the field order, and bind passes its arguments by position.
   * Swapping two parameters of the same type, such as key3 and key4, would compile but connect
   * each field to the wrong view.
   */
  private MisaNexSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchButton key1, @NonNull SwitchButton key2,
      @NonNull LinearLayout switchRow, @NonNull AppCompatTextView captionText,
      @NonNull ToggleButton metersButton, @NonNull SwitchButton key3,
      @NonNull SwitchButton key4, @NonNull IncludeSummaryBinding toolbar,
      @NonNull ToggleButton yardsButton, @NonNull ToggleButton type2D,
      @NonNull ToggleButton type3D) {
    this.rootView = rootView;
    this.captionText = captionText;
    this.toolbar = toolbar;
    this.key1 = key1;
    this.key2 = key2;
    this.key4 = key4;
    this.key3 = key3;
    this.switchRow = switchRow;
    this.yardsButton = yardsButton;
    this.metersButton = metersButton;
    this.type3D = type3D;
    this.type2D = type2D;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MisaNexSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // The inflated root is not attached to anything, and no parent supplies layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MisaNexSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root rather than the parent. The
    // parent, when given, still supplies layout parameters, and attaching is then done explicitly.
    View root = inflater.inflate(R.layout.play_golf_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MisaNexSettingsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Any break jumps past the return to the throw below, with id still holding the ID that was
    // last tried.
    missingId: {
      id = R.id.key1;
      SwitchButton key1 = ViewBindings.findChildViewById(rootView, id);
      if (key1 == null) {
        break missingId;
      }

      id = R.id.key2;
      SwitchButton key2 = ViewBindings.findChildViewById(rootView, id);
      if (key2 == null) {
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
      ToggleButton metersButton = ViewBindings.findChildViewById(rootView, id);
      if (metersButton == null) {
        break missingId;
      }

      id = R.id.switch_three;
      SwitchButton key3 = ViewBindings.findChildViewById(rootView, id);
      if (key3 == null) {
        break missingId;
      }

      id = R.id.switch_four;
      SwitchButton key4 = ViewBindings.findChildViewById(rootView, id);
      if (key4 == null) {
        break missingId;
      }

      id = R.id.included_row;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The included row is first found as a plain View and is then bound in its own subtree.
      IncludeSummaryBinding binding_includedRow = IncludeSummaryBinding.bind(toolbar);

      id = R.id.toggle_five;
      ToggleButton yardsButton = ViewBindings.findChildViewById(rootView, id);
      if (yardsButton == null) {
        break missingId;
      }

      id = R.id.toggle_six;
      ToggleButton type2D = ViewBindings.findChildViewById(rootView, id);
      if (type2D == null) {
        break missingId;
      }

      id = R.id.toggle_seven;
      ToggleButton type3D = ViewBindings.findChildViewById(rootView, id);
      if (type3D == null) {
        break missingId;
      }

      // Casting the root to LinearLayout throws ClassCastException if the layout's root is another
      // type.
      return new MisaNexSettingsBinding((LinearLayout) rootView, key1, key2,
          switchRow, captionText, metersButton, key3, key4, binding_includedRow,
          yardsButton, type2D, type3D);
    }
    // For example, a missing first switch yields us.fenlanex.fenlanex:id/key1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
