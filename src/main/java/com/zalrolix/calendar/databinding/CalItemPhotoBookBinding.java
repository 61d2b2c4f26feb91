/*
 * Binds the cal_item_photo_book layout, exposing its RelativeLayout root and fourteen children as
 * final typed fields. Both inflate overloads build the view tree from that layout and hand it to
 * bind. bind looks up each child in a fixed order and returns a binding only when every one is
 * found. Otherwise it throws, naming the first missing resource. None of the fields can be null in
 * a constructed binding. Callers either inflate a fresh tree here or bind a root inflated
 * elsewhere.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;

import me.grantland.widget.AutofitTextView;

public final class CalItemPhotoBookBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * AppCompatCheckBox from androidx.appcompat, exposed with its concrete type so callers can use
   * its compat tinting API directly.
   */
  @NonNull
  public final AppCompatCheckBox bookCheck;

  @NonNull
  public final LinearLayout bookItemRight;

  @NonNull
  public final TextView bookName;

  /**
   * Held as AutofitTextView from the me.grantland library, so its auto-sizing methods are usable
   * without a cast.
   */
  @NonNull
  public final AutofitTextView bookRename;

  @NonNull
  public final TextView bookTimestamp;

  @NonNull
  public final LinearLayout bookcover;

  @NonNull
  public final ImageView bookcoverGray;

  /**
   * A RelativeLayout nested inside the RelativeLayout root; the two are distinct views with
   * separate IDs.
   */
  @NonNull
  public final RelativeLayout bookcoverwebrelative;

  @NonNull
  public final LinearLayout bookinfor;

  @NonNull
  public final ImageView imageArrow;

  @NonNull
  public final ImageView imageNew;

  @NonNull
  public final LinearLayout itemCover;

  /**
   * A ProgressBar reference; the binding does not change its visibility, so its initial state
   * comes from the layout resource.
   */
  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final ImageView premadeIcon;

  /**
   * Private, so only bind creates instances. The parameter order must match the call in bind,
   * because several arguments share types and a swapped pair would still compile.
   */
  private CalItemPhotoBookBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatCheckBox bookCheck, @NonNull LinearLayout bookItemRight,
      @NonNull TextView bookName, @NonNull AutofitTextView bookRename,
      @NonNull TextView bookTimestamp, @NonNull LinearLayout bookcover,
      @NonNull ImageView bookcoverGray, @NonNull RelativeLayout bookcoverwebrelative,
      @NonNull LinearLayout bookinfor, @NonNull ImageView imageArrow, @NonNull ImageView imageNew,
      @NonNull LinearLayout itemCover, @NonNull ProgressBar loading,
      @NonNull ImageView premadeIcon) {
    this.rootView = rootView;
    this.bookCheck = bookCheck;
    this.bookItemRight = bookItemRight;
    this.bookName = bookName;
    this.bookRename = bookRename;
    this.bookTimestamp = bookTimestamp;
    this.bookcover = bookcover;
    this.bookcoverGray = bookcoverGray;
    this.bookcoverwebrelative = bookcoverwebrelative;
    this.bookinfor = bookinfor;
    this.imageArrow = imageArrow;
    this.imageNew = imageNew;
    this.itemCover = itemCover;
    this.loading = loading;
    this.premadeIcon = premadeIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalItemPhotoBookBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload that neither attaches the root nor gives it container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalItemPhotoBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; parent only shapes layout params, and addView below attaches
    // when asked. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.cal_item_photo_book, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalItemPhotoBookBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing ID is reported.
    int id;
    missingId: {
      // Fourteen lookups run in this order, each assigning id first. A null leaves the block at
      // once. For example, if book_name and loading are both absent, the exception names book_name
      // and loading is never searched for.
      id = R.id.book_check;
      AppCompatCheckBox bookCheck = ViewBindings.findChildViewById(rootView, id);
      if (bookCheck == null) {
        break missingId;
      }

      id = R.id.book_item_right;
      LinearLayout bookItemRight = ViewBindings.findChildViewById(rootView, id);
      if (bookItemRight == null) {
        break missingId;
      }

      id = R.id.book_name;
      TextView bookName = ViewBindings.findChildViewById(rootView, id);
      if (bookName == null) {
        break missingId;
      }

      id = R.id.book_rename;
      AutofitTextView bookRename = ViewBindings.findChildViewById(rootView, id);
      if (bookRename == null) {
        break missingId;
      }

      id = R.id.book_timestamp;
      TextView bookTimestamp = ViewBindings.findChildViewById(rootView, id);
      if (bookTimestamp == null) {
        break missingId;
      }

      id = R.id.bookcover;
      LinearLayout bookcover = ViewBindings.findChildViewById(rootView, id);
      if (bookcover == null) {
        break missingId;
      }

      id = R.id.bookcover_gray;
      ImageView bookcoverGray = ViewBindings.findChildViewById(rootView, id);
      if (bookcoverGray == null) {
        break missingId;
      }

      id = R.id.bookcoverwebrelative;
      RelativeLayout bookcoverwebrelative = ViewBindings.findChildViewById(rootView, id);
      if (bookcoverwebrelative == null) {
        break missingId;
      }

      id = R.id.bookinfor;
      LinearLayout bookinfor = ViewBindings.findChildViewById(rootView, id);
      if (bookinfor == null) {
        break missingId;
      }

      id = R.id.image_arrow;
      ImageView imageArrow = ViewBindings.findChildViewById(rootView, id);
      if (imageArrow == null) {
        break missingId;
      }

      id = R.id.image_new;
      ImageView imageNew = ViewBindings.findChildViewById(rootView, id);
      if (imageNew == null) {
        break missingId;
      }

      id = R.id.item_cover;
      LinearLayout itemCover = ViewBindings.findChildViewById(rootView, id);
      if (itemCover == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.premadeIcon;
      ImageView premadeIcon = ViewBindings.findChildViewById(rootView, id);
      if (premadeIcon == null) {
        break missingId;
      }

      // All fourteen lookups succeeded here. The cast requires the layout's root to be a
      // RelativeLayout, otherwise ClassCastException is thrown.
      return new CalItemPhotoBookBinding((RelativeLayout) rootView, bookCheck, bookItemRight,
          bookName, bookRename, bookTimestamp, bookcover, bookcoverGray, bookcoverwebrelative,
          bookinfor, imageArrow, imageNew, itemCover, loading, premadeIcon);
    }
    // Reached only by a break, with id naming the first required child that was not found.
    // getResourceName turns it into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
