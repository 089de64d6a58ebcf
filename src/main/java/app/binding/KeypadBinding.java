/*
 * Wraps the inflated keypad layout and gives callers typed references to its views, so they never
 * call findViewById themselves. Either inflate overload inflates the layout and passes it to bind.
 * bind looks up each required child by id in a fixed order and stops at the first one that is
 * absent. A KeypadBinding is built only when every lookup succeeds; otherwise bind throws, naming
 * the missing id. The nested toolbar bar is wrapped in its own IncludedBarBinding, so its views
 * are reached through that object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import us.fenlanex.fenlanex.R;

/**
 * Holds the keypad layout: eighteen keys, six dividers, the terms check box and the toolbar bar,
 * all required.
 */
public final class KeypadBinding implements ViewBinding {
  /**
   * The inflated layout's top view. bind casts whatever root it is given to LinearLayout, so a
   * layout whose root is another type fails with a ClassCastException rather than the missing-view
   * error.
   */
  private final LinearLayout root;

  /**
   * Each key field is final and set once in the constructor, and is non-null because bind returns
   * nothing until all eighteen key lookups have succeeded.
   */
  public final AppCompatButton key1;

  public final AppCompatButton key2;

  public final AppCompatButton key3;

  public final AppCompatButton key4;

  public final AppCompatButton key5;

  public final AppCompatButton key6;

  public final AppCompatButton key7;

  public final AppCompatButton key8;

  public final AppCompatButton key9;

  public final AppCompatButton key10;

  public final AppCompatButton key11;

  public final AppCompatButton key12;

  public final AppCompatButton key13;

  public final AppCompatButton key14;

  public final AppCompatButton key15;

  public final AppCompatButton key16;

  public final AppCompatButton key17;

  public final AppCompatButton key18;

  /**
   * Dividers are typed as plain View, so no narrower cast is made and any view with the matching
   * id satisfies the lookup.
   */
  public final View divider1;

  public final View divider2;

  public final View divider3;

  public final View divider4;

  public final View divider5;

  public final View divider6;

  public final CheckBox termsBox;

  /**
   * Holds the nested binding rather than the raw view, so the bar's own children are reached
   * through it.
   */
  public final IncludedBarBinding toolbar;

  /**
   * Private, so instances come only from bind, which passes only non-null arguments.
   */
  private KeypadBinding(LinearLayout root, AppCompatButton key1, AppCompatButton key2,
      AppCompatButton key3, AppCompatButton key4, AppCompatButton key5, AppCompatButton key6,
      AppCompatButton key7, AppCompatButton key8, AppCompatButton key9, AppCompatButton key10,
      AppCompatButton key11, AppCompatButton key12, AppCompatButton key13, AppCompatButton key14,
      AppCompatButton key15, AppCompatButton key16, AppCompatButton key17, AppCompatButton key18,
      View divider1, View divider2, View divider3, View divider4, View divider5, View divider6,
      CheckBox termsBox, IncludedBarBinding toolbar) {
    this.root = root;
    this.key1 = key1;
    this.key2 = key2;
    this.key3 = key3;
    this.key4 = key4;
    this.key5 = key5;
    this.key6 = key6;
    this.key7 = key7;
    this.key8 = key8;
    this.key9 = key9;
    this.key10 = key10;
    this.key11 = key11;
    this.key12 = key12;
    this.key13 = key13;
    this.key14 = key14;
    this.key15 = key15;
    this.key16 = key16;
    this.key17 = key17;
    this.key18 = key18;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.divider4 = divider4;
    this.divider5 = divider5;
    this.divider6 = divider6;
    this.termsBox = termsBox;
    this.toolbar = toolbar;
  }

