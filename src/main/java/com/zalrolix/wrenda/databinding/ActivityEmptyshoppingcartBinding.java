/*
 * Wraps the activity_emptyshoppingcart layout in an object that holds its root LinearLayout, a
 * nested binding for the included action bar, and the subtotal TextView. Both inflate overloads
 * build the view tree and pass its root to bind. bind is the only place an instance is
 * constructed. It resolves each child in a fixed order and throws if any is absent, so a returned
 * binding always has every field set.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

/**
 * 空购物车界面的视图绑定类，对应布局 activity_emptyshoppingcart
 * View Binding class for the empty shopping cart screen, for the layout activity_emptyshoppingcart
 */
public final class ActivityEmptyshoppingcartBinding implements ViewBinding {

  /**
   * Root of the inflated tree. getRoot returns this same object.
   */
  private final LinearLayout rootView;

  /**
   * 顶部操作栏绑定。
   * Binding to the top action bar.
   */
  public final WelcomeActionbarBinding actionbar;

  /**
   * 空购物车的商品小计文本。
   * Subtotal text for the empty cart.
   */
  public final TextView noProductsSubtotal;

  private ActivityEmptyshoppingcartBinding(
      LinearLayout rootView, WelcomeActionbarBinding actionbar, TextView textView) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.noProductsSubtotal = textView;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityEmptyshoppingcartBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityEmptyshoppingcartBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the root gets layout params from it. Attaching is done by
    // addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_emptyshoppingcart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityEmptyshoppingcartBinding bind(View rootView) {
    int id;
    // Lookups run in field order. A null result breaks out of this block with id still set to the
    // ID that failed, so nothing after that step is searched.
    missingId: {
      id = R.id.actionbar;
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.no_products_subtotal;
      TextView noProductsSubtotal = ViewBindings.findChildViewById(rootView, id);
      if (noProductsSubtotal == null) {
        break missingId;
      }

      // Casts the given root to LinearLayout. A root of any other type makes this throw
      // ClassCastException.
      return new ActivityEmptyshoppingcartBinding((LinearLayout) rootView, binding_actionbar,
          noProductsSubtotal);
    }
    // getResourceName turns the failing numeric ID back into its full resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
