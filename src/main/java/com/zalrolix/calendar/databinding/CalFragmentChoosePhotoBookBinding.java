/*
 * Binds a layout rooted in a FrameLayout to six child views: a text view, a nested FrameLayout, a
 * ViewPager, a ProgressBar, a material TabLayout and a WebView. The public inflate overloads route
 * through bind. bind resolves each id in turn and builds the instance only once all six are found,
 * so every public field is non-null on any binding that exists. A missing view instead ends bind
 * with a NullPointerException that carries that view's resource name.
 */
package com.zalrolix.calendar.databinding;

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
import com.zalrolix.calendar.R;

public final class CalFragmentChoosePhotoBookBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView bookNocountTxt;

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

  private CalFragmentChoosePhotoBookBinding(@NonNull FrameLayout rootView,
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
  public static CalFragmentChoosePhotoBookBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so this overload never attaches the view and the root gets
    // no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalFragmentChoosePhotoBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false even when attaching is wanted, so inflate returns the
    // FrameLayout root itself; attaching happens separately below.
    View root = inflater.inflate(R.layout.cal_fragment_choose_photo_book, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalFragmentChoosePhotoBookBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in declaration order and stop at the first null. If only web is absent, the five
    // earlier views are found, id is left at R.id.web, and the exception reports that name.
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
      // The generic lookup is assigned straight to the declared type, so a view with this id but
      // of another class throws ClassCastException here instead of taking the missing-view path.
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.web;
      WebView web = ViewBindings.findChildViewById(rootView, id);
      if (web == null) {
        break missingId;
      }

      // Casting the root to FrameLayout requires the bound layout to be rooted in one.
      return new CalFragmentChoosePhotoBookBinding((FrameLayout) rootView, bookNocountTxt,
          layoutAuth, myprojectsViewpager, progressIndicator, tabs, web);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
