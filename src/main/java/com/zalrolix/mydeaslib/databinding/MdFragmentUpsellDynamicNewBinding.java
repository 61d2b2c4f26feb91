/*
 * Binds the views of the md_fragment_upsell_dynamic_new layout to final, typed fields, so callers
 * can reach ten child views without looking them up. Each inflate overload builds the view tree
 * and hands its root to bind. bind looks up every required child by id in a fixed order and
 * creates the binding only when all of them are found. A missing child stops it with a
 * NullPointerException that names the first absent id, so a returned binding has no null fields.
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
import com.zalrolix.views.TextCapWordsButton;

/**
 * Holds one inflated view tree for its whole life, because every field is final and set once by
 * the private constructor.
 */
public final class MdFragmentUpsellDynamicNewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout addCaptionLayout;

  @NonNull
  public final LinearLayout bannerLayout;

  @NonNull
  public final TextCapWordsButton buttonPurchase;

  @NonNull
  public final LinearLayout chooseQuantityLayout;

  @NonNull
  public final RelativeLayout layoutContent;

  @NonNull
  public final LinearLayout layoutCtrls;

  @NonNull
  public final ImageView rotateImage;

  @NonNull
  public final LinearLayout rotateLayout;

  @NonNull
  public final TextView rotateText;

  @NonNull
  public final TextView txtNothanks;

  /**
   * Private, so instances come only from bind, which has already checked each argument against
   * null.
   */
  private MdFragmentUpsellDynamicNewBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout addCaptionLayout, @NonNull LinearLayout bannerLayout,
      @NonNull TextCapWordsButton buttonPurchase, @NonNull LinearLayout chooseQuantityLayout,
      @NonNull RelativeLayout layoutContent, @NonNull LinearLayout layoutCtrls,
      @NonNull ImageView rotateImage, @NonNull LinearLayout rotateLayout,
      @NonNull TextView rotateText, @NonNull TextView txtNothanks) {
    this.rootView = rootView;
    this.addCaptionLayout = addCaptionLayout;
    this.bannerLayout = bannerLayout;
    this.buttonPurchase = buttonPurchase;
    this.chooseQuantityLayout = chooseQuantityLayout;
    this.layoutContent = layoutContent;
    this.layoutCtrls = layoutCtrls;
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

  /**
   * Passes no parent, so the layout_ attributes on the layout's root element get no container to
   * be applied against.
   */
  @NonNull
  public static MdFragmentUpsellDynamicNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentUpsellDynamicNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when a parent is given. The parent only supplies layout params for
    // the root, and the addView below does the attaching.
    View root = inflater.inflate(R.layout.md_fragment_upsell_dynamic_new, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches only below rootView, because findChildViewById calls findViewById on each child, so
   * an id on rootView itself is never matched. The cast further down needs rootView to be this
   * layout's RelativeLayout root.
   */
  @NonNull
  public static MdFragmentUpsellDynamicNewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // id is set before each lookup, so a break leaves it holding the id that failed. For
      // example, if banner_layout is absent, the search stops there and no later view is looked
      // up.
      id = R.id.add_caption_layout;
      LinearLayout addCaptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (addCaptionLayout == null) {
        break missingId;
      }

      id = R.id.banner_layout;
      LinearLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.button_purchase;
      TextCapWordsButton buttonPurchase = ViewBindings.findChildViewById(rootView, id);
      if (buttonPurchase == null) {
        break missingId;
      }

      id = R.id.choose_quantity_layout;
      LinearLayout chooseQuantityLayout = ViewBindings.findChildViewById(rootView, id);
      if (chooseQuantityLayout == null) {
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

      // If rotate_text and txt_nothanks were both absent, only rotate_text would be named, because
      // the search ends at the first miss.
      id = R.id.txt_nothanks;
      TextView txtNothanks = ViewBindings.findChildViewById(rootView, id);
      if (txtNothanks == null) {
        break missingId;
      }

      return new MdFragmentUpsellDynamicNewBinding((RelativeLayout) rootView, addCaptionLayout,
          bannerLayout, buttonPurchase, chooseQuantityLayout, layoutContent, layoutCtrls,
          rotateImage, rotateLayout, rotateText, txtNothanks);
    }
    // Turns the numeric id into its full package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
