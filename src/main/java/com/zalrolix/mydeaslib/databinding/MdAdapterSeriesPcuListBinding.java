/*
 * Wraps the md_adapter_series_pcu_list layout: a ConstraintLayout root with two image views, a
 * nested ConstraintLayout, a ProgressBar and three AppCompatTextViews. inflate produces the tree
 * and delegates to bind. bind resolves all seven children by ID in field order and constructs the
 * holder only when every lookup succeeds. Otherwise it throws naming the first absent ID. The
 * fields are final, so a holder stays tied to one inflated tree.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdAdapterSeriesPcuListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as ImageView, so the view under disable_overlay must be an ImageView or a subclass. A
   * different class fails with ClassCastException when the generic lookup result is assigned.
   */
  @NonNull
  public final ImageView disableOverlay;

  @NonNull
  public final AppCompatImageView ivOverlay;

  /**
   * A second ConstraintLayout nested inside the root. It is looked up by ID like any other child
   * and is a different object from rootView.
   */
  @NonNull
  public final ConstraintLayout layoutDes;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final AppCompatTextView tvMore;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final AppCompatTextView tvPrice;

  private MdAdapterSeriesPcuListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView disableOverlay, @NonNull AppCompatImageView ivOverlay,
      @NonNull ConstraintLayout layoutDes, @NonNull ProgressBar progress,
      @NonNull AppCompatTextView tvMore, @NonNull AppCompatTextView tvName,
      @NonNull AppCompatTextView tvPrice) {
    this.rootView = rootView;
    this.disableOverlay = disableOverlay;
    this.ivOverlay = ivOverlay;
    this.layoutDes = layoutDes;
    this.progress = progress;
    this.tvMore = tvMore;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdAdapterSeriesPcuListBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false). The root gets no container layout params and
    // is left for the caller to attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdAdapterSeriesPcuListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used to shape layout params, while the addView below performs the attaching. A
    // null parent is acceptable only when attachToParent is false.
    View root = inflater.inflate(R.layout.md_adapter_series_pcu_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdAdapterSeriesPcuListBinding bind(@NonNull View rootView) {
    // Leaving the labeled block means a required child view is missing.
    int id;
    missingId: {
      // Seven lookups run in this order, and each null exits at once. If tv_more is absent,
      // disable_overlay through progress are already resolved, tv_name and tv_price are never
      // looked up, and the message names tv_more.
      id = R.id.disable_overlay;
      ImageView disableOverlay = ViewBindings.findChildViewById(rootView, id);
      if (disableOverlay == null) {
        break missingId;
      }

      id = R.id.iv_overlay;
      AppCompatImageView ivOverlay = ViewBindings.findChildViewById(rootView, id);
      if (ivOverlay == null) {
        break missingId;
      }

      id = R.id.layout_des;
      ConstraintLayout layoutDes = ViewBindings.findChildViewById(rootView, id);
      if (layoutDes == null) {
        break missingId;
      }

      // The lookup result is assigned as ProgressBar, so a view of another class under
      // R.id.progress fails here with ClassCastException.
      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tv_more;
      AppCompatTextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_price;
      AppCompatTextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout's top-level view is a
      // ConstraintLayout.
      return new MdAdapterSeriesPcuListBinding((ConstraintLayout) rootView, disableOverlay,
          ivOverlay, layoutDes, progress, tvMore, tvName, tvPrice);
    }
    // id holds the ID of the failed lookup. getResourceName renders it as package:type/entry, or
    // throws Resources.NotFoundException if the ID has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
