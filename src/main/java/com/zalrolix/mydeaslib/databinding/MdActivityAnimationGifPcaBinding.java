/*
 * Inflates or wraps a RelativeLayout screen and exposes five required children: an
 * AppCompatButton, a FrameLayout gifContainer, an ImageView, a LinearLayout of controls and a
 * TextView. Both inflate overloads end in bind, which checks the five ids in declaration order. It
 * builds the holder only when every one is found; otherwise it throws a NullPointerException
 * naming the first id that was missing.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

public final class MdActivityAnimationGifPcaBinding implements ViewBinding {
  /**
   * Returned by getRoot; all view fields are final and set once in the private constructor.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatButton buttonPersonalize;

  @NonNull
  public final FrameLayout gifContainer;

  @NonNull
  public final ImageView imageNavigation;

  @NonNull
  public final LinearLayout layoutCtrls;

  @NonNull
  public final TextView txtNothanks;

  /**
   * Private so instances only come from bind, after every child has been checked non-null.
   */
  private MdActivityAnimationGifPcaBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatButton buttonPersonalize, @NonNull FrameLayout gifContainer,
      @NonNull ImageView imageNavigation, @NonNull LinearLayout layoutCtrls,
      @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.buttonPersonalize = buttonPersonalize;
    this.gifContainer = gifContainer;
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
  public static MdActivityAnimationGifPcaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdActivityAnimationGifPcaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the parent's layout params; the manual addView below needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.md_activity_animation_gif_pca, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdActivityAnimationGifPcaBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID for the error message.
    int id;
    // findChildViewById returns null when the root is not a ViewGroup, so such a root fails at the
    // first id, button_personalize.
    missingId: {
      id = R.id.button_personalize;
      AppCompatButton buttonPersonalize = ViewBindings.findChildViewById(rootView, id);
      if (buttonPersonalize == null) {
        break missingId;
      }

      id = R.id.gif_container;
      FrameLayout gifContainer = ViewBindings.findChildViewById(rootView, id);
      if (gifContainer == null) {
        break missingId;
      }

      id = R.id.image_navigation;
      ImageView imageNavigation = ViewBindings.findChildViewById(rootView, id);
      if (imageNavigation == null) {
        break missingId;
      }

      // With the first three children present but layoutCtrls absent, id stays at layout_ctrls and
      // the message names it; txt_nothanks is never checked.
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

      // The root is cast rather than searched, so a root of another type throws ClassCastException
      // here.
      return new MdActivityAnimationGifPcaBinding((RelativeLayout) rootView, buttonPersonalize,
          gifContainer, imageNavigation, layoutCtrls, txtNothanks);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
