/*
 * Wraps the inflated settings form and gives typed access to its icon, label, two switch buttons,
 * text input, progress bar, scroll view, container, three text views and a nested bar. Either
 * inflate overload creates the layout and hands it to bind. bind resolves each child by id in
 * order, then either returns a fully populated binding or throws, naming the first id it could not
 * find. The nested bar is exposed as its own IncludedBarBinding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import us.fenlanex.fenlanex.R;
import us.fenlanex.fenlanex.views.SwitchButton;

/**
 * Instances come only from bind through the private constructor, so every public field is final
 * and non-null once the object exists.
 */
public final class SettingsFormBinding2 implements ViewBinding {
  private final LinearLayout root;

  public final AppCompatImageView icon;

  public final AppCompatTextView label;

  public final SwitchButton toggle;

  public final SwitchButton secondToggle;

  public final AppCompatEditText input;

  public final ProgressBar progress;

  public final ScrollView scroll;

  public final RelativeLayout container;

  public final AppCompatTextView description;

  public final AppCompatTextView status;

  /**
   * Bound to the view whose id is hint, so renaming or removing that id in the layout affects this
   * field.
   */
  public final AppCompatTextView amount;

  public final IncludedBarBinding included;

  private SettingsFormBinding2(LinearLayout root, AppCompatImageView icon, AppCompatTextView label,
      SwitchButton toggle, SwitchButton secondToggle, AppCompatEditText input, ProgressBar progress,
      ScrollView scroll, RelativeLayout container, AppCompatTextView description,
      AppCompatTextView status, AppCompatTextView amount, IncludedBarBinding included) {
    this.root = root;
    this.icon = icon;
    this.label = label;
    this.toggle = toggle;
    this.secondToggle = secondToggle;
    this.input = input;
    this.progress = progress;
    this.scroll = scroll;
    this.container = container;
    this.description = description;
    this.status = status;
    this.amount = amount;
    this.included = included;
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }

  public static SettingsFormBinding2 inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches directly; attaching by hand keeps the returned view the form root.
   * parent must be non-null when attachToParent is true.
   */
  public static SettingsFormBinding2 inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.settings_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order is icon, label, toggle, second_toggle, settings_input, progress, scroll,
   * container, description, status, hint, included. Only the first missing id is reported, so a
   * layout lacking both progress and status names progress.
   */
  public static SettingsFormBinding2 bind(View rootView) {
    // Tracks the id being looked up, so the error code after the block can name it.
    int id;
    missingId: {
      id = R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.label;
      AppCompatTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.toggle;
      SwitchButton toggle = ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      id = R.id.second_toggle;
      SwitchButton secondToggle = ViewBindings.findChildViewById(rootView, id);
      if (secondToggle == null) {
        break missingId;
      }

      // The input field is bound to the id settings_input, whose name differs from the field name.
      id = R.id.settings_input;
      AppCompatEditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.scroll;
      ScrollView scroll = ViewBindings.findChildViewById(rootView, id);
      if (scroll == null) {
        break missingId;
      }

      id = R.id.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.description;
      AppCompatTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.status;
      AppCompatTextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.hint;
      AppCompatTextView amount = ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.included;
      // Fetched as a plain View, then wrapped by IncludedBarBinding.bind; anything that call
      // throws reaches the caller unchanged.
      View included = ViewBindings.findChildViewById(rootView, id);
      if (included == null) {
        break missingId;
      }
      IncludedBarBinding binding_included = IncludedBarBinding.bind(included);

      // The root cast requires the settings_form root to be a LinearLayout; otherwise a
      // ClassCastException occurs here, after all the children were found.
      return new SettingsFormBinding2((LinearLayout) rootView, icon, label, toggle, secondToggle,
          input, progress, scroll, container, description, status, amount, binding_included);
    }
    // Converts the failing id to its full resource name for the message, for example one ending in
    // id/status.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
