/*
 * Binds the list_screen layout to typed fields. inflate creates the view tree, bind looks up each
 * required view by id, and the private constructor stores them once every lookup has passed.
 * Several fields are read from ids with other names. When more than one view is missing, the
 * lookup order rather than the field order decides which id the error names.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import us.fenlanex.fenlanex.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Holds the views of the list_screen layout. Its root is a ConstraintLayout.
 */
public final class ActivityHomeBinding implements ViewBinding {
  /**
   * Private and typed as ConstraintLayout, so getRoot returns it without a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView backIcon;

  @NonNull
  public final AppCompatTextView countText;

  @NonNull
  public final RelativeLayout emptyPanel;

  @NonNull
  public final AppCompatImageView filterIcon;

  @NonNull
  public final RelativeLayout footerPanel;

  @NonNull
  public final RelativeLayout headerPanel;

  /**
   * The list is only located here; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final AppCompatImageView menuIcon;

  @NonNull
  public final RelativeLayout propertyPanel;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatImageView syncIcon;

  @NonNull
  public final AppCompatTextView titleText;

  /**
   * Private; only bind calls it, with every argument already found, so no public field of an
   * instance is null.
   */
  private ActivityHomeBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView backIcon,
      @NonNull AppCompatTextView countText, @NonNull RelativeLayout emptyPanel,
      @NonNull AppCompatImageView filterIcon, @NonNull RelativeLayout footerPanel,
      @NonNull RelativeLayout headerPanel, @NonNull RecyclerView itemList,
      @NonNull AppCompatImageView menuIcon, @NonNull RelativeLayout propertyPanel,
      @NonNull AppCompatTextView subtitleText, @NonNull AppCompatImageView syncIcon,
      @NonNull AppCompatTextView titleText) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.countText = countText;
    this.emptyPanel = emptyPanel;
    this.filterIcon = filterIcon;
    this.footerPanel = footerPanel;
    this.headerPanel = headerPanel;
    this.itemList = itemList;
    this.menuIcon = menuIcon;
    this.propertyPanel = propertyPanel;
    this.subtitleText = subtitleText;
    this.syncIcon = syncIcon;
    this.titleText = titleText;
  }

  /**
   * Narrows ViewBinding.getRoot's return type to ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no parent layout params and is not attached.
   */
  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching, when asked for, is done by the
    // addView below.
    View root = inflater.inflate(R.layout.list_screen, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException.
      parent.addView(root);
    }
    // Runs after any addView, so a missing view throws with the root already added to parent.
    return bind(root);
  }

  /**
   * Accepts a root inflated elsewhere too, as long as its tree holds every id below.
   */
  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error below.
    int id;
    missingId: {
      // backIcon is checked first, so a layout missing both backIcon and titleText fails naming
      // backIcon.
      id = R.id.backIcon;
      // findChildViewById searches below rootView, and the result is cast to AppCompatImageView,
      // so a view of another class under this id throws ClassCastException.
      AppCompatImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.filterIcon;
      AppCompatImageView filterIcon = ViewBindings.findChildViewById(rootView, id);
      if (filterIcon == null) {
        break missingId;
      }

      // menuIcon comes from the menuButton id, so the view carrying menuButton must be an
      // AppCompatImageView.
      id = R.id.menuButton;
      AppCompatImageView menuIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuIcon == null) {
        break missingId;
      }

      id = R.id.syncIcon;
      AppCompatImageView syncIcon = ViewBindings.findChildViewById(rootView, id);
      if (syncIcon == null) {
        break missingId;
      }

      // The emptyPanel field is bound to the view with id summaryPanel. Any error message names
      // summaryPanel.
      id = R.id.summaryPanel;
      RelativeLayout emptyPanel = ViewBindings.findChildViewById(rootView, id);
      if (emptyPanel == null) {
        break missingId;
      }

      // footerPanel comes from myDevicesButton, headerPanel below from misaNexButton and
      // propertyPanel from myRoundsButton; each must be a RelativeLayout.
      id = R.id.myDevicesButton;
      RelativeLayout footerPanel = ViewBindings.findChildViewById(rootView, id);
      if (footerPanel == null) {
        break missingId;
      }

      id = R.id.misaNexButton;
      RelativeLayout headerPanel = ViewBindings.findChildViewById(rootView, id);
      if (headerPanel == null) {
        break missingId;
      }

      id = R.id.myRoundsButton;
      RelativeLayout propertyPanel = ViewBindings.findChildViewById(rootView, id);
      if (propertyPanel == null) {
        break missingId;
      }

      id = R.id.itemList;
      // Cast to RecyclerView, so the itemList view must be a RecyclerView or a subclass.
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.countText;
      AppCompatTextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      // The subtitleText field comes from the screenSubtitleText id, and titleText below from
      // screenTitleText.
      id = R.id.screenSubtitleText;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.screenTitleText;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after every
      // lookup has passed.
      return new ActivityHomeBinding((ConstraintLayout) rootView, backIcon, countText, emptyPanel,
          filterIcon, footerPanel, headerPanel, itemList, menuIcon, propertyPanel, subtitleText,
          syncIcon, titleText);
    }
    // getResourceName returns the full package:id/name form; a missing footerPanel view gives a
    // name ending in id/myDevicesButton.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked type, so callers of inflate and bind need not declare it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
