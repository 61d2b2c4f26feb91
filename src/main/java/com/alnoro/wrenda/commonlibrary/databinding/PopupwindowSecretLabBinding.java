/*
 * Binds the views of the popupwindow_secret_lab layout. inflate turns the layout into a view tree,
 * and bind looks up four required children by id and wraps them with the LinearLayout root in one
 * immutable object. Callers reach the views through the public fields and the whole tree through
 * getRoot.
 */
package com.alnoro.wrenda.commonlibrary.databinding;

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

import com.alnoro.wrenda.commonlibrary.R;

public final class PopupwindowSecretLabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout developItem;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout relTitle;

  @NonNull
  public final TextView tvApply;

  private PopupwindowSecretLabBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout developItem, @NonNull ImageView ivBack, @NonNull RelativeLayout relTitle,
      @NonNull TextView tvApply) {
    this.rootView = rootView;
    this.developItem = developItem;
    this.ivBack = ivBack;
    this.relTitle = relTitle;
    this.tvApply = tvApply;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupwindowSecretLabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupwindowSecretLabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached and then added by hand below, so parent only supplies
    // layout parameters. With attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.popupwindow_secret_lab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupwindowSecretLabBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error below can name the missing view.
    int id;
    // A missing view breaks out of this labelled block, which skips the constructor and leaves id
    // set to the lookup that failed.
    missingId: {
      id = R.id.develop_item;
      LinearLayout developItem = ViewBindings.findChildViewById(rootView, id);
      if (developItem == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rel_title;
      RelativeLayout relTitle = ViewBindings.findChildViewById(rootView, id);
      if (relTitle == null) {
        break missingId;
      }

      id = R.id.tv_apply;
      TextView tvApply = ViewBindings.findChildViewById(rootView, id);
      if (tvApply == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here.
      return new PopupwindowSecretLabBinding((LinearLayout) rootView, developItem, ivBack, relTitle,
          tvApply);
    }
    // getResourceName turns the numeric id into its resource name, so a missing iv_back is
    // reported by its full name rather than by an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
