/*
 * Binds the md_square_image_item layout, a ConstraintLayout root holding an AppCompatImageView and
 * an AppCompatTextView. Both inflate overloads pass the inflated root to bind. bind finds iv and
 * then subtitle by id and constructs the binding only when both are present. Otherwise it throws a
 * NullPointerException naming the first id that had no matching view.
 */
package com.zalrolix.mydeaslib.databinding;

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

import com.zalrolix.mydeaslib.R;

public final class MdSquareImageItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView iv;

  @NonNull
  public final AppCompatTextView subtitle;

  private MdSquareImageItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView iv, @NonNull AppCompatTextView subtitle) {
    this.rootView = rootView;
    this.iv = iv;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdSquareImageItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdSquareImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the optional addView below controls attaching; a true
    // attachToParent with a null parent would fail at addView.
    View root = inflater.inflate(R.layout.md_square_image_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdSquareImageItemBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, iv first and then subtitle, so the error message can name
    // whichever one broke out of the block.
    missingId: {
      id = R.id.iv;
      AppCompatImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.subtitle;
      AppCompatTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // Assumes a ConstraintLayout root; another root class makes this cast throw.
      return new MdSquareImageItemBinding((ConstraintLayout) rootView, iv, subtitle);
    }
    // getResourceName turns the numeric id into its full resource name, so the message shows a
    // readable id, for example subtitle's, instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
