/*
 * Holds typed references to the views of the cal_welcome_actionbar layout, whose root is a
 * Toolbar, so callers can reach the loading bar, cart views, notice icons, drawer button and
 * subtitle without repeated lookups. Either inflate method builds the view tree and hands it to
 * bind. bind resolves each required child by ID in a fixed order and passes them all to the
 * private constructor. If any child is absent, bind throws instead of returning a partial object,
 * so every public field of a returned instance is non-null and tied to that one tree.
 */
package com.zalrolix.calendar.databinding;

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

import com.zalrolix.calendar.R;

public final class CalWelcomeActionbarBinding implements ViewBinding {
  /**
   * The Toolbar at the top of the bound tree; getRoot returns it, and the public toolbar field
   * names the same object.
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
   * Same instance as rootView: bind fills it by casting the root rather than searching children,
   * so it never goes through the missing-view check.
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
   * Private so instances come only from bind, which makes sure each argument was found before
   * construction; the constructor itself only stores references and checks nothing.
   */
  private CalWelcomeActionbarBinding(@NonNull Toolbar rootView, @NonNull ProgressBar abPbLoading,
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
    // Returns the Toolbar at the top of the tree, the view a caller must place on screen itself if
    // it inflated without attaching.
    return rootView;
  }

  @NonNull
  public static CalWelcomeActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root gets no LayoutParams from a
    // parent; use the three-argument form when the parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalWelcomeActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while forcing attachToRoot to false lets LayoutInflater build
    // LayoutParams of the parent's type for the root without adding it, so the returned root is
    // the inflated Toolbar rather than the parent.
    View root = inflater.inflate(R.layout.cal_welcome_actionbar, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly; the view is added before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalWelcomeActionbarBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up; it is declared outside the labeled block so the
    // error path after the block can report which ID failed.
    int id;
    // Each lookup assigns id first, then breaks out of this block on a null result and skips the
    // return; control reaches the code after the block only when some required view was missing.
    missingId: {
      id = R.id.ab_pb_loading;
      // ViewBindings.findChildViewById searches beneath the root rather than the root itself, and
      // its generic result is cast to the local variable's type, so a view of another class under
      // this ID would fail with ClassCastException here rather than at the null check.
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

      // The root view is reused as the toolbar field rather than looked up, so no id is assigned
      // here; this cast throws ClassCastException if bind is handed a view that is not a Toolbar.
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

      // Reached only after all twenty-two child lookups succeed; the root is cast again for the
      // rootView parameter.
      return new CalWelcomeActionbarBinding((Toolbar) rootView, abPbLoading, accountNotice,
          cartContainer, cartHome, cartNumber, drawerIcon, freeprintCardNotice, freeprintGiftNotice,
          freeprintInkNotice, jallatorNotice, holidaycardNotice, homeSubtitle, mugsNotice,
          mydealsNotice, parterAppNotice, photoTilesNotice, rewardNotice, serverKindText, toolbar,
          welcomeActionBarBranding, welcomeDivider1, welcomeDrawerButton, welcomeDrawerLayout);
    }
    // id still holds the ID of the first lookup that returned null, because the checks run in a
    // fixed order and stop at the first miss. getResourceName turns it into package:type/entry
    // form, so a missing account_notice is reported with a name ending in id/account_notice.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers never receive a holder with an empty field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
