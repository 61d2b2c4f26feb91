/*
 * Wraps the md_adapter_options layout, exposing two AppCompatImageViews and three TextViews under
 * a ConstraintLayout root. inflate creates the tree, optionally attaches it to a parent, then
 * calls bind. bind resolves the five children by ID one at a time and constructs the holder only
 * once all five are found. The fields are final and set once, so a holder always refers to the
 * views of the tree it was bound to.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;

public final class MdAdapterOptionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ImageViewBackground;

  @NonNull
  public final AppCompatImageView ImageViewInner;

  @NonNull
  public final TextView TextViewDes;

  @NonNull
  public final TextView TextViewPrice;

  @NonNull
  public final TextView TextViewSize;

  private MdAdapterOptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ImageViewBackground, @NonNull AppCompatImageView ImageViewInner,
      @NonNull TextView TextViewDes, @NonNull TextView TextViewPrice,
      @NonNull TextView TextViewSize) {
    this.rootView = rootView;
    this.ImageViewBackground = ImageViewBackground;
    this.ImageViewInner = ImageViewInner;
    this.TextViewDes = TextViewDes;
    this.TextViewPrice = TextViewPrice;
    this.TextViewSize = TextViewSize;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdAdapterOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and nothing is
    // attached. Callers must add the returned root themselves if they need it in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdAdapterOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToParent false yields params shaped for that parent. The
    // addView call below then attaches the root, so parent may be null only when attachToParent is
    // false.
    View root = inflater.inflate(R.layout.md_adapter_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdAdapterOptionsBinding bind(@NonNull View rootView) {
    // Leaving the labeled block means a required child view is missing.
    int id;
    missingId: {
      // IDs are checked in field order. If ImageView_background is present but ImageView_inner is
      // absent, id is left as R.id.ImageView_inner and the message names that view.
      id = R.id.ImageView_background;
      AppCompatImageView ImageViewBackground = ViewBindings.findChildViewById(rootView, id);
      if (ImageViewBackground == null) {
        break missingId;
      }

      id = R.id.ImageView_inner;
      AppCompatImageView ImageViewInner = ViewBindings.findChildViewById(rootView, id);
      if (ImageViewInner == null) {
        break missingId;
      }

      id = R.id.TextView_Des;
      TextView TextViewDes = ViewBindings.findChildViewById(rootView, id);
      if (TextViewDes == null) {
        break missingId;
      }

      id = R.id.TextView_price;
      TextView TextViewPrice = ViewBindings.findChildViewById(rootView, id);
      if (TextViewPrice == null) {
        break missingId;
      }

      id = R.id.TextView_size;
      TextView TextViewSize = ViewBindings.findChildViewById(rootView, id);
      if (TextViewSize == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout's top-level view is a
      // ConstraintLayout.
      return new MdAdapterOptionsBinding((ConstraintLayout) rootView, ImageViewBackground,
          ImageViewInner, TextViewDes, TextViewPrice, TextViewSize);
    }
    // Turns the failing int ID into its package:type/entry name. An ID with no resource name makes
    // getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
