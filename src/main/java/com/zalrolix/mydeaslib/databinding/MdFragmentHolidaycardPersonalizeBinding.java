/*
 * Wraps the md_fragment_holidaycard_personalize layout in typed references to twenty-two child
 * views: layouts, text views, a spinner, two progress bars, an image view and a purchase button.
 * Both inflate overloads build the tree from the layout resource and delegate to bind. Code that
 * already has an inflated tree can call bind directly. bind resolves each child by id in a fixed
 * alphabetical order and builds the binding only when all are present. Otherwise it throws a
 * NullPointerException naming the first absent id, and no partial binding ever exists. The object
 * holds only final view references, so it keeps no state beyond the tree it was bound to.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.TextCapWordsButton;

/**
 * The class is final and has only a private constructor, so the static inflate and bind methods
 * are the only way to get an instance.
 */
public final class MdFragmentHolidaycardPersonalizeBinding implements ViewBinding {
  /**
   * This is the top view of the layout, which bind casts to RelativeLayout. It is reachable from
   * outside only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This field is typed as ImageView, so only ImageView and View methods are available on it
   * without a cast.
   */
  @NonNull
  public final ImageView btnPreview;

  @NonNull
  public final TextCapWordsButton buttonPurchase;

  /**
   * This container and layoutContainer below are both FrameLayouts, found under different ids.
   */
  @NonNull
  public final FrameLayout containerCardview;

  @NonNull
  public final FrameLayout layoutContainer;

  @NonNull
  public final LinearLayout layoutCtrls;

  @NonNull
  public final LinearLayout layoutDiecuts;

  @NonNull
  public final LinearLayout layoutPreview;

  @NonNull
  public final LinearLayout layoutPriceHint;

  @NonNull
  public final LinearLayout layoutPriceRealview;

  @NonNull
  public final FrameLayout layoutPriceTextview;

  @NonNull
  public final LinearLayout layoutPricetotal;

  @NonNull
  public final RelativeLayout layoutSelector;

  @NonNull
  public final ProgressBar loading;

  /**
   * The Spinner is bound like any other view. No adapter or selection is set here, so it starts in
   * whatever state the layout declares.
   */
  @NonNull
  public final Spinner spinnerPrice;

  @NonNull
  public final TextView txtPreview;

  /**
   * txt_price_0, txt_price_1 and txt_price_2 are bound as three separate fields rather than an
   * array. Code that selects one by position has to map the index to a field itself.
   */
  @NonNull
  public final TextView txtPrice0;

  @NonNull
  public final TextView txtPrice1;

  @NonNull
  public final TextView txtPrice2;

  @NonNull
  public final TextView txtPriceHint;

  @NonNull
  public final TextView txtPricetotal;

  @NonNull
  public final TextView txtSave;

  /**
   * This is a second ProgressBar, separate from loading and found under its own id, so the two can
   * be shown or hidden independently.
   */
  @NonNull
  public final ProgressBar wheelPricetotal;

