/*
 * Wraps one inflated instance of the cal_size_tab_item_d layout and exposes its views as typed
 * final fields. Callers either inflate through the two inflate methods, which always end in bind,
 * or call bind on an existing root. bind looks up each required child and builds the instance only
 * when all of them are found.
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

public final class CalSizeTabItemDBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutText;

  /**
   * Holds the same LinearLayout object as rootView, since bind casts the root itself into this
   * field instead of searching for a child.
   */
  @NonNull
  public final LinearLayout rootSizeTabItem;

  @NonNull
  public final TextView textQty;

  @NonNull
  public final AutofitTextView textSize;

  private CalSizeTabItemDBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutText, @NonNull LinearLayout rootSizeTabItem,
      @NonNull TextView textQty, @NonNull AutofitTextView textSize) {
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
  public static CalSizeTabItemDBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the inflater has no container to supply layout params and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalSizeTabItemDBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // without adding the view; attaching happens below through addView instead. When
    // attachToParent is true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.cal_size_tab_item_d, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalSizeTabItemDBinding bind(@NonNull View rootView) {
    // id keeps the last id tried, so after a break the error below names the first child that was
    // not found; e.g. if text_qty is absent, layout_text was already found, id equals
    // R.id.text_qty and the message carries that resource name.
    int id;
    missingId: {
      id = R.id.layout_text;
      LinearLayout layoutText = ViewBindings.findChildViewById(rootView, id);
      if (layoutText == null) {
        break missingId;
      }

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

      return new CalSizeTabItemDBinding((LinearLayout) rootView, layoutText, rootSizeTabItem,
          textQty, textSize);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
