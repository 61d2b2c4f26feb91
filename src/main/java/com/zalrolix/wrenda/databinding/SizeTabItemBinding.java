/*
 * Binds the size_tab_item layout, a LinearLayout root containing a text container, a quantity
 * TextView and an AutofitTextView for the size, to typed fields. inflate creates the views from
 * the layout resource and passes the root to bind. bind finds the children by ID. It does not look
 * up the root; it stores the root itself as rootSizeTabItem. If any child lookup fails, bind
 * throws a NullPointerException naming the missing ID.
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

public final class SizeTabItemBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the incoming view to LinearLayout, so the layout root must be
   * one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutText;

  /**
   * Refers to the same object as rootView, exposed under the name of the root's own ID.
   */
  @NonNull
  public final LinearLayout rootSizeTabItem;

  @NonNull
  public final TextView textQty;

  @NonNull
  public final AutofitTextView textSize;

  private SizeTabItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutText,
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
  public static SizeTabItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_* attributes are not applied; the caller must add the
    // returned root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SizeTabItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only the layout params come from parent here; attaching happens in addView below and needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.size_tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SizeTabItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the exception.
    int id;
    // Each lookup sets id first, so a break leaves id on the first missing child: layout_text,
    // then text_qty, then text_size.
    missingId: {
      id = R.id.layout_text;
      LinearLayout layoutText = ViewBindings.findChildViewById(rootView, id);
      if (layoutText == null) {
        break missingId;
      }

      // findChildViewById searches only the children of rootView, so the root's own ID could never
      // be found that way. The root is cast and used directly, and this step has no missing-view
      // case.
      LinearLayout rootSizeTabItem = (LinearLayout) rootView;

      id = R.id.text_qty;
      TextView textQty = ViewBindings.findChildViewById(rootView, id);
      if (textQty == null) {
        break missingId;
      }

      id = R.id.text_size;
      // AutofitTextView comes from the me.grantland.widget package. The layout element under
      // text_size must be that class, or the cast in the lookup fails.
      AutofitTextView textSize = ViewBindings.findChildViewById(rootView, id);
      if (textSize == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as rootSizeTabItem, so both fields
      // point to the same LinearLayout.
      return new SizeTabItemBinding((LinearLayout) rootView, layoutText, rootSizeTabItem, textQty,
          textSize);
    }
    // Reached only through a break, with id naming the absent child; getResourceName makes the
    // message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