  /**
   * The constructor only stores references. bind has already checked all twenty-two children for
   * null and cast the root before calling it.
   */
  private MdFragmentHolidaycardPersonalizeBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnPreview, @NonNull TextCapWordsButton buttonPurchase,
      @NonNull FrameLayout containerCardview, @NonNull FrameLayout layoutContainer,
      @NonNull LinearLayout layoutCtrls, @NonNull LinearLayout layoutDiecuts,
      @NonNull LinearLayout layoutPreview, @NonNull LinearLayout layoutPriceHint,
      @NonNull LinearLayout layoutPriceRealview, @NonNull FrameLayout layoutPriceTextview,
      @NonNull LinearLayout layoutPricetotal, @NonNull RelativeLayout layoutSelector,
      @NonNull ProgressBar loading, @NonNull Spinner spinnerPrice, @NonNull TextView txtPreview,
      @NonNull TextView txtPrice0, @NonNull TextView txtPrice1, @NonNull TextView txtPrice2,
      @NonNull TextView txtPriceHint, @NonNull TextView txtPricetotal, @NonNull TextView txtSave,
      @NonNull ProgressBar wheelPricetotal) {
    this.rootView = rootView;
    this.btnPreview = btnPreview;
    this.buttonPurchase = buttonPurchase;
    this.containerCardview = containerCardview;
    this.layoutContainer = layoutContainer;
    this.layoutCtrls = layoutCtrls;
    this.layoutDiecuts = layoutDiecuts;
    this.layoutPreview = layoutPreview;
    this.layoutPriceHint = layoutPriceHint;
    this.layoutPriceRealview = layoutPriceRealview;
    this.layoutPriceTextview = layoutPriceTextview;
    this.layoutPricetotal = layoutPricetotal;
    this.layoutSelector = layoutSelector;
    this.loading = loading;
    this.spinnerPrice = spinnerPrice;
    this.txtPreview = txtPreview;
    this.txtPrice0 = txtPrice0;
    this.txtPrice1 = txtPrice1;
    this.txtPrice2 = txtPrice2;
    this.txtPriceHint = txtPriceHint;
    this.txtPricetotal = txtPricetotal;
    this.txtSave = txtSave;
    this.wheelPricetotal = wheelPricetotal;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same view that was passed to bind, typed as RelativeLayout.
    return rootView;
  }

  @NonNull
  public static MdFragmentHolidaycardPersonalizeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout attributes are not resolved against a container and
    // the view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentHolidaycardPersonalizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that root is the layout's own top view. With true, LayoutInflater
    // would return the parent, and bind would search from the wrong view.
    View root = inflater.inflate(R.layout.md_fragment_holidaycard_personalize, parent, false);
    if (attachToParent) {
      // Attaching by hand requires a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be this layout's top view and a RelativeLayout. A tree from another layout fails
   * either at the first absent id or at the final cast.
   */
  @NonNull
  public static MdFragmentHolidaycardPersonalizeBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing one aborts with its id.
    int id;
    // Each break missingId jumps to the code after this block, skipping the return, with id left
    // at the lookup that failed. The label's name does not clash with the String declared later,
    // because labels have their own namespace.
    missingId: {
      // The lookups follow alphabetical order of id, and that order decides the error message. For
      // example, if layout_preview and txt_save were both absent, only layout_preview would be
      // reported, because the walk stops there.
      id = R.id.btn_preview;
      ImageView btnPreview = ViewBindings.findChildViewById(rootView, id);
      if (btnPreview == null) {
        break missingId;
      }

      id = R.id.button_purchase;
      TextCapWordsButton buttonPurchase = ViewBindings.findChildViewById(rootView, id);
      if (buttonPurchase == null) {
        break missingId;
      }

      id = R.id.container_cardview;
      FrameLayout containerCardview = ViewBindings.findChildViewById(rootView, id);
      if (containerCardview == null) {
        break missingId;
      }

      id = R.id.layout_container;
      FrameLayout layoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutContainer == null) {
        break missingId;
      }

      id = R.id.layout_ctrls;
      LinearLayout layoutCtrls = ViewBindings.findChildViewById(rootView, id);
      if (layoutCtrls == null) {
        break missingId;
      }

      id = R.id.layout_diecuts;
      LinearLayout layoutDiecuts = ViewBindings.findChildViewById(rootView, id);
      if (layoutDiecuts == null) {
        break missingId;
      }

      id = R.id.layout_preview;
      LinearLayout layoutPreview = ViewBindings.findChildViewById(rootView, id);
      if (layoutPreview == null) {
        break missingId;
      }

      id = R.id.layout_price_hint;
      LinearLayout layoutPriceHint = ViewBindings.findChildViewById(rootView, id);
      if (layoutPriceHint == null) {
        break missingId;
      }

      id = R.id.layout_price_realview;
      LinearLayout layoutPriceRealview = ViewBindings.findChildViewById(rootView, id);
      if (layoutPriceRealview == null) {
        break missingId;
      }

      id = R.id.layout_price_textview;
      FrameLayout layoutPriceTextview = ViewBindings.findChildViewById(rootView, id);
      if (layoutPriceTextview == null) {
        break missingId;
      }

      id = R.id.layout_pricetotal;
      LinearLayout layoutPricetotal = ViewBindings.findChildViewById(rootView, id);
      if (layoutPricetotal == null) {
        break missingId;
      }

      id = R.id.layout_selector;
      RelativeLayout layoutSelector = ViewBindings.findChildViewById(rootView, id);
      if (layoutSelector == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.spinner_price;
      Spinner spinnerPrice = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPrice == null) {
        break missingId;
      }

      id = R.id.txt_preview;
      TextView txtPreview = ViewBindings.findChildViewById(rootView, id);
      if (txtPreview == null) {
        break missingId;
      }

      id = R.id.txt_price_0;
      TextView txtPrice0 = ViewBindings.findChildViewById(rootView, id);
      if (txtPrice0 == null) {
        break missingId;
      }

      id = R.id.txt_price_1;
      TextView txtPrice1 = ViewBindings.findChildViewById(rootView, id);
      if (txtPrice1 == null) {
        break missingId;
      }

      id = R.id.txt_price_2;
      TextView txtPrice2 = ViewBindings.findChildViewById(rootView, id);
      if (txtPrice2 == null) {
        break missingId;
      }

      id = R.id.txt_price_hint;
      TextView txtPriceHint = ViewBindings.findChildViewById(rootView, id);
      if (txtPriceHint == null) {
        break missingId;
      }

      id = R.id.txt_pricetotal;
      TextView txtPricetotal = ViewBindings.findChildViewById(rootView, id);
      if (txtPricetotal == null) {
        break missingId;
      }

      id = R.id.txt_save;
      TextView txtSave = ViewBindings.findChildViewById(rootView, id);
      if (txtSave == null) {
        break missingId;
      }

      id = R.id.wheel_pricetotal;
      ProgressBar wheelPricetotal = ViewBindings.findChildViewById(rootView, id);
      if (wheelPricetotal == null) {
        break missingId;
      }

      // Reached only after all twenty-two lookups returned views. The cast to RelativeLayout is
      // the last point where binding can still fail.
      return new MdFragmentHolidaycardPersonalizeBinding((RelativeLayout) rootView, btnPreview,
          buttonPurchase, containerCardview, layoutContainer, layoutCtrls, layoutDiecuts,
          layoutPreview, layoutPriceHint, layoutPriceRealview, layoutPriceTextview, layoutPricetotal,
          layoutSelector, loading, spinnerPrice, txtPreview, txtPrice0, txtPrice1, txtPrice2,
          txtPriceHint, txtPricetotal, txtSave, wheelPricetotal);
    }
    // getResourceName turns the numeric id into a readable package:type/name string for the
    // message. It throws Resources.NotFoundException if the id is not defined in the view's
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException here means the inflated tree lacks a view the binding requires.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
