/*
 * Typed references to the views of one inflated layout. inflate builds the view tree and passes
 * the new root to bind. bind looks up each required view by ID in a fixed order and either returns
 * a binding holding all of them or throws, naming the first one missing. The included toolbar gets
 * its own nested binding, and a binding stays tied to the one view tree it was built from.
 */
package us.fenlanex.fenlanex.databinding;

import app.binding.IncludeSummaryBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for a page with a progress bar, an included toolbar, a title and a WebView in a
 * LinearLayout root.
 */
public final class ActivityCourseFeedbackBinding implements ViewBinding {

  @NonNull
  private final LinearLayout root;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final IncludeSummaryBinding toolbarBinding;

  @NonNull
  public final AppCompatTextView tvClose;

  @NonNull
  public final WebView webView;

  /**
   * Private, so bind is the only source of instances and every field is non-null.
   */
  private ActivityCourseFeedbackBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progressBar,
      @NonNull IncludeSummaryBinding toolbarBinding,
      @NonNull AppCompatTextView tvClose,
      @NonNull WebView webView) {
    this.root = rootView;
    this.progressBar = progressBar;
    this.toolbarBinding = toolbarBinding;
    this.tvClose = tvClose;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * The single-argument form inflates without a parent and without attaching.
   */
  @NonNull
  public static ActivityCourseFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCourseFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching even when asked to, so the result is the new root. Inflating with
    // attach set to true would return the parent, and bind would then search the wrong view.
    View root = inflater.inflate(2131558428, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup is checked in order and the first missing one is reported. The included toolbar is
   * bound through its own binding class.
   */
  @NonNull
  public static ActivityCourseFeedbackBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block, so the ID being looked up when a break happens is still
    // known afterwards.
    int id;
    missingId: {
      // Example: if both the progress bar and the WebView are missing, the message names only this
      // first ID.
      id = 2131362549;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) break missingId;

      id = 2131362774;
      // Only the toolbar's root is checked here; IncludeSummaryBinding.bind then checks that
      // root's own children, and any failure it raises passes through unchanged.
      View toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) break missingId;
      IncludeSummaryBinding toolbarBinding = IncludeSummaryBinding.bind(toolbarView);

      id = 2131362799;
      AppCompatTextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) break missingId;

      id = 2131362901;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) break missingId;

      // The cast throws ClassCastException if the root is not a LinearLayout, and this is checked
      // only after all four views were found.
      return new ActivityCourseFeedbackBinding((LinearLayout) rootView, progressBar,
          toolbarBinding, tvClose, webView);
    }

    // id is the last ID tried, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the full package:type/entry form, so the message names the view rather
    // than giving a bare number.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
