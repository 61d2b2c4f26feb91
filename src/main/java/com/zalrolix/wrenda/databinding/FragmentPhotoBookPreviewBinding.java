/*
 * Binds a layout rooted in a DeskRootView to sixteen required child views: five ImageViews, five
 * LinearLayouts, one FrameLayout, one CurlView, two ProgressBars and two TextViews, most of them
 * in left and right pairs. inflate creates the tree and forwards its root to bind; bind resolves
 * every child by id in one pass and builds the binding only when all sixteen are found. Because
 * getRoot is declared to return DeskRootView, callers reach that class's own methods on the root
 * without a cast. Nothing is looked up again after construction, so the fields stay pointed at the
 * same views.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.designphotobook.DeskRootView;
import com.zalrolix.wrenda.workflow.pages.designphotobook.animation.CurlView;

public final class FragmentPhotoBookPreviewBinding implements ViewBinding {
  /**
   * Typed as DeskRootView rather than a plain layout, matching the cast made in bind.
   */
  @NonNull
  private final DeskRootView rootView;

  @NonNull
  public final ImageView bgPageLeft;

  @NonNull
  public final ImageView bgPageRight;

  @NonNull
  public final FrameLayout containerLeft;

  @NonNull
  public final ImageView coverBg;

  /**
   * Held with its own CurlView type so callers can use that view's methods directly; the lookup in
   * bind returns it already typed.
   */
  @NonNull
  public final CurlView curl;

  @NonNull
  public final LinearLayout layerBlank;

  @NonNull
  public final LinearLayout layerRealView;

  @NonNull
  public final LinearLayout layoutSpine;

  @NonNull
  public final ImageView leftWarning;

  @NonNull
  public final LinearLayout pageLeft;

  @NonNull
  public final LinearLayout pageRight;

  @NonNull
  public final ProgressBar pbLeft;

  @NonNull
  public final ProgressBar pbRight;

  @NonNull
  public final ImageView rightWarning;

  @NonNull
  public final TextView txtPageLeft;

  @NonNull
  public final TextView txtPageRight;

  private FragmentPhotoBookPreviewBinding(@NonNull DeskRootView rootView,
      @NonNull ImageView bgPageLeft, @NonNull ImageView bgPageRight,
      @NonNull FrameLayout containerLeft, @NonNull ImageView coverBg, @NonNull CurlView curl,
      @NonNull LinearLayout layerBlank, @NonNull LinearLayout layerRealView,
      @NonNull LinearLayout layoutSpine, @NonNull ImageView leftWarning,
      @NonNull LinearLayout pageLeft, @NonNull LinearLayout pageRight, @NonNull ProgressBar pbLeft,
      @NonNull ProgressBar pbRight, @NonNull ImageView rightWarning, @NonNull TextView txtPageLeft,
      @NonNull TextView txtPageRight) {
    this.rootView = rootView;
    this.bgPageLeft = bgPageLeft;
    this.bgPageRight = bgPageRight;
    this.containerLeft = containerLeft;
    this.coverBg = coverBg;
    this.curl = curl;
    this.layerBlank = layerBlank;
    this.layerRealView = layerRealView;
    this.layoutSpine = layoutSpine;
    this.leftWarning = leftWarning;
    this.pageLeft = pageLeft;
    this.pageRight = pageRight;
    this.pbLeft = pbLeft;
    this.pbRight = pbRight;
    this.rightWarning = rightWarning;
    this.txtPageLeft = txtPageLeft;
    this.txtPageRight = txtPageRight;
  }

  @Override
  @NonNull
  public DeskRootView getRoot() {
    // Returns the same DeskRootView instance that bind received and cast.
    return rootView;
  }

  @NonNull
  public static FragmentPhotoBookPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent, so no layout parameters come from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoBookPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means the inflater never attaches; addView below handles attaching when asked,
    // which needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_photo_book_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoBookPreviewBinding bind(@NonNull View rootView) {
    // A missing child leaves the block with its id set for the error below.
    int id;
    missingId: {
      id = R.id.bg_page_left;
      ImageView bgPageLeft = ViewBindings.findChildViewById(rootView, id);
      if (bgPageLeft == null) {
        break missingId;
      }

      id = R.id.bg_page_right;
      ImageView bgPageRight = ViewBindings.findChildViewById(rootView, id);
      if (bgPageRight == null) {
        break missingId;
      }

      id = R.id.container_left;
      FrameLayout containerLeft = ViewBindings.findChildViewById(rootView, id);
      if (containerLeft == null) {
        break missingId;
      }

      id = R.id.cover_bg;
      ImageView coverBg = ViewBindings.findChildViewById(rootView, id);
      if (coverBg == null) {
        break missingId;
      }

      // Checks run top to bottom in field order; if curl is the only absent child, the first four
      // checks pass, this fifth one breaks with id set to R.id.curl, and the eleven later ids are
      // never looked up.
      id = R.id.curl;
      CurlView curl = ViewBindings.findChildViewById(rootView, id);
      if (curl == null) {
        break missingId;
      }

      // findChildViewById is generic, so its result is cast to LinearLayout at this assignment; a
      // view of another class carrying this id fails here with a ClassCastException instead of
      // reaching the missing-view error.
      id = R.id.layer_blank;
      LinearLayout layerBlank = ViewBindings.findChildViewById(rootView, id);
      if (layerBlank == null) {
        break missingId;
      }

      id = R.id.layer_real_view;
      LinearLayout layerRealView = ViewBindings.findChildViewById(rootView, id);
      if (layerRealView == null) {
        break missingId;
      }

      id = R.id.layout_spine;
      LinearLayout layoutSpine = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpine == null) {
        break missingId;
      }

      id = R.id.left_warning;
      ImageView leftWarning = ViewBindings.findChildViewById(rootView, id);
      if (leftWarning == null) {
        break missingId;
      }

      id = R.id.page_left;
      LinearLayout pageLeft = ViewBindings.findChildViewById(rootView, id);
      if (pageLeft == null) {
        break missingId;
      }

      id = R.id.page_right;
      LinearLayout pageRight = ViewBindings.findChildViewById(rootView, id);
      if (pageRight == null) {
        break missingId;
      }

      id = R.id.pb_left;
      ProgressBar pbLeft = ViewBindings.findChildViewById(rootView, id);
      if (pbLeft == null) {
        break missingId;
      }

      id = R.id.pb_right;
      ProgressBar pbRight = ViewBindings.findChildViewById(rootView, id);
      if (pbRight == null) {
        break missingId;
      }

      id = R.id.right_warning;
      ImageView rightWarning = ViewBindings.findChildViewById(rootView, id);
      if (rightWarning == null) {
        break missingId;
      }

      id = R.id.txt_page_left;
      TextView txtPageLeft = ViewBindings.findChildViewById(rootView, id);
      if (txtPageLeft == null) {
        break missingId;
      }

      id = R.id.txt_page_right;
      TextView txtPageRight = ViewBindings.findChildViewById(rootView, id);
      if (txtPageRight == null) {
        break missingId;
      }

      // The root is cast to DeskRootView, so a layout whose top view has another type fails here
      // with a ClassCastException, after all sixteen lookups have succeeded.
      return new FragmentPhotoBookPreviewBinding((DeskRootView) rootView, bgPageLeft, bgPageRight,
          containerLeft, coverBg, curl, layerBlank, layerRealView, layoutSpine, leftWarning,
          pageLeft, pageRight, pbLeft, pbRight, rightWarning, txtPageLeft, txtPageRight);
    }
    // Only the first absent id reaches the message, even when several children are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
