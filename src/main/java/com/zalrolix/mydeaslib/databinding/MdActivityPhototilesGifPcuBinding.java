/*
 * Binds the md_activity_phototiles_gif_pcu layout to typed fields. inflate builds the view tree
 * and forwards its root to bind. bind finds six children by ID in a fixed order, stopping at the
 * first one that is absent. It then throws a NullPointerException naming that ID. Only when all
 * six are present does the private constructor run, so each public field on a returned binding is
 * set.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.TextCapWordsButton;

public final class MdActivityPhototilesGifPcuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A TextCapWordsButton, so the layout must declare that class at button_personalize for bind to
   * succeed.
   */
  @NonNull
  public final TextCapWordsButton buttonPersonalize;

  @NonNull
  public final FrameLayout frameLayout;

  /**
   * Typed as a plain ImageView; any ImageView subclass at this ID binds.
   */
  @NonNull
  public final ImageView imageFullScreen;

  @NonNull
  public final ImageView imageNavigation;

  @NonNull
  public final LinearLayout layoutCtrls;

  @NonNull
  public final TextView txtNothanks;

  private MdActivityPhototilesGifPcuBinding(@NonNull RelativeLayout rootView,
      @NonNull TextCapWordsButton buttonPersonalize, @NonNull FrameLayout frameLayout,
      @NonNull ImageView imageFullScreen, @NonNull ImageView imageNavigation,
      @NonNull LinearLayout layoutCtrls, @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.buttonPersonalize = buttonPersonalize;
    this.frameLayout = frameLayout;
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
  public static MdActivityPhototilesGifPcuBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdActivityPhototilesGifPcuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView below, not by the inflater; passing true with a null
    // parent throws there.
    View root = inflater.inflate(R.layout.md_activity_phototiles_gif_pcu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdActivityPhototilesGifPcuBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.button_personalize;
      // The view found here is cast to TextCapWordsButton on assignment, so a plain button at this
      // ID throws ClassCastException before the null check.
      TextCapWordsButton buttonPersonalize = ViewBindings.findChildViewById(rootView, id);
      if (buttonPersonalize == null) {
        break missingId;
      }

      id = R.id.frame_layout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.image_full_screen;
      ImageView imageFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (imageFullScreen == null) {
        break missingId;
      }

      id = R.id.image_navigation;
      ImageView imageNavigation = ViewBindings.findChildViewById(rootView, id);
      if (imageNavigation == null) {
        break missingId;
      }

      // layout_ctrls is checked before txt_nothanks, so when both are absent the error names
      // layout_ctrls.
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

      // All six lookups have returned non-null here; the cast of rootView throws
      // ClassCastException if the root is not a RelativeLayout.
      return new MdActivityPhototilesGifPcuBinding((RelativeLayout) rootView, buttonPersonalize,
          frameLayout, imageFullScreen, imageNavigation, layoutCtrls, txtNothanks);
    }
    // id still holds the failed lookup, for example R.id.txt_nothanks when only that view is
    // absent; the break lands here and skips the return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
