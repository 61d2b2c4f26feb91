/*
 * Gives typed access to a photo-selection screen whose root is a RelativeLayout holding a pager, a
 * bottom navigation bar, a full-screen image view, a select-all text and a bottom bar. Both
 * inflate methods lead into bind, which looks up the five required children in a fixed order and
 * throws, naming the first absent one. Any instance it returns therefore has every field set.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalrolix.fplib.workflow.selectphoto.common.NonScrollViewPager;
import com.zalrolix.wrenda.R;

public final class FragmentDropboxSelectphotoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final NonScrollViewPager dropboxPager;

  @NonNull
  public final ImageView fullScreenView;

  @NonNull
  public final TextView photosSelectAll;

  @NonNull
  public final RelativeLayout selectPhotoBottomBar;

  private FragmentDropboxSelectphotoBinding(@NonNull RelativeLayout rootView,
      @NonNull BottomNavigationView bottomNavigation, @NonNull NonScrollViewPager dropboxPager,
      @NonNull ImageView fullScreenView, @NonNull TextView photosSelectAll,
      @NonNull RelativeLayout selectPhotoBottomBar) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.dropboxPager = dropboxPager;
    this.fullScreenView = fullScreenView;
    this.photosSelectAll = photosSelectAll;
    this.selectPhotoBottomBar = selectPhotoBottomBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDropboxSelectphotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDropboxSelectphotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that the layout's root is returned, with parent only supplying
    // LayoutParams. Attaching happens below when attachToParent is true, and that case requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_dropbox_selectphoto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDropboxSelectphotoBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID before the search, so breaking out leaves id naming the missing
    // view. The order here, with bottom_navigation first, decides which view is reported when
    // several are missing.
    missingId: {
      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.dropbox_pager;
      NonScrollViewPager dropboxPager = ViewBindings.findChildViewById(rootView, id);
      if (dropboxPager == null) {
        break missingId;
      }

      id = R.id.full_screen_view;
      ImageView fullScreenView = ViewBindings.findChildViewById(rootView, id);
      if (fullScreenView == null) {
        break missingId;
      }

      id = R.id.photos_select_all;
      TextView photosSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (photosSelectAll == null) {
        break missingId;
      }

      id = R.id.select_photo_bottom_bar;
      RelativeLayout selectPhotoBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (selectPhotoBottomBar == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a layout whose root is not a RelativeLayout
      // throws ClassCastException here, even after all children were found.
      return new FragmentDropboxSelectphotoBinding((RelativeLayout) rootView, bottomNavigation,
          dropboxPager, fullScreenView, photosSelectAll, selectPhotoBottomBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
