/*
 * Binds the activity_about_list_item layout: a LinearLayout root with header, body and shadow text
 * views and a LinearLayout divider. Both inflate methods lead to bind, which checks the children
 * in order (body, divider, header, shadow) and stops at the first one missing. A returned instance
 * therefore has all four fields non-null.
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

public final class ActivityAboutListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemBody;

  @NonNull
  public final LinearLayout itemDivider;

  @NonNull
  public final TextView itemHeader;

  @NonNull
  public final TextView itemShdow;

  private ActivityAboutListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView itemBody,
      @NonNull LinearLayout itemDivider, @NonNull TextView itemHeader,
      @NonNull TextView itemShdow) {
    this.rootView = rootView;
    this.itemBody = itemBody;
    this.itemDivider = itemDivider;
    this.itemHeader = itemHeader;
    this.itemShdow = itemShdow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached, and the root is added to parent only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_about_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutListItemBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so after a break it still names the child that failed. For
    // example, if body and divider are found but item_header is not, the exception names
    // item_header.
    missingId: {
      id = R.id.item_body;
      TextView itemBody = ViewBindings.findChildViewById(rootView, id);
      if (itemBody == null) {
        break missingId;
      }

      id = R.id.item_divider;
      // The divider is looked up as a LinearLayout, so the layout must declare that ID on a
      // LinearLayout or its subclass.
      LinearLayout itemDivider = ViewBindings.findChildViewById(rootView, id);
      if (itemDivider == null) {
        break missingId;
      }

      id = R.id.item_header;
      TextView itemHeader = ViewBindings.findChildViewById(rootView, id);
      if (itemHeader == null) {
        break missingId;
      }

      id = R.id.item_shdow;
      TextView itemShdow = ViewBindings.findChildViewById(rootView, id);
      if (itemShdow == null) {
        break missingId;
      }

      // The root of the given view must be a LinearLayout for this cast to succeed.
      return new ActivityAboutListItemBinding((LinearLayout) rootView, itemBody, itemDivider,
          itemHeader, itemShdow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
