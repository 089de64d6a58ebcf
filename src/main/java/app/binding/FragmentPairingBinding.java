/*
 * Inflates the pairing-screen layout and holds typed references to its child views, with a
 * ConstraintLayout as the root. Both inflate overloads inflate without attaching, add the root to
 * the parent themselves when asked, and then hand the root to bind. bind looks up each required
 * child by id and stops at the first one that is absent. The nested summary binding is built from
 * the view found under the included id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import us.fenlanex.fenlanex.R;
import us.fenlanex.fenlanex.views.CircularProgressBar;

public final class FragmentPairingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircularProgressBar progressBar;

  /**
   * Looked up under the subtitle_text id, the second lookup in bind.
   */
  @NonNull
  public final AppCompatTextView nextButton;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatTextView labelText;

  @NonNull
  public final AppCompatTextView valueText;

  /**
   * Looked up under the footer_text id.
   */
  @NonNull
  public final AppCompatTextView cancelButton;

  /**
   * Binding for the nested summary layout, created by IncludeSummaryBinding.bind from the view
   * whose id is included.
   */
  @NonNull
  public final IncludeSummaryBinding included;

  private FragmentPairingBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircularProgressBar progressBar, @NonNull AppCompatTextView nextButton,
      @NonNull AppCompatTextView title, @NonNull AppCompatTextView labelText,
      @NonNull AppCompatTextView valueText, @NonNull AppCompatTextView cancelButton,
      @NonNull IncludeSummaryBinding included) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.nextButton = nextButton;
    this.title = title;
    this.labelText = labelText;
    this.valueText = valueText;
    this.cancelButton = cancelButton;
    this.included = included;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPairingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPairingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the inflated layout's own root rather than the
    // parent, which bind needs; attaching, when requested, is done afterwards by addView.
    View root = inflater.inflate(R.layout.fragment_pairing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPairingBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the first missing view.
    int id;
    // Each step assigns id before its lookup, so a break leaves id holding the id of the view that
    // was not found, for the resource-name lookup after the block.
    missingId: {
      id = R.id.label_text;
      AppCompatTextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.subtitle_text;
      AppCompatTextView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.title_text;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.footer_text;
      AppCompatTextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.value_view;
      AppCompatTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      // progressBar binds to id progress, and the view found there must be a CircularProgressBar.
      id = R.id.progress;
      CircularProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.included;
      View includedView = ViewBindings.findChildViewById(rootView, id);
      if (includedView == null) {
        break missingId;
      }
      IncludeSummaryBinding included = IncludeSummaryBinding.bind(includedView);

      // The cast requires the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentPairingBinding((ConstraintLayout) rootView, progressBar, nextButton,
          title, labelText, valueText, cancelButton, included);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
