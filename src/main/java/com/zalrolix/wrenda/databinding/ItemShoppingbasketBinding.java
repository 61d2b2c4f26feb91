/*
 * Wraps the item_shoppingbasket layout in typed references to its views. inflate builds the view
 * tree and passes its root to bind. bind finds twenty-five child views by ID, in a fixed order,
 * and hands them with the root to the private constructor. bind is the only caller of that
 * constructor, so an instance exists only when every lookup succeeded, and each public field is
 * non-null for its whole life. A tree lacking any of those IDs ends in a NullPointerException
 * naming the first missing ID in lookup order. A root that is not a LinearLayout fails the cast in
 * bind. Some fields use the app's own view classes, and the matching views in the tree must be of
 * those classes.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.tools.NCClearButton;
import com.zalrolix.wrenda.workflow.pages.changelayout.SelectLayoutViewGroup;

import me.grantland.widget.AutofitTextView;

/**
 * Every field is final and assigned once in the constructor. Callers reach the views through the
 * public fields or through getRoot.
 */
public final class ItemShoppingbasketBinding implements ViewBinding {
  /**
   * Root of the inflated layout, typed as LinearLayout. It is private and exposed only through
   * getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bookcover;

  @NonNull
  public final ImageView bookcoverWeb;

  @NonNull
  public final RelativeLayout bookcoveronline;

  /**
   * Must be a SelectLayoutViewGroup or a subclass of it. A view of another class under
   * bookshadowed fails the typed assignment in bind.
   */
  @NonNull
  public final SelectLayoutViewGroup bookshadowed;

  @NonNull
  public final NCClearButton btnRemove;

  @NonNull
  public final ImageButton cartInfo;

  @NonNull
  public final LinearLayout layoutButtons;

  @NonNull
  public final LinearLayout layoutRemove;

  /**
   * Typed as plain View, so any view class under line_divide is accepted.
   */
  @NonNull
  public final View lineDivide;

  @NonNull
  public final AutofitTextView photobookAddmoresize;

  @NonNull
  public final AutofitTextView photobookAddpage;

  @NonNull
  public final TextView photobookCount;

  @NonNull
  public final RelativeLayout photobookImage;

  @NonNull
  public final RelativeLayout photobookInfo;

  @NonNull
  public final TextView photobookPrice;

  @NonNull
  public final AutofitTextView photobookSize;

  @NonNull
  public final AppCompatTextView txtEdit;

  @NonNull
  public final LinearLayout txtLayout;

  @NonNull
  public final AppCompatTextView txtPreview;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final LinearLayout upsellLayout;

  @NonNull
  public final ProgressBar wheelAddpage;

  @NonNull
  public final ProgressBar wheelBookcover;

  @NonNull
  public final ProgressBar wheelPrice;

  @NonNull
  public final ProgressBar wheelSize;

