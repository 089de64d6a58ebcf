/*
 * Binds swipe_pager_layout, whose one required child is the pager under the swipe_pager id.
 * inflate creates the view and passes it to bind. bind leaves a labelled block at the first
 * missing id and throws a NullPointerException carrying that id's resource name; otherwise it
 * builds the binding with the root cast to RelativeLayout.
 */
package databinding;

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
 * Holds the views of swipe_pager_layout. The root must be a RelativeLayout that contains a
 * CustomViewPager.
 */
public final class ActivitySignUpBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomViewPager viewPager;

  private ActivitySignUpBinding(@NonNull RelativeLayout rootView,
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
  public static ActivitySignUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySignUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new view rather than the parent. It is added
    // by hand, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.swipe_pager_layout, parent, false);
    // The view is added before bind runs, so it remains in parent even if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySignUpBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the first missing view.
    int id;
    missingId: {
      // The viewPager field is looked up under swipe_pager, not viewPager, so the layout must keep that
      // id.
      id = R.id.swipe_pager;
      // The view type is inferred from the variable, so a view of another type under this id fails
      // here with ClassCastException.
      CustomViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivitySignUpBinding((RelativeLayout) rootView, viewPager);
    }
    // Reached only through the break, so id always holds the id that was just looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
