/*
 * Binds the cal_size_tab_item layout, a LinearLayout root holding a text container, a quantity
 * TextView and a size AutofitTextView. Either inflate overload creates the tree and hands it to
 * bind. bind looks up layout_text, text_qty and text_size in that order and casts the root into
 * rootSizeTabItem. It throws a NullPointerException naming the first id it cannot find.
 */
package com.zalrolix.calendar.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.calendar.R;

import me.grantland.widget.AutofitTextView;

public final class CalSizeTabItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutText;

  /**
   * Filled by casting the bound view, not by lookup, so it is the same object that getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout rootSizeTabItem;

  @NonNull
  public final TextView textQty;

  /**
   * Typed as AutofitTextView from the me.grantland library, so the view under text_size must be of
   * that class or the lookup throws ClassCastException.
   */
  @NonNull
  public final AutofitTextView textSize;

  private CalSizeTabItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutText,
      @NonNull LinearLayout rootSizeTabItem, @NonNull TextView textQty,
      @NonNull AutofitTextView textSize) {
    this.rootView = rootView;
    this.layoutText = layoutText;
    this.rootSizeTabItem = rootSizeTabItem;
    this.textQty = textQty;
    this.textSize = textSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CalSizeTabItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must attach the detached root and give it layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalSizeTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that the value passed to bind is this layout's root and
    // not the parent.
    View root = inflater.inflate(R.layout.cal_size_tab_item, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalSizeTabItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.layout_text;
      LinearLayout layoutText = ViewBindings.findChildViewById(rootView, id);
      if (layoutText == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a LinearLayout fails here only after
      // layout_text was found.
      LinearLayout rootSizeTabItem = (LinearLayout) rootView;

      id = R.id.text_qty;
      TextView textQty = ViewBindings.findChildViewById(rootView, id);
      if (textQty == null) {
        break missingId;
      }

      id = R.id.text_size;
      AutofitTextView textSize = ViewBindings.findChildViewById(rootView, id);
      if (textSize == null) {
        break missingId;
      }

      return new CalSizeTabItemBinding((LinearLayout) rootView, layoutText, rootSizeTabItem,
          textQty, textSize);
    }
    // id holds the failed lookup's id. For example, a missing text_qty gives a name of the form
    // package:id/text_qty.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
