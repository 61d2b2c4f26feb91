/*
 * Holds typed references to the views of the layout_discovery_zone layout, whose root must be a
 * ConstraintLayout. Both inflate overloads build the view tree and then hand it to bind, and
 * callers that already have the tree can call bind directly. bind looks up each required child by
 * id in a fixed order and builds the holder only when every lookup finds a view. Because a missing
 * child aborts with a NullPointerException naming the first absent id, none of the public fields
 * is null once an instance exists.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class LayoutDiscoveryZoneBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the view it receives to ConstraintLayout, so binding a tree
   * with any other root type throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView AppCompatImageViewFc;

  @NonNull
  public final AppCompatImageView AppCompatImageViewFp;

  @NonNull
  public final AppCompatImageView AppCompatImageViewGift;

  @NonNull
  public final AppCompatImageView AppCompatImageViewInk;

  @NonNull
  public final AppCompatImageView AppCompatImageViewPt;

  @NonNull
  public final AppCompatImageView ImageViewTitleOrderSummary;

  @NonNull
  public final AppCompatTextView TextViewSubtitleOrderSummary;

  /**
   * Declared as plain View, so any view class carrying the View_holder id satisfies bind.
   */
  @NonNull
  public final View ViewHolder;

  /**
   * Private, so bind is the only way to create an instance, and it calls this only after all eight
   * lookups returned a view.
   */
  private LayoutDiscoveryZoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView AppCompatImageViewFc,
      @NonNull AppCompatImageView AppCompatImageViewFp,
      @NonNull AppCompatImageView AppCompatImageViewGift,
      @NonNull AppCompatImageView AppCompatImageViewInk,
      @NonNull AppCompatImageView AppCompatImageViewPt,
      @NonNull AppCompatImageView ImageViewTitleOrderSummary,
      @NonNull AppCompatTextView TextViewSubtitleOrderSummary, @NonNull View ViewHolder) {
    this.rootView = rootView;
    this.AppCompatImageViewFc = AppCompatImageViewFc;
    this.AppCompatImageViewFp = AppCompatImageViewFp;
    this.AppCompatImageViewGift = AppCompatImageViewGift;
    this.AppCompatImageViewInk = AppCompatImageViewInk;
    this.AppCompatImageViewPt = AppCompatImageViewPt;
    this.ImageViewTitleOrderSummary = ImageViewTitleOrderSummary;
    this.TextViewSubtitleOrderSummary = TextViewSubtitleOrderSummary;
    this.ViewHolder = ViewHolder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDiscoveryZoneBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root stays detached, and the inflater has no container from
    // which to build the root's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDiscoveryZoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's layout params. attachToRoot
    // stays false so that this call returns the layout's own root rather than the parent, which is
    // what bind needs.
    View root = inflater.inflate(R.layout.layout_discovery_zone, parent, false);
    // When attachToParent is true, parent must be non-null, or the addView call fails with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDiscoveryZoneBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step stores its id before searching, so the code after the block reports exactly the
    // lookup that failed. For example, if both the gift and ink images are absent, only the gift
    // id appears in the message because its check runs first.
    missingId: {
      id = R.id.AppCompatImageView_fc;
      // findChildViewById searches rootView's descendants. If a view of a different class carries
      // this id, the assignment fails with ClassCastException instead of taking the missing-view
      // path.
      AppCompatImageView AppCompatImageViewFc = ViewBindings.findChildViewById(rootView, id);
      if (AppCompatImageViewFc == null) {
        break missingId;
      }

      id = R.id.AppCompatImageView_fp;
      AppCompatImageView AppCompatImageViewFp = ViewBindings.findChildViewById(rootView, id);
      if (AppCompatImageViewFp == null) {
        break missingId;
      }

      id = R.id.AppCompatImageView_gift;
      AppCompatImageView AppCompatImageViewGift = ViewBindings.findChildViewById(rootView, id);
      if (AppCompatImageViewGift == null) {
        break missingId;
      }

      id = R.id.AppCompatImageView_ink;
      AppCompatImageView AppCompatImageViewInk = ViewBindings.findChildViewById(rootView, id);
      if (AppCompatImageViewInk == null) {
        break missingId;
      }

      id = R.id.AppCompatImageView_pt;
      AppCompatImageView AppCompatImageViewPt = ViewBindings.findChildViewById(rootView, id);
      if (AppCompatImageViewPt == null) {
        break missingId;
      }

      id = R.id.ImageView_title_order_summary;
      AppCompatImageView ImageViewTitleOrderSummary = ViewBindings.findChildViewById(rootView, id);
      if (ImageViewTitleOrderSummary == null) {
        break missingId;
      }

      id = R.id.TextView_subtitle_order_summary;
      AppCompatTextView TextViewSubtitleOrderSummary = ViewBindings.findChildViewById(rootView, id);
      if (TextViewSubtitleOrderSummary == null) {
        break missingId;
      }

      id = R.id.View_holder;
      View ViewHolder = ViewBindings.findChildViewById(rootView, id);
      if (ViewHolder == null) {
        break missingId;
      }

      // Reached only when all eight children were found; the cast to ConstraintLayout is where a
      // wrong root type fails.
      return new LayoutDiscoveryZoneBinding((ConstraintLayout) rootView, AppCompatImageViewFc,
          AppCompatImageViewFp, AppCompatImageViewGift, AppCompatImageViewInk, AppCompatImageViewPt,
          ImageViewTitleOrderSummary, TextViewSubtitleOrderSummary, ViewHolder);
    }
    // getResourceName turns the numeric id into its full resource name, so the exception message
    // shows a readable id rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
