/*
 * Binds the views of the welcome action bar layout, whose root is a Toolbar, to typed fields so
 * callers can reach them without their own lookups. A binding comes either from inflate, which
 * inflates the layout and hands the root to bind, or from bind on an already inflated view. The
 * bind method looks up seven descendants in a fixed order and checks that each was found. It then
 * builds an immutable holder, so every public field is set once and is never null.
 */
package com.zalrolix.fplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fplib.R;

public final class FplibWelcomeActionbarBinding implements ViewBinding {
  /**
   * The root Toolbar; the public toolbar field is assigned the same object, so both refer to one
   * view.
   */
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final ProgressBar abPbLoading;

  @NonNull
  public final FrameLayout cartContainer;

  @NonNull
  public final AppCompatTextView homeSubtitle;

  @NonNull
  public final TextView serverKindText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView welcomeDivider1;

  @NonNull
  public final Button welcomeDrawerButton;

  @NonNull
  public final RelativeLayout welcomeDrawerLayout;

  private FplibWelcomeActionbarBinding(@NonNull Toolbar rootView, @NonNull ProgressBar abPbLoading,
      @NonNull FrameLayout cartContainer, @NonNull AppCompatTextView homeSubtitle,
      @NonNull TextView serverKindText, @NonNull Toolbar toolbar,
      @NonNull ImageView welcomeDivider1, @NonNull Button welcomeDrawerButton,
      @NonNull RelativeLayout welcomeDrawerLayout) {
    this.rootView = rootView;
    this.abPbLoading = abPbLoading;
    this.cartContainer = cartContainer;
    this.homeSubtitle = homeSubtitle;
    this.serverKindText = serverKindText;
    this.toolbar = toolbar;
    this.welcomeDivider1 = welcomeDivider1;
    this.welcomeDrawerButton = welcomeDrawerButton;
    this.welcomeDrawerLayout = welcomeDrawerLayout;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static FplibWelcomeActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is dereferenced to add the
   * root.
   */
  @NonNull
  public static FplibWelcomeActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater and attaches by hand afterwards, so the root returned is
    // the layout's own root and not the parent, which is what bind needs. Passing the parent still
    // lets the inflater build layout params for the root from it.
    View root = inflater.inflate(R.layout.fplib_welcome_actionbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first view that is missing, and ClassCastException if
   * rootView is not a Toolbar.
   */
  @NonNull
  public static FplibWelcomeActionbarBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so when the break leaves this block it still holds the id that
    // was not found. The lookups run in a fixed order, so only the first missing view is reported.
    missingId: {
      id = R.id.ab_pb_loading;
      ProgressBar abPbLoading = ViewBindings.findChildViewById(rootView, id);
      if (abPbLoading == null) {
        break missingId;
      }

      id = R.id.cart_container;
      FrameLayout cartContainer = ViewBindings.findChildViewById(rootView, id);
      if (cartContainer == null) {
        break missingId;
      }

      id = R.id.home_subtitle;
      AppCompatTextView homeSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (homeSubtitle == null) {
        break missingId;
      }

      id = R.id.server_kind_text;
      TextView serverKindText = ViewBindings.findChildViewById(rootView, id);
      if (serverKindText == null) {
        break missingId;
      }

      // The toolbar is the root itself rather than a descendant, so it is cast instead of being
      // looked up.
      Toolbar toolbar = (Toolbar) rootView;

      id = R.id.welcome_divider1;
      ImageView welcomeDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (welcomeDivider1 == null) {
        break missingId;
      }

      id = R.id.welcome_drawer_button;
      Button welcomeDrawerButton = ViewBindings.findChildViewById(rootView, id);
      if (welcomeDrawerButton == null) {
        break missingId;
      }

      id = R.id.welcome_drawer_layout;
      RelativeLayout welcomeDrawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (welcomeDrawerLayout == null) {
        break missingId;
      }

      return new FplibWelcomeActionbarBinding((Toolbar) rootView, abPbLoading, cartContainer,
          homeSubtitle, serverKindText, toolbar, welcomeDivider1, welcomeDrawerButton,
          welcomeDrawerLayout);
    }
    // Turns the numeric id into its full resource name so the error message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
