/*
 * Wraps a LinearLayout-rooted layout and exposes its four text views as typed fields. inflate
 * builds the tree from the layout resource and passes it to bind, which finds each view by id and
 * constructs the binding only when all four are present. A missing view stops bind with a
 * NullPointerException that names the first id not found.
 */
package com.zalrolix.mydeaslib.databinding;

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

import com.zalrolix.mydeaslib.R;

public final class MdHolidaycardCartItemLinearlayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView lbCommonCount;

  @NonNull
  public final AppCompatTextView lblCommonAmount;

  @NonNull
  public final AppCompatTextView lblCommonPrice;

  @NonNull
  public final TextView lblCommonSizeTitle;

  /**
   * Reachable only from bind, which has found all four views before calling it.
   */
  private MdHolidaycardCartItemLinearlayoutBinding(@NonNull LinearLayout rootView,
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
  public static MdHolidaycardCartItemLinearlayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and the root's layout attributes are not applied
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdHolidaycardCartItemLinearlayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the result is this layout's root; attaching, when asked
    // for, happens through addView below, which throws NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.md_holidaycard_cart_item_linearlayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups run in the order lbCommonCount, lblCommonAmount, lblCommonPrice,
   * lblCommonSizeTitle, and the first one that fails ends the search.
   */
  @NonNull
  public static MdHolidaycardCartItemLinearlayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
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

      // The cast requires the root passed to bind to be a LinearLayout, otherwise it throws
      // ClassCastException.
      return new MdHolidaycardCartItemLinearlayoutBinding((LinearLayout) rootView, lbCommonCount,
          lblCommonAmount, lblCommonPrice, lblCommonSizeTitle);
    }
    // If lbCommonCount and lblCommonAmount are found but lblCommonPrice is not, id is
    // R.id.lblCommonPrice and that resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
