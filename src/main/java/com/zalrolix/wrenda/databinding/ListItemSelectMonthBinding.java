/*
 * Binds list_item_select_month, a FrameLayout root with two AppCompatTextViews, tvMonth and
 * tvPrintedDate. inflate builds the tree and may attach it to a parent before handing the layout
 * root to bind. bind requires both text views and throws a NullPointerException naming the first
 * one it cannot find.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class ListItemSelectMonthBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView tvMonth;

  @NonNull
  public final AppCompatTextView tvPrintedDate;

  private ListItemSelectMonthBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatTextView tvMonth, @NonNull AppCompatTextView tvPrintedDate) {
    this.rootView = rootView;
    this.tvMonth = tvMonth;
    this.tvPrintedDate = tvPrintedDate;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemSelectMonthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemSelectMonthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so this returns the item's own root; parent only shapes its layout
    // params.
    View root = inflater.inflate(R.layout.list_item_select_month, parent, false);
    // With attachToParent true, a null parent makes addView throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemSelectMonthBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // tv_month is looked up before tv_printed_date, so it is the id reported when both are
    // missing.
    missingId: {
      id = R.id.tv_month;
      AppCompatTextView tvMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvMonth == null) {
        break missingId;
      }

      id = R.id.tv_printed_date;
      AppCompatTextView tvPrintedDate = ViewBindings.findChildViewById(rootView, id);
      if (tvPrintedDate == null) {
        break missingId;
      }

      // Both views are non-null here; the FrameLayout cast checks the root type.
      return new ListItemSelectMonthBinding((FrameLayout) rootView, tvMonth, tvPrintedDate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