  /**
   * Returns the same LinearLayout on every call; this is the view to place in the hierarchy, for
   * example as an activity's content view.
   */
  @Override
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Inflates with no parent and without attaching, so the root's layout_ attributes are not
   * resolved against any container, and the caller must add getRoot() to the hierarchy itself.
   */
  public static KeypadBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static KeypadBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Always inflates with attach set to false, because inflating with attach true would return
    // the parent instead of the layout root, and bind needs the layout root; attaching is then
    // done by hand.
    View root = inflater.inflate(R.layout.keypad, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws; when it is false,
    // parent may be null and only supplies layout parameters.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks views in declaration order: keys 1 to 18, dividers 1 to 6, the terms box, then the
   * toolbar. The first absent view ends the search, so a layout lacking both divider3 and termsBox
   * reports only divider3.
   */
  public static KeypadBinding bind(View rootView) {
    // Always holds the most recently attempted id, so after a break it names exactly the view that
    // was not found.
    int id;
    // Each break skips the return and lands on the error code after this block; the block can end
    // no other way because it finishes with a return.
    missingId: {
      id = R.id.key1;
      // findChildViewById returns null when no view with this id lies under rootView. The result
      // is cast to the local variable's type, so a view with the right id but the wrong class
      // fails here with a ClassCastException, not a null.
      AppCompatButton key1 = ViewBindings.findChildViewById(rootView, id);
      if (key1 == null) {
        break missingId;
      }

      id = R.id.key2;
      AppCompatButton key2 = ViewBindings.findChildViewById(rootView, id);
      if (key2 == null) {
        break missingId;
      }

      id = R.id.key3;
      AppCompatButton key3 = ViewBindings.findChildViewById(rootView, id);
      if (key3 == null) {
        break missingId;
      }

      id = R.id.key4;
      AppCompatButton key4 = ViewBindings.findChildViewById(rootView, id);
      if (key4 == null) {
        break missingId;
      }

      id = R.id.key5;
      AppCompatButton key5 = ViewBindings.findChildViewById(rootView, id);
      if (key5 == null) {
        break missingId;
      }

      id = R.id.key6;
      AppCompatButton key6 = ViewBindings.findChildViewById(rootView, id);
      if (key6 == null) {
        break missingId;
      }

      id = R.id.key7;
      AppCompatButton key7 = ViewBindings.findChildViewById(rootView, id);
      if (key7 == null) {
        break missingId;
      }

      id = R.id.key8;
      AppCompatButton key8 = ViewBindings.findChildViewById(rootView, id);
      if (key8 == null) {
        break missingId;
      }

      id = R.id.key9;
      AppCompatButton key9 = ViewBindings.findChildViewById(rootView, id);
      if (key9 == null) {
        break missingId;
      }

      id = R.id.key10;
      AppCompatButton key10 = ViewBindings.findChildViewById(rootView, id);
      if (key10 == null) {
        break missingId;
      }

      id = R.id.key11;
      AppCompatButton key11 = ViewBindings.findChildViewById(rootView, id);
      if (key11 == null) {
        break missingId;
      }

      id = R.id.key12;
      AppCompatButton key12 = ViewBindings.findChildViewById(rootView, id);
      if (key12 == null) {
        break missingId;
      }

      id = R.id.key13;
      AppCompatButton key13 = ViewBindings.findChildViewById(rootView, id);
      if (key13 == null) {
        break missingId;
      }

      id = R.id.key14;
      AppCompatButton key14 = ViewBindings.findChildViewById(rootView, id);
      if (key14 == null) {
        break missingId;
      }

      id = R.id.key15;
      AppCompatButton key15 = ViewBindings.findChildViewById(rootView, id);
      if (key15 == null) {
        break missingId;
      }

      id = R.id.key16;
      AppCompatButton key16 = ViewBindings.findChildViewById(rootView, id);
      if (key16 == null) {
        break missingId;
      }

      id = R.id.key17;
      AppCompatButton key17 = ViewBindings.findChildViewById(rootView, id);
      if (key17 == null) {
        break missingId;
      }

      id = R.id.key18;
      AppCompatButton key18 = ViewBindings.findChildViewById(rootView, id);
      if (key18 == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.divider3;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.divider4;
      View divider4 = ViewBindings.findChildViewById(rootView, id);
      if (divider4 == null) {
        break missingId;
      }

      id = R.id.divider5;
      View divider5 = ViewBindings.findChildViewById(rootView, id);
      if (divider5 == null) {
        break missingId;
      }

      id = R.id.divider6;
      View divider6 = ViewBindings.findChildViewById(rootView, id);
      if (divider6 == null) {
        break missingId;
      }

      id = R.id.termsBox;
      CheckBox termsBox = ViewBindings.findChildViewById(rootView, id);
      if (termsBox == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Fetched as a plain View because it is only handed to IncludedBarBinding.bind; anything
      // that call throws is not caught here and reaches the caller.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar bar is bound last, so a missing key or divider is reported before any fault
      // inside the bar.
      IncludedBarBinding binding_included = IncludedBarBinding.bind(toolbar);

      // Argument order must match the constructor exactly. The keys share one type and the
      // dividers another, so swapping two of them would still compile but bind the wrong views.
      return new KeypadBinding((LinearLayout) rootView, key1, key2, key3, key4, key5, key6, key7, key8, key9, key10, key11, key12, key13, key14, key15, key16, key17, key18, divider1, divider2, divider3, divider4, divider5, divider6, termsBox, binding_included);
    }
    // Turns the numeric id into its resource name, for example "us.fenlanex.fenlanex:id/divider3",
    // so the message says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so a caller that catches only other exception types will
    // not intercept a mismatched layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
