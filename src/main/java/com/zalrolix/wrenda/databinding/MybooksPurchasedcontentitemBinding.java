/*
 * Binds the mybooks_purchasedcontentitem layout to typed view references. inflate builds the view
 * tree and hands its root to bind. bind finds ten required descendants by id and passes them, with
 * the root, to the private constructor. Every reference is final and set once, so the binding
 * reflects the tree as it stood when bind ran. bind can also be called on a tree inflated
 * elsewhere, provided its root is a FrameLayout and all ten ids exist beneath it.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class MybooksPurchasedcontentitemBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatCheckBox bookCheck;

  @NonNull
  public final LinearLayout bookItemRight;

  @NonNull
  public final ImageView imageArrow;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final RelativeLayout purchasedIcon;

  @NonNull
  public final LinearLayout purchasedInfo;

  @NonNull
  public final TextView purchasedInfoArriveDate;

  @NonNull
  public final TextView purchasedInfoGene;

  @NonNull
  public final TextView purchasedInfoPageCount;

  @NonNull
  public final TextView purchasedInfoShippingDate;

  private MybooksPurchasedcontentitemBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatCheckBox bookCheck, @NonNull LinearLayout bookItemRight,
      @NonNull ImageView imageArrow, @NonNull ProgressBar loading,
      @NonNull RelativeLayout purchasedIcon, @NonNull LinearLayout purchasedInfo,
      @NonNull TextView purchasedInfoArriveDate, @NonNull TextView purchasedInfoGene,
      @NonNull TextView purchasedInfoPageCount, @NonNull TextView purchasedInfoShippingDate) {
    this.rootView = rootView;
    this.bookCheck = bookCheck;
    this.bookItemRight = bookItemRight;
    this.imageArrow = imageArrow;
    this.loading = loading;
    this.purchasedIcon = purchasedIcon;
    this.purchasedInfo = purchasedInfo;
    this.purchasedInfoArriveDate = purchasedInfoArriveDate;
    this.purchasedInfoGene = purchasedInfoGene;
    this.purchasedInfoPageCount = purchasedInfoPageCount;
    this.purchasedInfoShippingDate = purchasedInfoShippingDate;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no container-generated layout params and is not
   * attached; the caller adds it wherever it belongs.
   */
  @NonNull
  public static MybooksPurchasedcontentitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MybooksPurchasedcontentitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so that inflate only uses parent to build matching layout params; attaching
    // is done separately by addView. A caller passing attachToParent true must supply a non-null
    // parent, or addView fails with a NullPointerException.
    View root = inflater.inflate(R.layout.mybooks_purchasedcontentitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MybooksPurchasedcontentitemBinding bind(@NonNull View rootView) {
    // Look up each required child; the first missing one is reported by its resource name.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below, with id
    // still holding the id that failed; the block returns only when all ten lookups succeed.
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

      id = R.id.image_arrow;
      ImageView imageArrow = ViewBindings.findChildViewById(rootView, id);
      if (imageArrow == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.purchased_icon;
      RelativeLayout purchasedIcon = ViewBindings.findChildViewById(rootView, id);
      if (purchasedIcon == null) {
        break missingId;
      }

      id = R.id.purchased_info;
      LinearLayout purchasedInfo = ViewBindings.findChildViewById(rootView, id);
      if (purchasedInfo == null) {
        break missingId;
      }

      id = R.id.purchased_info_arrive_date;
      TextView purchasedInfoArriveDate = ViewBindings.findChildViewById(rootView, id);
      if (purchasedInfoArriveDate == null) {
        break missingId;
      }

      id = R.id.purchased_info_gene;
      TextView purchasedInfoGene = ViewBindings.findChildViewById(rootView, id);
      if (purchasedInfoGene == null) {
        break missingId;
      }

      id = R.id.purchased_info_page_count;
      TextView purchasedInfoPageCount = ViewBindings.findChildViewById(rootView, id);
      if (purchasedInfoPageCount == null) {
        break missingId;
      }

      id = R.id.purchased_info_shipping_date;
      TextView purchasedInfoShippingDate = ViewBindings.findChildViewById(rootView, id);
      if (purchasedInfoShippingDate == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the view given to bind is not a FrameLayout, even
      // when every child was found.
      return new MybooksPurchasedcontentitemBinding((FrameLayout) rootView, bookCheck, bookItemRight,
          imageArrow, loading, purchasedIcon, purchasedInfo, purchasedInfoArriveDate,
          purchasedInfoGene, purchasedInfoPageCount, purchasedInfoShippingDate);
    }
    // Example: if book_check and book_item_right are found but image_arrow is not, id still equals
    // R.id.image_arrow, so the message ends with a name of the form package:id/image_arrow;
    // lookups after the failed one are never attempted.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
