/*
 * Wraps the activity_holiday_gifting_pcu layout, whose root is a RelativeLayout rather than a
 * LinearLayout and which has no included action bar. It exposes seven views, among them a
 * TextCapWordsButton, an MDTopCropImageView and a CustomPhotoView, plus plain layouts, an
 * ImageView and a TextView. inflate creates the tree and passes it to bind. bind finds each view
 * in field order and constructs a binding only when all seven exist.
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

/**
  这是节日赠送布局的视图绑定类，用于管理节日赠送界面的相关视图组件。
  Binding class for the holiday gifting layout. Manages the view components of the holiday gifting screen.
 */
public final class ActivityHolidayGiftingPcuBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
    个性化按钮，标识: button_personalize
    Personalize button, ID: button_personalize
   */
  @NonNull
  public final TextCapWordsButton buttonPersonalize;

  /**
    容器布局，标识: frame_layout
    Container layout, ID: frame_layout
   */
  @NonNull
  public final FrameLayout frameLayout;

  /**
    全屏显示的图片，标识: image_full_screen
    Full-screen image, ID: image_full_screen
   */
  @NonNull
  public final MDTopCropImageView imageFullScreen;

  /**
    导航图片，标识: image_navigation
    Navigation image, ID: image_navigation
   */
  @NonNull
  public final ImageView imageNavigation;

  /**
    自定义图片视图，标识: image_view_1
    Custom photo view, ID: image_view_1
   */
  @NonNull
  public final CustomPhotoView imageView1;

  /**
    包含控件的布局，标识: layout_ctrls
    Layout containing the controls, ID: layout_ctrls
   */
  @NonNull
  public final LinearLayout layoutCtrls;

  /**
    “不用了”文本，标识: txt_nothanks
    "No thanks" text, ID: txt_nothanks
   */
  @NonNull
  public final TextView txtNothanks;

  private ActivityHolidayGiftingPcuBinding(@NonNull RelativeLayout rootView,
      @NonNull TextCapWordsButton buttonPersonalize, @NonNull FrameLayout frameLayout,
      @NonNull MDTopCropImageView imageFullScreen, @NonNull ImageView imageNavigation,
      @NonNull CustomPhotoView imageView1, @NonNull LinearLayout layoutCtrls,
      @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.buttonPersonalize = buttonPersonalize;
    this.frameLayout = frameLayout;
    this.imageFullScreen = imageFullScreen;
    this.imageNavigation = imageNavigation;
    this.imageView1 = imageView1;
    this.layoutCtrls = layoutCtrls;
    this.txtNothanks = txtNothanks;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // The return type narrows ViewBinding.getRoot's View to RelativeLayout, so callers can use
    // RelativeLayout methods without casting.
    return rootView;
  }

  @NonNull
  public static ActivityHolidayGiftingPcuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHolidayGiftingPcuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching manually after inflating leaves the parent only the role of supplying layout
    // params. With attachToParent true, the parent must not be null.
    View root = inflater.inflate(R.layout.activity_holiday_gifting_pcu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHolidayGiftingPcuBinding bind(@NonNull View rootView) {
    int id;
    // There is no nested binding here, so every view comes straight from findChildViewById. id is
    // set before each lookup. For a tree lacking image_view_1, the first four lookups succeed and
    // the block is left with id equal to R.id.image_view_1; layout_ctrls and txt_nothanks are
    // never searched.
    missingId: {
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

      id = R.id.image_view_1;
      // A view with this ID of a class other than CustomPhotoView makes the typed assignment throw
      // ClassCastException.
      CustomPhotoView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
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

      // The root must be a RelativeLayout. A tree rooted in any other view type throws
      // ClassCastException here, even when all seven children were found.
      return new ActivityHolidayGiftingPcuBinding((RelativeLayout) rootView, buttonPersonalize,
          frameLayout, imageFullScreen, imageNavigation, imageView1, layoutCtrls, txtNothanks);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException, so callers who want to catch that case
    // must catch this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
