/*
 * Binds a RelativeLayout screen with four required children: an AppCompatButton, an ImageView
 * named gifView, a LinearLayout and a TextView. The inflate overloads build the tree and hand it
 * to bind. bind resolves the four ids in order and throws for the first missing one instead of
 * returning a partial holder.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdActivityGiftPcaGifBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton buttonPersonalize;

  @NonNull
  public final ImageView gifView;

  @NonNull
  public final LinearLayout layoutCtrls;

  @NonNull
  public final TextView txtNothanks;

  /**
   * Private, so every instance comes from bind with all four views non-null.
   */
  private MdActivityGiftPcaGifBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton buttonPersonalize, @NonNull ImageView gifView,
      @NonNull LinearLayout layoutCtrls, @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.buttonPersonalize = buttonPersonalize;
    this.gifView = gifView;
    this.layoutCtrls = layoutCtrls;
    this.txtNothanks = txtNothanks;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdActivityGiftPcaGifBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false), so nothing is attached and no parent layout
    // params apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdActivityGiftPcaGifBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not handed to inflate; it is honored by the addView call below, which
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.md_activity_gift_pca_gif, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdActivityGiftPcaGifBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID for the error message.
    int id;
    missingId: {
      id = R.id.button_personalize;
      AppCompatButton buttonPersonalize = ViewBindings.findChildViewById(rootView, id);
      if (buttonPersonalize == null) {
        break missingId;
      }

      // Checked only after button_personalize was found; if gifView and layout_ctrls are both
      // absent, the message names gifView.
      id = R.id.gifView;
      ImageView gifView = ViewBindings.findChildViewById(rootView, id);
      if (gifView == null) {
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

      // The cast of the root assumes a RelativeLayout, and other roots throw ClassCastException; a
      // non-ViewGroup root never gets here because every lookup returns null.
      return new MdActivityGiftPcaGifBinding((RelativeLayout) rootView, buttonPersonalize, gifView,
          layoutCtrls, txtNothanks);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
