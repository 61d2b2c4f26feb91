/*
 * Wraps the md_fragment_dropbox_selectphoto layout. inflate builds the tree from that layout and
 * hands its root to bind, which finds five children under a RelativeLayout root and keeps them in
 * public final fields. Either entry point returns a fully populated object or throws, so no field
 * is null afterwards. bind can also wrap a tree inflated elsewhere, as long as it contains all
 * five ids.
 */
package com.zalrolix.mydeaslib.databinding;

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
import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.NonScrollViewPager;

public final class MdFragmentDropboxSelectphotoBinding implements ViewBinding {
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

  /**
   * Reachable only through bind, which supplies each view already checked for null, in the same
   * order as the parameters.
   */
  private MdFragmentDropboxSelectphotoBinding(@NonNull RelativeLayout rootView,
      @NonNull BottomNavigationView bottomNavigation,
      @NonNull NonScrollViewPager dropboxPager, @NonNull ImageView fullScreenView,
      @NonNull TextView photosSelectAll, @NonNull RelativeLayout selectPhotoBottomBar) {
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
  public static MdFragmentDropboxSelectphotoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and no attach; the root is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentDropboxSelectphotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is passed as false here on purpose, so parent affects only layout params; the attach
    // step is done separately below.
    View root = inflater.inflate(R.layout.md_fragment_dropbox_selectphoto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFragmentDropboxSelectphotoBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in id.
    int id;
    // bottom_navigation is checked first, so a tree missing every child reports bottom_navigation
    // and none of the later ids.
    missingId: {
      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.dropbox_pager;
      // The generic lookup is cast on assignment. A view with this id that is not a
      // NonScrollViewPager throws ClassCastException here instead of taking the missing-id path.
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

      return new MdFragmentDropboxSelectphotoBinding((RelativeLayout) rootView, bottomNavigation,
          dropboxPager, fullScreenView, photosSelectAll, selectPhotoBottomBar);
    }
    // Resolves the id left by the break into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
