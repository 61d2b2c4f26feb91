/*
 * Binds the selectsize_activity screen, rooted at a DeskRootView, to typed fields for its action
 * bar, banner, product layout, pager, subtotal main title, subtitle and info icon, four image
 * buttons and size bar. inflate creates the tree and passes its root to bind. bind walks the child
 * ids in a fixed order and throws on the first one it cannot find, so a returned binding always
 * has every field set. The action bar view is wrapped in its own WelcomeActionbarBinding rather
 * than stored as a raw view, and fields never change after construction.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.designphotobook.DeskRootView;

public final class SelectsizeActivityBinding implements ViewBinding {
  @NonNull
  private final DeskRootView rootView;

  /**
   * Built by WelcomeActionbarBinding.bind from the child with id actionbar; that binding's fields
   * give typed access to the children beneath it.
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

  /**
   * Typed as AppCompatTextView, so the view with this id must be that class or a subclass, or bind
   * throws ClassCastException.
   */
  @NonNull
  public final AppCompatTextView purplerainSubtotalBarMainTitle;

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
   * Same DeskRootView object as rootView, exposed as a public field; getRoot() returns the same
   * instance.
   */
  @NonNull
  public final DeskRootView root;

  @NonNull
  public final LinearLayout sizesBarLayout;

  @NonNull
  public final LinearLayout slideSubtotalLayout;

  private SelectsizeActivityBinding(@NonNull DeskRootView rootView,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull ImageView imagePoBanner,
      @NonNull LinearLayout layoutProduct, @NonNull ImageButton leftButton,
      @NonNull ViewPager pager, @NonNull AppCompatTextView purplerainSubtotalBarMainTitle,
      @NonNull TextView purplerainSubtotalBarSubTitle,
      @NonNull ImageView purplerainSubtotalBarSubTitleInfo, @NonNull ImageButton realLeftButton,
      @NonNull ImageButton realRightButton, @NonNull ImageButton rightButton,
      @NonNull DeskRootView root, @NonNull LinearLayout sizesBarLayout,
      @NonNull LinearLayout slideSubtotalLayout) {
    this.rootView = rootView;
    this.actionbar = actionbar;
    this.imagePoBanner = imagePoBanner;
    this.layoutProduct = layoutProduct;
    this.leftButton = leftButton;
    this.pager = pager;
    this.purplerainSubtotalBarMainTitle = purplerainSubtotalBarMainTitle;
    this.purplerainSubtotalBarSubTitle = purplerainSubtotalBarSubTitle;
    this.purplerainSubtotalBarSubTitleInfo = purplerainSubtotalBarSubTitleInfo;
    this.realLeftButton = realLeftButton;
    this.realRightButton = realRightButton;
    this.rightButton = rightButton;
    this.root = root;
    this.sizesBarLayout = sizesBarLayout;
    this.slideSubtotalLayout = slideSubtotalLayout;
  }

  @Override
  @NonNull
  public DeskRootView getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectsizeActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectsizeActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here, so the call returns the inflated root rather than parent, while
    // parent, if given, still shapes its layout params. A true attachToParent with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.selectsize_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectsizeActivityBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.actionbar;
      // Looked up as a plain View and handed to WelcomeActionbarBinding.bind. Whatever that call
      // throws is not caught here.
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      // Each id is assigned before its lookup so that a break reports the right one. Only the
      // first missing id in this sequence is reported; with image_po_banner and pager both absent,
      // the message names image_po_banner.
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

      id = R.id.purplerain_subtotal_bar_main_title;
      // A plain TextView with this id would throw ClassCastException here, since the variable
      // requires AppCompatTextView.
      AppCompatTextView purplerainSubtotalBarMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (purplerainSubtotalBarMainTitle == null) {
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

      // The root is cast here, in the middle of the lookups. A root that is not a DeskRootView
      // throws ClassCastException before sizesBar_layout is checked.
      DeskRootView root = (DeskRootView) rootView;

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

      // rootView appears twice, once for getRoot and once for the public root field; both end up
      // as the same object.
      return new SelectsizeActivityBinding((DeskRootView) rootView, binding_actionbar,
          imagePoBanner, layoutProduct, leftButton, pager, purplerainSubtotalBarMainTitle,
          purplerainSubtotalBarSubTitle, purplerainSubtotalBarSubTitleInfo, realLeftButton,
          realRightButton, rightButton, root, sizesBarLayout, slideSubtotalLayout);
    }
    // The message carries the full resource name in package:type/entry form. The exception signals
    // a layout missing an expected id, not a null argument.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
