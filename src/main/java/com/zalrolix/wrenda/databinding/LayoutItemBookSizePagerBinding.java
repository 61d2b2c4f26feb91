/*
 * Binds the layout_item_book_size_pager layout, a FrameLayout root whose single required child is
 * a BookSizeImageView exposed as bookSizeView. Both inflate overloads end in bind, which throws a
 * NullPointerException naming the id if that child is absent.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.view.BookSizeImageView;

public final class LayoutItemBookSizePagerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BookSizeImageView bookSizeView;

  private LayoutItemBookSizePagerBinding(@NonNull FrameLayout rootView,
      @NonNull BookSizeImageView bookSizeView) {
    this.rootView = rootView;
    this.bookSizeView = bookSizeView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutItemBookSizePagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutItemBookSizePagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here, and attachment happens below so that bind always
    // receives the layout root.
    View root = inflater.inflate(R.layout.layout_item_book_size_pager, parent, false);
    // A null parent combined with attachToParent true fails on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutItemBookSizePagerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bookSizeView;
      // A view of another class under this id throws ClassCastException rather than reaching the
      // missing-view message.
      BookSizeImageView bookSizeView = ViewBindings.findChildViewById(rootView, id);
      if (bookSizeView == null) {
        break missingId;
      }

      // The FrameLayout cast fails if the bound tree has a different root type.
      return new LayoutItemBookSizePagerBinding((FrameLayout) rootView, bookSizeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
