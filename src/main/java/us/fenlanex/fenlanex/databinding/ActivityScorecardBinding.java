/*
 * Binds the list_with_header layout: a header text, a RecyclerView, an included bar and a footer
 * text under a LinearLayout root. Both inflate methods end in bind, which finds the four children
 * in that order, binds the included view with IncludedBarBinding.bind as soon as it is found, and
 * throws naming the first missing id.
 */
package us.fenlanex.fenlanex.databinding;

import app.binding.IncludedBarBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import us.fenlanex.fenlanex.R;

/**
 * Holds the header, list, included bar and footer of the list_with_header layout.
 */
public final class ActivityScorecardBinding implements ViewBinding {
  private final LinearLayout root;

  public final AppCompatTextView header;

  public final RecyclerView list;

  /**
   * A binding built from the child with R.id.included, not that child view.
   */
  public final IncludedBarBinding included;

  public final AppCompatTextView footer;

  /**
   * Stores the arguments unchecked; bind calls it only after every lookup succeeded.
   */
  private ActivityScorecardBinding(LinearLayout root, AppCompatTextView header, RecyclerView list,
      IncludedBarBinding included, AppCompatTextView footer) {
    this.root = root;
    this.header = header;
    this.list = list;
    this.included = included;
    this.footer = footer;
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }

  public static ActivityScorecardBinding inflate(LayoutInflater inflater) {
    // Null parent and false: no container layout params, and the root is not attached.
    return inflate(inflater, null, false);
  }

  public static ActivityScorecardBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The inflater does not attach the view, so adding it below is the only place it joins the
    // parent.
    View root = inflater.inflate(R.layout.list_with_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // With attachToParent true the root is already in parent, so an exception from bind leaves it
    // there.
    return bind(root);
  }

  public static ActivityScorecardBinding bind(View rootView) {
    int id;
    // Each step sets id before its lookup, so the error after the block names the exact missing
    // view.
    missingId: {
      id = R.id.header;
      AppCompatTextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.list;
      // Inferred as RecyclerView, so a view of another type under R.id.list throws
      // ClassCastException instead of breaking out.
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.included;
      View included = ViewBindings.findChildViewById(rootView, id);
      if (included == null) {
        break missingId;
      }
      // The included view is bound right away; its own missing children throw from inside that
      // bind.
      IncludedBarBinding binding_included = IncludedBarBinding.bind(included);

      id = R.id.footer;
      AppCompatTextView footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the layout's top element must stay a LinearLayout.
      return new ActivityScorecardBinding((LinearLayout) rootView, header, list, binding_included, footer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: header and list found, included found and bound, footer missing, so the message
    // ends with the name of R.id.footer.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
