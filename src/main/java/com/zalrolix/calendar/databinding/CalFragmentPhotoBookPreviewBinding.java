/*
 * Binds a layout rooted in a CALDeskRootView to sixteen child views found by id: five image views,
 * five linear layouts, a FrameLayout, a CALCurlView, two progress bars and two text views. The
 * inflate overloads pass the inflated root into bind. bind checks all sixteen ids in a fixed order
 * and calls the constructor only when none is missing, so each public field of a returned binding
 * refers to a real view. The first absent id stops the scan and becomes the name in a
 * NullPointerException.
 */
package com.zalrolix.calendar.databinding;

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

import com.zalrolix.calendar.R;
import com.zalrolix.calendar.workflow.pages.designphotobook.CALDeskRootView;
import com.zalrolix.calendar.workflow.pages.designphotobook.animation.CALCurlView;

public final class CalFragmentPhotoBookPreviewBinding implements ViewBinding {
  /**
   * Private; getRoot hands it back already typed as CALDeskRootView.
   */
  @NonNull
  private final CALDeskRootView rootView;

  @NonNull
  public final ImageView bgPageLeft;

  @NonNull
  public final ImageView bgPageRight;

  @NonNull
  public final FrameLayout containerLeft;

  @NonNull
  public final ImageView coverBg;

  /**
   * The view found under this id must be a CALCurlView or a subclass, or the lookup's assignment
   * throws ClassCastException.
   */
  @NonNull
  public final CALCurlView curl;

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

  /**
   * The parameter order must match the order in which bind passes its locals. Many parameters
   * share a type, such as the five ImageViews, so a swap would still compile but put the wrong
   * view in a field.
   */
  private CalFragmentPhotoBookPreviewBinding(@NonNull CALDeskRootView rootView,
      @NonNull ImageView bgPageLeft, @NonNull ImageView bgPageRight,
      @NonNull FrameLayout containerLeft, @NonNull ImageView coverBg, @NonNull CALCurlView curl,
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
  public CALDeskRootView getRoot() {
    return rootView;
  }

  @NonNull
  public static CalFragmentPhotoBookPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false mean the root is returned unattached and without layout parameters
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalFragmentPhotoBookPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false as the third argument, inflate returns the CALDeskRootView root itself;
    // attaching, if requested, happens on the next lines.
    View root = inflater.inflate(R.layout.cal_fragment_photo_book_preview, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalFragmentPhotoBookPreviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each of the sixteen lookups assigns id first, so whichever one breaks leaves its own id
    // behind. For example, if cover_bg is missing, bg_page_left, bg_page_right and container_left
    // are found, the scan stops at the fourth step, and the twelve later ids are never looked up.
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

      id = R.id.curl;
      // Assigning the generic result to CALCurlView inserts a cast, so a different view type under
      // this id throws ClassCastException rather than being treated as missing.
      CALCurlView curl = ViewBindings.findChildViewById(rootView, id);
      if (curl == null) {
        break missingId;
      }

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

      // Runs only after all sixteen views were found; the root cast requires a CALDeskRootView at
      // the top of the layout.
      return new CalFragmentPhotoBookPreviewBinding((CALDeskRootView) rootView, bgPageLeft,
          bgPageRight, containerLeft, coverBg, curl, layerBlank, layerRealView, layoutSpine,
          leftWarning, pageLeft, pageRight, pbLeft, pbRight, rightWarning, txtPageLeft,
          txtPageRight);
    }
    // id is the id of the lookup that broke out of the block, and getResourceName turns it into
    // the full resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
