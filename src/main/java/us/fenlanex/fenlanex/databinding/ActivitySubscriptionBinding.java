/*
 * Binds view_pager_layout to a typed holder with one required child. inflate creates the tree,
 * optionally attaches it, then calls bind. bind finds viewPager from the root and builds the
 * holder, or throws a NullPointerException naming the missing ID. Both inflate overloads end in
 * bind, so every path checks the same requirement.
 */
package us.fenlanex.fenlanex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import us.fenlanex.fenlanex.R;
import us.fenlanex.fenlanex.views.CustomViewPager;

/**
 * Holds the views of view_pager_layout. The root must be a RelativeLayout that contains a
 * CustomViewPager with id viewPager.
 */
public final class ActivitySubscriptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed reference to the CustomViewPager found by id viewPager. It is final, so it cannot be
   * swapped after binding.
   */
  @NonNull
  public final CustomViewPager viewPager;

  private ActivitySubscriptionBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomViewPager viewPager) {
    this.rootView = rootView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the returned holder's root stays detached until the caller adds
    // it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new view itself rather than the parent, while
    // parent still supplies the layout params. The view is then added by hand, so parent must not
    // be null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_pager_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubscriptionBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the first missing view.
    int id;
    missingId: {
      id = R.id.viewPager;
      CustomViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a RelativeLayout.
      return new ActivitySubscriptionBinding((RelativeLayout) rootView, viewPager);
    }
    // Reached only through the break. id still holds R.id.viewPager, since that is the only lookup
    // in this method.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
