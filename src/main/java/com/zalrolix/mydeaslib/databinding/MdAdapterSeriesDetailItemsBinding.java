/*
 * Wraps the md_adapter_series_detail_items layout: a ConstraintLayout root holding an overlay View
 * and two AppCompatTextViews. inflate produces the view tree and hands it to bind. bind finds
 * disable_overlay, tv_key and tv_price in that order, then builds a holder with final fields, or
 * throws naming the first ID that had no matching view.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdAdapterSeriesDetailItemsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as plain View, so the layout may use any View subclass under disable_overlay.
   */
  @NonNull
  public final View disableOverlay;

  @NonNull
  public final AppCompatTextView tvKey;

  @NonNull
  public final AppCompatTextView tvPrice;

  private MdAdapterSeriesDetailItemsBinding(@NonNull ConstraintLayout rootView,
      @NonNull View disableOverlay, @NonNull AppCompatTextView tvKey,
      @NonNull AppCompatTextView tvPrice) {
    this.rootView = rootView;
    this.disableOverlay = disableOverlay;
    this.tvKey = tvKey;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdAdapterSeriesDetailItemsBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false). The root gets no container layout params and
    // the caller must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdAdapterSeriesDetailItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to shape layout params. Attachment happens through the addView call
    // below, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.md_adapter_series_detail_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdAdapterSeriesDetailItemsBinding bind(@NonNull View rootView) {
    // Leaving the labeled block means a required child view is missing.
    int id;
    missingId: {
      // If only tv_price is absent, the first two lookups succeed, id ends as R.id.tv_price, and
      // that ID appears in the message.
      id = R.id.disable_overlay;
      View disableOverlay = ViewBindings.findChildViewById(rootView, id);
      if (disableOverlay == null) {
        break missingId;
      }

      id = R.id.tv_key;
      AppCompatTextView tvKey = ViewBindings.findChildViewById(rootView, id);
      if (tvKey == null) {
        break missingId;
      }

      id = R.id.tv_price;
      AppCompatTextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout's top-level view is a
      // ConstraintLayout.
      return new MdAdapterSeriesDetailItemsBinding((ConstraintLayout) rootView, disableOverlay,
          tvKey, tvPrice);
    }
    // Converts the failing ID to a package:type/entry name. It throws Resources.NotFoundException
    // if the ID has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
