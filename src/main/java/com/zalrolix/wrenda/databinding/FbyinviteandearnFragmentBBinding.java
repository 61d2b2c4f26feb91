/*
 * Binds the fbyinviteandearn_fragment_b layout: a share button, a navigation image, a share
 * container and five text views under a RelativeLayout root. inflate builds the tree and passes it
 * to bind, which looks up all eight children by ID in a fixed order. It stops at the first miss
 * and throws, naming that ID. Otherwise it hands them to the private constructor, so no field of a
 * finished binding is null.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;

public final class FbyinviteandearnFragmentBBinding implements ViewBinding {
  /**
   * Unlike the activity bindings in this package, the root here is a RelativeLayout, and getRoot
   * returns it with that type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextCapWordsButton btnShare;

  @NonNull
  public final ImageView imageNavigation;

  /**
   * A real child found by R.id.share_friends_container, not the root view itself.
   */
  @NonNull
  public final LinearLayout shareFriendsContainer;

  /**
   * Five TextView fields follow. Because they share a type, a mix-up in bind's argument order
   * would go unnoticed by the compiler.
   */
  @NonNull
  public final TextView textEarnBonus;

  @NonNull
  public final TextView textShareFriends;

  @NonNull
  public final TextView textShareFriendsDetail;

  @NonNull
  public final TextView textShareFriendsMaximum;

  @NonNull
  public final TextView textShareTwitter;

  /**
   * The argument order in bind must match these parameters exactly.
   */
  private FbyinviteandearnFragmentBBinding(@NonNull RelativeLayout rootView,
      @NonNull TextCapWordsButton btnShare, @NonNull ImageView imageNavigation,
      @NonNull LinearLayout shareFriendsContainer, @NonNull TextView textEarnBonus,
      @NonNull TextView textShareFriends, @NonNull TextView textShareFriendsDetail,
      @NonNull TextView textShareFriendsMaximum, @NonNull TextView textShareTwitter) {
    this.rootView = rootView;
    this.btnShare = btnShare;
    this.imageNavigation = imageNavigation;
    this.shareFriendsContainer = shareFriendsContainer;
    this.textEarnBonus = textEarnBonus;
    this.textShareFriends = textShareFriends;
    this.textShareFriendsDetail = textShareFriendsDetail;
    this.textShareFriendsMaximum = textShareFriendsMaximum;
    this.textShareTwitter = textShareTwitter;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FbyinviteandearnFragmentBBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FbyinviteandearnFragmentBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. bind gets the layout root whether or not it is attached
    // afterwards.
    View root = inflater.inflate(R.layout.fbyinviteandearn_fragment_b, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FbyinviteandearnFragmentBBinding bind(@NonNull View rootView) {
    // On a failed lookup, id still holds the ID of the missing view.
    int id;
    // A failed check breaks here and skips the return. The throw after the block then reports the
    // ID left in id.
    missingId: {
      // The lookups run in field order, so a missing share button is reported before any missing
      // text view.
      id = R.id.btnShare;
      // Declared as TextCapWordsButton, so the view under this ID must be of that class. A plain
      // Button in the layout would fail the cast rather than return null.
      TextCapWordsButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.image_navigation;
      ImageView imageNavigation = ViewBindings.findChildViewById(rootView, id);
      if (imageNavigation == null) {
        break missingId;
      }

      id = R.id.share_friends_container;
      LinearLayout shareFriendsContainer = ViewBindings.findChildViewById(rootView, id);
      if (shareFriendsContainer == null) {
        break missingId;
      }

      id = R.id.text_earn_bonus;
      TextView textEarnBonus = ViewBindings.findChildViewById(rootView, id);
      if (textEarnBonus == null) {
        break missingId;
      }

      id = R.id.text_share_friends;
      TextView textShareFriends = ViewBindings.findChildViewById(rootView, id);
      if (textShareFriends == null) {
        break missingId;
      }

      id = R.id.text_share_friends_detail;
      TextView textShareFriendsDetail = ViewBindings.findChildViewById(rootView, id);
      if (textShareFriendsDetail == null) {
        break missingId;
      }

      id = R.id.text_share_friends_maximum;
      TextView textShareFriendsMaximum = ViewBindings.findChildViewById(rootView, id);
      if (textShareFriendsMaximum == null) {
        break missingId;
      }

      // The last lookup. If it succeeds, all eight children exist and the constructor below is
      // reached.
      id = R.id.text_share_twitter;
      TextView textShareTwitter = ViewBindings.findChildViewById(rootView, id);
      if (textShareTwitter == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout here. A root of any other type throws
      // ClassCastException instead of the missing-view exception.
      return new FbyinviteandearnFragmentBBinding((RelativeLayout) rootView, btnShare, imageNavigation,
          shareFriendsContainer, textEarnBonus, textShareFriends, textShareFriendsDetail,
          textShareFriendsMaximum, textShareTwitter);
    }
    // Only reached through a break, so id always names a lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the resource name, for example one ending in id/text_share_twitter
    // when that view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
