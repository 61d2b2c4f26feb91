/*
 * Turns the FC PCA upsell layout, whose root is a RelativeLayout, into typed fields: a personalize
 * button, a badge image, a top-crop full-screen image, a navigation image, a controls row and a
 * text view. inflate loads the layout and passes the root to bind. bind finds the six views in a
 * fixed order and calls the private constructor only when every one is present. Otherwise it
 * throws NullPointerException naming the first absent view. All fields are final, so a holder is
 * fixed to one root.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.MDTopCropImageView;
import com.zalrolix.views.TextCapWordsButton;

public final class MdActivityUpsellFcPcaBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextCapWordsButton buttonPersonalize;

  @NonNull
  public final ImageView imageBadge;

  @NonNull
  public final MDTopCropImageView imageFullScreen;

  @NonNull
  public final ImageView imageNavigation;

  @NonNull
  public final LinearLayout layoutCtrls;

  @NonNull
  public final TextView txtNothanks;

  /**
   * Reached only from bind, so every field it receives has already been checked for null.
   */
  private MdActivityUpsellFcPcaBinding(@NonNull RelativeLayout rootView,
      @NonNull TextCapWordsButton buttonPersonalize, @NonNull ImageView imageBadge,
      @NonNull MDTopCropImageView imageFullScreen, @NonNull ImageView imageNavigation,
      @NonNull LinearLayout layoutCtrls, @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.buttonPersonalize = buttonPersonalize;
    this.imageBadge = imageBadge;
    this.imageFullScreen = imageFullScreen;
    this.imageNavigation = imageNavigation;
    this.layoutCtrls = layoutCtrls;
    this.txtNothanks = txtNothanks;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdActivityUpsellFcPcaBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is built without parent layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdActivityUpsellFcPcaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the view; addView does that step only on request. If
    // attachToParent is true while parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.md_activity_upsell_fc_pca, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdActivityUpsellFcPcaBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id tracks the view being searched for, so leaving the block reports the right one. If
    // image_badge is absent, id equals R.id.image_badge at the break, and the personalize button
    // found earlier is dropped.
    missingId: {
      id = R.id.button_personalize;
      TextCapWordsButton buttonPersonalize = ViewBindings.findChildViewById(rootView, id);
      if (buttonPersonalize == null) {
        break missingId;
      }

      id = R.id.image_badge;
      ImageView imageBadge = ViewBindings.findChildViewById(rootView, id);
      if (imageBadge == null) {
        break missingId;
      }

      id = R.id.image_full_screen;
      MDTopCropImageView imageFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (imageFullScreen == null) {
        break missingId;
      }

      id = R.id.image_navigation;
      ImageView imageNavigation = ViewBindings.findChildViewById(rootView, id);
      if (imageNavigation == null) {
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

      // The layout's root must be a RelativeLayout for this cast; otherwise ClassCastException is
      // thrown here even though all six lookups passed.
      return new MdActivityUpsellFcPcaBinding((RelativeLayout) rootView, buttonPersonalize,
          imageBadge, imageFullScreen, imageNavigation, layoutCtrls, txtNothanks);
    }
    // The numeric id is turned back into its resource name, so the message identifies the missing
    // view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
