/*
 * Wraps the inflated fbyinviteandearn_fragment_others layout in an object that holds typed
 * references to its root LinearLayout and ten of the root's descendant views, so callers use
 * fields instead of repeated lookups. Either inflate overload turns the layout resource into a
 * view tree and passes its root to bind. bind resolves every required id once, and a binding is
 * constructed only when all ten are found. A missing id stops construction with a
 * NullPointerException naming that id, so a returned binding never holds a null field.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class FbyinviteandearnFragmentOthersBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as LinearLayout; bind casts
   * the passed root to that type, so a root of another class fails there with a
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout createaccountBonus;

  @NonNull
  public final LinearLayout createaccountInformation;

  @NonNull
  public final LinearLayout inviteCodeLayout;

  @NonNull
  public final TextView learnMore;

  @NonNull
  public final LinearLayout learnMoreLayout;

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

  private FbyinviteandearnFragmentOthersBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout createaccountBonus, @NonNull LinearLayout createaccountInformation,
      @NonNull LinearLayout inviteCodeLayout, @NonNull TextView learnMore,
      @NonNull LinearLayout learnMoreLayout, @NonNull TextView remainingBonusDesc,
      @NonNull TextView remainingCount, @NonNull TextView staticInviteCode,
      @NonNull TextView textEarnBonus, @NonNull TextView textInviteCode) {
    this.rootView = rootView;
    this.createaccountBonus = createaccountBonus;
    this.createaccountInformation = createaccountInformation;
    this.inviteCodeLayout = inviteCodeLayout;
    this.learnMore = learnMore;
    this.learnMoreLayout = learnMoreLayout;
    this.remainingBonusDesc = remainingBonusDesc;
    this.remainingCount = remainingCount;
    this.staticInviteCode = staticInviteCode;
    this.textEarnBonus = textEarnBonus;
    this.textInviteCode = textInviteCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FbyinviteandearnFragmentOthersBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the layout's root layout_ attributes are not resolved against
    // any container, and the result is left unattached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FbyinviteandearnFragmentOthersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed here even when attachToParent is true, because LayoutInflater would
    // otherwise return the parent rather than the new root. The parent still supplies layout
    // parameters, and the next lines attach the root by hand, so bind always receives the inflated
    // root.
    View root = inflater.inflate(R.layout.fbyinviteandearn_fragment_others, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FbyinviteandearnFragmentOthersBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each step stores the id in id before looking it up, so a break leaves id on the first
    // missing view in this listed order. For example, if learn_more is absent, the three lookups
    // before it succeed, the exception names learn_more, and no later id is checked.
    missingId: {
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

      return new FbyinviteandearnFragmentOthersBinding((LinearLayout) rootView, createaccountBonus,
          createaccountInformation, inviteCodeLayout, learnMore, learnMoreLayout,
          remainingBonusDesc, remainingCount, staticInviteCode, textEarnBonus, textInviteCode);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
