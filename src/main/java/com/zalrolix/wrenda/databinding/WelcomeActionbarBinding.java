/*
 * Holds typed references to the views of the welcome_actionbar layout, whose root is a Toolbar, so
 * callers reach the loading bar, cart views, notice icons, subtitle, branding and drawer controls
 * without repeated lookups. Both inflate overloads end in bind. bind looks up each required child
 * by id, stops at the first one it cannot find, and throws a NullPointerException that names that
 * id's resource. When every lookup succeeds, bind hands all the views to the private constructor.
 * The resulting object keeps only final references and adds no behaviour of its own.
 */
package com.zalrolix.wrenda.databinding;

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

import com.zalrolix.wrenda.R;

public final class WelcomeActionbarBinding implements ViewBinding {
  /**
   * The view this binding was built from. bind casts it to Toolbar, so a root of any other class
   * fails with ClassCastException, unless an earlier lookup has already failed.
   */
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final ProgressBar abPbLoading;

  @NonNull
  public final ImageView accountNotice;

  @NonNull
  public final FrameLayout cartContainer;

  @NonNull
  public final ImageView cartHome;

  @NonNull
  public final TextView cartNumber;

  @NonNull
  public final ImageView drawerIcon;

  @NonNull
  public final ImageView freeprintCardNotice;

  @NonNull
  public final ImageView freeprintGiftNotice;

  @NonNull
  public final ImageView freeprintInkNotice;

  @NonNull
  public final ImageView jallatorNotice;

  @NonNull
  public final ImageView holidaycardNotice;

  @NonNull
  public final AppCompatTextView homeSubtitle;

  @NonNull
  public final ImageView mugsNotice;

  @NonNull
  public final ImageView mydealsNotice;

  @NonNull
  public final ImageView parterAppNotice;

  @NonNull
  public final ImageView photoTilesNotice;

  @NonNull
  public final ImageView rewardNotice;

  @NonNull
  public final TextView serverKindText;

