package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import us.fenlanex.fenlanex.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the summary layout, which is bound from an existing view and has no inflate
 * method.
 */
public final class IncludeSummaryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView label;

  @NonNull
  public final RelativeLayout leftPanel;

  @NonNull
  public final RelativeLayout middlePanel;

  @NonNull
  public final RelativeLayout rightPanel;

  @NonNull
  public final RelativeLayout summaryPanel;

  private IncludeSummaryBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatTextView label,
      @NonNull RelativeLayout leftPanel, @NonNull RelativeLayout middlePanel,
      @NonNull RelativeLayout rightPanel, @NonNull RelativeLayout summaryPanel) {
    this.rootView = rootView;
    this.label = label;
    this.leftPanel = leftPanel;
    this.middlePanel = middlePanel;
    this.rightPanel = rightPanel;
    this.summaryPanel = summaryPanel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeSummaryBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.label;
      AppCompatTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.left_panel;
      RelativeLayout leftPanel = ViewBindings.findChildViewById(rootView, id);
      if (leftPanel == null) {
        break missingId;
      }

      // middlePanel is never looked up by id. It is the root itself cast to RelativeLayout, so it
      // is always the same object as getRoot().
      RelativeLayout middlePanel = (RelativeLayout) rootView;

      id = R.id.rightPanel;
      RelativeLayout rightPanel = ViewBindings.findChildViewById(rootView, id);
      if (rightPanel == null) {
        break missingId;
      }

      id = R.id.summaryPanel;
      RelativeLayout summaryPanel = ViewBindings.findChildViewById(rootView, id);
      if (summaryPanel == null) {
        break missingId;
      }

      return new IncludeSummaryBinding((RelativeLayout) rootView, label, leftPanel, middlePanel,
          rightPanel, summaryPanel);
    }
    // Reached only through a break, so id holds the first view not found. Views checked after it
    // are never looked at.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