  /**
   * Private, so bind is the only way in. The parameter order matches the order of the bind
   * lookups, and the constructor only stores what it gets.
   */
  private ItemShoppingbasketBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bookcover, @NonNull ImageView bookcoverWeb,
      @NonNull RelativeLayout bookcoveronline, @NonNull SelectLayoutViewGroup bookshadowed,
      @NonNull NCClearButton btnRemove, @NonNull ImageButton cartInfo,
      @NonNull LinearLayout layoutButtons, @NonNull LinearLayout layoutRemove,
      @NonNull View lineDivide, @NonNull AutofitTextView photobookAddmoresize,
      @NonNull AutofitTextView photobookAddpage, @NonNull TextView photobookCount,
      @NonNull RelativeLayout photobookImage, @NonNull RelativeLayout photobookInfo,
      @NonNull TextView photobookPrice, @NonNull AutofitTextView photobookSize,
      @NonNull AppCompatTextView txtEdit, @NonNull LinearLayout txtLayout,
      @NonNull AppCompatTextView txtPreview, @NonNull TextView txtTitle,
      @NonNull LinearLayout upsellLayout, @NonNull ProgressBar wheelAddpage,
      @NonNull ProgressBar wheelBookcover, @NonNull ProgressBar wheelPrice,
      @NonNull ProgressBar wheelSize) {
    this.rootView = rootView;
    this.bookcover = bookcover;
    this.bookcoverWeb = bookcoverWeb;
    this.bookcoveronline = bookcoveronline;
    this.bookshadowed = bookshadowed;
    this.btnRemove = btnRemove;
    this.cartInfo = cartInfo;
    this.layoutButtons = layoutButtons;
    this.layoutRemove = layoutRemove;
    this.lineDivide = lineDivide;
    this.photobookAddmoresize = photobookAddmoresize;
    this.photobookAddpage = photobookAddpage;
    this.photobookCount = photobookCount;
    this.photobookImage = photobookImage;
    this.photobookInfo = photobookInfo;
    this.photobookPrice = photobookPrice;
    this.photobookSize = photobookSize;
    this.txtEdit = txtEdit;
    this.txtLayout = txtLayout;
    this.txtPreview = txtPreview;
    this.txtTitle = txtTitle;
    this.upsellLayout = upsellLayout;
    this.wheelAddpage = wheelAddpage;
    this.wheelBookcover = wheelBookcover;
    this.wheelPrice = wheelPrice;
    this.wheelSize = wheelSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemShoppingbasketBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params, and the
    // root stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemShoppingbasketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent lets the inflater build the root's layout params from it. Passing
    // false keeps the return value the layout root rather than the parent.
    View root = inflater.inflate(R.layout.item_shoppingbasket, parent, false);
    // parent is dereferenced here, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShoppingbasketBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends the search.
    int id;
    // Each failed lookup leaves the block with id holding the ID that failed. Only a full run of
    // all twenty-five lookups reaches the return inside the block.
    missingId: {
      id = R.id.bookcover;
      // findChildViewById looks for a descendant of rootView with this ID and returns null when
      // none matches.
      LinearLayout bookcover = ViewBindings.findChildViewById(rootView, id);
      if (bookcover == null) {
        break missingId;
      }

      // Field names follow their IDs: underscored IDs such as btn_remove become btnRemove, while
      // IDs already in camel case, such as bookcoverWeb, keep their form.
      id = R.id.bookcoverWeb;
      ImageView bookcoverWeb = ViewBindings.findChildViewById(rootView, id);
      if (bookcoverWeb == null) {
        break missingId;
      }

      id = R.id.bookcoveronline;
      RelativeLayout bookcoveronline = ViewBindings.findChildViewById(rootView, id);
      if (bookcoveronline == null) {
        break missingId;
      }

      id = R.id.bookshadowed;
      SelectLayoutViewGroup bookshadowed = ViewBindings.findChildViewById(rootView, id);
      if (bookshadowed == null) {
        break missingId;
      }

      id = R.id.btn_remove;
      // Must be an NCClearButton or a subclass of it. A view of another class under btn_remove
      // fails the typed assignment.
      NCClearButton btnRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnRemove == null) {
        break missingId;
      }

      id = R.id.cart_info;
      ImageButton cartInfo = ViewBindings.findChildViewById(rootView, id);
      if (cartInfo == null) {
        break missingId;
      }

      id = R.id.layout_buttons;
      LinearLayout layoutButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtons == null) {
        break missingId;
      }

      id = R.id.layout_remove;
      LinearLayout layoutRemove = ViewBindings.findChildViewById(rootView, id);
      if (layoutRemove == null) {
        break missingId;
      }

      id = R.id.line_divide;
      View lineDivide = ViewBindings.findChildViewById(rootView, id);
      if (lineDivide == null) {
        break missingId;
      }

      id = R.id.photobook_addmoresize;
      AutofitTextView photobookAddmoresize = ViewBindings.findChildViewById(rootView, id);
      if (photobookAddmoresize == null) {
        break missingId;
      }

      id = R.id.photobook_addpage;
      AutofitTextView photobookAddpage = ViewBindings.findChildViewById(rootView, id);
      if (photobookAddpage == null) {
        break missingId;
      }

      id = R.id.photobook_count;
      TextView photobookCount = ViewBindings.findChildViewById(rootView, id);
      if (photobookCount == null) {
        break missingId;
      }

      id = R.id.photobook_image;
      RelativeLayout photobookImage = ViewBindings.findChildViewById(rootView, id);
      if (photobookImage == null) {
        break missingId;
      }

      id = R.id.photobook_info;
      RelativeLayout photobookInfo = ViewBindings.findChildViewById(rootView, id);
      if (photobookInfo == null) {
        break missingId;
      }

      id = R.id.photobook_price;
      TextView photobookPrice = ViewBindings.findChildViewById(rootView, id);
      if (photobookPrice == null) {
        break missingId;
      }

      id = R.id.photobook_size;
      AutofitTextView photobookSize = ViewBindings.findChildViewById(rootView, id);
      if (photobookSize == null) {
        break missingId;
      }

      id = R.id.txtEdit;
      // Requires an AppCompatTextView or a subclass of it, unlike the plain TextView lookups.
      AppCompatTextView txtEdit = ViewBindings.findChildViewById(rootView, id);
      if (txtEdit == null) {
        break missingId;
      }

      id = R.id.txtLayout;
      LinearLayout txtLayout = ViewBindings.findChildViewById(rootView, id);
      if (txtLayout == null) {
        break missingId;
      }

      id = R.id.txtPreview;
      AppCompatTextView txtPreview = ViewBindings.findChildViewById(rootView, id);
      if (txtPreview == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.upsellLayout;
      LinearLayout upsellLayout = ViewBindings.findChildViewById(rootView, id);
      if (upsellLayout == null) {
        break missingId;
      }

      id = R.id.wheel_addpage;
      // wheel_addpage, wheel_bookcover, wheel_price and wheel_size are all ProgressBars, and each
      // one is required.
      ProgressBar wheelAddpage = ViewBindings.findChildViewById(rootView, id);
      if (wheelAddpage == null) {
        break missingId;
      }

      id = R.id.wheel_bookcover;
      ProgressBar wheelBookcover = ViewBindings.findChildViewById(rootView, id);
      if (wheelBookcover == null) {
        break missingId;
      }

      id = R.id.wheel_price;
      ProgressBar wheelPrice = ViewBindings.findChildViewById(rootView, id);
      if (wheelPrice == null) {
        break missingId;
      }

      id = R.id.wheel_size;
      ProgressBar wheelSize = ViewBindings.findChildViewById(rootView, id);
      if (wheelSize == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, even when every child was found.
      return new ItemShoppingbasketBinding((LinearLayout) rootView, bookcover, bookcoverWeb,
          bookcoveronline, bookshadowed, btnRemove, cartInfo, layoutButtons, layoutRemove,
          lineDivide, photobookAddmoresize, photobookAddpage, photobookCount, photobookImage,
          photobookInfo, photobookPrice, photobookSize, txtEdit, txtLayout, txtPreview, txtTitle,
          upsellLayout, wheelAddpage, wheelBookcover, wheelPrice, wheelSize);
    }
    // Example: if every lookup succeeds up to photobook_count and photobook_image is missing, id
    // holds R.id.photobook_image. Its full resource name is then placed in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
