/*
 * Binds the cal_item_choose_your_photo_book layout, exposing its LinearLayout root and twenty-two
 * children as final typed fields. Both inflate overloads funnel into bind. bind looks up the
 * children in a fixed order and stops at the first required one that is absent, throwing an
 * exception that names its resource. One child, layoutSelected, is optional and may be null in a
 * returned binding. Every other field is guaranteed non-null once construction succeeds. Callers
 * reach the views either by inflating fresh through this class or by binding an already-inflated
 * root.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;
import com.viewpagerindicator.CirclePageIndicator;

import me.grantland.widget.AutofitTextView;

public final class CalItemChooseYourPhotoBookBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bookCount;

  @NonNull
  public final TextView bookDesc;

  @NonNull
  public final TextView bookdiscount;

  /**
   * AutofitTextView comes from the me.grantland library rather than the platform, so its extra
   * text-sizing API is reachable without a cast.
   */
  @NonNull
  public final AutofitTextView bookprice;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View booksize;

  @NonNull
  public final TextView booktype;

  @NonNull
  public final RelativeLayout contentItem;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout countlayout;

  @NonNull
  public final LinearLayout desclayout;

  @NonNull
  public final ImageView freeUpgrade;

  @NonNull
  public final ImageView freeUpgrade1;

  @NonNull
  public final LinearLayout freeupdatelayout;

  @NonNull
  public final ImageView imageConfetti;

  /**
   * Page indicator from the viewpagerindicator library; the binding only holds the reference and
   * sets up no pager for it.
   */
  @NonNull
  public final CirclePageIndicator indicator;

  @NonNull
  public final FrameLayout indicatorItem;

  /**
   * The only field that can be null. bind stores whatever the lookup returned without checking, so
   * callers must null-check it before use.
   */
  @Nullable
  public final LinearLayout layoutSelected;

  @NonNull
  public final TextView noSpineSupport;

  @NonNull
  public final ImageView selected;

  /**
   * Like booksize, exposed only as a plain View.
   */
  @NonNull
  public final View slidmingMenuDiv3;

  @NonNull
  public final TextView txtFreeUpgrade;

  @NonNull
  public final LinearLayout viewpagerItem;

  /**
   * Private, so instances only come from bind. The argument order here must match the call in bind
   * exactly, since many arguments share a type and a swap would still compile.
   */
  private CalItemChooseYourPhotoBookBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bookCount, @NonNull TextView bookDesc, @NonNull TextView bookdiscount,
      @NonNull AutofitTextView bookprice, @NonNull View booksize, @NonNull TextView booktype,
      @NonNull RelativeLayout contentItem, @NonNull LinearLayout contentLayout,
      @NonNull LinearLayout countlayout, @NonNull LinearLayout desclayout,
      @NonNull ImageView freeUpgrade, @NonNull ImageView freeUpgrade1,
      @NonNull LinearLayout freeupdatelayout, @NonNull ImageView imageConfetti,
      @NonNull CirclePageIndicator indicator, @NonNull FrameLayout indicatorItem,
      @Nullable LinearLayout layoutSelected, @NonNull TextView noSpineSupport,
      @NonNull ImageView selected, @NonNull View slidmingMenuDiv3, @NonNull TextView txtFreeUpgrade,
      @NonNull LinearLayout viewpagerItem) {
    this.rootView = rootView;
    this.bookCount = bookCount;
    this.bookDesc = bookDesc;
    this.bookdiscount = bookdiscount;
    this.bookprice = bookprice;
    this.booksize = booksize;
    this.booktype = booktype;
    this.contentItem = contentItem;
    this.contentLayout = contentLayout;
    this.countlayout = countlayout;
    this.desclayout = desclayout;
    this.freeUpgrade = freeUpgrade;
    this.freeUpgrade1 = freeUpgrade1;
    this.freeupdatelayout = freeupdatelayout;
    this.imageConfetti = imageConfetti;
    this.indicator = indicator;
    this.indicatorItem = indicatorItem;
    this.layoutSelected = layoutSelected;
    this.noSpineSupport = noSpineSupport;
    this.selected = selected;
    this.slidmingMenuDiv3 = slidmingMenuDiv3;
    this.txtFreeUpgrade = txtFreeUpgrade;
    this.viewpagerItem = viewpagerItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalItemChooseYourPhotoBookBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: no parent and no attaching, so the root lacks container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalItemChooseYourPhotoBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach even when attachToParent is true. parent still shapes the
    // root's layout params, and the addView below attaches it. A true flag requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.cal_item_choose_your_photo_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalItemChooseYourPhotoBookBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    missingId: {
      // Lookups run in field order, and the first null leaves the block. For example, with both
      // bookDesc and indicator absent, the exception names only bookDesc, because it is checked
      // second and indicator fifteenth.
      id = R.id.bookCount;
      TextView bookCount = ViewBindings.findChildViewById(rootView, id);
      if (bookCount == null) {
        break missingId;
      }

      id = R.id.bookDesc;
      TextView bookDesc = ViewBindings.findChildViewById(rootView, id);
      if (bookDesc == null) {
        break missingId;
      }

      id = R.id.bookdiscount;
      TextView bookdiscount = ViewBindings.findChildViewById(rootView, id);
      if (bookdiscount == null) {
        break missingId;
      }

      id = R.id.bookprice;
      AutofitTextView bookprice = ViewBindings.findChildViewById(rootView, id);
      if (bookprice == null) {
        break missingId;
      }

      id = R.id.booksize;
      View booksize = ViewBindings.findChildViewById(rootView, id);
      if (booksize == null) {
        break missingId;
      }

      id = R.id.booktype;
      TextView booktype = ViewBindings.findChildViewById(rootView, id);
      if (booktype == null) {
        break missingId;
      }

      id = R.id.content_item;
      RelativeLayout contentItem = ViewBindings.findChildViewById(rootView, id);
      if (contentItem == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.countlayout;
      LinearLayout countlayout = ViewBindings.findChildViewById(rootView, id);
      if (countlayout == null) {
        break missingId;
      }

      id = R.id.desclayout;
      LinearLayout desclayout = ViewBindings.findChildViewById(rootView, id);
      if (desclayout == null) {
        break missingId;
      }

      id = R.id.free_upgrade;
      ImageView freeUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (freeUpgrade == null) {
        break missingId;
      }

      id = R.id.free_upgrade_1;
      ImageView freeUpgrade1 = ViewBindings.findChildViewById(rootView, id);
      if (freeUpgrade1 == null) {
        break missingId;
      }

      id = R.id.freeupdatelayout;
      LinearLayout freeupdatelayout = ViewBindings.findChildViewById(rootView, id);
      if (freeupdatelayout == null) {
        break missingId;
      }

      id = R.id.image_confetti;
      ImageView imageConfetti = ViewBindings.findChildViewById(rootView, id);
      if (imageConfetti == null) {
        break missingId;
      }

      id = R.id.indicator;
      CirclePageIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.indicator_item;
      FrameLayout indicatorItem = ViewBindings.findChildViewById(rootView, id);
      if (indicatorItem == null) {
        break missingId;
      }

      // Optional: not present in every layout variant.
      LinearLayout layoutSelected = ViewBindings.findChildViewById(rootView, R.id.layout_selected);

      // The optional lookup above never assigned id, so layout_selected can never be the ID named
      // in the exception. Required checks resume with the same break-on-null pattern.
      id = R.id.noSpineSupport;
      TextView noSpineSupport = ViewBindings.findChildViewById(rootView, id);
      if (noSpineSupport == null) {
        break missingId;
      }

      id = R.id.selected;
      ImageView selected = ViewBindings.findChildViewById(rootView, id);
      if (selected == null) {
        break missingId;
      }

      id = R.id.slidming_menu_div3;
      View slidmingMenuDiv3 = ViewBindings.findChildViewById(rootView, id);
      if (slidmingMenuDiv3 == null) {
        break missingId;
      }

      id = R.id.txt_free_upgrade;
      TextView txtFreeUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (txtFreeUpgrade == null) {
        break missingId;
      }

      id = R.id.viewpager_item;
      LinearLayout viewpagerItem = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerItem == null) {
        break missingId;
      }

      // Reached only when all twenty-one required lookups succeeded. layoutSelected may still be
      // null. The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new CalItemChooseYourPhotoBookBinding((LinearLayout) rootView, bookCount, bookDesc,
          bookdiscount, bookprice, booksize, booktype, contentItem, contentLayout, countlayout,
          desclayout, freeUpgrade, freeUpgrade1, freeupdatelayout, imageConfetti, indicator,
          indicatorItem, layoutSelected, noSpineSupport, selected, slidmingMenuDiv3,
          txtFreeUpgrade, viewpagerItem);
    }
    // Runs only after a break, when id names the first required child that was missing.
    // getResourceName turns that ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
