/*
 * Binds the myorders_fp_item_view layout, whose root is a RelativeLayout, to eight required
 * descendants. inflate builds the tree and delegates to bind, which looks each descendant up in a
 * fixed order. bind fails on the first one absent and otherwise hands all of them to the private
 * constructor.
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
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class MyordersFpItemViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatCheckBox bookCheck;

  @NonNull
  public final LinearLayout bookItemRight;

  /**
   * divider is a plain View, so bind only requires that some view with this id exists, of any
   * class.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView imageArrow;

  @NonNull
  public final LinearLayout purchasedInfo;

  /**
   * Typed as AppCompatTextView, unlike purchasedInfoGene; the view found under this id must be an
   * AppCompatTextView at runtime, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatTextView purchasedInfoArriveDate;

  @NonNull
  public final TextView purchasedInfoGene;

  @NonNull
  public final AppCompatTextView purchasedInfoShippingDate;

  private MyordersFpItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatCheckBox bookCheck, @NonNull LinearLayout bookItemRight,
      @NonNull View divider, @NonNull ImageView imageArrow, @NonNull LinearLayout purchasedInfo,
      @NonNull AppCompatTextView purchasedInfoArriveDate, @NonNull TextView purchasedInfoGene,
      @NonNull AppCompatTextView purchasedInfoShippingDate) {
    this.rootView = rootView;
    this.bookCheck = bookCheck;
    this.bookItemRight = bookItemRight;
    this.divider = divider;
    this.imageArrow = imageArrow;
    this.purchasedInfo = purchasedInfo;
    this.purchasedInfoArriveDate = purchasedInfoArriveDate;
    this.purchasedInfoGene = purchasedInfoGene;
    this.purchasedInfoShippingDate = purchasedInfoShippingDate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyordersFpItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent: the root gets no container-generated layout params and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyordersFpItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; addView below does it instead and requires
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.myorders_fp_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyordersFpItemViewBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    // The order of lookups decides which id is reported when several are missing: book_check is
    // tried first and purchased_info_shipping_date last.
    missingId: {
      id = R.id.book_check;
      AppCompatCheckBox bookCheck = ViewBindings.findChildViewById(rootView, id);
      if (bookCheck == null) {
        break missingId;
      }

      id = R.id.book_item_right;
      LinearLayout bookItemRight = ViewBindings.findChildViewById(rootView, id);
      if (bookItemRight == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.image_arrow;
      ImageView imageArrow = ViewBindings.findChildViewById(rootView, id);
      if (imageArrow == null) {
        break missingId;
      }

      id = R.id.purchased_info;
      LinearLayout purchasedInfo = ViewBindings.findChildViewById(rootView, id);
      if (purchasedInfo == null) {
        break missingId;
      }

      id = R.id.purchased_info_arrive_date;
      // The generic lookup is cast on assignment, so a view of the wrong class under this id
      // surfaces here as ClassCastException rather than as the missing-view exception.
      AppCompatTextView purchasedInfoArriveDate = ViewBindings.findChildViewById(rootView, id);
      if (purchasedInfoArriveDate == null) {
        break missingId;
      }

      id = R.id.purchased_info_gene;
      TextView purchasedInfoGene = ViewBindings.findChildViewById(rootView, id);
      if (purchasedInfoGene == null) {
        break missingId;
      }

      id = R.id.purchased_info_shipping_date;
      AppCompatTextView purchasedInfoShippingDate = ViewBindings.findChildViewById(rootView, id);
      if (purchasedInfoShippingDate == null) {
        break missingId;
      }

      return new MyordersFpItemViewBinding((RelativeLayout) rootView, bookCheck, bookItemRight,
          divider, imageArrow, purchasedInfo, purchasedInfoArriveDate, purchasedInfoGene,
          purchasedInfoShippingDate);
    }
    // Reached only by a break, with id holding the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
