/*
 * Binds the photo book choice item layout, giving callers fifteen child views of its LinearLayout
 * root. bind looks up fourteen of them in a fixed order and throws naming the first one it cannot
 * find. layoutSelected is the exception: it is fetched without a check, so a layout lacking it
 * yields a null field rather than an error. Callers must test layoutSelected before use, while
 * every other field is non-null once an instance exists.
 */
package com.zalrolix.wrenda.databinding;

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

import com.zalrolix.wrenda.R;

import me.grantland.widget.AutofitTextView;

public final class ItemChooseYourPhotoBookBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView bookCount;

  @NonNull
  public final TextView bookDesc;

  @NonNull
  public final TextView bookdiscount;

  /**
   * Typed as AutofitTextView from me.grantland.widget, so the view with id bookprice must be of
   * that class or a subclass.
   */
  @NonNull
  public final AutofitTextView bookprice;

  /**
   * Held as a plain View, so a view of any class with id booksize satisfies bind.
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
  public final LinearLayout freeupdatelayout;

  @Nullable
  public final LinearLayout layoutSelected;

  @NonNull
  public final ImageView selected;

  @NonNull
  public final View slidmingMenuDiv3;

  @NonNull
  public final TextView txtFreeUpgrade;

  /**
   * Private, so instances come only from bind. layoutSelected is the one argument that may arrive
   * null.
   */
  private ItemChooseYourPhotoBookBinding(@NonNull LinearLayout rootView,
      @NonNull TextView bookCount, @NonNull TextView bookDesc, @NonNull TextView bookdiscount,
      @NonNull AutofitTextView bookprice, @NonNull View booksize, @NonNull TextView booktype,
      @NonNull RelativeLayout contentItem, @NonNull LinearLayout contentLayout,
      @NonNull LinearLayout countlayout, @NonNull LinearLayout desclayout,
      @NonNull LinearLayout freeupdatelayout, @Nullable LinearLayout layoutSelected,
      @NonNull ImageView selected, @NonNull View slidmingMenuDiv3, @NonNull TextView txtFreeUpgrade) {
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
    this.freeupdatelayout = freeupdatelayout;
    this.layoutSelected = layoutSelected;
    this.selected = selected;
    this.slidmingMenuDiv3 = slidmingMenuDiv3;
    this.txtFreeUpgrade = txtFreeUpgrade;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChooseYourPhotoBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChooseYourPhotoBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; passing parent only supplies layout params. A
    // true attachToParent needs a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.item_choose_your_photo_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChooseYourPhotoBookBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run top to bottom. If bookDesc and txtFreeUpgrade are both absent, the first break
      // happens at bookDesc and the exception names only that view.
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
      // The assignment casts to AutofitTextView, so a plain TextView with this id throws
      // ClassCastException rather than being reported as missing.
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

      id = R.id.freeupdatelayout;
      LinearLayout freeupdatelayout = ViewBindings.findChildViewById(rootView, id);
      if (freeupdatelayout == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants.
      LinearLayout layoutSelected = ViewBindings.findChildViewById(rootView, R.id.layout_selected);

      // The optional lookup above passes its id directly and never updates id, so layout_selected
      // can never be the id reported. With layout_selected absent and every required view present,
      // bind still returns, with layoutSelected null.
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

      // Every argument except layoutSelected has passed a null check. A root that is not a
      // LinearLayout throws ClassCastException here.
      return new ItemChooseYourPhotoBookBinding((LinearLayout) rootView, bookCount, bookDesc,
          bookdiscount, bookprice, booksize, booktype, contentItem, contentLayout, countlayout,
          desclayout, freeupdatelayout, layoutSelected, selected, slidmingMenuDiv3, txtFreeUpgrade);
    }
    // id still holds the last required id tried, which is the one that failed. getResourceName
    // turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
