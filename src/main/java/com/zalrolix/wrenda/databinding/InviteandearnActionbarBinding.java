/*
 * Binds the invite-and-earn action bar, whose Toolbar root holds a home ImageButton and a subtitle
 * TextView. inflate builds R.layout.inviteandearn_actionbar and hands the root to bind. bind finds
 * the two children in order and throws naming the first one absent. The toolbar field is the root
 * itself, so it and getRoot refer to the same object.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class InviteandearnActionbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final ImageButton inviteandearnHomeButton;

  @NonNull
  public final TextView inviteandearnSubtitle;

  /**
   * Same object as rootView; bind assigns it by cast, not by lookup.
   */
  @NonNull
  public final Toolbar toolbar;

  private InviteandearnActionbarBinding(@NonNull Toolbar rootView,
      @NonNull ImageButton inviteandearnHomeButton, @NonNull TextView inviteandearnSubtitle,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.inviteandearnHomeButton = inviteandearnHomeButton;
    this.inviteandearnSubtitle = inviteandearnSubtitle;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static InviteandearnActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InviteandearnActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.inviteandearn_actionbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InviteandearnActionbarBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // If both children are missing, the message names inviteandearn_home_button, because it is
      // the first id tried.
      id = R.id.inviteandearn_home_button;
      ImageButton inviteandearnHomeButton = ViewBindings.findChildViewById(rootView, id);
      if (inviteandearnHomeButton == null) {
        break missingId;
      }

      id = R.id.inviteandearn_subtitle;
      TextView inviteandearnSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (inviteandearnSubtitle == null) {
        break missingId;
      }

      // findChildViewById searches only beneath rootView and cannot return the root, so the
      // Toolbar is taken by cast. A root of another type throws ClassCastException here, after
      // both children were already found.
      Toolbar toolbar = (Toolbar) rootView;

      return new InviteandearnActionbarBinding((Toolbar) rootView, inviteandearnHomeButton,
          inviteandearnSubtitle, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
