/*
 * Binds md_common_holidaycard_item_linearlayout, a LinearLayout root holding four required text
 * views for count, amount, price and size title. The inflate overloads produce the tree and pass
 * it to bind, which resolves the views in a fixed order and stores them in final public fields.
 * Callers then set text through these fields rather than searching the tree themselves.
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

public final class MdCommonHolidaycardItemLinearlayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as a plain TextView while the other three are AppCompatTextView. The lookup in bind
   * uses the same type, so the layout element only has to be a TextView.
   */
  @NonNull
  public final TextView lbCommonCount;

  @NonNull
  public final AppCompatTextView lblCommonAmount;

  @NonNull
  public final AppCompatTextView lblCommonPrice;

  @NonNull
  public final AppCompatTextView lblCommonSizeTitle;

  private MdCommonHolidaycardItemLinearlayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView lbCommonCount, @NonNull AppCompatTextView lblCommonAmount,
      @NonNull AppCompatTextView lblCommonPrice, @NonNull AppCompatTextView lblCommonSizeTitle) {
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
  public static MdCommonHolidaycardItemLinearlayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdCommonHolidaycardItemLinearlayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view. With attachToParent true the view
    // is added by addView below, so parent must then be non-null.
    View root = inflater.inflate(R.layout.md_common_holidaycard_item_linearlayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdCommonHolidaycardItemLinearlayoutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    missingId: {
      // Example: if the layout has lbCommonCount and lblCommonAmount but no lblCommonPrice, id is
      // still R.id.lblCommonPrice when the break runs. The message then ends with that id's full
      // resource name, of the form package:id/lblCommonPrice, and lblCommonSizeTitle is never
      // looked up.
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
      AppCompatTextView lblCommonSizeTitle = ViewBindings.findChildViewById(rootView, id);
      if (lblCommonSizeTitle == null) {
        break missingId;
      }

      return new MdCommonHolidaycardItemLinearlayoutBinding((LinearLayout) rootView, lbCommonCount,
          lblCommonAmount, lblCommonPrice, lblCommonSizeTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
