/*
 * Inflates layout_book_size_content and binds fourteen child views of its LinearLayout root, each
 * of which may be absent. bind has no missing-id check: every lookup result goes straight into the
 * constructor. It throws only when the root is not a LinearLayout or a found view has the wrong
 * type. Callers must null-check each field before use, though the root itself is never null.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

import me.grantland.widget.AutofitTextView;

public final class LayoutBookSizeContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @Nullable
  public final ImageView ivSelected;

  @Nullable
  public final LinearLayout llCount;

  @Nullable
  public final LinearLayout llDesc;

  @Nullable
  public final LinearLayout llFreeUpdate;

  @Nullable
  public final LinearLayout llPrice;

  @Nullable
  public final RelativeLayout llRoot;

  @Nullable
  public final LinearLayout llSelected;

  @Nullable
  public final TextView tvBookCount;

  @Nullable
  public final TextView tvBookDesc;

  @Nullable
  public final TextView tvBookDiscount;

  /**
   * This field is typed as AutofitTextView from me.grantland.widget, unlike the plain TextView
   * fields beside it, so it exposes that class's API.
   */
  @Nullable
  public final AutofitTextView tvBookPrice;

  @Nullable
  public final TextView tvBookSize;

  @Nullable
  public final TextView tvBookType;

  @Nullable
  public final TextView tvFreeUpdate;

  /**
   * Accepts null for every child; only rootView is required.
   */
  private LayoutBookSizeContentBinding(@NonNull LinearLayout rootView,
      @Nullable ImageView ivSelected, @Nullable LinearLayout llCount, @Nullable LinearLayout llDesc,
      @Nullable LinearLayout llFreeUpdate, @Nullable LinearLayout llPrice,
      @Nullable RelativeLayout llRoot, @Nullable LinearLayout llSelected,
      @Nullable TextView tvBookCount, @Nullable TextView tvBookDesc, @Nullable TextView tvBookDiscount,
      @Nullable AutofitTextView tvBookPrice, @Nullable TextView tvBookSize,
      @Nullable TextView tvBookType, @Nullable TextView tvFreeUpdate) {
    this.rootView = rootView;
    this.ivSelected = ivSelected;
    this.llCount = llCount;
    this.llDesc = llDesc;
    this.llFreeUpdate = llFreeUpdate;
    this.llPrice = llPrice;
    this.llRoot = llRoot;
    this.llSelected = llSelected;
    this.tvBookCount = tvBookCount;
    this.tvBookDesc = tvBookDesc;
    this.tvBookDiscount = tvBookDiscount;
    this.tvBookPrice = tvBookPrice;
    this.tvBookSize = tvBookSize;
    this.tvBookType = tvBookType;
    this.tvFreeUpdate = tvFreeUpdate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the LinearLayout passed to bind, which is non-null even when all fourteen children
    // are null.
    return rootView;
  }

  @NonNull
  public static LayoutBookSizeContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBookSizeContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed to the inflater as false, and the addView below attaches the view
    // instead, so a true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_book_size_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBookSizeContentBinding bind(@NonNull View rootView) {
    // Every child view is optional here, so missing ones stay null.
    ImageView ivSelected = ViewBindings.findChildViewById(rootView, R.id.ivSelected);
    // A view found under one of these ids but of another type throws ClassCastException at the
    // assignment instead of becoming null.
    LinearLayout llCount = ViewBindings.findChildViewById(rootView, R.id.llCount);
    LinearLayout llDesc = ViewBindings.findChildViewById(rootView, R.id.llDesc);
    LinearLayout llFreeUpdate = ViewBindings.findChildViewById(rootView, R.id.llFreeUpdate);
    LinearLayout llPrice = ViewBindings.findChildViewById(rootView, R.id.llPrice);
    // llRoot holds a RelativeLayout, so its type differs from the other ll-prefixed fields, which
    // are LinearLayouts.
    RelativeLayout llRoot = ViewBindings.findChildViewById(rootView, R.id.llRoot);
    LinearLayout llSelected = ViewBindings.findChildViewById(rootView, R.id.llSelected);
    TextView tvBookCount = ViewBindings.findChildViewById(rootView, R.id.tvBookCount);
    TextView tvBookDesc = ViewBindings.findChildViewById(rootView, R.id.tvBookDesc);
    TextView tvBookDiscount = ViewBindings.findChildViewById(rootView, R.id.tvBookDiscount);
    AutofitTextView tvBookPrice = ViewBindings.findChildViewById(rootView, R.id.tvBookPrice);
    TextView tvBookSize = ViewBindings.findChildViewById(rootView, R.id.tvBookSize);
    TextView tvBookType = ViewBindings.findChildViewById(rootView, R.id.tvBookType);
    TextView tvFreeUpdate = ViewBindings.findChildViewById(rootView, R.id.tvFreeUpdate);

    // The cast is the only check on rootView. A root of any other type throws ClassCastException
    // before a binding exists.
    return new LayoutBookSizeContentBinding((LinearLayout) rootView, ivSelected, llCount, llDesc,
        llFreeUpdate, llPrice, llRoot, llSelected, tvBookCount, tvBookDesc, tvBookDiscount,
        tvBookPrice, tvBookSize, tvBookType, tvFreeUpdate);
  }
}
