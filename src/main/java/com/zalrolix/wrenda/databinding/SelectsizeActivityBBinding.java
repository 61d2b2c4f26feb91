/*
 * Binds the selectsize_activity_b screen, whose root is a DeskRootView, to typed fields for its
 * action bar, banner, product layout, pager, subtotal bar texts and icon, four image buttons,
 * divider and size bar. inflate builds the view tree and passes its root to bind. bind resolves
 * each child in a fixed order and either returns a fully populated binding or throws on the first
 * id it cannot find. The action bar is not kept as a raw view: bind wraps it in its own
 * WelcomeActionbarBinding. All fields are final and set only in the private constructor, so a
 * binding never changes once bind returns.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.designphotobook.DeskRootView;

public final class SelectsizeActivityBBinding implements ViewBinding {
  @NonNull
  private final DeskRootView rootView;

  /**
   * Nested binding built from the view with id actionbar; its children are reached through the
   * fields WelcomeActionbarBinding defines.
   */
  @NonNull
  public final WelcomeActionbarBinding actionbar;

  @NonNull
  public final ImageView imagePoBanner;

  @NonNull
  public final LinearLayout layoutProduct;

  @NonNull
  public final ImageButton leftButton;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final TextView purplerainSubtotalBarPageSequence;

  @NonNull
  public final TextView purplerainSubtotalBarSubTitle;

  @NonNull
  public final ImageView purplerainSubtotalBarSubTitleInfo;

  @NonNull
  public final ImageButton realLeftButton;

  @NonNull
  public final ImageButton realRightButton;

  @NonNull
  public final ImageButton rightButton;

  /**
   * Holds the same object as rootView, cast once in bind, so this field and getRoot() return the
   * same DeskRootView.
   */
  @NonNull
  public final DeskRootView root;

  @NonNull
  public final View selectizeBottomDivider;

  @NonNull
  public final LinearLayout sizesBarLayout;

  @NonNull
  public final LinearLayout slideSubtotalLayout;

  private SelectsizeActivityBBinding(@NonNull DeskRootView rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull ImageView imagePoBanner,
      @NonNull LinearLayout layoutProduct, @NonNull ImageButton leftButton,
      @NonNull ViewPager pager, @NonNull TextView purplerainSubtotalBarPageSequence,
      @NonNull TextView purplerainSubtotalBarSubTitle,
      @NonNull ImageView purplerainSubtotalBarSubTitleInfo, @NonNull ImageButton realLeftButton,
      @NonNull ImageButton realRightButton, @NonNull ImageButton rightButton,
      @NonNull DeskRootView root, @NonNull View selectizeBottomDivider,
      @NonNull LinearLayout sizesBarLayout, @NonNull LinearLayout slideSubtotalLayout) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.imagePoBanner = imagePoBanner;
    this.layoutProduct = layoutProduct;
    this.leftButton = leftButton;
    this.pager = pager;
    this.purplerainSubtotalBarPageSequence = purplerainSubtotalBarPageSequence;
    this.purplerainSubtotalBarSubTitle = purplerainSubtotalBarSubTitle;
    this.purplerainSubtotalBarSubTitleInfo = purplerainSubtotalBarSubTitleInfo;
    this.realLeftButton = realLeftButton;
    this.realRightButton = realRightButton;
    this.rightButton = rightButton;
    this.root = root;
    this.selectizeBottomDivider = selectizeBottomDivider;
    this.sizesBarLayout = sizesBarLayout;
    this.slideSubtotalLayout = slideSubtotalLayout;
  }

  @Override
  @NonNull
  public DeskRootView getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectsizeActivityBBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectsizeActivityBBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout root itself, the view bind expects, while
    // parent still provides layout params. Attaching happens afterwards, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.selectsize_activity_b, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectsizeActivityBBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.actionbar;
      // Fetched as a plain View. WelcomeActionbarBinding.bind takes it from there, and any
      // exception that call throws passes out of this method uncaught.
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      // Lookups run in this order, so when several ids are absent the message names only the
      // first. For example, with both pager and sizesBar_layout missing, the error names pager.
      id = R.id.image_po_banner;
      ImageView imagePoBanner = ViewBindings.findChildViewById(rootView, id);
      if (imagePoBanner == null) {
        break missingId;
      }

      id = R.id.layout_product;
      LinearLayout layoutProduct = ViewBindings.findChildViewById(rootView, id);
      if (layoutProduct == null) {
        break missingId;
      }

      id = R.id.leftButton;
      ImageButton leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.purplerain_subtotal_bar_page_sequence;
      TextView purplerainSubtotalBarPageSequence = ViewBindings.findChildViewById(rootView, id);
      if (purplerainSubtotalBarPageSequence == null) {
        break missingId;
      }

      id = R.id.purplerain_subtotal_bar_sub_title;
      TextView purplerainSubtotalBarSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (purplerainSubtotalBarSubTitle == null) {
        break missingId;
      }

      id = R.id.purplerain_subtotal_bar_sub_title_info;
      ImageView purplerainSubtotalBarSubTitleInfo = ViewBindings.findChildViewById(rootView, id);
      if (purplerainSubtotalBarSubTitleInfo == null) {
        break missingId;
      }

      id = R.id.realLeftButton;
      ImageButton realLeftButton = ViewBindings.findChildViewById(rootView, id);
      if (realLeftButton == null) {
        break missingId;
      }

      id = R.id.realRightButton;
      ImageButton realRightButton = ViewBindings.findChildViewById(rootView, id);
      if (realRightButton == null) {
        break missingId;
      }

      id = R.id.rightButton;
      ImageButton rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      // This cast sits between lookups. A root that is not a DeskRootView therefore throws
      // ClassCastException here, after the earlier children were found and before
      // selectize_bottom_divider is checked.
      DeskRootView root = (DeskRootView) rootView;

      id = R.id.selectize_bottom_divider;
      // Typed as plain View, so any view class carrying this id is accepted.
      View selectizeBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (selectizeBottomDivider == null) {
        break missingId;
      }

      id = R.id.sizesBar_layout;
      LinearLayout sizesBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (sizesBarLayout == null) {
        break missingId;
      }

      id = R.id.slide_subtotal_layout;
      LinearLayout slideSubtotalLayout = ViewBindings.findChildViewById(rootView, id);
      if (slideSubtotalLayout == null) {
        break missingId;
      }

      // rootView is passed twice: once for the private field behind getRoot and once for the
      // public root field.
      return new SelectsizeActivityBBinding((DeskRootView) rootView, binding_actionbar,
          imagePoBanner, layoutProduct, leftButton, pager, purplerainSubtotalBarPageSequence,
          purplerainSubtotalBarSubTitle, purplerainSubtotalBarSubTitleInfo, realLeftButton,
          realRightButton, rightButton, root, selectizeBottomDivider, sizesBarLayout,
          slideSubtotalLayout);
    }
    // getResourceName yields the full name in package:type/entry form, which is appended to the
    // message. The NullPointerException reports a layout lacking a required id, not a null
    // argument.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
