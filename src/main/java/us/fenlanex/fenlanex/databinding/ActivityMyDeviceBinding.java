/*
 * Gathers the texts, containers and images of one inflated layout into final typed fields, so
 * callers reach them without further lookups. Both inflate overloads inflate the layout and end in
 * bind, which can also be called directly on a root inflated elsewhere. bind walks 44 required ids
 * in a fixed sequence and passes the included container to IncludeSummaryBinding for its own
 * checks. It constructs the binding only when every view was found, and otherwise throws naming
 * the first absent resource. Once built, the object is a set of read-only references whose only
 * method is getRoot.
 */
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

  /**
   * Field names are ordinal labels. Which widget each one holds is fixed only by the id that bind
   * uses for it, not by the name.
   */
  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView subtitleText;

  /**
   * Container fields are declared as LinearLayout and bind casts to that class. Changing a
   * container's type in the layout therefore also requires changing this declaration and its cast.
   */
  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final AppCompatTextView thirdText;

  @NonNull
  public final AppCompatTextView fourthText;

  @NonNull
  public final AppCompatTextView fifthText;

  @NonNull
  public final AppCompatTextView sixthText;

  @NonNull
  public final AppCompatTextView seventhText;

  @NonNull
  public final AppCompatTextView eighthText;

  @NonNull
  public final AppCompatTextView ninthText;

  @NonNull
  public final AppCompatTextView tenthText;

  @NonNull
  public final AppCompatTextView eleventhText;

  @NonNull
  public final AppCompatTextView twelfthText;

  @NonNull
  public final LinearLayout thirdLayout;

  @NonNull
  public final AppCompatTextView thirteenthText;

  @NonNull
  public final AppCompatTextView fourteenthText;

  @NonNull
  public final AppCompatTextView fifteenthText;

  @NonNull
  public final AppCompatTextView sixteenthText;

  /**
   * Declared as RoundedImageView, so callers use that class's API without casting. The matching
   * cast in bind is what enforces the type at runtime.
   */
  @NonNull
  public final RoundedImageView firstImage;

  @NonNull
  public final RoundedImageView secondImage;

  @NonNull
  public final RoundedImageView thirdImage;

  @NonNull
  public final RoundedImageView fourthImage;

  /**
   * These three containers are looked up after the four images. A missing container is therefore
   * reported only when all images are present.
   */
  @NonNull
  public final LinearLayout fourthLayout;

  @NonNull
  public final LinearLayout fifthLayout;

  @NonNull
  public final LinearLayout sixthLayout;

  @NonNull
  public final AppCompatTextView seventeenthText;

  @NonNull
  public final AppCompatTextView eighteenthText;

  @NonNull
  public final AppCompatTextView nineteenthText;

  @NonNull
  public final AppCompatTextView twentiethText;

  @NonNull
  public final AppCompatTextView twentyFirstText;

  /**
   * Holds the binding returned by IncludeSummaryBinding.bind rather than the included View. The
   * included layout's widgets are read through that object.
   */
  @NonNull
  public final IncludeSummaryBinding includedLayout;

  /**
   * From here on, the texts follow includedLayout in the fields, the constructor and bind alike.
   * Moving one of them means moving it in all three places.
   */
  @NonNull
  public final AppCompatTextView twentySecondText;

  @NonNull
  public final AppCompatTextView twentyThirdText;

  @NonNull
  public final AppCompatTextView twentyFourthText;

  @NonNull
  public final AppCompatTextView twentyFifthText;

  @NonNull
  public final AppCompatTextView twentySixthText;

  @NonNull
  public final AppCompatTextView twentySeventhText;

  @NonNull
  public final AppCompatTextView twentyEighthText;

  @NonNull
  public final AppCompatTextView twentyNinthText;

  @NonNull
  public final AppCompatTextView thirtiethText;

  @NonNull
  public final AppCompatTextView thirtyFirstText;

  @NonNull
  public final AppCompatTextView thirtySecondText;

  /**
   * Declared last, matching its last position in the constructor and in bind. Adding a view to
   * this binding needs five matching edits: a field, a parameter, an assignment, a lookup and a
   * constructor argument.
   */
  @NonNull
  public final AppCompatTextView thirtyThirdText;

  /**
   * Parameter order must match the argument order in bind exactly. Many parameters share the
   * AppCompatTextView type, so a swapped pair compiles but binds the wrong view.
   */
  private ActivityMyDeviceBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView titleText,
      @NonNull AppCompatTextView subtitleText, @NonNull LinearLayout firstLayout,
      @NonNull LinearLayout secondLayout, @NonNull AppCompatTextView thirdText,
      @NonNull AppCompatTextView fourthText, @NonNull AppCompatTextView fifthText,
      @NonNull AppCompatTextView sixthText, @NonNull AppCompatTextView seventhText,
      @NonNull AppCompatTextView eighthText, @NonNull AppCompatTextView ninthText,
      @NonNull AppCompatTextView tenthText, @NonNull AppCompatTextView eleventhText,
      @NonNull AppCompatTextView twelfthText, @NonNull LinearLayout thirdLayout,
      @NonNull AppCompatTextView thirteenthText, @NonNull AppCompatTextView fourteenthText,
      @NonNull AppCompatTextView fifteenthText, @NonNull AppCompatTextView sixteenthText,
      @NonNull RoundedImageView firstImage, @NonNull RoundedImageView secondImage,
      @NonNull RoundedImageView thirdImage, @NonNull RoundedImageView fourthImage,
      @NonNull LinearLayout fourthLayout, @NonNull LinearLayout fifthLayout,
      @NonNull LinearLayout sixthLayout,
      @NonNull AppCompatTextView seventeenthText, @NonNull AppCompatTextView eighteenthText,
      @NonNull AppCompatTextView nineteenthText, @NonNull AppCompatTextView twentiethText,
      @NonNull AppCompatTextView twentyFirstText, @NonNull IncludeSummaryBinding includedLayout,
      @NonNull AppCompatTextView twentySecondText, @NonNull AppCompatTextView twentyThirdText,
      @NonNull AppCompatTextView twentyFourthText, @NonNull AppCompatTextView twentyFifthText,
      @NonNull AppCompatTextView twentySixthText, @NonNull AppCompatTextView twentySeventhText,
      @NonNull AppCompatTextView twentyEighthText, @NonNull AppCompatTextView twentyNinthText,
      @NonNull AppCompatTextView thirtiethText, @NonNull AppCompatTextView thirtyFirstText,
      @NonNull AppCompatTextView thirtySecondText, @NonNull AppCompatTextView thirtyThirdText) {
    // Plain assignments with no checks. The non-null guarantee comes only from bind, the sole
    // caller of this private constructor.
    this.rootView = rootView;
    // Each assignment copies only the reference, so the binding and the view hierarchy share the
    // same view objects.
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.firstLayout = firstLayout;
    this.secondLayout = secondLayout;
    this.thirdText = thirdText;
    this.fourthText = fourthText;
    this.fifthText = fifthText;
    this.sixthText = sixthText;
    this.seventhText = seventhText;
    this.eighthText = eighthText;
    this.ninthText = ninthText;
    this.tenthText = tenthText;
    this.eleventhText = eleventhText;
    this.twelfthText = twelfthText;
    this.thirdLayout = thirdLayout;
    this.thirteenthText = thirteenthText;
    this.fourteenthText = fourteenthText;
    this.fifteenthText = fifteenthText;
    this.sixteenthText = sixteenthText;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.fourthImage = fourthImage;
    this.fourthLayout = fourthLayout;
    this.fifthLayout = fifthLayout;
    this.sixthLayout = sixthLayout;
    this.seventeenthText = seventeenthText;
    this.eighteenthText = eighteenthText;
    this.nineteenthText = nineteenthText;
    this.twentiethText = twentiethText;
    this.twentyFirstText = twentyFirstText;
    // The only field that receives a binding object rather than a view.
    this.includedLayout = includedLayout;
    this.twentySecondText = twentySecondText;
    this.twentyThirdText = twentyThirdText;
    this.twentyFourthText = twentyFourthText;
    this.twentyFifthText = twentyFifthText;
    this.twentySixthText = twentySixthText;
    this.twentySeventhText = twentySeventhText;
    this.twentyEighthText = twentyEighthText;
    this.twentyNinthText = twentyNinthText;
    this.thirtiethText = thirtiethText;
    this.thirtyFirstText = thirtyFirstText;
    this.thirtySecondText = thirtySecondText;
    this.thirtyThirdText = thirtyThirdText;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout. Every call returns the same instance that
   * bind received.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The result's root has no parent until the caller adds one, and bind has already verified every
   * required view by the time this returns.
   */
  @NonNull
  public static ActivityMyDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no container layout params and is not attached
    // anywhere; the caller owns placing it.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, addView without an index appends the root as the parent's last
   * child. It carries the layout params that were generated from parent during inflation.
   */
  @NonNull
  public static ActivityMyDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when a parent is given. LayoutInflater would otherwise return
    // the parent instead of the inflated root, and bind needs the inflated root.
    View root = inflater.inflate(2131558440, parent, false);
    // Attaching runs before bind, so if bind then throws, the inflated view remains in parent and
    // no binding is returned.
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; a null parent throws a
      // NullPointerException here.
      parent.addView(root);
    }
    // In either branch bind receives the inflated view, so getRoot on the result is that view and
    // never parent.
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
      // Example: if no view exists under this id, the break fires with id still set to 2131361875,
      // and the message after the block names that resource.
      AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = 2131361876;
      AppCompatTextView subtitleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      // Container layouts are required the same way as texts. Removing one from the layout fails
      // the bind even if its children are still present.
      id = 2131361941;
      LinearLayout firstLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = 2131361942;
      LinearLayout secondLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      // A view found under an id but of an unrelated class fails its cast with ClassCastException
      // before the null check. Only an absent view reaches the missing-view report.
      id = 2131361967;
      AppCompatTextView thirdText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      id = 2131361972;
      AppCompatTextView fourthText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (fourthText == null) {
        break missingId;
      }

      // Example: if fifthText alone is absent, the lookups from titleText through fourthText
      // succeed. id then becomes 2131361973, the null check breaks out, and getResourceName
      // resolves that id for the message.
      id = 2131361973;
      AppCompatTextView fifthText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (fifthText == null) {
        break missingId;
      }

      id = 2131361975;
      AppCompatTextView sixthText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (sixthText == null) {
        break missingId;
      }

      id = 2131361976;
      AppCompatTextView seventhText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (seventhText == null) {
        break missingId;
      }

      id = 2131361977;
      AppCompatTextView eighthText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (eighthText == null) {
        break missingId;
      }

      id = 2131361978;
      AppCompatTextView ninthText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (ninthText == null) {
        break missingId;
      }

      id = 2131361979;
      AppCompatTextView tenthText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tenthText == null) {
        break missingId;
      }

      id = 2131361980;
      AppCompatTextView eleventhText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (eleventhText == null) {
        break missingId;
      }

      id = 2131361981;
      AppCompatTextView twelfthText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (twelfthText == null) {
        break missingId;
      }

      id = 2131362065;
      LinearLayout thirdLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (thirdLayout == null) {
        break missingId;
      }

      id = 2131362066;
      AppCompatTextView thirteenthText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (thirteenthText == null) {
        break missingId;
      }

      id = 2131362067;
      AppCompatTextView fourteenthText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (fourteenthText == null) {
        break missingId;
      }

      id = 2131362068;
      AppCompatTextView fifteenthText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (fifteenthText == null) {
        break missingId;
      }

      id = 2131362069;
      AppCompatTextView sixteenthText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (sixteenthText == null) {
        break missingId;
      }

      // The image views are cast to RoundedImageView. A layout that declares a plain ImageView
      // under this id throws ClassCastException rather than reaching the missing-view report.
      id = 2131362313;
      RoundedImageView firstImage = (RoundedImageView) ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = 2131362314;
      RoundedImageView secondImage = (RoundedImageView) ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = 2131362315;
      RoundedImageView thirdImage = (RoundedImageView) ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = 2131362319;
      RoundedImageView fourthImage = (RoundedImageView) ViewBindings.findChildViewById(rootView, id);
      if (fourthImage == null) {
        break missingId;
      }

      id = 2131362343;
      LinearLayout fourthLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (fourthLayout == null) {
        break missingId;
      }

      id = 2131362377;
      LinearLayout fifthLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (fifthLayout == null) {
        break missingId;
      }

      id = 2131362379;
      LinearLayout sixthLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (sixthLayout == null) {
        break missingId;
      }

      id = 2131362513;
      AppCompatTextView seventeenthText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (seventeenthText == null) {
        break missingId;
      }

      id = 2131362514;
      AppCompatTextView eighteenthText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (eighteenthText == null) {
        break missingId;
      }

      id = 2131362562;
      AppCompatTextView nineteenthText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (nineteenthText == null) {
        break missingId;
      }

      id = 2131362637;
      AppCompatTextView twentiethText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (twentiethText == null) {
        break missingId;
      }

      // This is the last lookup before the included layout. Every view from titleText to here must
      // exist before the nested binding is attempted.
      id = 2131362638;
      AppCompatTextView twentyFirstText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (twentyFirstText == null) {
        break missingId;
      }

      // The included layout is fetched as an untyped View and handed to its own binding, which
      // validates its children separately.
      id = 2131362774;
      View includedLayout = ViewBindings.findChildViewById(rootView, id);
      if (includedLayout == null) {
        break missingId;
      }
      // A failure inside IncludeSummaryBinding.bind propagates from there with that binding's own
      // missing id, not the one held in id.
      IncludeSummaryBinding binding_includedLayout = IncludeSummaryBinding.bind(includedLayout);

      // Lookups resume after the nested bind. If only this view is missing,
      // IncludeSummaryBinding.bind has already completed before the exception is thrown.
      id = 2131362807;
      AppCompatTextView twentySecondText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (twentySecondText == null) {
        break missingId;
      }

      id = 2131362808;
      AppCompatTextView twentyThirdText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (twentyThirdText == null) {
        break missingId;
      }

      id = 2131362809;
      AppCompatTextView twentyFourthText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (twentyFourthText == null) {
        break missingId;
      }

      id = 2131362810;
      AppCompatTextView twentyFifthText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (twentyFifthText == null) {
        break missingId;
      }

      id = 2131362811;
      AppCompatTextView twentySixthText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (twentySixthText == null) {
        break missingId;
      }

      id = 2131362812;
      AppCompatTextView twentySeventhText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (twentySeventhText == null) {
        break missingId;
      }

      id = 2131362813;
      AppCompatTextView twentyEighthText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (twentyEighthText == null) {
        break missingId;
      }

      id = 2131362814;
      AppCompatTextView twentyNinthText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (twentyNinthText == null) {
        break missingId;
      }

      id = 2131362879;
      AppCompatTextView thirtiethText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (thirtiethText == null) {
        break missingId;
      }

      id = 2131362880;
      AppCompatTextView thirtyFirstText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (thirtyFirstText == null) {
        break missingId;
      }

      id = 2131362883;
      AppCompatTextView thirtySecondText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (thirtySecondText == null) {
        break missingId;
      }

      // This is the final lookup. If only this view is missing, all 43 earlier lookups and the
      // nested bind have run before the failure is reported.
      id = 2131362884;
      AppCompatTextView thirtyThirdText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (thirtyThirdText == null) {
        break missingId;
      }

      // The root cast assumes a LinearLayout root. It runs only after all lookups pass, so a wrong
      // root type surfaces as ClassCastException at this point.
      return new ActivityMyDeviceBinding((LinearLayout) rootView, titleText, subtitleText, firstLayout,
          secondLayout, thirdText, fourthText, fifthText, sixthText, seventhText, eighthText,
          ninthText, tenthText, eleventhText, twelfthText, thirdLayout,
          thirteenthText, fourteenthText, fifteenthText, sixteenthText, firstImage, secondImage,
          thirdImage, fourthImage, fourthLayout, fifthLayout, sixthLayout,
          seventeenthText, eighteenthText, nineteenthText, twentiethText, twentyFirstText,
          binding_includedLayout, twentySecondText, twentyThirdText, twentyFourthText,
          twentyFifthText, twentySixthText, twentySeventhText, twentyEighthText, twentyNinthText,
          thirtiethText, thirtyFirstText, thirtySecondText, thirtyThirdText);
    }
    // id holds the last id assigned, which is the lookup that returned null. If no resource
    // matches it, getResourceName throws Resources.NotFoundException instead of this message.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is used to report a missing view so callers see a runtime failure at
    // bind time rather than a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
