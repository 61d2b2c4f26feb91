/*
 * Wraps the item_photo_book layout in typed references to its views. inflate builds the view tree
 * and passes its root to bind, which finds fourteen child views by ID and hands them, with the
 * root, to the private constructor. bind is the only caller of that constructor, so an instance
 * exists only when every lookup succeeded, and each public field is then non-null. A tree missing
 * any of those IDs ends in a NullPointerException naming the first missing ID. A root that is not
 * a RelativeLayout fails the cast in bind.
 */
package com.zalrolix.wrenda.databinding;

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

import com.zalrolix.wrenda.R;

import me.grantland.widget.AutofitTextView;

/**
 * Every field is final and assigned once in the constructor. Callers reach the views through the
 * public fields or through getRoot.
 */
public final class ItemPhotoBookBinding implements ViewBinding {
  /**
   * Root of the inflated layout. It is private and exposed only through getRoot, which returns it
   * typed as RelativeLayout rather than plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatCheckBox bookCheck;

  @NonNull
  public final LinearLayout bookItemRight;

  @NonNull
  public final TextView bookName;

  @NonNull
  public final AutofitTextView bookRename;

  @NonNull
  public final TextView bookTimestamp;

  @NonNull
  public final LinearLayout bookcover;

  @NonNull
  public final ImageView bookcoverGray;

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

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final ImageView premadeIcon;

  /**
   * Private, so bind is the only way in. It receives views that bind has already checked for null,
   * and only stores them.
   */
  private ItemPhotoBookBinding(@NonNull RelativeLayout rootView,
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

  /**
   * With no parent, the inflater has nothing to turn the root's layout_ attributes into layout
   * params, and the root is not attached anywhere.
   */
  @NonNull
  public static ItemPhotoBookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPhotoBookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent lets the inflater build the root's layout params from it. Passing
    // false keeps the return value the layout root; passing true would return the parent, which
    // bind cannot use.
    View root = inflater.inflate(R.layout.item_photo_book, parent, false);
    // parent is dereferenced here, so attachToParent true needs a non-null parent despite the
    // @Nullable mark.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotoBookBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends the search.
    int id;
    // Each failed lookup jumps past the block with id still holding the ID that failed. The
    // success path returns from inside the block and never reaches the error code.
    missingId: {
      id = R.id.book_check;
      // findChildViewById looks for a descendant of rootView with this ID and gives null when none
      // matches. Assigning to a typed local then checks the view's class.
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

      // The cast requires the layout root to be a RelativeLayout, even when all children were
      // found.
      return new ItemPhotoBookBinding((RelativeLayout) rootView, bookCheck, bookItemRight, bookName,
          bookRename, bookTimestamp, bookcover, bookcoverGray, bookcoverwebrelative, bookinfor,
          imageArrow, imageNew, itemCover, loading, premadeIcon);
    }
    // Example: if book_check is found but book_item_right is not, id holds R.id.book_item_right.
    // getResourceName then yields that ID's full name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
