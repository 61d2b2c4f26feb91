/*
 * Binds the button_animation layout: a FrameLayout root holding a background button, four image
 * views, a nested frame, a progress bar and a text view. inflate inflates the layout and
 * optionally attaches it, then hands it to bind. bind looks up all eight children in a fixed order
 * and returns the binding only if each one is found; otherwise it throws a NullPointerException
 * naming the first missing id. The class keeps no other state.
 */
package com.alnoro.wrenda.commonlibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alnoro.wrenda.commonlibrary.R;

/**
 * The public fields are final and set once in the private constructor, so instances come only from
 * inflate or bind.
 */
public final class ButtonAnimationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatButton btnBg;

  @NonNull
  public final ImageView btnCreditCardPayiv;

  @NonNull
  public final FrameLayout containerNotAnim;

  @NonNull
  public final ImageView ivArrowRight;

  @NonNull
  public final ImageView ivDone;

  @NonNull
  public final ImageView ivInfo;

  @NonNull
  public final ProgressBar pb;

  @NonNull
  public final TextView tvPlaceOrder;

  private ButtonAnimationBinding(@NonNull FrameLayout rootView, @NonNull AppCompatButton btnBg,
      @NonNull ImageView btnCreditCardPayiv, @NonNull FrameLayout containerNotAnim,
      @NonNull ImageView ivArrowRight, @NonNull ImageView ivDone, @NonNull ImageView ivInfo,
      @NonNull ProgressBar pb, @NonNull TextView tvPlaceOrder) {
    this.rootView = rootView;
    this.btnBg = btnBg;
    this.btnCreditCardPayiv = btnCreditCardPayiv;
    this.containerNotAnim = containerNotAnim;
    this.ivArrowRight = ivArrowRight;
    this.ivDone = ivDone;
    this.ivInfo = ivInfo;
    this.pb = pb;
    this.tvPlaceOrder = tvPlaceOrder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonAnimationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonAnimationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching gives the root the parent's layout params; attaching
    // is done by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.button_animation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonAnimationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order, so if both iv_done and pb are missing the message names iv_done,
    // the first one reached.
    missingId: {
      id = R.id.btn_bg;
      // findChildViewById searches below the root, so an id placed on the root view itself is not
      // matched.
      AppCompatButton btnBg = ViewBindings.findChildViewById(rootView, id);
      if (btnBg == null) {
        break missingId;
      }

      id = R.id.btnCreditCardPayiv;
      ImageView btnCreditCardPayiv = ViewBindings.findChildViewById(rootView, id);
      if (btnCreditCardPayiv == null) {
        break missingId;
      }

      id = R.id.container_not_anim;
      // A nested FrameLayout distinct from the root, found by id like the other children.
      FrameLayout containerNotAnim = ViewBindings.findChildViewById(rootView, id);
      if (containerNotAnim == null) {
        break missingId;
      }

      id = R.id.iv_arrow_right;
      ImageView ivArrowRight = ViewBindings.findChildViewById(rootView, id);
      if (ivArrowRight == null) {
        break missingId;
      }

      id = R.id.iv_done;
      ImageView ivDone = ViewBindings.findChildViewById(rootView, id);
      if (ivDone == null) {
        break missingId;
      }

      id = R.id.iv_info;
      ImageView ivInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivInfo == null) {
        break missingId;
      }

      id = R.id.pb;
      ProgressBar pb = ViewBindings.findChildViewById(rootView, id);
      if (pb == null) {
        break missingId;
      }

      id = R.id.tvPlaceOrder;
      TextView tvPlaceOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaceOrder == null) {
        break missingId;
      }

      // The root is cast only after all eight children are found, so a root of another class fails
      // here with ClassCastException.
      return new ButtonAnimationBinding((FrameLayout) rootView, btnBg, btnCreditCardPayiv,
          containerNotAnim, ivArrowRight, ivDone, ivInfo, pb, tvPlaceOrder);
    }
    // id holds the last id tried, which is the one whose lookup came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
