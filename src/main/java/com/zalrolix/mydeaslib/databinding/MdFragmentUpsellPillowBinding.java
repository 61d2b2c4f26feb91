/*
 * Binds the pillow upsell layout: inflate builds the view tree, bind finds twelve required
 * descendants by id, and the private constructor stores them with the root as final fields. The
 * first id that is not found stops binding and causes a NullPointerException whose message names
 * that id's resource. Callers use the returned object's public fields and getRoot rather than
 * searching the tree again. The field set includes a NonScrollViewPager and front and back radio
 * buttons inside a radio group layout.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.NonScrollViewPager;
import com.zalrolix.views.TextCapWordsButton;

/**
 * Typed handle on one inflated pillow upsell tree; an instance can only be obtained through
 * inflate or bind.
 */
public final class MdFragmentUpsellPillowBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RadioButton backRadioButton;

  @NonNull
  public final TextCapWordsButton buttonPurchase;

  @NonNull
  public final LinearLayout chooseBackLayout;

  @NonNull
  public final TextView chooseQuantity;

  @NonNull
  public final LinearLayout chooseQuantityLayout;

  @NonNull
  public final TextView chooseQuantityText;

  @NonNull
  public final RadioButton frontRadioButton;

  @NonNull
  public final LinearLayout layoutCtrls;

  /**
   * The lookup's generic result is cast to NonScrollViewPager on assignment, so a pager view of
   * any other class makes bind throw ClassCastException instead of returning.
   */
  @NonNull
  public final NonScrollViewPager pager;

  @NonNull
  public final RadioGroup radioButtonLayout;

  @NonNull
  public final LinearLayout selectColorLayout;

  @NonNull
  public final LinearLayout selectPatternLayout;

  /**
   * Reached only from bind once all twelve lookups are non-null, which is what makes every field's
   * NonNull mark hold.
   */
  private MdFragmentUpsellPillowBinding(@NonNull RelativeLayout rootView,
      @NonNull RadioButton backRadioButton, @NonNull TextCapWordsButton buttonPurchase,
      @NonNull LinearLayout chooseBackLayout, @NonNull TextView chooseQuantity,
      @NonNull LinearLayout chooseQuantityLayout, @NonNull TextView chooseQuantityText,
      @NonNull RadioButton frontRadioButton, @NonNull LinearLayout layoutCtrls,
      @NonNull NonScrollViewPager pager, @NonNull RadioGroup radioButtonLayout,
      @NonNull LinearLayout selectColorLayout, @NonNull LinearLayout selectPatternLayout) {
    this.rootView = rootView;
    this.backRadioButton = backRadioButton;
    this.buttonPurchase = buttonPurchase;
    this.chooseBackLayout = chooseBackLayout;
    this.chooseQuantity = chooseQuantity;
    this.chooseQuantityLayout = chooseQuantityLayout;
    this.chooseQuantityText = chooseQuantityText;
    this.frontRadioButton = frontRadioButton;
    this.layoutCtrls = layoutCtrls;
    this.pager = pager;
    this.radioButtonLayout = radioButtonLayout;
    this.selectColorLayout = selectColorLayout;
    this.selectPatternLayout = selectPatternLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentUpsellPillowBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attachment; the caller must place getRoot in a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentUpsellPillowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false so the inflater returns the layout's own root for bind to search and
    // cast; the parent, when given, only shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.md_fragment_upsell_pillow, parent, false);
    // Requires a non-null parent when true, because the root is added to it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can also be called on a tree that was inflated elsewhere, as long as its root is a
   * RelativeLayout holding all twelve ids among its descendants.
   */
  @NonNull
  public static MdFragmentUpsellPillowBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    missingId: {
      // The lookup order decides which id is reported when several are missing: if both
      // back_radio_button and pager are absent, only back_radio_button is named, since the block
      // exits at the first failure.
      id = R.id.back_radio_button;
      RadioButton backRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (backRadioButton == null) {
        break missingId;
      }

      id = R.id.button_purchase;
      TextCapWordsButton buttonPurchase = ViewBindings.findChildViewById(rootView, id);
      if (buttonPurchase == null) {
        break missingId;
      }

      id = R.id.choose_back_layout;
      LinearLayout chooseBackLayout = ViewBindings.findChildViewById(rootView, id);
      if (chooseBackLayout == null) {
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

      id = R.id.front_radio_button;
      RadioButton frontRadioButton = ViewBindings.findChildViewById(rootView, id);
      if (frontRadioButton == null) {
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

      id = R.id.radio_button_layout;
      RadioGroup radioButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonLayout == null) {
        break missingId;
      }

      id = R.id.select_color_layout;
      LinearLayout selectColorLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectColorLayout == null) {
        break missingId;
      }

      id = R.id.select_pattern_layout;
      LinearLayout selectPatternLayout = ViewBindings.findChildViewById(rootView, id);
      if (selectPatternLayout == null) {
        break missingId;
      }

      // The root is cast here, after the children are found, so a wrong root type fails with
      // ClassCastException rather than the missing-view message.
      return new MdFragmentUpsellPillowBinding((RelativeLayout) rootView, backRadioButton,
          buttonPurchase, chooseBackLayout, chooseQuantity, chooseQuantityLayout,
          chooseQuantityText, frontRadioButton, layoutCtrls, pager, radioButtonLayout,
          selectColorLayout, selectPatternLayout);
    }
    // getResourceName turns the saved int id into its full package:type/entry name, so the
    // exception message is readable without a look-up table.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
