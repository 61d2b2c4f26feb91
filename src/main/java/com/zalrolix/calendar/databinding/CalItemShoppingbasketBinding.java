/*
 * Wraps the views of the cal_item_shoppingbasket layout in one object, with a typed, non-null
 * field for each of its twenty-five required child views. Callers either use one of the two
 * inflate methods, which both end in bind, or pass an already inflated view straight to bind. bind
 * looks up every child by id in a fixed order and fails on the first one that is absent. Only
 * after all lookups succeed does it call the private constructor, so no instance ever holds a
 * partly bound set of views.
 */
package com.zalrolix.calendar.databinding;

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

import com.zalrolix.calendar.R;
import com.zalrolix.calendar.tools.CALNCClearButton;
import com.zalrolix.calendar.workflow.pages.changelayout.CALSelectLayoutViewGroup;

import me.grantland.widget.AutofitTextView;

public final class CalItemShoppingbasketBinding implements ViewBinding {
  /**
   * The layout root. bind casts the given view to LinearLayout, so a root of another type fails
   * with a ClassCastException and this field is never set.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is assigned once in the constructor, and bind has already checked it for
   * null, so callers can use these views without checking.
   */
  @NonNull
  public final LinearLayout bookcover;

  @NonNull
  public final ImageView bookcoverWeb;

  @NonNull
  public final RelativeLayout bookcoveronline;

  /**
   * Because findChildViewById is generic, the assignment in bind casts the found view to this
   * class. If the layout gives bookshadowed a different view class, bind fails there with a
   * ClassCastException rather than the missing-view error.
   */
  @NonNull
  public final CALSelectLayoutViewGroup bookshadowed;

  @NonNull
  public final CALNCClearButton btnRemove;

  @NonNull
  public final ImageButton cartInfo;

  @NonNull
  public final LinearLayout layoutButtons;

  @NonNull
  public final LinearLayout layoutRemove;

  /**
   * Declared as plain View, so whatever widget the layout puts under line_divide satisfies the
   * lookup.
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
   * Private, so the only way to get an instance is through bind, which passes each view only after
   * checking it is non-null. The constructor itself does no checks and just stores the references.
   */
  private CalItemShoppingbasketBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bookcover, @NonNull ImageView bookcoverWeb,
      @NonNull RelativeLayout bookcoveronline, @NonNull CALSelectLayoutViewGroup bookshadowed,
      @NonNull CALNCClearButton btnRemove, @NonNull ImageButton cartInfo,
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

  /**
   * Returns the same root object that was passed to bind. Callers add this to their hierarchy when
   * inflate was called without attaching.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach. With a null parent, the root's layout attributes from
   * the XML are not turned into LayoutParams until the view is added somewhere.
   */
  @NonNull
  public static CalItemShoppingbasketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalItemShoppingbasketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the returned view is the layout root rather
    // than the parent. The parent is still passed so that the root's layout params are built for
    // it, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.cal_item_shoppingbasket, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly; when it is false, parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    // The view is attached before binding, so if bind throws, the view stays added to the parent.
    return bind(root);
  }

  @NonNull
  public static CalItemShoppingbasketBinding bind(@NonNull View rootView) {
    // Each missing child view breaks out with its id for the error below.
    int id;
    // findChildViewById searches only the subtrees of rootView's children, never rootView itself.
    // It returns null outright if rootView is not a ViewGroup, in which case the very first
    // lookup, bookcover, is the one reported.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss. If both bookcover and
      // wheel_size are absent, only bookcover is reported; once it is fixed, a retry reports
      // wheel_size.
      id = R.id.bookcover;
      LinearLayout bookcover = ViewBindings.findChildViewById(rootView, id);
      if (bookcover == null) {
        break missingId;
      }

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
      CALSelectLayoutViewGroup bookshadowed = ViewBindings.findChildViewById(rootView, id);
      if (bookshadowed == null) {
        break missingId;
      }

      id = R.id.btn_remove;
      CALNCClearButton btnRemove = ViewBindings.findChildViewById(rootView, id);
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

      // Reached only after all twenty-five lookups succeed. The cast of rootView to LinearLayout
      // happens here, so a wrong root type with all children present surfaces as a
      // ClassCastException rather than the missing-view error.
      return new CalItemShoppingbasketBinding((LinearLayout) rootView, bookcover, bookcoverWeb,
          bookcoveronline, bookshadowed, btnRemove, cartInfo, layoutButtons, layoutRemove,
          lineDivide, photobookAddmoresize, photobookAddpage, photobookCount, photobookImage,
          photobookInfo, photobookPrice, photobookSize, txtEdit, txtLayout, txtPreview, txtTitle,
          upsellLayout, wheelAddpage, wheelBookcover, wheelPrice, wheelSize);
    }
    // getResourceName turns the numeric id into its package:type/entry form, such as a name ending
    // in id/bookcover, so the message names the view the layout lacks. The error is raised as a
    // NullPointerException even though nothing was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
