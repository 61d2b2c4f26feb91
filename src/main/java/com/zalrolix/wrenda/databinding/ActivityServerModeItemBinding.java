/*
 * Binds the activity_server_mode_item layout to a root LinearLayout, a LinearLayout of children
 * and a header TextView. Inflation and external views both go through bind. It looks up the two
 * ids in order and throws a NullPointerException naming the first absent one instead of building a
 * partial object.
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

public final class ActivityServerModeItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentItems;

  @NonNull
  public final TextView itemHeader;

  private ActivityServerModeItemBinding(@NonNull LinearLayout rootView,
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
  public static ActivityServerModeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServerModeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent gives only layout params. Attaching happens through
    // addView, which fails on a null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_server_mode_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServerModeItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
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

      // The root must be a LinearLayout for this cast. contentItems is stored as found, and
      // nothing inside it is resolved here.
      return new ActivityServerModeItemBinding((LinearLayout) rootView, contentItems, itemHeader);
    }
    // Example: with item_header absent, id still holds R.id.item_header, and its entry name goes
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
