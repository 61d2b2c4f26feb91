/*
 * Gives typed access to the nineteen named views of the md_fragment_ink_stamp_design_layout
 * layout, plus its root. inflate builds the tree and hands the root to bind, which resolves every
 * id in declaration order. bind returns a binding only when all nineteen are present. The first
 * absent id ends the search and raises an exception naming it, so a partly filled binding never
 * exists.
 */
package com.zalrolix.mydeaslib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.mydeaslib.R;
import com.zalrolix.views.TextCapWordsButton;

public final class MdFragmentInkStampDesignLayoutBinding implements ViewBinding {
  /**
   * The root returned by getRoot; bind casts the view it was given to RelativeLayout, so the
   * layout's top-level element must be that class.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout EditTextContainer;

  /**
   * The declared type matters: the view found for ImageView_demo is cast to AppCompatImageView
   * when it is assigned in bind. A plain ImageView under that id therefore throws
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final AppCompatImageView ImageViewDemo;

  /**
   * Like ImageViewDemo, the view under TextView_guide must be an AppCompatTextView or a subclass,
   * or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final AppCompatTextView TextViewGuide;

  @NonNull
  public final ImageView btnPreview;

  @NonNull
  public final TextCapWordsButton buttonPurchase;

  @NonNull
  public final TextView chooseQuantity;

  @NonNull
  public final LinearLayout chooseQuantityLayout;

  @NonNull
  public final TextView chooseQuantityText;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LinearLayout layoutCtrls;

  @NonNull
  public final LinearLayout layoutDiecuts;

  @NonNull
  public final LinearLayout layoutPreview;

  @NonNull
  public final LinearLayout layoutPricetotal;

  /**
   * A RelativeLayout like the root, but a separate descendant found by its own id; it is never the
   * root itself.
   */
  @NonNull
  public final RelativeLayout layoutSelector;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView txtPreview;

  @NonNull
  public final TextView txtPricetotal;

  @NonNull
  public final TextView txtSave;

  @NonNull
  public final ProgressBar wheelPricetotal;

  /**
   * Private, so instances come only from bind, which guarantees every argument is non-null and of
   * the declared type.
   */
  private MdFragmentInkStampDesignLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout EditTextContainer, @NonNull AppCompatImageView ImageViewDemo,
      @NonNull AppCompatTextView TextViewGuide, @NonNull ImageView btnPreview,
      @NonNull TextCapWordsButton buttonPurchase, @NonNull TextView chooseQuantity,
      @NonNull LinearLayout chooseQuantityLayout, @NonNull TextView chooseQuantityText,
      @NonNull ConstraintLayout container, @NonNull LinearLayout layoutCtrls,
      @NonNull LinearLayout layoutDiecuts, @NonNull LinearLayout layoutPreview,
      @NonNull LinearLayout layoutPricetotal, @NonNull RelativeLayout layoutSelector,
      @NonNull ScrollView scrollView, @NonNull TextView txtPreview, @NonNull TextView txtPricetotal,
      @NonNull TextView txtSave, @NonNull ProgressBar wheelPricetotal) {
    this.rootView = rootView;
    this.EditTextContainer = EditTextContainer;
    this.ImageViewDemo = ImageViewDemo;
    this.TextViewGuide = TextViewGuide;
    this.btnPreview = btnPreview;
    this.buttonPurchase = buttonPurchase;
    this.chooseQuantity = chooseQuantity;
    this.chooseQuantityLayout = chooseQuantityLayout;
    this.chooseQuantityText = chooseQuantityText;
    this.container = container;
    this.layoutCtrls = layoutCtrls;
    this.layoutDiecuts = layoutDiecuts;
    this.layoutPreview = layoutPreview;
    this.layoutPricetotal = layoutPricetotal;
    this.layoutSelector = layoutSelector;
    this.scrollView = scrollView;
    this.txtPreview = txtPreview;
    this.txtPricetotal = txtPricetotal;
    this.txtSave = txtSave;
    this.wheelPricetotal = wheelPricetotal;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MdFragmentInkStampDesignLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attach, so the root has no
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MdFragmentInkStampDesignLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false in this call; attaching happens only through the addView below,
    // and only when attachToParent is true. In that case parent must be non-null, because the call
    // is not guarded.
    View root = inflater.inflate(R.layout.md_fragment_ink_stamp_design_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MdFragmentInkStampDesignLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // ViewBindings.findChildViewById searches the children of rootView and their descendants,
    // never rootView itself. A rootView that is not a ViewGroup makes the first lookup,
    // EditText_container, return null, and the message names that id. The id variable is always
    // overwritten before each search, so at a break it holds the failing id.
    missingId: {
      id = R.id.EditText_container;
      LinearLayout EditTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (EditTextContainer == null) {
        break missingId;
      }

      id = R.id.ImageView_demo;
      AppCompatImageView ImageViewDemo = ViewBindings.findChildViewById(rootView, id);
      if (ImageViewDemo == null) {
        break missingId;
      }

      id = R.id.TextView_guide;
      AppCompatTextView TextViewGuide = ViewBindings.findChildViewById(rootView, id);
      if (TextViewGuide == null) {
        break missingId;
      }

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

      // The id container is resolved like the others; because the search starts below rootView, a
      // root carrying this id would not satisfy it.
      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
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

      // This id is written scrollView, unlike the underscore style of its neighbours; it must
      // match the layout exactly or this step breaks out.
      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.txt_preview;
      TextView txtPreview = ViewBindings.findChildViewById(rootView, id);
      if (txtPreview == null) {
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

      // The last check: reaching the constructor call below requires all nineteen lookups to have
      // succeeded in this order.
      id = R.id.wheel_pricetotal;
      ProgressBar wheelPricetotal = ViewBindings.findChildViewById(rootView, id);
      if (wheelPricetotal == null) {
        break missingId;
      }

      // The cast to RelativeLayout comes after every lookup, so a root of another type throws
      // ClassCastException here even when all children exist.
      return new MdFragmentInkStampDesignLayoutBinding((RelativeLayout) rootView, EditTextContainer,
          ImageViewDemo, TextViewGuide, btnPreview, buttonPurchase, chooseQuantity,
          chooseQuantityLayout, chooseQuantityText, container, layoutCtrls, layoutDiecuts,
          layoutPreview, layoutPricetotal, layoutSelector, scrollView, txtPreview, txtPricetotal,
          txtSave, wheelPricetotal);
    }
    // Reached only through a break; getResourceName turns the id left by the failed step into its
    // full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
