/*
 * Binds the views of the activity_photobook_pcu layout to typed fields, so callers reach them
 * without their own findViewById calls. Both inflate overloads end in bind, and bind also accepts
 * a root that was inflated elsewhere. bind looks up every required child by id in a fixed order
 * and stops at the first one that is absent. It builds the instance only after all eleven are
 * found, so no field of a returned binding is null.
 */
package com.zalrolix.wrenda.databinding;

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

import com.zalrolix.views.MDTopCropImageView;
import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.upsell.CustomPhotoView;

public final class ActivityPhotobookPcuBinding implements ViewBinding {
  /**
   * The view handed to bind, typed as RelativeLayout because bind casts it; getRoot returns it
   * unchanged.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextCapWordsButton buttonPersonalize;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final MDTopCropImageView imageFullScreen;

  @NonNull
  public final ImageView imageNavigation;

  @NonNull
  public final CustomPhotoView imageView1;

  @NonNull
  public final CustomPhotoView imageView2;

  @NonNull
  public final CustomPhotoView imageView3;

  @NonNull
  public final CustomPhotoView imageView4;

  @NonNull
  public final CustomPhotoView imageView5;

  @NonNull
  public final LinearLayout layoutCtrls;

  @NonNull
  public final TextView txtNothanks;

  /**
   * Private, so instances come only from bind, after every lookup has returned a view.
   */
  private ActivityPhotobookPcuBinding(@NonNull RelativeLayout rootView,
      @NonNull TextCapWordsButton buttonPersonalize, @NonNull FrameLayout frameLayout,
      @NonNull MDTopCropImageView imageFullScreen, @NonNull ImageView imageNavigation,
      @NonNull CustomPhotoView imageView1, @NonNull CustomPhotoView imageView2,
      @NonNull CustomPhotoView imageView3, @NonNull CustomPhotoView imageView4,
      @NonNull CustomPhotoView imageView5, @NonNull LinearLayout layoutCtrls,
      @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.buttonPersonalize = buttonPersonalize;
    this.frameLayout = frameLayout;
    this.imageFullScreen = imageFullScreen;
    this.imageNavigation = imageNavigation;
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.imageView5 = imageView5;
    this.layoutCtrls = layoutCtrls;
    this.txtNothanks = txtNothanks;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhotobookPcuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhotobookPcuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so inflate returns the layout's own root,
    // which bind needs; true would return parent instead. A parent that is given still supplies
    // the root's layout params. With attachToParent true, parent must be non-null, or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_photobook_pcu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhotobookPcuBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with id naming that view.
    int id;
    // Only the first missing view in this order is reported, even when several are absent. If
    // image_navigation is absent, the three lookups before it succeed, id becomes
    // R.id.image_navigation, and the message names that resource.
    missingId: {
      id = R.id.button_personalize;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when none has the id. A match of another class throws ClassCastException at this
      // assignment instead of breaking.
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

      id = R.id.image_view_1;
      CustomPhotoView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.image_view_2;
      CustomPhotoView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.image_view_3;
      CustomPhotoView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.image_view_4;
      CustomPhotoView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.image_view_5;
      CustomPhotoView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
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

      // Throws ClassCastException if the root is not a RelativeLayout, even though every child was
      // found.
      return new ActivityPhotobookPcuBinding((RelativeLayout) rootView, buttonPersonalize,
          frameLayout, imageFullScreen, imageNavigation, imageView1, imageView2, imageView3,
          imageView4, imageView5, layoutCtrls, txtNothanks);
    }
    // Reached only by a break; getResourceName turns the numeric id into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
