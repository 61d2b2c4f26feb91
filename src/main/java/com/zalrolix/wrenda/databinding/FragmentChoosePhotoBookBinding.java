/*
 * Binds the fragment_choose_photo_book layout, rooted in a FrameLayout, to six views: a TextView,
 * a nested FrameLayout, a ViewPager, a ProgressBar, a material TabLayout and a WebView. inflate
 * creates the tree and hands its root to bind, which resolves the six ids in a fixed order. bind
 * builds the binding only if all six are present and otherwise throws a NullPointerException
 * naming the first missing id.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalrolix.wrenda.R;

public final class FragmentChoosePhotoBookBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView bookNocountTxt;

  /**
   * Has the same FrameLayout type as the root but is a separate view, found by the id layout_auth
   * among the root's descendants.
   */
  @NonNull
  public final FrameLayout layoutAuth;

  @NonNull
  public final ViewPager myprojectsViewpager;

  @NonNull
  public final ProgressBar progressIndicator;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final WebView web;

  private FragmentChoosePhotoBookBinding(@NonNull FrameLayout rootView,
      @NonNull TextView bookNocountTxt, @NonNull FrameLayout layoutAuth,
      @NonNull ViewPager myprojectsViewpager, @NonNull ProgressBar progressIndicator,
      @NonNull TabLayout tabs, @NonNull WebView web) {
    this.rootView = rootView;
    this.bookNocountTxt = bookNocountTxt;
    this.layoutAuth = layoutAuth;
    this.myprojectsViewpager = myprojectsViewpager;
    this.progressIndicator = progressIndicator;
    this.tabs = tabs;
    this.web = web;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChoosePhotoBookBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the result stays detached, and the root's layout_ attributes are not
    // resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChoosePhotoBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False makes the inflater return the new root rather than the parent, so bind gets the right
    // view; attachment, when asked for, is done with addView.
    View root = inflater.inflate(R.layout.fragment_choose_photo_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChoosePhotoBookBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is updated before each lookup, so a break leaves it on the first absent view; with tabs
    // and web both missing, only tabs is reported.
    missingId: {
      id = R.id.book_nocount_txt;
      TextView bookNocountTxt = ViewBindings.findChildViewById(rootView, id);
      if (bookNocountTxt == null) {
        break missingId;
      }

      id = R.id.layout_auth;
      FrameLayout layoutAuth = ViewBindings.findChildViewById(rootView, id);
      if (layoutAuth == null) {
        break missingId;
      }

      id = R.id.myprojects_viewpager;
      ViewPager myprojectsViewpager = ViewBindings.findChildViewById(rootView, id);
      if (myprojectsViewpager == null) {
        break missingId;
      }

      id = R.id.progressIndicator;
      ProgressBar progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.web;
      WebView web = ViewBindings.findChildViewById(rootView, id);
      if (web == null) {
        break missingId;
      }

      // The root is cast to FrameLayout here, after all six views are found, so a layout whose
      // root is another class fails with ClassCastException.
      return new FragmentChoosePhotoBookBinding((FrameLayout) rootView, bookNocountTxt, layoutAuth,
          myprojectsViewpager, progressIndicator, tabs, web);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
