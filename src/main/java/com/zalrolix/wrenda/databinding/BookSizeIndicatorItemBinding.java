/*
 * Binds one book-size indicator item: a FrameLayout root that must contain a WelcomePageIndicator
 * and an ImageView. bind looks them up by id in that order and builds the binding only when both
 * are found. The first absent one is named in a NullPointerException. inflate produces the views
 * and passes the layout's root to bind.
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
import com.zalrolix.wrenda.workflow.pages.welcome.WelcomePageIndicator;

public final class BookSizeIndicatorItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WelcomePageIndicator indicator;

  @NonNull
  public final ImageView ivBurst;

  private BookSizeIndicatorItemBinding(@NonNull FrameLayout rootView,
      @NonNull WelcomePageIndicator indicator, @NonNull ImageView ivBurst) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.ivBurst = ivBurst;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BookSizeIndicatorItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BookSizeIndicatorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns this item's root for bind; a true
    // attachToParent then adds it by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.book_size_indicator_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookSizeIndicatorItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the error below.
    int id;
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

      // The cast throws ClassCastException unless the item's root is a FrameLayout.
      return new BookSizeIndicatorItemBinding((FrameLayout) rootView, indicator, ivBurst);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
