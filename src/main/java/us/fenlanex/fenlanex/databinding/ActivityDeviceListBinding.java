/*
 * Wraps a recycler_list view tree in typed fields, so callers reach its title view, its
 * RecyclerView and the included summary block without doing their own lookups. Both inflate
 * overloads end in bind. bind finds each child by ID, builds the nested IncludeSummaryBinding from
 * the summary view and only then calls the constructor. A missing child ends in
 * NullPointerException naming its ID, so a returned binding always has every field set.
 */
package us.fenlanex.fenlanex.databinding;

import app.binding.IncludeSummaryBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import us.fenlanex.fenlanex.R;

/**
 * Typed view references for the recycler_list layout, whose root must be a LinearLayout.
 */
public final class ActivityDeviceListBinding implements ViewBinding {
  /**
   * Held as the exact layout type so getRoot can return a LinearLayout without a cast. It is the
   * same view that was passed to bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed AppCompatTextView, so the view at R.id.listTitle must be that class or a subclass. A
   * plain TextView there fails the cast in bind.
   */
  @NonNull
  public final AppCompatTextView btnNext;

  @NonNull
  public final RecyclerView list;

  /**
   * This holds a nested binding, not a view. Its own root is the view found under R.id.summary.
   */
  @NonNull
  public final IncludeSummaryBinding footer;

  private ActivityDeviceListBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView btnNext,
      @NonNull RecyclerView list, @NonNull IncludeSummaryBinding footer) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.list = list;
    this.footer = footer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceListBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no parent-derived layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets parent supply layout params, and returns the
    // new root rather than the parent.
    View root = inflater.inflate(R.layout.recycler_list, parent, false);
    if (attachToParent) {
      // A null parent here throws NullPointerException, so a caller that asks to attach must pass
      // a parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceListBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      // The btnNext field is found under R.id.listTitle, so the field name and the layout ID differ.
      id = R.id.listTitle;
      AppCompatTextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // The footer field is found under R.id.summary, so the include tag must carry that ID.
      id = R.id.summary;
      View footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }
      // The nested bind checks the included layout's own children, and its error names those IDs.
      IncludeSummaryBinding binding_footer = IncludeSummaryBinding.bind(footer);

      // The cast runs after all lookups. A root of the wrong type whose children are all present
      // therefore fails with ClassCastException, not the missing-view message.
      return new ActivityDeviceListBinding((LinearLayout) rootView, btnNext, list, binding_footer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
