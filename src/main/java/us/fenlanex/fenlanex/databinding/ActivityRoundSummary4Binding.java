/*
 * Binds the info_grid layout: four texts, an included bar and eight cell texts under a
 * LinearLayout root. Both inflate methods end in bind, which looks up the fourteen children in a
 * fixed order, binds the included view through IncludedBarBinding.bind as soon as it is found, and
 * throws naming the first id that is missing. The constructor only stores what bind found, so a
 * returned binding has every field set and never changes.
 */
package us.fenlanex.fenlanex.databinding;

import app.binding.IncludedBarBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import us.fenlanex.fenlanex.R;

/**
 * Holds the views of the info_grid layout: four labelled values, the included bar and eight cells.
 */
public final class ActivityRoundSummary4Binding implements ViewBinding {
  /**
   * Same object bind received, returned by getRoot.
   */
  private final LinearLayout root;

  public final AppCompatTextView tvClose;

  public final AppCompatTextView unit;

  public final AppCompatTextView caption;

  public final AppCompatTextView value;

  /**
   * A binding built from the child with R.id.included, not the view itself.
   */
  public final IncludedBarBinding included;

  /**
   * cell1 to cell8 are separate fields rather than an array, so code that walks the cells must
   * name each one.
   */
  public final AppCompatTextView cell1;

  public final AppCompatTextView cell2;

  public final AppCompatTextView cell3;

  public final AppCompatTextView cell4;

  public final AppCompatTextView cell5;

  public final AppCompatTextView cell6;

  public final AppCompatTextView cell7;

  public final AppCompatTextView cell8;

  /**
   * Parameters are all AppCompatTextView except root and included, so swapping two arguments still
   * compiles and silently assigns the wrong views.
   */
  private ActivityRoundSummary4Binding(LinearLayout root, AppCompatTextView tvClose, AppCompatTextView unit,
      AppCompatTextView caption, AppCompatTextView value, IncludedBarBinding included,
      AppCompatTextView cell1, AppCompatTextView cell2, AppCompatTextView cell3,
      AppCompatTextView cell4, AppCompatTextView cell5, AppCompatTextView cell6,
      AppCompatTextView cell7, AppCompatTextView cell8) {
    this.root = root;
    this.tvClose = tvClose;
    this.unit = unit;
    this.caption = caption;
    this.value = value;
    this.included = included;
    this.cell1 = cell1;
    this.cell2 = cell2;
    this.cell3 = cell3;
    this.cell4 = cell4;
    this.cell5 = cell5;
    this.cell6 = cell6;
    this.cell7 = cell7;
    this.cell8 = cell8;
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }

  public static ActivityRoundSummary4Binding inflate(LayoutInflater inflater) {
    // Null parent and false, so the root receives no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  public static ActivityRoundSummary4Binding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching, so the root keeps its layout params from the parent but is added
    // only if asked.
    View root = inflater.inflate(R.layout.info_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // When attachToParent is true the root is already in parent here, so a failure in bind leaves
    // it added.
    return bind(root);
  }

  public static ActivityRoundSummary4Binding bind(View rootView) {
    int id;
    // Lookups run in order, and the first missing ID stops the rest and is reported.
    missingId: {
      // The tvClose field is looked up by grid_label, not tvClose; the field and ID names differ.
      id = R.id.grid_label;
      // The result type is inferred as AppCompatTextView, so a view of another type under this id
      // throws ClassCastException rather than breaking out.
      AppCompatTextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.unit;
      AppCompatTextView unit = ViewBindings.findChildViewById(rootView, id);
      if (unit == null) {
        break missingId;
      }

      id = R.id.caption;
      AppCompatTextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      id = R.id.value;
      AppCompatTextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      id = R.id.included;
      View included = ViewBindings.findChildViewById(rootView, id);
      if (included == null) {
        break missingId;
      }
      // The included bar is bound before the cells, so a fault inside it shows up before a missing
      // cell.
      IncludedBarBinding binding_included = IncludedBarBinding.bind(included);

      id = R.id.cell1;
      AppCompatTextView cell1 = ViewBindings.findChildViewById(rootView, id);
      if (cell1 == null) {
        break missingId;
      }

      id = R.id.cell2;
      AppCompatTextView cell2 = ViewBindings.findChildViewById(rootView, id);
      if (cell2 == null) {
        break missingId;
      }

      id = R.id.cell3;
      AppCompatTextView cell3 = ViewBindings.findChildViewById(rootView, id);
      if (cell3 == null) {
        break missingId;
      }

      id = R.id.cell4;
      AppCompatTextView cell4 = ViewBindings.findChildViewById(rootView, id);
      if (cell4 == null) {
        break missingId;
      }

      id = R.id.cell5;
      AppCompatTextView cell5 = ViewBindings.findChildViewById(rootView, id);
      if (cell5 == null) {
        break missingId;
      }

      id = R.id.cell6;
      AppCompatTextView cell6 = ViewBindings.findChildViewById(rootView, id);
      if (cell6 == null) {
        break missingId;
      }

      id = R.id.cell7;
      AppCompatTextView cell7 = ViewBindings.findChildViewById(rootView, id);
      if (cell7 == null) {
        break missingId;
      }

      // Last lookup; the constructor call is reached only when all fourteen children were found.
      id = R.id.cell8;
      AppCompatTextView cell8 = ViewBindings.findChildViewById(rootView, id);
      if (cell8 == null) {
        break missingId;
      }

      // The cell arguments must stay in order cell1 to cell8 to match the constructor's
      // parameters.
      return new ActivityRoundSummary4Binding((LinearLayout) rootView, tvClose, unit, caption, value, binding_included, cell1, cell2, cell3, cell4, cell5, cell6, cell7, cell8);
    }
    // Builds the message from the ID of the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: the four texts, the included bar and cell1 to cell4 found, cell5 missing, so id is
    // R.id.cell5 and the message ends with its resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
