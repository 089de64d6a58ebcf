/*
 * Binds a layout whose root is a RelativeLayout by looking up four child views by resource id once
 * and holding them in public final fields, so callers avoid repeated lookups. The constructor is
 * private, so the static bind method is the only way to build an instance. It throws an exception
 * naming the first id it cannot find, and getRoot returns the view passed to bind.
 */
package app.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import us.fenlanex.fenlanex.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class IncludeSummaryBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final RelativeLayout backButton;

  /**
   * Holds the root view itself, not a child, so it is the same object getRoot returns.
   */
  @NonNull
  public final RelativeLayout middlePanel;

  @NonNull
  public final RelativeLayout menuButton;

  @NonNull
  public final RelativeLayout headerView;

  private IncludeSummaryBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatTextView title,
      @NonNull RelativeLayout backButton, @NonNull RelativeLayout middlePanel,
      @NonNull RelativeLayout menuButton, @NonNull RelativeLayout headerView) {
    this.rootView = rootView;
    this.title = title;
    this.backButton = backButton;
    this.middlePanel = middlePanel;
    this.menuButton = menuButton;
    this.headerView = headerView;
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
      id = R.id.legalTextHome;
      // Lookups run in this fixed order, so only the first absent view is reported even when
      // several are missing.
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.backButton;
      RelativeLayout backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      // Needs no lookup; a root that is not a RelativeLayout throws ClassCastException here,
      // before the remaining ids are checked.
      RelativeLayout middlePanel = (RelativeLayout) rootView;

      id = R.id.menuButton;
      RelativeLayout menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.summaryPanel;
      RelativeLayout headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      return new IncludeSummaryBinding((RelativeLayout) rootView, title, backButton, middlePanel,
          menuButton, headerView);
    }
    // Reached only through a break, with id still set to the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
