/*
 * Binds the common_cart_item_linearlayout layout and exposes two plain TextViews and two
 * AppCompatTextViews found under its LinearLayout root. bind resolves lbCommonCount,
 * lblCommonAmount, lblCommonPrice and lblCommonSizeTitle in that order and throws, naming the
 * first id that is absent. inflate supplies a fresh tree to bind.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class CommonCartItemLinearlayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView lbCommonCount;

  /**
   * Typed as AppCompatTextView rather than TextView, so the views under these ids must be
   * AppCompatTextView instances, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatTextView lblCommonAmount;

  @NonNull
  public final AppCompatTextView lblCommonPrice;

  @NonNull
  public final TextView lblCommonSizeTitle;

  private CommonCartItemLinearlayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView lbCommonCount, @NonNull AppCompatTextView lblCommonAmount,
      @NonNull AppCompatTextView lblCommonPrice, @NonNull TextView lblCommonSizeTitle) {
    this.rootView = rootView;
    this.lbCommonCount = lbCommonCount;
    this.lblCommonAmount = lblCommonAmount;
    this.lblCommonPrice = lblCommonPrice;
    this.lblCommonSizeTitle = lblCommonSizeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonCartItemLinearlayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater creates no layout params for the root and leaves the view
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonCartItemLinearlayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.common_cart_item_linearlayout, parent, false);
    // parent must be non-null when attachToParent is true; attaching through addView keeps the
    // returned view the layout root that bind expects.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonCartItemLinearlayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A failed lookup breaks out with id pointing at that view, so later lookups are skipped.
      id = R.id.lbCommonCount;
      TextView lbCommonCount = ViewBindings.findChildViewById(rootView, id);
      if (lbCommonCount == null) {
        break missingId;
      }

      id = R.id.lblCommonAmount;
      AppCompatTextView lblCommonAmount = ViewBindings.findChildViewById(rootView, id);
      if (lblCommonAmount == null) {
        break missingId;
      }

      id = R.id.lblCommonPrice;
      AppCompatTextView lblCommonPrice = ViewBindings.findChildViewById(rootView, id);
      if (lblCommonPrice == null) {
        break missingId;
      }

      id = R.id.lblCommonSizeTitle;
      TextView lblCommonSizeTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblCommonSizeTitle == null) {
        break missingId;
      }

      // Built only after the four lookups succeed; the root cast requires a LinearLayout.
      return new CommonCartItemLinearlayoutBinding((LinearLayout) rootView, lbCommonCount,
          lblCommonAmount, lblCommonPrice, lblCommonSizeTitle);
    }
    // getResourceName gives the readable name of the id whose lookup failed, and that name goes
    // into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
