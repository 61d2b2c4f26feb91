/*
 * Binds the views of the md_fragment_upsell_mug_shamrock layout to typed final fields, so callers
 * can skip repeated id lookups. Both inflate overloads inflate that layout and hand its root to
 * bind. bind looks up each required child by id in a fixed order and wraps the two stub children
 * with MdItemUpsellTemplateBinding.bind. It calls the private constructor only when every lookup
 * has succeeded. Otherwise it throws a NullPointerException naming the first absent id, so a
 * returned instance never holds a null view, and no field changes after construction.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.NonScrollViewPager;
import com.zalrolix.views.TextCapWordsButton;

public final class MdFragmentUpsellMugShamrockBinding implements ViewBinding {
  /**
   * Root of the bound layout; bind casts the view it receives to RelativeLayout, so that root must
   * actually be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout backLayout;

  @NonNull
  public final LinearLayout backMugLayout;

  @NonNull
  public final TextView backTxt;

  /**
   * Holds a binding, not the raw view: bind finds the view with id back_view_stub and passes it to
   * MdItemUpsellTemplateBinding.bind, so its children are reached through this object.
   */
  @NonNull
  public final MdItemUpsellTemplateBinding backViewStub;

  @NonNull
  public final RelativeLayout bannerLayout;

  @NonNull
  public final TextCapWordsButton buttonPurchase;

  @NonNull
  public final LinearLayout changeLayout;

  @NonNull
  public final LinearLayout chooseBackLayout;

  @NonNull
  public final TextView chooseQuantity;

  @NonNull
  public final LinearLayout chooseQuantityLayout;

  @NonNull
  public final TextView chooseQuantityName;

  @NonNull
  public final TextView chooseQuantityText;

  @NonNull
  public final RelativeLayout frontLayout;

  @NonNull
  public final LinearLayout frontMugLayout;

  @NonNull
  public final TextView frontTxt;

  /**
   * Built the same way as backViewStub, from the view with id front_view_stub.
   */
  @NonNull
  public final MdItemUpsellTemplateBinding frontViewStub;

  @NonNull
  public final ImageView imageBanner;

  @NonNull
  public final LinearLayout layoutCtrls;

  @NonNull
  public final RadioGroup layoutFrameButtons;

  @NonNull
  public final RelativeLayout layoutPager;

  @NonNull
  public final LinearLayout layoutRadio;

  @NonNull
  public final NonScrollViewPager pager;

  @NonNull
  public final LinearLayout selectColorLayout;

  @NonNull
  public final LinearLayout selectPatternLayout;

  @NonNull
  public final Space spaceView;

  @NonNull
  public final TextView textColorMugDesc;

  @NonNull
  public final TextView txtChangeLayout;

  @NonNull
  public final TextView txtPrice;

  /**
   * Private so that instances come only from bind, after every view has been found; it only stores
   * each argument in the field of the same name.
   */
  private MdFragmentUpsellMugShamrockBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout backLayout, @NonNull LinearLayout backMugLayout,
      @NonNull TextView backTxt, @NonNull MdItemUpsellTemplateBinding backViewStub,
      @NonNull RelativeLayout bannerLayout, @NonNull TextCapWordsButton buttonPurchase,
      @NonNull LinearLayout changeLayout, @NonNull LinearLayout chooseBackLayout,
      @NonNull TextView chooseQuantity, @NonNull LinearLayout chooseQuantityLayout,
      @NonNull TextView chooseQuantityName, @NonNull TextView chooseQuantityText,
      @NonNull RelativeLayout frontLayout, @NonNull LinearLayout frontMugLayout,
      @NonNull TextView frontTxt, @NonNull MdItemUpsellTemplateBinding frontViewStub,
      @NonNull ImageView imageBanner, @NonNull LinearLayout layoutCtrls,
      @NonNull RadioGroup layoutFrameButtons, @NonNull RelativeLayout layoutPager,
      @NonNull LinearLayout layoutRadio, @NonNull NonScrollViewPager pager,
      @NonNull LinearLayout selectColorLayout, @NonNull LinearLayout selectPatternLayout,
      @NonNull Space spaceView, @NonNull TextView textColorMugDesc,
      @NonNull TextView txtChangeLayout, @NonNull TextView txtPrice) {
    this.rootView = rootView;
    this.backLayout = backLayout;
    this.backMugLayout = backMugLayout;
    this.backTxt = backTxt;
    this.backViewStub = backViewStub;
    this.bannerLayout = bannerLayout;
    this.buttonPurchase = buttonPurchase;
    this.changeLayout = changeLayout;
    this.chooseBackLayout = chooseBackLayout;
    this.chooseQuantity = chooseQuantity;
    this.chooseQuantityLayout = chooseQuantityLayout;
    this.chooseQuantityName = chooseQuantityName;
    this.chooseQuantityText = chooseQuantityText;
    this.frontLayout = frontLayout;
    this.frontMugLayout = frontMugLayout;
    this.frontTxt = frontTxt;
    this.frontViewStub = frontViewStub;
    this.imageBanner = imageBanner;
    this.layoutCtrls = layoutCtrls;
    this.layoutFrameButtons = layoutFrameButtons;
    this.layoutPager = layoutPager;
    this.layoutRadio = layoutRadio;
    this.pager = pager;
    this.selectColorLayout = selectColorLayout;
    this.selectPatternLayout = selectPatternLayout;
    this.spaceView = spaceView;
    this.textColorMugDesc = textColorMugDesc;
    this.txtChangeLayout = txtChangeLayout;
    this.txtPrice = txtPrice;
  }

  /**
   * Returns the exact view that was passed to bind, which for both inflate overloads is the
   * freshly inflated layout root.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflating with a null parent and no attach, so the root's layout parameters from the
   * XML get no parent to be resolved against.
   */
  @NonNull
  public static MdFragmentUpsellMugShamrockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, when given, only lets the inflater build matching layout params for the root; the
   * inflater never attaches it itself. A null parent is fine only with attachToParent false,
   * because the true branch calls addView on parent.
   */
  @NonNull
  public static MdFragmentUpsellMugShamrockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.md_fragment_upsell_mug_shamrock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so the lookups are the same whether or not the root was
    // attached.
    return bind(root);
  }

  /**
   * Finds every required child below rootView and returns a binding whose fields are all non-null,
   * or throws. Lookups run in the order below, so if both back_layout and txt_price are absent,
   * the exception names back_layout, the first one checked.
   */
  @NonNull
  public static MdFragmentUpsellMugShamrockBinding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first missing view.
    int id;
    // id is overwritten before each lookup, so after a break it still holds the id whose view was
    // missing.
    missingId: {
      id = R.id.back_layout;
      RelativeLayout backLayout = ViewBindings.findChildViewById(rootView, id);
      if (backLayout == null) {
        break missingId;
      }

      id = R.id.back_mug_layout;
      LinearLayout backMugLayout = ViewBindings.findChildViewById(rootView, id);
      if (backMugLayout == null) {
        break missingId;
      }

      id = R.id.back_txt;
      TextView backTxt = ViewBindings.findChildViewById(rootView, id);
      if (backTxt == null) {
        break missingId;
      }

      id = R.id.back_view_stub;
      // Fetched as a plain View because only its binding is stored; the null check has to come
      // before MdItemUpsellTemplateBinding.bind receives it.
      View backViewStub = ViewBindings.findChildViewById(rootView, id);
      if (backViewStub == null) {
        break missingId;
      }
      MdItemUpsellTemplateBinding backViewStubBinding = MdItemUpsellTemplateBinding.bind(backViewStub);

      id = R.id.banner_layout;
      RelativeLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.button_purchase;
      TextCapWordsButton buttonPurchase = ViewBindings.findChildViewById(rootView, id);
      if (buttonPurchase == null) {
        break missingId;
      }

      id = R.id.change_layout;
      LinearLayout changeLayout = ViewBindings.findChildViewById(rootView, id);
      if (changeLayout == null) {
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

      id = R.id.choose_quantity_name;
      TextView chooseQuantityName = ViewBindings.findChildViewById(rootView, id);
      if (chooseQuantityName == null) {
        break missingId;
      }

      id = R.id.choose_quantity_text;
      TextView chooseQuantityText = ViewBindings.findChildViewById(rootView, id);
      if (chooseQuantityText == null) {
        break missingId;
      }

      id = R.id.front_layout;
      RelativeLayout frontLayout = ViewBindings.findChildViewById(rootView, id);
      if (frontLayout == null) {
        break missingId;
      }

      id = R.id.front_mug_layout;
      LinearLayout frontMugLayout = ViewBindings.findChildViewById(rootView, id);
      if (frontMugLayout == null) {
        break missingId;
      }

      id = R.id.front_txt;
      TextView frontTxt = ViewBindings.findChildViewById(rootView, id);
      if (frontTxt == null) {
        break missingId;
      }

      id = R.id.front_view_stub;
      View frontViewStub = ViewBindings.findChildViewById(rootView, id);
      if (frontViewStub == null) {
        break missingId;
      }
      MdItemUpsellTemplateBinding frontViewStubBinding = MdItemUpsellTemplateBinding.bind(frontViewStub);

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

      id = R.id.layout_frame_buttons;
      RadioGroup layoutFrameButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutFrameButtons == null) {
        break missingId;
      }

      id = R.id.layout_pager;
      RelativeLayout layoutPager = ViewBindings.findChildViewById(rootView, id);
      if (layoutPager == null) {
        break missingId;
      }

      id = R.id.layout_radio;
      LinearLayout layoutRadio = ViewBindings.findChildViewById(rootView, id);
      if (layoutRadio == null) {
        break missingId;
      }

      id = R.id.pager;
      NonScrollViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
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

      id = R.id.space_view;
      Space spaceView = ViewBindings.findChildViewById(rootView, id);
      if (spaceView == null) {
        break missingId;
      }

      id = R.id.text_color_mug_desc;
      TextView textColorMugDesc = ViewBindings.findChildViewById(rootView, id);
      if (textColorMugDesc == null) {
        break missingId;
      }

      id = R.id.txt_change_layout;
      TextView txtChangeLayout = ViewBindings.findChildViewById(rootView, id);
      if (txtChangeLayout == null) {
        break missingId;
      }

      id = R.id.txt_price;
      TextView txtPrice = ViewBindings.findChildViewById(rootView, id);
      if (txtPrice == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view; the cast throws ClassCastException
      // if rootView is not a RelativeLayout.
      return new MdFragmentUpsellMugShamrockBinding((RelativeLayout) rootView, backLayout,
          backMugLayout, backTxt, backViewStubBinding, bannerLayout, buttonPurchase, changeLayout,
          chooseBackLayout, chooseQuantity, chooseQuantityLayout, chooseQuantityName,
          chooseQuantityText, frontLayout, frontMugLayout, frontTxt, frontViewStubBinding,
          imageBanner, layoutCtrls, layoutFrameButtons, layoutPager, layoutRadio, pager,
          selectColorLayout, selectPatternLayout, spaceView, textColorMugDesc, txtChangeLayout,
          txtPrice);
    }
    // Converts the failing numeric id into its resource name of the form package:id/entry, so the
    // message names the view instead of printing a number.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers need no throws clause; the layout and this list of
    // lookups have to be kept in step, or every bind fails here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
