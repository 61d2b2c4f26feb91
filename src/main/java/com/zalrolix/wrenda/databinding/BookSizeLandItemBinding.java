/*
 * Wraps the book_size_land_item layout, a FrameLayout root holding a WelcomePageIndicator, an
 * ImageView and a ScrollViewPager, and exposes those views as typed fields. inflate builds the
 * view tree and passes it to bind, and bind can also be called directly on a tree that already
 * exists. bind resolves the three child ids and builds the binding only if it finds them.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.welcome.ScrollViewPager;
import com.zalrolix.wrenda.workflow.pages.welcome.WelcomePageIndicator;

public final class BookSizeLandItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WelcomePageIndicator indicator;

  @NonNull
  public final ImageView ivBurst;

  @NonNull
  public final ScrollViewPager viewPager;

  private BookSizeLandItemBinding(@NonNull FrameLayout rootView,
      @NonNull WelcomePageIndicator indicator, @NonNull ImageView ivBurst,
      @NonNull ScrollViewPager viewPager) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.ivBurst = ivBurst;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookSizeLandItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookSizeLandItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent goes to the inflater as false and is applied by hand below, because an
    // attaching inflate returns parent instead of the layout root, and bind needs the root; parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.book_size_land_item, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookSizeLandItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order; the first id that is not found breaks out of the block with id
    // still holding it, so the constructor is skipped.
    missingId: {
      id = R.id.indicator;
      WelcomePageIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.ivBurst;
      ImageView ivBurst = ViewBindings.findChildViewById(rootView, id);
      if (ivBurst == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ScrollViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new BookSizeLandItemBinding((FrameLayout) rootView, indicator, ivBurst, viewPager);
    }
    // Reached only through a break; getResourceName turns the failing id into its resource name,
    // so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
