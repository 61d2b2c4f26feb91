/*
 * Binds the older pillow upsell layout, which has a banner image and a no-thanks text view, and
 * whose back-choice container is a RelativeLayout rather than a LinearLayout. inflate builds the
 * tree and passes its root to bind, which searches for fourteen required descendants in a fixed
 * order. If all are present, the private constructor stores them as final public fields. Otherwise
 * bind throws a NullPointerException naming the first missing id. Callers work through the
 * returned object and its getRoot.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
 * Typed view handle for one inflated tree of the old pillow upsell layout; instances come only
 * from bind.
 */
public final class MdFragmentUpsellPillowOldBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RadioButton backRadioButton;

  @NonNull
  public final TextCapWordsButton buttonPurchase;

  /**
   * Bound as a RelativeLayout here, so the choose_back_layout element in this layout must be that
   * class, or the lookup's assignment throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout chooseBackLayout;

  @NonNull
  public final TextView chooseQuantity;

  @NonNull
  public final LinearLayout chooseQuantityLayout;

  @NonNull
  public final TextView chooseQuantityText;

  @NonNull
  public final RadioButton frontRadioButton;

  @NonNull
  public final ImageView imageBanner;

  @NonNull
  public final LinearLayout layoutCtrls;

  @NonNull
  public final NonScrollViewPager pager;

  @NonNull
  public final RadioGroup radioButtonLayout;

  @NonNull
  public final LinearLayout selectColorLayout;

  @NonNull
  public final LinearLayout selectPatternLayout;

  @NonNull
  public final TextView txtNothanks;

  /**
   * Private, and invoked only at the end of bind once every lookup has returned non-null.
   */
  private MdFragmentUpsellPillowOldBinding(@NonNull RelativeLayout rootView,
      @NonNull RadioButton backRadioButton, @NonNull TextCapWordsButton buttonPurchase,
      @NonNull RelativeLayout chooseBackLayout, @NonNull TextView chooseQuantity,
      @NonNull LinearLayout chooseQuantityLayout, @NonNull TextView chooseQuantityText,
      @NonNull RadioButton frontRadioButton, @NonNull ImageView imageBanner,
      @NonNull LinearLayout layoutCtrls, @NonNull NonScrollViewPager pager,
      @NonNull RadioGroup radioButtonLayout, @NonNull LinearLayout selectColorLayout,
      @NonNull LinearLayout selectPatternLayout, @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.backRadioButton = backRadioButton;
    this.buttonPurchase = buttonPurchase;
    this.chooseBackLayout = chooseBackLayout;
    this.chooseQuantity = chooseQuantity;
    this.chooseQuantityLayout = chooseQuantityLayout;
    this.chooseQuantityText = chooseQuantityText;
    this.frontRadioButton = frontRadioButton;
    this.imageBanner = imageBanner;
    this.layoutCtrls = layoutCtrls;
    this.pager = pager;
    this.radioButtonLayout = radioButtonLayout;
    this.selectColorLayout = selectColorLayout;
    this.selectPatternLayout = selectPatternLayout;
    this.txtNothanks = txtNothanks;
  }

  /**
   * Returns the RelativeLayout stored by the constructor, the same root bind was given.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentUpsellPillowOldBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the root unattached; adding it to a view hierarchy is
    // up to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentUpsellPillowOldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false makes LayoutInflater return this layout's root rather than the
    // parent, which bind needs to search and to cast to RelativeLayout.
    View root = inflater.inflate(R.layout.md_fragment_upsell_pillow_old, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which needs parent to be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each step records the id, searches rootView's descendants, and exits on null, so the cost
   * stops at the first absent view.
   */
  @NonNull
  public static MdFragmentUpsellPillowOldBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by resource name.
    int id;
    missingId: {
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
      RelativeLayout chooseBackLayout = ViewBindings.findChildViewById(rootView, id);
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

      // The last of fourteen lookups, reached only if the thirteen before it all succeeded.
      id = R.id.txt_nothanks;
      TextView txtNothanks = ViewBindings.findChildViewById(rootView, id);
      if (txtNothanks == null) {
        break missingId;
      }

      // Requires rootView to be a RelativeLayout; a different root class throws ClassCastException
      // here after all lookups pass.
      return new MdFragmentUpsellPillowOldBinding((RelativeLayout) rootView, backRadioButton,
          buttonPurchase, chooseBackLayout, chooseQuantity, chooseQuantityLayout,
          chooseQuantityText, frontRadioButton, imageBanner, layoutCtrls, pager, radioButtonLayout,
          selectColorLayout, selectPatternLayout, txtNothanks);
    }
    // Turns the id of the failed lookup into its package:type/entry resource name for the message;
    // for example, a missing image_banner is reported by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
