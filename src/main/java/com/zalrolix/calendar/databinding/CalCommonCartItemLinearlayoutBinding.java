/*
 * Binds a cart item row: a LinearLayout root with a count label, AppCompatTextView amount and
 * price labels, and a size title. inflate hands the view to bind, which looks up the four children
 * by id in order. If one is missing, bind throws NullPointerException naming the first missing
 * view by its resource name.
 */
package com.zalrolix.calendar.databinding;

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

import com.zalrolix.calendar.R;

public final class CalCommonCartItemLinearlayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as a plain TextView, while the amount and price are AppCompatTextView. Each lookup
   * casts to the declared type, so the layout must supply views assignable to these types.
   */
  @NonNull
  public final TextView lbCommonCount;

  @NonNull
  public final AppCompatTextView lblCommonAmount;

  @NonNull
  public final AppCompatTextView lblCommonPrice;

  @NonNull
  public final TextView lblCommonSizeTitle;

  private CalCommonCartItemLinearlayoutBinding(@NonNull LinearLayout rootView,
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
  public static CalCommonCartItemLinearlayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalCommonCartItemLinearlayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout params; a true attachToParent with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.cal_common_cart_item_linearlayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalCommonCartItemLinearlayoutBinding bind(@NonNull View rootView) {
    int id;
    // A break from this labeled block skips the constructor and falls through to the exception,
    // with id left on the view that was not found.
    missingId: {
      id = R.id.lbCommonCount;
      TextView lbCommonCount = ViewBindings.findChildViewById(rootView, id);
      if (lbCommonCount == null) {
        break missingId;
      }

      id = R.id.lblCommonAmount;
      // The generic lookup casts on assignment, so a plain TextView under R.id.lblCommonAmount
      // would throw ClassCastException rather than be treated as missing.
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

      // Two TextViews and two AppCompatTextViews are passed, so arguments of the same type could
      // be swapped without a compile error; the order must match the constructor.
      return new CalCommonCartItemLinearlayoutBinding((LinearLayout) rootView, lbCommonCount,
          lblCommonAmount, lblCommonPrice, lblCommonSizeTitle);
    }
    // getResourceName converts the stored id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
