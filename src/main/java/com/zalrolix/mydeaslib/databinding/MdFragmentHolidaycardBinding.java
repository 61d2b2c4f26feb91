/*
 * Wraps the md_fragment_holidaycard layout. inflate creates the tree and passes its root to bind,
 * which resolves nine children, including two ImageButtons, a OneItemGallery and a
 * TextCapWordsButton, under a RelativeLayout root. bind keeps them in public final fields. Callers
 * use either inflate or bind, never the constructor, and the returned object exposes views that
 * were each checked to be present. Failure to find any child ends in a NullPointerException
 * carrying that child's resource name.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.screens.mydeals.upsell.holidaycard.view.OneItemGallery;
import com.zalrolix.views.TextCapWordsButton;

public final class MdFragmentHolidaycardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextCapWordsButton buttonPurchase;

  @NonNull
  public final RelativeLayout containerPager;

  @NonNull
  public final ImageView imageNavigation;

  @NonNull
  public final LinearLayout layoutCtrls;

  @NonNull
  public final ImageButton leftButton;

  @NonNull
  public final OneItemGallery pager;

  @NonNull
  public final ImageButton rightButton;

  @NonNull
  public final TextView txtNothanks;

  @NonNull
  public final TextView txtPrice;

  /**
   * Parameter order must match the new call in bind. leftButton and rightButton share a type, as
   * do txtNothanks and txtPrice, so swapping either pair would still compile but bind the wrong
   * views.
   */
  private MdFragmentHolidaycardBinding(@NonNull RelativeLayout rootView,
      @NonNull TextCapWordsButton buttonPurchase, @NonNull RelativeLayout containerPager,
      @NonNull ImageView imageNavigation, @NonNull LinearLayout layoutCtrls,
      @NonNull ImageButton leftButton, @NonNull OneItemGallery pager,
      @NonNull ImageButton rightButton, @NonNull TextView txtNothanks, @NonNull TextView txtPrice) {
    this.rootView = rootView;
    this.buttonPurchase = buttonPurchase;
    this.containerPager = containerPager;
    this.imageNavigation = imageNavigation;
    this.layoutCtrls = layoutCtrls;
    this.leftButton = leftButton;
    this.pager = pager;
    this.rightButton = rightButton;
    this.txtNothanks = txtNothanks;
    this.txtPrice = txtPrice;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentHolidaycardBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root has no parent layout params until the caller attaches
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentHolidaycardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached whatever attachToParent says; the returned root is always the layout's top
    // view, never the parent.
    View root = inflater.inflate(R.layout.md_fragment_holidaycard, parent, false);
    if (attachToParent) {
      // With attachToParent true, parent must be non-null, or this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFragmentHolidaycardBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id left in id.
    int id;
    // Nine lookups in fixed order; with several children absent, the earliest in this order is the
    // one reported.
    missingId: {
      id = R.id.button_purchase;
      TextCapWordsButton buttonPurchase = ViewBindings.findChildViewById(rootView, id);
      if (buttonPurchase == null) {
        break missingId;
      }

      id = R.id.container_pager;
      RelativeLayout containerPager = ViewBindings.findChildViewById(rootView, id);
      if (containerPager == null) {
        break missingId;
      }

      id = R.id.image_navigation;
      ImageView imageNavigation = ViewBindings.findChildViewById(rootView, id);
      if (imageNavigation == null) {
        break missingId;
      }

      id = R.id.layout_ctrls;
      LinearLayout layoutCtrls = ViewBindings.findChildViewById(rootView, id);
      if (layoutCtrls == null) {
        break missingId;
      }

      // This id is written leftButton in camel case, unlike the underscore ids around it, so
      // R.id.leftButton must match the layout exactly.
      id = R.id.leftButton;
      ImageButton leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.pager;
      // The lookup's generic result is cast to OneItemGallery on assignment, so a differently
      // typed view with id pager throws ClassCastException here.
      OneItemGallery pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.rightButton;
      ImageButton rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.txt_nothanks;
      TextView txtNothanks = ViewBindings.findChildViewById(rootView, id);
      if (txtNothanks == null) {
        break missingId;
      }

      id = R.id.txt_price;
      TextView txtPrice = ViewBindings.findChildViewById(rootView, id);
      if (txtPrice == null) {
        break missingId;
      }

      // Casts rootView to RelativeLayout only after every child was found; a different top view
      // type fails here with ClassCastException.
      return new MdFragmentHolidaycardBinding((RelativeLayout) rootView, buttonPurchase,
          containerPager, imageNavigation, layoutCtrls, leftButton, pager, rightButton, txtNothanks,
          txtPrice);
    }
    // For example, if txt_price alone is absent, id still holds R.id.txt_price, and the message
    // ends with that entry's "package:id/txt_price" name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
