/*
 * Binds a RelativeLayout screen with seven required children: a nested RelativeLayout banner, a
 * TextCapWordsButton, a FrameLayout, an MDTopCropImageView, an ImageView, a LinearLayout of
 * controls and a TextView. Inflating always goes through bind, which resolves each child in a
 * fixed order. It either returns a holder carrying all seven plus the root or throws a
 * NullPointerException naming the first child it could not find.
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
import com.zalrolix.views.MDTopCropImageView;
import com.zalrolix.views.TextCapWordsButton;

public final class MdActivityGiftPcaBinding implements ViewBinding {
  /**
   * The outer RelativeLayout; bannerLayout is a separate RelativeLayout found inside it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bannerLayout;

  @NonNull
  public final TextCapWordsButton buttonPersonalize;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final MDTopCropImageView imageFullScreen;

  @NonNull
  public final ImageView imageNavigation;

  @NonNull
  public final LinearLayout layoutCtrls;

  @NonNull
  public final TextView txtNothanks;

  /**
   * Private: bind is the only caller, after all seven lookups returned non-null views.
   */
  private MdActivityGiftPcaBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bannerLayout, @NonNull TextCapWordsButton buttonPersonalize,
      @NonNull FrameLayout frameLayout, @NonNull MDTopCropImageView imageFullScreen,
      @NonNull ImageView imageNavigation, @NonNull LinearLayout layoutCtrls,
      @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.bannerLayout = bannerLayout;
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
  public static MdActivityGiftPcaBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout_ attributes from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdActivityGiftPcaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false so the parent only shapes layout params; attachment happens next
    // via addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.md_activity_gift_pca, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdActivityGiftPcaBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID for the error message.
    int id;
    // Order matters for the error. With banner_layout present and both button_personalize and
    // txt_nothanks absent, the break happens at button_personalize and the message names only that
    // id.
    missingId: {
      id = R.id.banner_layout;
      // findChildViewById skips the root itself, so banner_layout must be a descendant rather than
      // the root's own id.
      RelativeLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.button_personalize;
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

      // The root is cast, not looked up, so a root of another class throws ClassCastException
      // here.
      return new MdActivityGiftPcaBinding((RelativeLayout) rootView, bannerLayout,
          buttonPersonalize, frameLayout, imageFullScreen, imageNavigation, layoutCtrls,
          txtNothanks);
    }
    // id holds whichever assignment ran last before the break, which is always the missing view's
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
