/*
 * Binds the gift video screen layout to typed fields: a RelativeLayout root holding a personalize
 * button, a controls container, a text view and an ExoPlayer PlayerView. Both inflate overloads
 * end in bind, which finds every child once and builds the immutable binding, or throws if any
 * child is absent.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.exoplayer2.ui.PlayerView;
import com.zalrolix.mydeaslib.R;

public final class MdActivityGiftPcaVideoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton buttonPersonalize;

  @NonNull
  public final LinearLayout layoutCtrls;

  @NonNull
  public final TextView txtNothanks;

  @NonNull
  public final PlayerView videoView;

  private MdActivityGiftPcaVideoBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton buttonPersonalize, @NonNull LinearLayout layoutCtrls,
      @NonNull TextView txtNothanks, @NonNull PlayerView videoView) {
    this.rootView = rootView;
    this.buttonPersonalize = buttonPersonalize;
    this.layoutCtrls = layoutCtrls;
    this.txtNothanks = txtNothanks;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdActivityGiftPcaVideoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdActivityGiftPcaVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but forcing attach to false lets the inflater build layout params from the
    // parent without adding the view. The view is added below only on request, so parent must be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.md_activity_gift_pca_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdActivityGiftPcaVideoBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    // Lookups run in field order. If button_personalize is found but layout_ctrls is not, id still
    // holds R.id.layout_ctrls when the block is left, so the message names that view and the later
    // lookups never run.
    missingId: {
      id = R.id.button_personalize;
      AppCompatButton buttonPersonalize = ViewBindings.findChildViewById(rootView, id);
      if (buttonPersonalize == null) {
        break missingId;
      }

      id = R.id.layout_ctrls;
      LinearLayout layoutCtrls = ViewBindings.findChildViewById(rootView, id);
      if (layoutCtrls == null) {
        break missingId;
      }

      id = R.id.txt_nothanks;
      TextView txtNothanks = ViewBindings.findChildViewById(rootView, id);
      if (txtNothanks == null) {
        break missingId;
      }

      id = R.id.videoView;
      PlayerView videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      return new MdActivityGiftPcaVideoBinding((RelativeLayout) rootView, buttonPersonalize,
          layoutCtrls, txtNothanks, videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
