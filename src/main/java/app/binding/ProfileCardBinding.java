/*
 * Binds a RelativeLayout-rooted layout to fourteen required children: two plain border views, four
 * image views and eight text views. bind fetches them one by one in a fixed order; the first null
 * leaves the labeled block, and the shared tail throws with that child's resource name. The
 * constructor therefore runs only when all fourteen were found. inflate creates the tree and then
 * calls bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Seven of its ids match those in ItemCardBinding; for example, the id bound as topDivider there
 * is bound as bigBorder here.
 */
public final class ProfileCardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final View bigBorder;

  @NonNull
  public final AppCompatImageView avatarIcon;

  @NonNull
  public final AppCompatTextView nameText;

  @NonNull
  public final AppCompatImageView badgeIconOne;

  @NonNull
  public final AppCompatImageView badgeIconTwo;

  @NonNull
  public final AppCompatTextView roleText;

  @NonNull
  public final AppCompatImageView statusIcon;

  @NonNull
  public final AppCompatTextView hdcpTV;

  @NonNull
  public final AppCompatTextView holeTV;

  @NonNull
  public final AppCompatTextView parTV;

  @NonNull
  public final AppCompatTextView infoTextFour;

  @NonNull
  public final AppCompatTextView scoreTV;

  @NonNull
  public final View smallBorder;

  @NonNull
  public final AppCompatTextView yardsTV;

  /**
   * Private, so bind is the only way to get an instance; it stores the views exactly as passed,
   * with no further checks.
   */
  private ProfileCardBinding(@NonNull RelativeLayout root, @NonNull View bigBorder,
      @NonNull AppCompatImageView avatarIcon, @NonNull AppCompatTextView nameText,
      @NonNull AppCompatImageView badgeIconOne, @NonNull AppCompatImageView badgeIconTwo,
      @NonNull AppCompatTextView roleText, @NonNull AppCompatImageView statusIcon,
      @NonNull AppCompatTextView hdcpTV, @NonNull AppCompatTextView holeTV,
      @NonNull AppCompatTextView parTV, @NonNull AppCompatTextView infoTextFour,
      @NonNull AppCompatTextView scoreTV, @NonNull View smallBorder,
      @NonNull AppCompatTextView yardsTV) {
    this.root = root;
    this.bigBorder = bigBorder;
    this.avatarIcon = avatarIcon;
    this.nameText = nameText;
    this.badgeIconOne = badgeIconOne;
    this.badgeIconTwo = badgeIconTwo;
    this.roleText = roleText;
    this.statusIcon = statusIcon;
    this.hdcpTV = hdcpTV;
    this.holeTV = holeTV;
    this.parTV = parTV;
    this.infoTextFour = infoTextFour;
    this.scoreTV = scoreTV;
    this.smallBorder = smallBorder;
    this.yardsTV = yardsTV;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ProfileCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching and makes it return the layout root, the
    // view bind expects; a true attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(2131558517, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileCardBinding bind(@NonNull View rootView) {
    // id lives outside the block so the throw can still read it after a break.
    int id;
    // For example, if the first six lookups succeed and statusIcon is null, id holds the
    // statusIcon id when the block is left, and hdcpTV and all later children are never looked up.
    missingId: {
      id = 2131361932;
      // bigBorder and smallBorder are fetched as plain Views without a cast, so they accept
      // whatever view class carries the id.
      View bigBorder = ViewBindings.findChildViewById(rootView, id);
      if (bigBorder == null) {
        break missingId;
      }
      id = 2131362219;
      AppCompatImageView avatarIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatarIcon == null) {
        break missingId;
      }
      id = 2131362220;
      AppCompatTextView nameText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }
      id = 2131362221;
      AppCompatImageView badgeIconOne = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (badgeIconOne == null) {
        break missingId;
      }
      id = 2131362262;
      AppCompatImageView badgeIconTwo = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (badgeIconTwo == null) {
        break missingId;
      }
      id = 2131362264;
      AppCompatTextView roleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (roleText == null) {
        break missingId;
      }
      id = 2131362265;
      AppCompatImageView statusIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }
      id = 2131362269;
      // A view with this id that is not an AppCompatTextView throws ClassCastException here, not
      // the missing-view error; a null result passes the cast and reaches the check below.
      AppCompatTextView hdcpTV = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (hdcpTV == null) {
        break missingId;
      }
      id = 2131362278;
      AppCompatTextView holeTV = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (holeTV == null) {
        break missingId;
      }
      id = 2131362517;
      AppCompatTextView parTV = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (parTV == null) {
        break missingId;
      }
      id = 2131362555;
      AppCompatTextView infoTextFour = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (infoTextFour == null) {
        break missingId;
      }
      id = 2131362603;
      AppCompatTextView scoreTV = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (scoreTV == null) {
        break missingId;
      }
      id = 2131362656;
      View smallBorder = ViewBindings.findChildViewById(rootView, id);
      if (smallBorder == null) {
        break missingId;
      }
      id = 2131362922;
      AppCompatTextView yardsTV = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (yardsTV == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a RelativeLayout; only the children
      // are checked above.
      return new ProfileCardBinding((RelativeLayout) rootView, bigBorder, avatarIcon, nameText,
          badgeIconOne, badgeIconTwo, roleText, statusIcon, hdcpTV, holeTV, parTV,
          infoTextFour, scoreTV, smallBorder, yardsTV);
    }
    // getResourceName converts the numeric id to its resource name for the message and throws
    // Resources.NotFoundException if no such id exists.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
