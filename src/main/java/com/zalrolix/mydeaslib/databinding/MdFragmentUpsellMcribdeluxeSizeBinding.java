/*
 * Gives typed, non-null access to the views of the md_fragment_upsell_mcribdeluxe_size layout,
 * which uses the same eleven ids as the depth binding plus three rotate views. Inflation goes
 * through inflate into bind, and bind looks up all fourteen children in a fixed order before
 * creating the binding. The first absent id aborts with a NullPointerException that names it. The
 * private constructor sets every field once and the fields are final, so the binding reflects the
 * tree as it was when bound.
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
import com.zalrolix.views.NonScrollViewPager;
import com.zalrolix.views.TextCapWordsButton;

public final class MdFragmentUpsellMcribdeluxeSizeBinding implements ViewBinding {
  /**
   * getRoot returns this field, typed as RelativeLayout because bind casts the layout root to that
   * type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout LinearLayoutRecyclerviewContainer;

  @NonNull
  public final TextCapWordsButton buttonPurchase;

  @NonNull
  public final TextView chooseQuantity;

  @NonNull
  public final LinearLayout chooseQuantityLayout;

  @NonNull
  public final TextView chooseQuantityText;

  @NonNull
  public final ImageView imageBanner;

  @NonNull
  public final ImageView imageBannerFake;

  @NonNull
  public final LinearLayout layoutCtrls;

  @NonNull
  public final RelativeLayout layoutPager;

  @NonNull
  public final NonScrollViewPager pager;

  @NonNull
  public final ImageView rotateImage;

  @NonNull
  public final LinearLayout rotateLayout;

  @NonNull
  public final TextView rotateText;

  @NonNull
  public final TextView txtNothanks;

  /**
   * Parameter order matches the argument list in bind. Several parameters share a type such as
   * TextView or LinearLayout, so swapping two would still compile but bind the wrong views.
   */
  private MdFragmentUpsellMcribdeluxeSizeBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout LinearLayoutRecyclerviewContainer,
      @NonNull TextCapWordsButton buttonPurchase, @NonNull TextView chooseQuantity,
      @NonNull LinearLayout chooseQuantityLayout, @NonNull TextView chooseQuantityText,
      @NonNull ImageView imageBanner, @NonNull ImageView imageBannerFake,
      @NonNull LinearLayout layoutCtrls, @NonNull RelativeLayout layoutPager,
      @NonNull NonScrollViewPager pager, @NonNull ImageView rotateImage,
      @NonNull LinearLayout rotateLayout, @NonNull TextView rotateText,
      @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.LinearLayoutRecyclerviewContainer = LinearLayoutRecyclerviewContainer;
    this.buttonPurchase = buttonPurchase;
    this.chooseQuantity = chooseQuantity;
    this.chooseQuantityLayout = chooseQuantityLayout;
    this.chooseQuantityText = chooseQuantityText;
    this.imageBanner = imageBanner;
    this.imageBannerFake = imageBannerFake;
    this.layoutCtrls = layoutCtrls;
    this.layoutPager = layoutPager;
    this.pager = pager;
    this.rotateImage = rotateImage;
    this.rotateLayout = rotateLayout;
    this.rotateText = rotateText;
    this.txtNothanks = txtNothanks;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentUpsellMcribdeluxeSizeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that leaves the root detached with no parent layout params; callers add getRoot()
    // to a container themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentUpsellMcribdeluxeSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the return value as the layout root, which bind requires.
    // Attaching is done separately through addView, so attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.md_fragment_upsell_mcribdeluxe_size, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFragmentUpsellMcribdeluxeSizeBinding bind(@NonNull View rootView) {
    // On the first missing child, id still holds that child's id for the error below.
    int id;
    // Any null lookup breaks to the code after this block; the return inside is reached only when
    // all fourteen views were found.
    missingId: {
      id = R.id.LinearLayout_recyclerview_container;
      // findChildViewById looks only among rootView's descendants, not at rootView itself.
      LinearLayout LinearLayoutRecyclerviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (LinearLayoutRecyclerviewContainer == null) {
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

      id = R.id.image_banner_fake;
      ImageView imageBannerFake = ViewBindings.findChildViewById(rootView, id);
      if (imageBannerFake == null) {
        break missingId;
      }

      id = R.id.layout_ctrls;
      LinearLayout layoutCtrls = ViewBindings.findChildViewById(rootView, id);
      if (layoutCtrls == null) {
        break missingId;
      }

      id = R.id.layout_pager;
      RelativeLayout layoutPager = ViewBindings.findChildViewById(rootView, id);
      if (layoutPager == null) {
        break missingId;
      }

      id = R.id.pager;
      NonScrollViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // The three rotate views are checked after pager and before txt_nothanks, and this order
      // decides which id is reported: if rotate_layout and txt_nothanks are both absent, the
      // message names rotate_layout.
      id = R.id.rotate_image;
      ImageView rotateImage = ViewBindings.findChildViewById(rootView, id);
      if (rotateImage == null) {
        break missingId;
      }

      id = R.id.rotate_layout;
      LinearLayout rotateLayout = ViewBindings.findChildViewById(rootView, id);
      if (rotateLayout == null) {
        break missingId;
      }

      id = R.id.rotate_text;
      TextView rotateText = ViewBindings.findChildViewById(rootView, id);
      if (rotateText == null) {
        break missingId;
      }

      id = R.id.txt_nothanks;
      TextView txtNothanks = ViewBindings.findChildViewById(rootView, id);
      if (txtNothanks == null) {
        break missingId;
      }

      // rootView is cast here, so a root that is not a RelativeLayout fails with
      // ClassCastException even when every child id was found.
      return new MdFragmentUpsellMcribdeluxeSizeBinding((RelativeLayout) rootView,
          LinearLayoutRecyclerviewContainer, buttonPurchase, chooseQuantity, chooseQuantityLayout,
          chooseQuantityText, imageBanner, imageBannerFake, layoutCtrls, layoutPager, pager,
          rotateImage, rotateLayout, rotateText, txtNothanks);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry, so
    // the message identifies the missing view by its layout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
