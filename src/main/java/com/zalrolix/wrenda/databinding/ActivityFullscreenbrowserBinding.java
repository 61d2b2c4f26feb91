/*
 * Wraps the activity_fullscreenbrowser layout: a root LinearLayout with the included action bar as
 * a nested binding, an AlbumViewPager, and an ImageView named selecter. inflate builds the tree
 * and passes it to bind. bind looks the children up in that order and constructs the binding only
 * when all three are present.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fplib.workflow.selectphoto.AlbumViewPager;
import com.zalrolix.wrenda.R;

/**
 * Holds direct references to the views of one inflated tree. Each instance is tied to the root
 * passed to bind.
 */
public final class ActivityFullscreenbrowserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final WelcomeActionbarBinding actionbar;

  /**
   * 图片页面主显示控件
   */
  @NonNull
  public final AlbumViewPager pager;

  /**
   * Required like every other field: bind throws if no view with R.id.selecter is found.
   */
  @NonNull
  public final ImageView selecter;

  private ActivityFullscreenbrowserBinding(@NonNull LinearLayout rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull AlbumViewPager pager,
      @NonNull ImageView selecter) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.pager = pager;
    this.selecter = selecter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFullscreenbrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFullscreenbrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_fullscreenbrowser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFullscreenbrowserBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.pager;
      // The result is typed AlbumViewPager, so a view with this ID of another class throws
      // ClassCastException instead of a missing-view error.
      AlbumViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.selecter;
      ImageView selecter = ViewBindings.findChildViewById(rootView, id);
      if (selecter == null) {
        break missingId;
      }

      return new ActivityFullscreenbrowserBinding((LinearLayout) rootView, binding_actionbar, pager,
          selecter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message names the first absent ID, for example pager when actionbar exists but pager
    // does not. In that case selecter is never searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