  /**
   * Refers to the same object as rootView, not to a separate child, because bind takes it by
   * casting the root.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView welcomeActionBarBranding;

  @NonNull
  public final ImageView welcomeDivider1;

  @NonNull
  public final Button welcomeDrawerButton;

  @NonNull
  public final RelativeLayout welcomeDrawerLayout;

  /**
   * Only stores the references. It is private and called only from bind, which has already checked
   * that each looked-up view is non-null.
   */
  private WelcomeActionbarBinding(@NonNull Toolbar rootView, @NonNull ProgressBar abPbLoading,
      @NonNull ImageView accountNotice, @NonNull FrameLayout cartContainer,
      @NonNull ImageView cartHome, @NonNull TextView cartNumber, @NonNull ImageView drawerIcon,
      @NonNull ImageView freeprintCardNotice, @NonNull ImageView freeprintGiftNotice,
      @NonNull ImageView freeprintInkNotice, @NonNull ImageView jallatorNotice,
      @NonNull ImageView holidaycardNotice, @NonNull AppCompatTextView homeSubtitle,
      @NonNull ImageView mugsNotice, @NonNull ImageView mydealsNotice,
      @NonNull ImageView parterAppNotice, @NonNull ImageView photoTilesNotice,
      @NonNull ImageView rewardNotice, @NonNull TextView serverKindText, @NonNull Toolbar toolbar,
      @NonNull ImageView welcomeActionBarBranding, @NonNull ImageView welcomeDivider1,
      @NonNull Button welcomeDrawerButton, @NonNull RelativeLayout welcomeDrawerLayout) {
    this.rootView = rootView;
    this.abPbLoading = abPbLoading;
    this.accountNotice = accountNotice;
    this.cartContainer = cartContainer;
    this.cartHome = cartHome;
    this.cartNumber = cartNumber;
    this.drawerIcon = drawerIcon;
    this.freeprintCardNotice = freeprintCardNotice;
    this.freeprintGiftNotice = freeprintGiftNotice;
    this.freeprintInkNotice = freeprintInkNotice;
    this.jallatorNotice = jallatorNotice;
    this.holidaycardNotice = holidaycardNotice;
    this.homeSubtitle = homeSubtitle;
    this.mugsNotice = mugsNotice;
    this.mydealsNotice = mydealsNotice;
    this.parterAppNotice = parterAppNotice;
    this.photoTilesNotice = photoTilesNotice;
    this.rewardNotice = rewardNotice;
    this.serverKindText = serverKindText;
    this.toolbar = toolbar;
    this.welcomeActionBarBranding = welcomeActionBarBranding;
    this.welcomeDivider1 = welcomeDivider1;
    this.welcomeDrawerButton = welcomeDrawerButton;
    this.welcomeDrawerLayout = welcomeDrawerLayout;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    // Returns the root already typed as Toolbar, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static WelcomeActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes get no parent layout params and the
    // view is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WelcomeActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. parent is passed only so the root's layout
    // parameters are generated from it, and attaching happens separately below.
    View root = inflater.inflate(R.layout.welcome_actionbar, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind checks the fresh tree, so a layout missing a required id fails here rather than at
    // first use of the field.
    return bind(root);
  }

  @NonNull
  public static WelcomeActionbarBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one is reported.
    int id;
    // The labeled block lets every failed lookup jump straight to the error code after it. id is
    // set before each lookup, so on break it still holds the id that was not found. Example: if
    // ab_pb_loading and account_notice are found but cart_container is not, the break leaves id
    // equal to R.id.cart_container and the message names that resource.
    missingId: {
      id = R.id.ab_pb_loading;
      ProgressBar abPbLoading = ViewBindings.findChildViewById(rootView, id);
      if (abPbLoading == null) {
        break missingId;
      }

      id = R.id.account_notice;
      ImageView accountNotice = ViewBindings.findChildViewById(rootView, id);
      if (accountNotice == null) {
        break missingId;
      }

      id = R.id.cart_container;
      FrameLayout cartContainer = ViewBindings.findChildViewById(rootView, id);
      if (cartContainer == null) {
        break missingId;
      }

      id = R.id.cart_home;
      ImageView cartHome = ViewBindings.findChildViewById(rootView, id);
      if (cartHome == null) {
        break missingId;
      }

      id = R.id.cart_number;
      TextView cartNumber = ViewBindings.findChildViewById(rootView, id);
      if (cartNumber == null) {
        break missingId;
      }

      id = R.id.drawer_icon;
      ImageView drawerIcon = ViewBindings.findChildViewById(rootView, id);
      if (drawerIcon == null) {
        break missingId;
      }

      id = R.id.freeprint_card_notice;
      ImageView freeprintCardNotice = ViewBindings.findChildViewById(rootView, id);
      if (freeprintCardNotice == null) {
        break missingId;
      }

      id = R.id.freeprint_gift_notice;
      ImageView freeprintGiftNotice = ViewBindings.findChildViewById(rootView, id);
      if (freeprintGiftNotice == null) {
        break missingId;
      }

      id = R.id.freeprint_ink_notice;
      ImageView freeprintInkNotice = ViewBindings.findChildViewById(rootView, id);
      if (freeprintInkNotice == null) {
        break missingId;
      }

      id = R.id.jallator_notice;
      ImageView jallatorNotice = ViewBindings.findChildViewById(rootView, id);
      if (jallatorNotice == null) {
        break missingId;
      }

      id = R.id.holidaycard_notice;
      ImageView holidaycardNotice = ViewBindings.findChildViewById(rootView, id);
      if (holidaycardNotice == null) {
        break missingId;
      }

      id = R.id.home_subtitle;
      AppCompatTextView homeSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (homeSubtitle == null) {
        break missingId;
      }

      id = R.id.mugs_notice;
      ImageView mugsNotice = ViewBindings.findChildViewById(rootView, id);
      if (mugsNotice == null) {
        break missingId;
      }

      id = R.id.mydeals_notice;
      ImageView mydealsNotice = ViewBindings.findChildViewById(rootView, id);
      if (mydealsNotice == null) {
        break missingId;
      }

      id = R.id.parter_app_notice;
      ImageView parterAppNotice = ViewBindings.findChildViewById(rootView, id);
      if (parterAppNotice == null) {
        break missingId;
      }

      id = R.id.photo_tiles_notice;
      ImageView photoTilesNotice = ViewBindings.findChildViewById(rootView, id);
      if (photoTilesNotice == null) {
        break missingId;
      }

      id = R.id.reward_notice;
      ImageView rewardNotice = ViewBindings.findChildViewById(rootView, id);
      if (rewardNotice == null) {
        break missingId;
      }

      id = R.id.server_kind_text;
      TextView serverKindText = ViewBindings.findChildViewById(rootView, id);
      if (serverKindText == null) {
        break missingId;
      }

      // The toolbar entry is the root itself. It is taken by cast instead of a lookup, so it can
      // never trigger the missing-id path.
      Toolbar toolbar = (Toolbar) rootView;

      id = R.id.welcome_action_bar_branding;
      ImageView welcomeActionBarBranding = ViewBindings.findChildViewById(rootView, id);
      if (welcomeActionBarBranding == null) {
        break missingId;
      }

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

      // Reached only when all the lookups have succeeded. The root is passed twice, once as
      // rootView and once as toolbar.
      return new WelcomeActionbarBinding((Toolbar) rootView, abPbLoading, accountNotice,
          cartContainer, cartHome, cartNumber, drawerIcon, freeprintCardNotice,
          freeprintGiftNotice, freeprintInkNotice, jallatorNotice, holidaycardNotice,
          homeSubtitle, mugsNotice, mydealsNotice, parterAppNotice, photoTilesNotice,
          rewardNotice, serverKindText, toolbar, welcomeActionBarBranding, welcomeDivider1,
          welcomeDrawerButton, welcomeDrawerLayout);
    }
    // Runs only after a break. getResourceName turns the numeric id into its full resource name
    // for the message, and throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks a required view therefore fails with NullPointerException at inflate or
    // bind time, carrying the missing resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
