/*
 * Binds the change-layout preview layout, whose RelativeLayout root doubles as the pager
 * container, to its notice text, thumbnail page indicator and RecyclerView. inflate builds the
 * views and calls bind. bind resolves three children by id in order and throws on the first
 * missing one. containerPager and getRoot refer to the same RelativeLayout.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.changelayout.WithoutViewPagerCirclePageIndicator;

public final class ViewChangeLayoutPreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView addMorePhotoNotice;

  @NonNull
  public final RelativeLayout containerPager;

  @NonNull
  public final WithoutViewPagerCirclePageIndicator indicatorThumbnail;

  @NonNull
  public final RecyclerView rvPager;

  private ViewChangeLayoutPreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatTextView addMorePhotoNotice, @NonNull RelativeLayout containerPager,
      @NonNull WithoutViewPagerCirclePageIndicator indicatorThumbnail,
      @NonNull RecyclerView rvPager) {
    this.rootView = rootView;
    this.addMorePhotoNotice = addMorePhotoNotice;
    this.containerPager = containerPager;
    this.indicatorThumbnail = indicatorThumbnail;
    this.rvPager = rvPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewChangeLayoutPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewChangeLayoutPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params, and the root is attached later
    // if requested. That path needs a non-null parent.
    View root = inflater.inflate(R.layout.view_change_layout_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewChangeLayoutPreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The notice is looked up first, so if every child is missing the exception names
      // add_more_photo_notice.
      id = R.id.add_more_photo_notice;
      AppCompatTextView addMorePhotoNotice = ViewBindings.findChildViewById(rootView, id);
      if (addMorePhotoNotice == null) {
        break missingId;
      }

      // The container is the root itself, cast without any lookup. id keeps the previous value and
      // this step cannot reach the missing-id path, though a non-RelativeLayout root throws
      // ClassCastException.
      RelativeLayout containerPager = (RelativeLayout) rootView;

      id = R.id.indicator_thumbnail;
      WithoutViewPagerCirclePageIndicator indicatorThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (indicatorThumbnail == null) {
        break missingId;
      }

      // rv_pager is the last lookup. If only it is absent, id still holds rv_pager at the break
      // and the message ends with ":id/rv_pager".
      id = R.id.rv_pager;
      RecyclerView rvPager = ViewBindings.findChildViewById(rootView, id);
      if (rvPager == null) {
        break missingId;
      }

      // rootView is cast again here, and the result is the same object already stored in
      // containerPager.
      return new ViewChangeLayoutPreviewBinding((RelativeLayout) rootView, addMorePhotoNotice,
          containerPager, indicatorThumbnail, rvPager);
    }
    // Only a break reaches this line, and id then holds the one lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
