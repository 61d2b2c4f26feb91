/*
 * Binds a layout that exposes only its LinearLayout root, with no child views to look up. inflate
 * builds R.layout.item_book_size_page_view, and bind merely checks for null and casts, so no
 * missing-view exception can arise here.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.wrenda.R;

public final class ItemBookSizePageViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ItemBookSizePageViewBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBookSizePageViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBookSizePageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_book_size_page_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBookSizePageViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // bind can fail in only two ways: a null root fails above with NullPointerException, and a
    // root that is not a LinearLayout fails here with ClassCastException.
    return new ItemBookSizePageViewBinding((LinearLayout) rootView);
  }
}
