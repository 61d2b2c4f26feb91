/*
 * Gives typed access to the views of the view_book_size_content layout, whose root is a
 * RelativeLayout. Either inflate overload builds the view tree and passes its root to bind. bind
 * looks up fourteen child views by id in a fixed order and hands them, with the root, to the
 * private constructor. If an id cannot be found, bind throws a NullPointerException naming the
 * first missing one, so a returned binding holds every view. All fields are final and are set once
 * in the constructor.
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

public final class ViewBookSizeContentBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivSelected;

  @NonNull
  public final LinearLayout llCount;

  @NonNull
  public final LinearLayout llDesc;

  @NonNull
  public final LinearLayout llFreeUpdate;

  @NonNull
  public final LinearLayout llPrice;

  /**
   * Found by the id llRoot below the root, so it is a descendant RelativeLayout and not the same
   * object as rootView.
   */
  @NonNull
  public final RelativeLayout llRoot;

  @NonNull
  public final LinearLayout llSelected;

  @NonNull
  public final TextView tvBookCount;

  @NonNull
  public final TextView tvBookDesc;

  @NonNull
  public final TextView tvBookDiscount;

  /**
   * The lookup result is cast to AutofitTextView when assigned, so the view with this id in the
   * layout must be of that class.
   */
  @NonNull
  public final AutofitTextView tvBookPrice;

  @NonNull
  public final TextView tvBookSize;

  @NonNull
  public final TextView tvBookType;

  @NonNull
  public final TextView tvFreeUpdate;

  /**
   * Only bind calls this, and only after every view has been found, so none of the arguments is
   * null.
   */
  private ViewBookSizeContentBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivSelected,
      @NonNull LinearLayout llCount, @NonNull LinearLayout llDesc, @NonNull LinearLayout llFreeUpdate,
      @NonNull LinearLayout llPrice, @NonNull RelativeLayout llRoot, @NonNull LinearLayout llSelected,
      @NonNull TextView tvBookCount, @NonNull TextView tvBookDesc, @NonNull TextView tvBookDiscount,
      @NonNull AutofitTextView tvBookPrice, @NonNull TextView tvBookSize, @NonNull TextView tvBookType,
      @NonNull TextView tvFreeUpdate) {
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
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBookSizeContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBookSizeContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. attachToRoot
    // stays false so the call returns the new root rather than the parent, and bind needs that
    // root.
    View root = inflater.inflate(R.layout.view_book_size_content, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects a root inflated from view_book_size_content; a root of another class fails the
   * RelativeLayout cast at the end.
   */
  @NonNull
  public static ViewBookSizeContentBinding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first missing view.
    int id;
    missingId: {
      // Each step sets id before searching, so a break leaves id holding the view that was not
      // found. If several views are missing, only the first in this order is reported. For
      // example, with llDesc missing, id is R.id.llDesc after the third step and the later lookups
      // never run.
      id = R.id.ivSelected;
      // findChildViewById searches below the root, not the root itself.
      ImageView ivSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivSelected == null) {
        break missingId;
      }

      id = R.id.llCount;
      LinearLayout llCount = ViewBindings.findChildViewById(rootView, id);
      if (llCount == null) {
        break missingId;
      }

      id = R.id.llDesc;
      LinearLayout llDesc = ViewBindings.findChildViewById(rootView, id);
      if (llDesc == null) {
        break missingId;
      }

      id = R.id.llFreeUpdate;
      LinearLayout llFreeUpdate = ViewBindings.findChildViewById(rootView, id);
      if (llFreeUpdate == null) {
        break missingId;
      }

      id = R.id.llPrice;
      LinearLayout llPrice = ViewBindings.findChildViewById(rootView, id);
      if (llPrice == null) {
        break missingId;
      }

      id = R.id.llRoot;
      RelativeLayout llRoot = ViewBindings.findChildViewById(rootView, id);
      if (llRoot == null) {
        break missingId;
      }

      id = R.id.llSelected;
      LinearLayout llSelected = ViewBindings.findChildViewById(rootView, id);
      if (llSelected == null) {
        break missingId;
      }

      id = R.id.tvBookCount;
      TextView tvBookCount = ViewBindings.findChildViewById(rootView, id);
      if (tvBookCount == null) {
        break missingId;
      }

      id = R.id.tvBookDesc;
      TextView tvBookDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvBookDesc == null) {
        break missingId;
      }

      id = R.id.tvBookDiscount;
      TextView tvBookDiscount = ViewBindings.findChildViewById(rootView, id);
      if (tvBookDiscount == null) {
        break missingId;
      }

      id = R.id.tvBookPrice;
      AutofitTextView tvBookPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvBookPrice == null) {
        break missingId;
      }

      id = R.id.tvBookSize;
      TextView tvBookSize = ViewBindings.findChildViewById(rootView, id);
      if (tvBookSize == null) {
        break missingId;
      }

      id = R.id.tvBookType;
      TextView tvBookType = ViewBindings.findChildViewById(rootView, id);
      if (tvBookType == null) {
        break missingId;
      }

      id = R.id.tvFreeUpdate;
      TextView tvFreeUpdate = ViewBindings.findChildViewById(rootView, id);
      if (tvFreeUpdate == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups have succeeded.
      return new ViewBookSizeContentBinding((RelativeLayout) rootView, ivSelected, llCount, llDesc,
          llFreeUpdate, llPrice, llRoot, llSelected, tvBookCount, tvBookDesc, tvBookDiscount,
          tvBookPrice, tvBookSize, tvBookType, tvFreeUpdate);
    }
    // Turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
