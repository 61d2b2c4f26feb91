/*
 * Binds the fplib_fragment_photo_edit layout, whose root is a FrameLayout, to typed fields for six
 * child views, among them custom border and overlay views. inflate creates the tree and passes its
 * root to bind. bind resolves the children one by one and throws on the first absent ID. On
 * success it returns a holder in which both rootLayout and getRoot refer to the single root
 * FrameLayout.
 */
package com.zalrolix.fplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.fplib.R;
import com.zalrolix.fplib.workflow.edit.EasierEditBorderView;
import com.zalrolix.fplib.workflow.edit.OverlayGridView;

public final class FplibFragmentPhotoEditBinding implements ViewBinding {
  /**
   * Points to the same FrameLayout object that bind also stores in rootLayout. It is kept
   * separately because getRoot must return it under the ViewBinding contract.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EasierEditBorderView border;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final ImageView imageLoading;

  @NonNull
  public final FrameLayout layoutLoading;

  @NonNull
  public final OverlayGridView overlay;

  @NonNull
  public final FrameLayout pageviewContainer;

  @NonNull
  public final FrameLayout rootLayout;

  /**
   * Private, so the only way to obtain an instance is bind, which guarantees every argument is a
   * found, non-null view.
   */
  private FplibFragmentPhotoEditBinding(@NonNull FrameLayout rootView,
      @NonNull EasierEditBorderView border, @NonNull FrameLayout contentContainer,
      @NonNull ImageView imageLoading, @NonNull FrameLayout layoutLoading,
      @NonNull OverlayGridView overlay, @NonNull FrameLayout pageviewContainer,
      @NonNull FrameLayout rootLayout) {
    this.rootView = rootView;
    this.border = border;
    this.contentContainer = contentContainer;
    this.imageLoading = imageLoading;
    this.layoutLoading = layoutLoading;
    this.overlay = overlay;
    this.pageviewContainer = pageviewContainer;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FplibFragmentPhotoEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FplibFragmentPhotoEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater only derives layout params from parent. Attaching is
    // left to the addView call below, which needs parent to be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fplib_fragment_photo_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FplibFragmentPhotoEditBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // Any failed lookup breaks out of this block with id naming that view, and the construction
    // below is skipped. For example, a tree holding border and content_container but no
    // image_loading exits on the third check, and the exception names image_loading.
    missingId: {
      id = R.id.border;
      EasierEditBorderView border = ViewBindings.findChildViewById(rootView, id);
      if (border == null) {
        break missingId;
      }

      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.image_loading;
      ImageView imageLoading = ViewBindings.findChildViewById(rootView, id);
      if (imageLoading == null) {
        break missingId;
      }

      id = R.id.layout_loading;
      FrameLayout layoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoading == null) {
        break missingId;
      }

      id = R.id.overlay;
      OverlayGridView overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.pageview_container;
      FrameLayout pageviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (pageviewContainer == null) {
        break missingId;
      }

      // The root is skipped by findChildViewById, so rootLayout is filled by casting the root. A
      // root that is not a FrameLayout throws ClassCastException here.
      FrameLayout rootLayout = (FrameLayout) rootView;

      return new FplibFragmentPhotoEditBinding((FrameLayout) rootView, border, contentContainer,
          imageLoading, layoutLoading, overlay, pageviewContainer, rootLayout);
    }
    // Turns the ID left by the failed lookup into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
