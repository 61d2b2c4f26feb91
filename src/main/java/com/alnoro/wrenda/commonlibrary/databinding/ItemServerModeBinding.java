/*
 * Binds the item_server_mode layout, a LinearLayout root with a header text view and a content
 * container. The inflate overloads pass a freshly inflated layout to bind. bind looks up both
 * children by id and throws a NullPointerException naming whichever is missing first.
 */
package com.alnoro.wrenda.commonlibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alnoro.wrenda.commonlibrary.R;

public final class ItemServerModeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A container inside the root, found by id rather than cast from the root.
   */
  @NonNull
  public final LinearLayout contentItems;

  @NonNull
  public final TextView itemHeader;

  private ItemServerModeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentItems, @NonNull TextView itemHeader) {
    this.rootView = rootView;
    this.contentItems = contentItems;
    this.itemHeader = itemHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServerModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServerModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent is needed when attachToParent is true, since the view is added to it
    // below.
    View root = inflater.inflate(R.layout.item_server_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServerModeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If content_items is absent, item_header is never checked and the message names
    // content_items.
    missingId: {
      id = R.id.content_items;
      LinearLayout contentItems = ViewBindings.findChildViewById(rootView, id);
      if (contentItems == null) {
        break missingId;
      }

      id = R.id.item_header;
      TextView itemHeader = ViewBindings.findChildViewById(rootView, id);
      if (itemHeader == null) {
        break missingId;
      }

      return new ItemServerModeBinding((LinearLayout) rootView, contentItems, itemHeader);
    }
    // id still holds the value set just before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
