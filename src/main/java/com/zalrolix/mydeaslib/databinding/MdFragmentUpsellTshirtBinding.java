/*
 * Collects typed references to the thirteen child views of the md_fragment_upsell_tshirt layout
 * and to its RelativeLayout root. Among the children are two Space views, an ItemLayout and a
 * NonScrollViewPager. The inflate overloads build the tree, bind resolves each child by id in a
 * fixed order, and the private constructor stores the results only when every lookup succeeded. A
 * missing view stops binding with a NullPointerException that names its resource id.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ItemLayout;
import com.zalrolix.views.NonScrollViewPager;
import com.zalrolix.views.TextCapWordsButton;

public final class MdFragmentUpsellTshirtBinding implements ViewBinding {
  /**
   * The inflated root, exposed only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bannerLayout;

  @NonNull
  public final TextCapWordsButton buttonPurchase;

  @NonNull
  public final TextView chooseQuantity;

  @NonNull
  public final TextView chooseSize;

  @NonNull
  public final ImageView imageBanner;

  @NonNull
  public final LinearLayout layoutCtrls;

  @NonNull
  public final NonScrollViewPager pager;

  /**
   * Space views draw nothing, yet bind still requires them. Removing one from the layout makes
   * bind throw.
   */
  @NonNull
  public final Space spAddOrderBotoomMargin;

  @NonNull
  public final Space spaceSizeQty;

  /**
   * Looked up like the plain widgets. Its content and behaviour belong to ItemLayout, not to this
   * binding.
   */
  @NonNull
  public final ItemLayout squareColors;

  @NonNull
  public final LinearLayout tshirtChooseLayout;

  @NonNull
  public final TextView tvSizeChart;

  @NonNull
  public final TextView txtNothanks;

  /**
   * Private, so instances exist only after bind has checked all fourteen arguments against null.
   */
  private MdFragmentUpsellTshirtBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bannerLayout, @NonNull TextCapWordsButton buttonPurchase,
      @NonNull TextView chooseQuantity, @NonNull TextView chooseSize, @NonNull ImageView imageBanner,
      @NonNull LinearLayout layoutCtrls, @NonNull NonScrollViewPager pager,
      @NonNull Space spAddOrderBotoomMargin, @NonNull Space spaceSizeQty,
      @NonNull ItemLayout squareColors, @NonNull LinearLayout tshirtChooseLayout,
      @NonNull TextView tvSizeChart, @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.bannerLayout = bannerLayout;
    this.buttonPurchase = buttonPurchase;
    this.chooseQuantity = chooseQuantity;
    this.chooseSize = chooseSize;
    this.imageBanner = imageBanner;
    this.layoutCtrls = layoutCtrls;
    this.pager = pager;
    this.spAddOrderBotoomMargin = spAddOrderBotoomMargin;
    this.spaceSizeQty = spaceSizeQty;
    this.squareColors = squareColors;
    this.tshirtChooseLayout = tshirtChooseLayout;
    this.tvSizeChart = tvSizeChart;
    this.txtNothanks = txtNothanks;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentUpsellTshirtBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root carries no LayoutParams from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentUpsellTshirtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns this layout's root rather than the parent. The
    // parent only shapes the root's LayoutParams.
    View root = inflater.inflate(R.layout.md_fragment_upsell_tshirt, parent, false);
    // A true flag with a null parent fails here on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFragmentUpsellTshirtBinding bind(@NonNull View rootView) {
    // Keeps the id of the current lookup, so a break leaves it pointing at the view that was not
    // found.
    int id;
    // The first null lookup jumps out of this block to the throw, skipping the constructor
    // entirely.
    missingId: {
      id = R.id.banner_layout;
      // findChildViewById searches below rootView and returns null when no view carries this id.
      RelativeLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.button_purchase;
      TextCapWordsButton buttonPurchase = ViewBindings.findChildViewById(rootView, id);
      if (buttonPurchase == null) {
        break missingId;
      }

      id = R.id.choose_quantity;
      TextView chooseQuantity = ViewBindings.findChildViewById(rootView, id);
      if (chooseQuantity == null) {
        break missingId;
      }

      id = R.id.choose_size;
      TextView chooseSize = ViewBindings.findChildViewById(rootView, id);
      if (chooseSize == null) {
        break missingId;
      }

      id = R.id.image_banner;
      ImageView imageBanner = ViewBindings.findChildViewById(rootView, id);
      if (imageBanner == null) {
        break missingId;
      }

      id = R.id.layout_ctrls;
      LinearLayout layoutCtrls = ViewBindings.findChildViewById(rootView, id);
      if (layoutCtrls == null) {
        break missingId;
      }

      id = R.id.pager;
      NonScrollViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.sp_add_order_botoom_margin;
      // Looked up under the id as it is spelled in the layout, and the field name keeps the same
      // spelling.
      Space spAddOrderBotoomMargin = ViewBindings.findChildViewById(rootView, id);
      if (spAddOrderBotoomMargin == null) {
        break missingId;
      }

      id = R.id.space_size_qty;
      Space spaceSizeQty = ViewBindings.findChildViewById(rootView, id);
      if (spaceSizeQty == null) {
        break missingId;
      }

      id = R.id.square_colors;
      // A view with this id of any class other than ItemLayout makes this assignment throw
      // ClassCastException instead of reaching the missing-view path.
      ItemLayout squareColors = ViewBindings.findChildViewById(rootView, id);
      if (squareColors == null) {
        break missingId;
      }

      id = R.id.tshirt_choose_layout;
      LinearLayout tshirtChooseLayout = ViewBindings.findChildViewById(rootView, id);
      if (tshirtChooseLayout == null) {
        break missingId;
      }

      id = R.id.tv_size_chart;
      TextView tvSizeChart = ViewBindings.findChildViewById(rootView, id);
      if (tvSizeChart == null) {
        break missingId;
      }

      id = R.id.txt_nothanks;
      TextView txtNothanks = ViewBindings.findChildViewById(rootView, id);
      if (txtNothanks == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded. The cast requires the layout's root to
      // be a RelativeLayout.
      return new MdFragmentUpsellTshirtBinding((RelativeLayout) rootView, bannerLayout,
          buttonPurchase, chooseQuantity, chooseSize, imageBanner, layoutCtrls, pager,
          spAddOrderBotoomMargin, spaceSizeQty, squareColors, tshirtChooseLayout, tvSizeChart,
          txtNothanks);
    }
    // Turns the failing id into its resource name. For example, a missing tv_size_chart gives a
    // name ending in id/tv_size_chart.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported, because lookups stop at the first null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
