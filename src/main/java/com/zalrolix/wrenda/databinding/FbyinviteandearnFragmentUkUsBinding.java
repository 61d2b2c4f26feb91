/*
 * Binds the fbyinviteandearn_fragment_uk_us layout, whose root is a LinearLayout, to fifteen typed
 * fields: six TextViews, six nested LinearLayouts, two ImageViews and one plain View. Both inflate
 * overloads produce the view tree and hand its root to bind. bind looks up each id in a fixed
 * order and builds the object only when all fifteen exist. The first absent id ends the process
 * with a NullPointerException carrying its resource name, so every field of a returned binding is
 * non-null. The ten ids it shares with FbyinviteandearnFragmentOthersBinding get the same field
 * names, but the two classes have no common type beyond ViewBinding.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class FbyinviteandearnFragmentUkUsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as View, so any view class under center_baseline satisfies the lookup; callers that
   * need a subclass must cast it themselves.
   */
  @NonNull
  public final View centerBaseline;

  @NonNull
  public final LinearLayout createaccountBonus;

  @NonNull
  public final LinearLayout createaccountInformation;

  /**
   * fpLogo1 and fpLogo2 come from the distinct ids fp_logo1 and fp_logo2, and both must exist for
   * bind to succeed.
   */
  @NonNull
  public final ImageView fpLogo1;

  @NonNull
  public final ImageView fpLogo2;

  @NonNull
  public final LinearLayout inviteCodeLayout;

  @NonNull
  public final TextView learnMore;

  @NonNull
  public final LinearLayout learnMoreLayout;

  @NonNull
  public final LinearLayout logoLayout;

  @NonNull
  public final TextView remainingBonusDesc;

  @NonNull
  public final TextView remainingCount;

  @NonNull
  public final TextView staticInviteCode;

  @NonNull
  public final TextView textEarnBonus;

  @NonNull
  public final TextView textInviteCode;

  @NonNull
  public final LinearLayout topHalfLayout;

  /**
   * Private, so an instance exists only after bind has found all fifteen views.
   */
  private FbyinviteandearnFragmentUkUsBinding(@NonNull LinearLayout rootView,
      @NonNull View centerBaseline, @NonNull LinearLayout createaccountBonus,
      @NonNull LinearLayout createaccountInformation, @NonNull ImageView fpLogo1,
      @NonNull ImageView fpLogo2, @NonNull LinearLayout inviteCodeLayout,
      @NonNull TextView learnMore, @NonNull LinearLayout learnMoreLayout,
      @NonNull LinearLayout logoLayout, @NonNull TextView remainingBonusDesc,
      @NonNull TextView remainingCount, @NonNull TextView staticInviteCode,
      @NonNull TextView textEarnBonus, @NonNull TextView textInviteCode,
      @NonNull LinearLayout topHalfLayout) {
    this.rootView = rootView;
    this.centerBaseline = centerBaseline;
    this.createaccountBonus = createaccountBonus;
    this.createaccountInformation = createaccountInformation;
    this.fpLogo1 = fpLogo1;
    this.fpLogo2 = fpLogo2;
    this.inviteCodeLayout = inviteCodeLayout;
    this.learnMore = learnMore;
    this.learnMoreLayout = learnMoreLayout;
    this.logoLayout = logoLayout;
    this.remainingBonusDesc = remainingBonusDesc;
    this.remainingCount = remainingCount;
    this.staticInviteCode = staticInviteCode;
    this.textEarnBonus = textEarnBonus;
    this.textInviteCode = textInviteCode;
    this.topHalfLayout = topHalfLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FbyinviteandearnFragmentUkUsBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not applied against any container, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FbyinviteandearnFragmentUkUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the new root instead of the parent. When a
    // parent is given, it still shapes the layout parameters, and addView below performs any
    // attachment that was requested.
    View root = inflater.inflate(R.layout.fbyinviteandearn_fragment_uk_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FbyinviteandearnFragmentUkUsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is assigned before each lookup, so on a break it holds the first id missing in this
    // order. If both fp_logo1 and top_half_layout are absent, only fp_logo1 is reported, because
    // the checks stop there.
    missingId: {
      id = R.id.center_baseline;
      // findChildViewById searches below the root, so a view nested inside another of these
      // layouts is still found directly by its id.
      View centerBaseline = ViewBindings.findChildViewById(rootView, id);
      if (centerBaseline == null) {
        break missingId;
      }

      id = R.id.createaccount_bonus;
      LinearLayout createaccountBonus = ViewBindings.findChildViewById(rootView, id);
      if (createaccountBonus == null) {
        break missingId;
      }

      id = R.id.createaccount_information;
      LinearLayout createaccountInformation = ViewBindings.findChildViewById(rootView, id);
      if (createaccountInformation == null) {
        break missingId;
      }

      id = R.id.fp_logo1;
      ImageView fpLogo1 = ViewBindings.findChildViewById(rootView, id);
      if (fpLogo1 == null) {
        break missingId;
      }

      id = R.id.fp_logo2;
      ImageView fpLogo2 = ViewBindings.findChildViewById(rootView, id);
      if (fpLogo2 == null) {
        break missingId;
      }

      id = R.id.invite_code_layout;
      LinearLayout inviteCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (inviteCodeLayout == null) {
        break missingId;
      }

      id = R.id.learn_more;
      TextView learnMore = ViewBindings.findChildViewById(rootView, id);
      if (learnMore == null) {
        break missingId;
      }

      id = R.id.learn_more_layout;
      LinearLayout learnMoreLayout = ViewBindings.findChildViewById(rootView, id);
      if (learnMoreLayout == null) {
        break missingId;
      }

      id = R.id.logo_layout;
      LinearLayout logoLayout = ViewBindings.findChildViewById(rootView, id);
      if (logoLayout == null) {
        break missingId;
      }

      id = R.id.remaining_bonus_desc;
      TextView remainingBonusDesc = ViewBindings.findChildViewById(rootView, id);
      if (remainingBonusDesc == null) {
        break missingId;
      }

      id = R.id.remaining_count;
      TextView remainingCount = ViewBindings.findChildViewById(rootView, id);
      if (remainingCount == null) {
        break missingId;
      }

      id = R.id.static_invite_code;
      TextView staticInviteCode = ViewBindings.findChildViewById(rootView, id);
      if (staticInviteCode == null) {
        break missingId;
      }

      id = R.id.text_earn_bonus;
      TextView textEarnBonus = ViewBindings.findChildViewById(rootView, id);
      if (textEarnBonus == null) {
        break missingId;
      }

      id = R.id.text_invite_code;
      TextView textInviteCode = ViewBindings.findChildViewById(rootView, id);
      if (textInviteCode == null) {
        break missingId;
      }

      id = R.id.top_half_layout;
      LinearLayout topHalfLayout = ViewBindings.findChildViewById(rootView, id);
      if (topHalfLayout == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; a different root class raises
      // ClassCastException here, after all fifteen lookups have passed.
      return new FbyinviteandearnFragmentUkUsBinding((LinearLayout) rootView, centerBaseline,
          createaccountBonus, createaccountInformation, fpLogo1, fpLogo2, inviteCodeLayout,
          learnMore, learnMoreLayout, logoLayout, remainingBonusDesc, remainingCount,
          staticInviteCode, textEarnBonus, textInviteCode, topHalfLayout);
    }
    // Resolves the numeric id to its package:type/entry name so the exception text identifies the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
