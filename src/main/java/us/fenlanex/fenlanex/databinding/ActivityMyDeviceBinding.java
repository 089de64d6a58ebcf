package us.fenlanex.fenlanex.databinding;

import app.binding.IncludeSummaryBinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Representación binding de un recurso <em>layout</em>.
 */
public final class ActivityMyDeviceBinding implements ViewBinding {
  /**
   * Private and reachable only via getRoot. The remaining public fields are final and set once in
   * the constructor, so a binding never points at a different view later.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView addDeviceButtonConnect;

  @NonNull
  public final AppCompatTextView addDeviceButtonM5;

  @NonNull
  public final LinearLayout layoutAddDeviceConnect;

  @NonNull
  public final LinearLayout layoutConnect;

  @NonNull
  public final AppCompatTextView btnAddDeviceLaser;

  @NonNull
  public final AppCompatTextView btnPairLaser;

  @NonNull
  public final AppCompatTextView btnPairM3;

  @NonNull
  public final AppCompatTextView btnPrimaryConnect;

  @NonNull
  public final AppCompatTextView btnPrimaryM5;

  @NonNull
  public final AppCompatTextView btnRemoveDeviceLaser;

  @NonNull
  public final AppCompatTextView btnRemoveDeviceM3;

  @NonNull
  public final AppCompatTextView btnSecondaryConnect;

  @NonNull
  public final AppCompatTextView btnSecondaryM5;

  @NonNull
  public final AppCompatTextView btnSettingsConnect;

  @NonNull
  public final LinearLayout layoutLaser;

  @NonNull
  public final AppCompatTextView btnSettingsM3;

  @NonNull
  public final AppCompatTextView btnSettingsM5;

  @NonNull
  public final AppCompatTextView btnUpdateCourseM3;

  @NonNull
  public final AppCompatTextView btnUpdateDeviceM3;

  @NonNull
  public final RoundedImageView ivDeviceConnect;

  @NonNull
  public final RoundedImageView ivDeviceLaser;

  @NonNull
  public final RoundedImageView ivDeviceM3;

  @NonNull
  public final RoundedImageView ivDeviceM5;

  @NonNull
  public final LinearLayout layoutM3;

  @NonNull
  public final LinearLayout layoutM5;

  @NonNull
  public final LinearLayout sixthLayout;

  @NonNull
  public final AppCompatTextView btnUserManualLaser;

  @NonNull
  public final AppCompatTextView btnUserManualM3;

  @NonNull
  public final AppCompatTextView pairDeviceButtonConnect;

  @NonNull
  public final AppCompatTextView pairDeviceButtonM5;

  @NonNull
  public final AppCompatTextView removeDeviceButtonConnect;

  @NonNull
  public final IncludeSummaryBinding toolbar;

  @NonNull
  public final AppCompatTextView tvConnectionStatusConnect;

  @NonNull
  public final AppCompatTextView tvConnectionStatusLaser;

  @NonNull
  public final AppCompatTextView tvConnectionStatusM3;

  @NonNull
  public final AppCompatTextView tvConnectionStatusM5;

  @NonNull
  public final AppCompatTextView tvDeviceNameConnect;

  @NonNull
  public final AppCompatTextView tvDeviceNameLaser;

  @NonNull
  public final AppCompatTextView tvDeviceNameM3;

  @NonNull
  public final AppCompatTextView tvDeviceNameM5;

  @NonNull
  public final AppCompatTextView tvDeviceSNConnect;

  @NonNull
  public final AppCompatTextView tvDeviceSNLaser;

  @NonNull
  public final AppCompatTextView tvDeviceSNM3;

  @NonNull
  public final AppCompatTextView tvDeviceSNM5;

  /**
   * Parameter order must match the argument order in bind exactly. Many parameters share the
   * AppCompatTextView type, so a swapped pair compiles but binds the wrong view.
   */
  private ActivityMyDeviceBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView addDeviceButtonConnect,
      @NonNull AppCompatTextView addDeviceButtonM5, @NonNull LinearLayout layoutAddDeviceConnect,
      @NonNull LinearLayout layoutConnect, @NonNull AppCompatTextView btnAddDeviceLaser,
      @NonNull AppCompatTextView btnPairLaser, @NonNull AppCompatTextView btnPairM3,
      @NonNull AppCompatTextView btnPrimaryConnect, @NonNull AppCompatTextView btnPrimaryM5,
      @NonNull AppCompatTextView btnRemoveDeviceLaser, @NonNull AppCompatTextView btnRemoveDeviceM3,
      @NonNull AppCompatTextView btnSecondaryConnect, @NonNull AppCompatTextView btnSecondaryM5,
      @NonNull AppCompatTextView btnSettingsConnect, @NonNull LinearLayout layoutLaser,
      @NonNull AppCompatTextView btnSettingsM3, @NonNull AppCompatTextView btnSettingsM5,
      @NonNull AppCompatTextView btnUpdateCourseM3, @NonNull AppCompatTextView btnUpdateDeviceM3,
      @NonNull RoundedImageView ivDeviceConnect, @NonNull RoundedImageView ivDeviceLaser,
      @NonNull RoundedImageView ivDeviceM3, @NonNull RoundedImageView ivDeviceM5,
      @NonNull LinearLayout layoutM3, @NonNull LinearLayout layoutM5,
      @NonNull LinearLayout sixthLayout,
      @NonNull AppCompatTextView btnUserManualLaser, @NonNull AppCompatTextView btnUserManualM3,
      @NonNull AppCompatTextView pairDeviceButtonConnect, @NonNull AppCompatTextView pairDeviceButtonM5,
      @NonNull AppCompatTextView removeDeviceButtonConnect, @NonNull IncludeSummaryBinding toolbar,
      @NonNull AppCompatTextView tvConnectionStatusConnect, @NonNull AppCompatTextView tvConnectionStatusLaser,
      @NonNull AppCompatTextView tvConnectionStatusM3, @NonNull AppCompatTextView tvConnectionStatusM5,
      @NonNull AppCompatTextView tvDeviceNameConnect, @NonNull AppCompatTextView tvDeviceNameLaser,
      @NonNull AppCompatTextView tvDeviceNameM3, @NonNull AppCompatTextView tvDeviceNameM5,
      @NonNull AppCompatTextView tvDeviceSNConnect, @NonNull AppCompatTextView tvDeviceSNLaser,
      @NonNull AppCompatTextView tvDeviceSNM3, @NonNull AppCompatTextView tvDeviceSNM5) {
    // Plain assignments with no checks. The non-null guarantee comes only from bind, the sole
    // caller of this private constructor.
    this.rootView = rootView;
    this.addDeviceButtonConnect = addDeviceButtonConnect;
    this.addDeviceButtonM5 = addDeviceButtonM5;
    this.layoutAddDeviceConnect = layoutAddDeviceConnect;
    this.layoutConnect = layoutConnect;
    this.btnAddDeviceLaser = btnAddDeviceLaser;
    this.btnPairLaser = btnPairLaser;
    this.btnPairM3 = btnPairM3;
    this.btnPrimaryConnect = btnPrimaryConnect;
    this.btnPrimaryM5 = btnPrimaryM5;
    this.btnRemoveDeviceLaser = btnRemoveDeviceLaser;
    this.btnRemoveDeviceM3 = btnRemoveDeviceM3;
    this.btnSecondaryConnect = btnSecondaryConnect;
    this.btnSecondaryM5 = btnSecondaryM5;
    this.btnSettingsConnect = btnSettingsConnect;
    this.layoutLaser = layoutLaser;
    this.btnSettingsM3 = btnSettingsM3;
    this.btnSettingsM5 = btnSettingsM5;
    this.btnUpdateCourseM3 = btnUpdateCourseM3;
    this.btnUpdateDeviceM3 = btnUpdateDeviceM3;
    this.ivDeviceConnect = ivDeviceConnect;
    this.ivDeviceLaser = ivDeviceLaser;
    this.ivDeviceM3 = ivDeviceM3;
    this.ivDeviceM5 = ivDeviceM5;
    this.layoutM3 = layoutM3;
    this.layoutM5 = layoutM5;
    this.sixthLayout = sixthLayout;
    this.btnUserManualLaser = btnUserManualLaser;
    this.btnUserManualM3 = btnUserManualM3;
    this.pairDeviceButtonConnect = pairDeviceButtonConnect;
    this.pairDeviceButtonM5 = pairDeviceButtonM5;
    this.removeDeviceButtonConnect = removeDeviceButtonConnect;
    this.toolbar = toolbar;
    this.tvConnectionStatusConnect = tvConnectionStatusConnect;
    this.tvConnectionStatusLaser = tvConnectionStatusLaser;
    this.tvConnectionStatusM3 = tvConnectionStatusM3;
    this.tvConnectionStatusM5 = tvConnectionStatusM5;
    this.tvDeviceNameConnect = tvDeviceNameConnect;
    this.tvDeviceNameLaser = tvDeviceNameLaser;
    this.tvDeviceNameM3 = tvDeviceNameM3;
    this.tvDeviceNameM5 = tvDeviceNameM5;
    this.tvDeviceSNConnect = tvDeviceSNConnect;
    this.tvDeviceSNLaser = tvDeviceSNLaser;
    this.tvDeviceSNM3 = tvDeviceSNM3;
    this.tvDeviceSNM5 = tvDeviceSNM5;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no container layout params and is not attached
    // anywhere; the caller owns placing it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when a parent is given. LayoutInflater would otherwise return
    // the parent instead of the inflated root, and bind needs the inflated root.
    View root = inflater.inflate(2131558440, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; a null parent throws a
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every listed view is required. The first null lookup aborts the whole bind, so views after it
   * are never looked up and no partial binding is returned.
   */
  @NonNull
  public static ActivityMyDeviceBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by its resource name.
    int id;
    // Labeled block: a break lands on the throw after the block. Only the return at the end of the
    // block leaves with a binding.
    missingId: {
      // Lookups run in ascending id order. Which view gets reported when several are missing
      // depends on this order, because only the first failure is named.
      id = 2131361875;
      AppCompatTextView addDeviceButtonConnect = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (addDeviceButtonConnect == null) {
        break missingId;
      }

      id = 2131361876;
      AppCompatTextView addDeviceButtonM5 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (addDeviceButtonM5 == null) {
        break missingId;
      }

      // Container layouts are required the same way as texts. Removing one from the layout fails
      // the bind even if its children are still present.
      id = 2131361941;
      LinearLayout layoutAddDeviceConnect = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutAddDeviceConnect == null) {
        break missingId;
      }

      id = 2131361942;
      LinearLayout layoutConnect = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutConnect == null) {
        break missingId;
      }

      id = 2131361967;
      AppCompatTextView btnAddDeviceLaser = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (btnAddDeviceLaser == null) {
        break missingId;
      }

      id = 2131361972;
      AppCompatTextView btnPairLaser = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (btnPairLaser == null) {
        break missingId;
      }

      id = 2131361973;
      AppCompatTextView btnPairM3 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (btnPairM3 == null) {
        break missingId;
      }

      id = 2131361975;
      AppCompatTextView btnPrimaryConnect = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (btnPrimaryConnect == null) {
        break missingId;
      }

      id = 2131361976;
      AppCompatTextView btnPrimaryM5 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (btnPrimaryM5 == null) {
        break missingId;
      }

      id = 2131361977;
      AppCompatTextView btnRemoveDeviceLaser = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveDeviceLaser == null) {
        break missingId;
      }

      id = 2131361978;
      AppCompatTextView btnRemoveDeviceM3 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveDeviceM3 == null) {
        break missingId;
      }

      id = 2131361979;
      AppCompatTextView btnSecondaryConnect = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (btnSecondaryConnect == null) {
        break missingId;
      }

      id = 2131361980;
      AppCompatTextView btnSecondaryM5 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (btnSecondaryM5 == null) {
        break missingId;
      }

      id = 2131361981;
      AppCompatTextView btnSettingsConnect = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (btnSettingsConnect == null) {
        break missingId;
      }

      id = 2131362065;
      LinearLayout layoutLaser = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutLaser == null) {
        break missingId;
      }

      id = 2131362066;
      AppCompatTextView btnSettingsM3 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (btnSettingsM3 == null) {
        break missingId;
      }

      id = 2131362067;
      AppCompatTextView btnSettingsM5 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (btnSettingsM5 == null) {
        break missingId;
      }

      id = 2131362068;
      AppCompatTextView btnUpdateCourseM3 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateCourseM3 == null) {
        break missingId;
      }

      id = 2131362069;
      AppCompatTextView btnUpdateDeviceM3 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateDeviceM3 == null) {
        break missingId;
      }

      // The image views are cast to RoundedImageView. A layout that declares a plain ImageView
      // under this id throws ClassCastException rather than reaching the missing-view report.
      id = 2131362313;
      RoundedImageView ivDeviceConnect = (RoundedImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceConnect == null) {
        break missingId;
      }

      id = 2131362314;
      RoundedImageView ivDeviceLaser = (RoundedImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceLaser == null) {
        break missingId;
      }

      id = 2131362315;
      RoundedImageView ivDeviceM3 = (RoundedImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceM3 == null) {
        break missingId;
      }

      id = 2131362319;
      RoundedImageView ivDeviceM5 = (RoundedImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceM5 == null) {
        break missingId;
      }

      id = 2131362343;
      LinearLayout layoutM3 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutM3 == null) {
        break missingId;
      }

      id = 2131362377;
      LinearLayout layoutM5 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutM5 == null) {
        break missingId;
      }

      id = 2131362379;
      LinearLayout sixthLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sixthLayout == null) {
        break missingId;
      }

      id = 2131362513;
      AppCompatTextView btnUserManualLaser = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (btnUserManualLaser == null) {
        break missingId;
      }

      id = 2131362514;
      AppCompatTextView btnUserManualM3 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (btnUserManualM3 == null) {
        break missingId;
      }

      id = 2131362562;
      AppCompatTextView pairDeviceButtonConnect = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (pairDeviceButtonConnect == null) {
        break missingId;
      }

      id = 2131362637;
      AppCompatTextView pairDeviceButtonM5 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (pairDeviceButtonM5 == null) {
        break missingId;
      }

      id = 2131362638;
      AppCompatTextView removeDeviceButtonConnect = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (removeDeviceButtonConnect == null) {
        break missingId;
      }

      // The included layout is fetched as an untyped View and handed to its own binding, which
      // validates its children separately.
      id = 2131362774;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // A failure inside IncludeSummaryBinding.bind propagates from there with that binding's own
      // missing id, not the one held in id.
      IncludeSummaryBinding binding_includedLayout = IncludeSummaryBinding.bind(toolbar);

      id = 2131362807;
      AppCompatTextView tvConnectionStatusConnect = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionStatusConnect == null) {
        break missingId;
      }

      id = 2131362808;
      AppCompatTextView tvConnectionStatusLaser = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionStatusLaser == null) {
        break missingId;
      }

      id = 2131362809;
      AppCompatTextView tvConnectionStatusM3 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionStatusM3 == null) {
        break missingId;
      }

      id = 2131362810;
      AppCompatTextView tvConnectionStatusM5 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConnectionStatusM5 == null) {
        break missingId;
      }

      id = 2131362811;
      AppCompatTextView tvDeviceNameConnect = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceNameConnect == null) {
        break missingId;
      }

      id = 2131362812;
      AppCompatTextView tvDeviceNameLaser = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceNameLaser == null) {
        break missingId;
      }

      id = 2131362813;
      AppCompatTextView tvDeviceNameM3 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceNameM3 == null) {
        break missingId;
      }

      id = 2131362814;
      AppCompatTextView tvDeviceNameM5 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceNameM5 == null) {
        break missingId;
      }

      id = 2131362879;
      AppCompatTextView tvDeviceSNConnect = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceSNConnect == null) {
        break missingId;
      }

      id = 2131362880;
      AppCompatTextView tvDeviceSNLaser = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceSNLaser == null) {
        break missingId;
      }

      id = 2131362883;
      AppCompatTextView tvDeviceSNM3 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceSNM3 == null) {
        break missingId;
      }

      id = 2131362884;
      AppCompatTextView tvDeviceSNM5 = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceSNM5 == null) {
        break missingId;
      }

      // The root cast assumes a LinearLayout root. It runs only after all lookups pass, so a wrong
      // root type surfaces as ClassCastException at this point.
      return new ActivityMyDeviceBinding((LinearLayout) rootView, addDeviceButtonConnect, addDeviceButtonM5, layoutAddDeviceConnect,
          layoutConnect, btnAddDeviceLaser, btnPairLaser, btnPairM3, btnPrimaryConnect, btnPrimaryM5, btnRemoveDeviceLaser,
          btnRemoveDeviceM3, btnSecondaryConnect, btnSecondaryM5, btnSettingsConnect, layoutLaser,
          btnSettingsM3, btnSettingsM5, btnUpdateCourseM3, btnUpdateDeviceM3, ivDeviceConnect, ivDeviceLaser,
          ivDeviceM3, ivDeviceM5, layoutM3, layoutM5, sixthLayout,
          btnUserManualLaser, btnUserManualM3, pairDeviceButtonConnect, pairDeviceButtonM5, removeDeviceButtonConnect,
          binding_includedLayout, tvConnectionStatusConnect, tvConnectionStatusLaser, tvConnectionStatusM3,
          tvConnectionStatusM5, tvDeviceNameConnect, tvDeviceNameLaser, tvDeviceNameM3, tvDeviceNameM5,
          tvDeviceSNConnect, tvDeviceSNLaser, tvDeviceSNM3, tvDeviceSNM5);
    }
    // id holds the last id assigned, which is the lookup that returned null. If no resource
    // matches it, getResourceName throws Resources.NotFoundException instead of this message.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is used to report a missing view so callers see a runtime failure at
    // bind time rather than a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
