/*
 * Binds the fplib_fragment_dropbox_selectphoto_naviontop layout to nine typed child views under a
 * RelativeLayout root. It expects the same set of IDs and view types as the binding for
 * fplib_fragment_dropbox_selectphoto, and only the inflated resource differs. Callers go through
 * inflate or hand an existing root straight to bind. bind checks every child in a fixed order
 * before construction, so a holder exists only when all of them are present. A missing child
 * instead ends in an exception that names its ID.
 */
package com.zalrolix.fplib.databinding;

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

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zalrolix.fplib.R;
import com.zalrolix.fplib.workflow.selectphoto.common.NonScrollViewPager;

public final class FplibFragmentDropboxSelectphotoNaviontopBinding implements ViewBinding {
  /**
   * Kept for getRoot only; none of the public fields below points at the root, because all of them
   * are found by child lookups.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout LinearLayoutSeperatorLine;

  @NonNull
  public final LinearLayout LinearLayoutSeperatorLine0;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final NonScrollViewPager dropboxPager;

  @NonNull
  public final ImageView fullScreenView;

  @NonNull
  public final RelativeLayout layoutContent;

  @NonNull
  public final TextView photosSelectAll;

  @NonNull
  public final RelativeLayout selectPhotoBottomBar;

  @NonNull
  public final TextView takePhoto;

  /**
   * Reachable only through bind, which passes arguments already checked for null. The stored
   * references are final and never reassigned.
   */
  private FplibFragmentDropboxSelectphotoNaviontopBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout LinearLayoutSeperatorLine,
      @NonNull LinearLayout LinearLayoutSeperatorLine0,
      @NonNull BottomNavigationView bottomNavigation, @NonNull NonScrollViewPager dropboxPager,
      @NonNull ImageView fullScreenView, @NonNull RelativeLayout layoutContent,
      @NonNull TextView photosSelectAll, @NonNull RelativeLayout selectPhotoBottomBar,
      @NonNull TextView takePhoto) {
    this.rootView = rootView;
    this.LinearLayoutSeperatorLine = LinearLayoutSeperatorLine;
    this.LinearLayoutSeperatorLine0 = LinearLayoutSeperatorLine0;
    this.bottomNavigation = bottomNavigation;
    this.dropboxPager = dropboxPager;
    this.fullScreenView = fullScreenView;
    this.layoutContent = layoutContent;
    this.photosSelectAll = photosSelectAll;
    this.selectPhotoBottomBar = selectPhotoBottomBar;
    this.takePhoto = takePhoto;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FplibFragmentDropboxSelectphotoNaviontopBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the returned root has no container and no
    // layout params derived from one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FplibFragmentDropboxSelectphotoNaviontopBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater sees parent only to create matching layout params; attachToRoot is always false
    // here. Attachment happens in the next step, when attachToParent is true, and a null parent
    // then fails with NullPointerException.
    View root = inflater.inflate(R.layout.fplib_fragment_dropbox_selectphoto_naviontop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FplibFragmentDropboxSelectphotoNaviontopBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // The lookups run in declaration order, and the first null exits this block with id still set
    // to that ID. For example, if photos_select_all and take_photo are both absent, seven lookups
    // run and the error names photos_select_all, because take_photo is never checked.
    missingId: {
      id = R.id.LinearLayout_seperator_line;
      LinearLayout LinearLayoutSeperatorLine = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayoutSeperatorLine == null) {
        break missingId;
      }

      id = R.id.LinearLayout_seperator_line_0;
      LinearLayout LinearLayoutSeperatorLine0 = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayoutSeperatorLine0 == null) {
        break missingId;
      }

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

      id = R.id.layout_content;
      RelativeLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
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

      id = R.id.take_photo;
      TextView takePhoto = ViewBindings.findChildViewById(rootView, id);
      if (takePhoto == null) {
        break missingId;
      }

      // All nine children are present at this point. Casting the root fails with
      // ClassCastException when bind is given a view that is not a RelativeLayout.
      return new FplibFragmentDropboxSelectphotoNaviontopBinding((RelativeLayout) rootView,
          LinearLayoutSeperatorLine, LinearLayoutSeperatorLine0, bottomNavigation, dropboxPager,
          fullScreenView, layoutContent, photosSelectAll, selectPhotoBottomBar, takePhoto);
    }
    // Converts the failing ID to its resource name so the thrown message identifies the missing
    // view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
