/*
 * Binds the activity_purchased_book_detail layout, whose root is a LinearLayout, to 26 typed
 * fields. One of them is a nested binding for an included actionbar layout rather than a view.
 * Both inflate overloads funnel into bind, which runs 26 lookups in the order of the id names
 * sorted with capitals first. bind leaves at the first lookup that finds nothing and calls the
 * private constructor only after all succeed. A returned instance therefore holds a non-null value
 * in each field, and a failed bind throws before any instance exists.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.workflow.pages.orderconfirm.view.SpringBoardItemView;

public final class ActivityPurchasedBookDetailBinding implements ViewBinding {
  /**
   * Returned by getRoot as a LinearLayout; bind casts the given root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The five SpringBoardItemView fields keep the capitalized prefix of their ids, such as
   * SpringBoardItemView_fc, which is why they start with an uppercase letter unlike the other
   * fields.
   */
  @NonNull
  public final SpringBoardItemView SpringBoardItemViewFc;

  @NonNull
  public final SpringBoardItemView SpringBoardItemViewFp;

  @NonNull
  public final SpringBoardItemView SpringBoardItemViewGift;

  @NonNull
  public final SpringBoardItemView SpringBoardItemViewInk;

  @NonNull
  public final SpringBoardItemView SpringBoardItemViewPt;

  /**
   * Holds a binding built from the view with id actionbar, not that view itself, so the action
   * bar's children are reached through this object's own fields.
   */
  @NonNull
  public final WelcomeActionbarBinding actionbar;

  @NonNull
  public final LinearLayout bookcover;

  @NonNull
  public final FrameLayout bookcoveronline;

  @NonNull
  public final LinearLayout bookinfo;

  @NonNull
  public final TextView bookinfoName;

  @NonNull
  public final TextView bookinfoPages;

  @NonNull
  public final TextCapWordsButton btnPreview;

  @NonNull
  public final LinearLayout containerAddressBtns;

  @NonNull
  public final LinearLayout containerBtns;

  @NonNull
  public final LinearLayout containerCover;

  @NonNull
  public final LinearLayout containerSb;

  @NonNull
  public final RelativeLayout containerShippingTime;

  @NonNull
  public final TextCapWordsButton orderDetail;

  /**
   * These five RelativeLayout containers share one type and differ only by the id each was found
   * under.
   */
  @NonNull
  public final RelativeLayout slidingMenuFreeprintCardLinkContainer;

  @NonNull
  public final RelativeLayout slidingMenuFreeprintInkLinkContainer;

  @NonNull
  public final RelativeLayout slidingMenuFreeprintLinkContainer;

  @NonNull
  public final RelativeLayout slidingMenuGiftLinkContainer;

  @NonNull
  public final RelativeLayout slidingMenuPhototileLinkContainer;

  @NonNull
  public final TextView tvArriveTimeLbl;

  @NonNull
  public final TextView tvPreview;

  @NonNull
  public final TextView tvShippingTimeLbl;

  /**
   * Private, with parameters in the same order as the lookups in bind; only bind calls it.
   */
  private ActivityPurchasedBookDetailBinding(@NonNull LinearLayout rootView,
      @NonNull SpringBoardItemView SpringBoardItemViewFc,
      @NonNull SpringBoardItemView SpringBoardItemViewFp,
      @NonNull SpringBoardItemView SpringBoardItemViewGift,
      @NonNull SpringBoardItemView SpringBoardItemViewInk,
      @NonNull SpringBoardItemView SpringBoardItemViewPt,
      @NonNull WelcomeActionbarBinding actionbar, @NonNull LinearLayout bookcover,
      @NonNull FrameLayout bookcoveronline, @NonNull LinearLayout bookinfo,
      @NonNull TextView bookinfoName, @NonNull TextView bookinfoPages,
      @NonNull TextCapWordsButton btnPreview, @NonNull LinearLayout containerAddressBtns,
      @NonNull LinearLayout containerBtns, @NonNull LinearLayout containerCover,
      @NonNull LinearLayout containerSb, @NonNull RelativeLayout containerShippingTime,
      @NonNull TextCapWordsButton orderDetail,
      @NonNull RelativeLayout slidingMenuFreeprintCardLinkContainer,
      @NonNull RelativeLayout slidingMenuFreeprintInkLinkContainer,
      @NonNull RelativeLayout slidingMenuFreeprintLinkContainer,
      @NonNull RelativeLayout slidingMenuGiftLinkContainer,
      @NonNull RelativeLayout slidingMenuPhototileLinkContainer,
      @NonNull TextView tvArriveTimeLbl, @NonNull TextView tvPreview,
      @NonNull TextView tvShippingTimeLbl) {
    this.rootView = rootView;
    this.SpringBoardItemViewFc = SpringBoardItemViewFc;
    this.SpringBoardItemViewFp = SpringBoardItemViewFp;
    this.SpringBoardItemViewGift = SpringBoardItemViewGift;
    this.SpringBoardItemViewInk = SpringBoardItemViewInk;
    this.SpringBoardItemViewPt = SpringBoardItemViewPt;
    this.actionbar = actionbar;
    this.bookcover = bookcover;
    this.bookcoveronline = bookcoveronline;
    this.bookinfo = bookinfo;
    this.bookinfoName = bookinfoName;
    this.bookinfoPages = bookinfoPages;
    this.btnPreview = btnPreview;
    this.containerAddressBtns = containerAddressBtns;
    this.containerBtns = containerBtns;
    this.containerCover = containerCover;
    this.containerSb = containerSb;
    this.containerShippingTime = containerShippingTime;
    this.orderDetail = orderDetail;
    this.slidingMenuFreeprintCardLinkContainer = slidingMenuFreeprintCardLinkContainer;
    this.slidingMenuFreeprintInkLinkContainer = slidingMenuFreeprintInkLinkContainer;
    this.slidingMenuFreeprintLinkContainer = slidingMenuFreeprintLinkContainer;
    this.slidingMenuGiftLinkContainer = slidingMenuGiftLinkContainer;
    this.slidingMenuPhototileLinkContainer = slidingMenuPhototileLinkContainer;
    this.tvArriveTimeLbl = tvArriveTimeLbl;
    this.tvPreview = tvPreview;
    this.tvShippingTimeLbl = tvShippingTimeLbl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPurchasedBookDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is left unattached for
    // the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPurchasedBookDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the layout's own root, which bind expects to be a
    // LinearLayout; passing true would return parent. A parent that is given still builds the
    // root's layout params. It must be non-null whenever attachToParent is true, since addView is
    // called on it.
    View root = inflater.inflate(R.layout.activity_purchased_book_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so a missing view throws while the root is already inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivityPurchasedBookDetailBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view, with id naming that view.
    int id;
    // When several views are absent, only the earliest in this sequence is named. A missing
    // bookinfo_pages, for instance, lets the first ten lookups succeed and ends with id set to
    // R.id.bookinfo_pages.
    missingId: {
      id = R.id.SpringBoardItemView_fc;
      // findChildViewById looks through the descendants of rootView, not rootView itself, and
      // gives null when none carries the id. A view with the id but of another class throws
      // ClassCastException on this assignment instead of breaking.
      SpringBoardItemView SpringBoardItemViewFc = ViewBindings.findChildViewById(rootView, id);
      if (SpringBoardItemViewFc == null) {
        break missingId;
      }

      id = R.id.SpringBoardItemView_fp;
      SpringBoardItemView SpringBoardItemViewFp = ViewBindings.findChildViewById(rootView, id);
      if (SpringBoardItemViewFp == null) {
        break missingId;
      }

      id = R.id.SpringBoardItemView_gift;
      SpringBoardItemView SpringBoardItemViewGift = ViewBindings.findChildViewById(rootView, id);
      if (SpringBoardItemViewGift == null) {
        break missingId;
      }

      id = R.id.SpringBoardItemView_ink;
      SpringBoardItemView SpringBoardItemViewInk = ViewBindings.findChildViewById(rootView, id);
      if (SpringBoardItemViewInk == null) {
        break missingId;
      }

      id = R.id.SpringBoardItemView_pt;
      SpringBoardItemView SpringBoardItemViewPt = ViewBindings.findChildViewById(rootView, id);
      if (SpringBoardItemViewPt == null) {
        break missingId;
      }

      id = R.id.actionbar;
      // Looked up as a plain View because it is passed whole to the nested binding rather than
      // stored. The null check comes first so the nested bind never receives null.
      View actionbar = ViewBindings.findChildViewById(rootView, id);
      if (actionbar == null) {
        break missingId;
      }
      // Built as soon as the actionbar view is found, in the middle of the lookups. Anything it
      // throws leaves this method directly instead of through the missing-id message, and if a
      // later lookup fails, the nested binding is dropped with the rest.
      WelcomeActionbarBinding binding_actionbar = WelcomeActionbarBinding.bind(actionbar);

      id = R.id.bookcover;
      LinearLayout bookcover = ViewBindings.findChildViewById(rootView, id);
      if (bookcover == null) {
        break missingId;
      }

      id = R.id.bookcoveronline;
      FrameLayout bookcoveronline = ViewBindings.findChildViewById(rootView, id);
      if (bookcoveronline == null) {
        break missingId;
      }

      id = R.id.bookinfo;
      LinearLayout bookinfo = ViewBindings.findChildViewById(rootView, id);
      if (bookinfo == null) {
        break missingId;
      }

      id = R.id.bookinfo_name;
      TextView bookinfoName = ViewBindings.findChildViewById(rootView, id);
      if (bookinfoName == null) {
        break missingId;
      }

      id = R.id.bookinfo_pages;
      TextView bookinfoPages = ViewBindings.findChildViewById(rootView, id);
      if (bookinfoPages == null) {
        break missingId;
      }

      id = R.id.btn_preview;
      TextCapWordsButton btnPreview = ViewBindings.findChildViewById(rootView, id);
      if (btnPreview == null) {
        break missingId;
      }

      id = R.id.container_address_btns;
      LinearLayout containerAddressBtns = ViewBindings.findChildViewById(rootView, id);
      if (containerAddressBtns == null) {
        break missingId;
      }

      id = R.id.container_btns;
      LinearLayout containerBtns = ViewBindings.findChildViewById(rootView, id);
      if (containerBtns == null) {
        break missingId;
      }

      id = R.id.container_cover;
      LinearLayout containerCover = ViewBindings.findChildViewById(rootView, id);
      if (containerCover == null) {
        break missingId;
      }

      id = R.id.container_sb;
      LinearLayout containerSb = ViewBindings.findChildViewById(rootView, id);
      if (containerSb == null) {
        break missingId;
      }

      id = R.id.container_shipping_time;
      RelativeLayout containerShippingTime = ViewBindings.findChildViewById(rootView, id);
      if (containerShippingTime == null) {
        break missingId;
      }

      id = R.id.order_detail;
      TextCapWordsButton orderDetail = ViewBindings.findChildViewById(rootView, id);
      if (orderDetail == null) {
        break missingId;
      }

      id = R.id.sliding_menu_freeprint_card_link_container;
      RelativeLayout slidingMenuFreeprintCardLinkContainer = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuFreeprintCardLinkContainer == null) {
        break missingId;
      }

      id = R.id.sliding_menu_freeprint_ink_link_container;
      RelativeLayout slidingMenuFreeprintInkLinkContainer = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuFreeprintInkLinkContainer == null) {
        break missingId;
      }

      id = R.id.sliding_menu_freeprint_link_container;
      RelativeLayout slidingMenuFreeprintLinkContainer = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuFreeprintLinkContainer == null) {
        break missingId;
      }

      id = R.id.sliding_menu_gift_link_container;
      RelativeLayout slidingMenuGiftLinkContainer = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuGiftLinkContainer == null) {
        break missingId;
      }

      id = R.id.sliding_menu_phototile_link_container;
      RelativeLayout slidingMenuPhototileLinkContainer = ViewBindings.findChildViewById(rootView, id);
      if (slidingMenuPhototileLinkContainer == null) {
        break missingId;
      }

      id = R.id.tv_arrive_time_lbl;
      TextView tvArriveTimeLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvArriveTimeLbl == null) {
        break missingId;
      }

      id = R.id.tv_preview;
      TextView tvPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvPreview == null) {
        break missingId;
      }

      id = R.id.tv_shipping_time_lbl;
      TextView tvShippingTimeLbl = ViewBindings.findChildViewById(rootView, id);
      if (tvShippingTimeLbl == null) {
        break missingId;
      }

      // Many arguments share a type, such as the five SpringBoardItemView and the five
      // sliding-menu RelativeLayout containers. Swapping two of these still compiles but binds
      // fields to the wrong views, so the order must follow the constructor's parameters. The cast
      // throws ClassCastException when the root is not a LinearLayout.
      return new ActivityPurchasedBookDetailBinding((LinearLayout) rootView,
          SpringBoardItemViewFc, SpringBoardItemViewFp, SpringBoardItemViewGift,
          SpringBoardItemViewInk, SpringBoardItemViewPt, binding_actionbar, bookcover,
          bookcoveronline, bookinfo, bookinfoName, bookinfoPages, btnPreview, containerAddressBtns,
          containerBtns, containerCover, containerSb, containerShippingTime, orderDetail,
          slidingMenuFreeprintCardLinkContainer, slidingMenuFreeprintInkLinkContainer,
          slidingMenuFreeprintLinkContainer, slidingMenuGiftLinkContainer,
          slidingMenuPhototileLinkContainer, tvArriveTimeLbl, tvPreview, tvShippingTimeLbl);
    }
    // Only a break reaches here; getResourceName yields the full package:type/entry name of the
    // missing id, and the exception is a NullPointerException rather than a resource error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
