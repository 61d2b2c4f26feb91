/*
 * Gives typed access to the eleven child views of the md_fragment_upsell_tote layout and to its
 * RelativeLayout root. Among the children are a SizeAndQuantityView and a NonScrollViewPager.
 * Callers either use one of the inflate overloads or call bind on a tree that is already inflated,
 * and in both cases bind does the work. It finds each required child by id in field order and
 * throws a NullPointerException naming the first id it misses, so a returned binding has no null
 * fields.
 */
package com.zalrolix.mydeaslib.databinding;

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

import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SizeAndQuantityView;
import com.zalrolix.views.NonScrollViewPager;
import com.zalrolix.views.TextCapWordsButton;

public final class MdFragmentUpsellToteBinding implements ViewBinding {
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
  public final LinearLayout chooseQuantityLayout;

  /**
   * A separate view from chooseQuantity, with its own id. Both must be present in the layout.
   */
  @NonNull
  public final TextView chooseQuantityText;

  @NonNull
  public final ImageView imageBanner;

  @NonNull
  public final RelativeLayout layoutContent;

  @NonNull
  public final LinearLayout layoutCtrls;

  @NonNull
  public final NonScrollViewPager pager;

  /**
   * Looked up like the plain widgets. Its own behaviour lives in SizeAndQuantityView, not here.
   */
  @NonNull
  public final SizeAndQuantityView sizeAndQty;

  @NonNull
  public final TextView txtNothanks;

  /**
   * Private, so every instance comes from bind with all twelve arguments already checked against
   * null.
   */
  private MdFragmentUpsellToteBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bannerLayout, @NonNull TextCapWordsButton buttonPurchase,
      @NonNull TextView chooseQuantity, @NonNull LinearLayout chooseQuantityLayout,
      @NonNull TextView chooseQuantityText, @NonNull ImageView imageBanner,
      @NonNull RelativeLayout layoutContent, @NonNull LinearLayout layoutCtrls,
      @NonNull NonScrollViewPager pager, @NonNull SizeAndQuantityView sizeAndQty,
      @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.bannerLayout = bannerLayout;
    this.buttonPurchase = buttonPurchase;
    this.chooseQuantity = chooseQuantity;
    this.chooseQuantityLayout = chooseQuantityLayout;
    this.chooseQuantityText = chooseQuantityText;
    this.imageBanner = imageBanner;
    this.layoutContent = layoutContent;
    this.layoutCtrls = layoutCtrls;
    this.pager = pager;
    this.sizeAndQty = sizeAndQty;
    this.txtNothanks = txtNothanks;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentUpsellToteBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes give no LayoutParams until a
    // container supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentUpsellToteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's root, which bind then casts. With
    // true it would return the parent instead.
    View root = inflater.inflate(R.layout.md_fragment_upsell_tote, parent, false);
    // A true flag requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFragmentUpsellToteBinding bind(@NonNull View rootView) {
    // Tracks the id currently being looked up, so the code after the block knows which one was
    // missing.
    int id;
    // Any null lookup leaves this block early, which skips the constructor and reaches the throw.
    missingId: {
      id = R.id.banner_layout;
      // findChildViewById searches below rootView and returns null when no view has this id.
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

      id = R.id.choose_quantity_layout;
      LinearLayout chooseQuantityLayout = ViewBindings.findChildViewById(rootView, id);
      if (chooseQuantityLayout == null) {
        break missingId;
      }

      id = R.id.choose_quantity_text;
      TextView chooseQuantityText = ViewBindings.findChildViewById(rootView, id);
      if (chooseQuantityText == null) {
        break missingId;
      }

      id = R.id.image_banner;
      ImageView imageBanner = ViewBindings.findChildViewById(rootView, id);
      if (imageBanner == null) {
        break missingId;
      }

      id = R.id.layout_content;
      RelativeLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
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

      id = R.id.size_and_qty;
      // A view with this id that is not a SizeAndQuantityView makes this assignment throw
      // ClassCastException, not the missing-view exception.
      SizeAndQuantityView sizeAndQty = ViewBindings.findChildViewById(rootView, id);
      if (sizeAndQty == null) {
        break missingId;
      }

      id = R.id.txt_nothanks;
      TextView txtNothanks = ViewBindings.findChildViewById(rootView, id);
      if (txtNothanks == null) {
        break missingId;
      }

      // Runs only after all eleven lookups succeeded. The cast requires the layout's root to be a
      // RelativeLayout.
      return new MdFragmentUpsellToteBinding((RelativeLayout) rootView, bannerLayout,
          buttonPurchase, chooseQuantity, chooseQuantityLayout, chooseQuantityText, imageBanner,
          layoutContent, layoutCtrls, pager, sizeAndQty, txtNothanks);
    }
    // Converts the failing id to its resource name. For example, a missing size_and_qty gives a
    // name ending in id/size_and_qty.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view appears in the message, because the lookup stops there.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
