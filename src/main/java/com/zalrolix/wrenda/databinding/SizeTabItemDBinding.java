/*
 * Holds typed references to a size tab item layout so callers avoid repeated id lookups. Its parts
 * are a LinearLayout root, which is also exposed as rootSizeTabItem, and three child views. Both
 * inflate overloads end in bind, which resolves each child by id in a fixed order and throws,
 * naming the first id it could not find. A built instance therefore has every looked-up field
 * non-null.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

import me.grantland.widget.AutofitTextView;

public final class SizeTabItemDBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutText;

  /**
   * Refers to the same object as rootView, since bind casts the root itself instead of searching
   * for a child.
   */
  @NonNull
  public final LinearLayout rootSizeTabItem;

  @NonNull
  public final TextView textQty;

  @NonNull
  public final AutofitTextView textSize;

  private SizeTabItemDBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutText,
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
  public static SizeTabItemDBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SizeTabItemDBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent while always passing false lets the inflater take layout parameters from
    // parent. Attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.size_tab_item_d, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SizeTabItemDBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before searching, so after a break id still names the view that failed.
    // If layout_text is found but text_qty is not, the message names text_qty.
    missingId: {
      id = R.id.layout_text;
      LinearLayout layoutText = ViewBindings.findChildViewById(rootView, id);
      if (layoutText == null) {
        break missingId;
      }

      // This cast runs between lookups, so a root that is not a LinearLayout throws
      // ClassCastException before text_qty is searched.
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

      return new SizeTabItemDBinding((LinearLayout) rootView, layoutText, rootSizeTabItem, textQty,
          textSize);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
