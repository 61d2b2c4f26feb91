/*
 * Binds the activity_about_list_item_switch layout: a RelativeLayout root with a
 * TextCapWordsButton, a LinearLayout divider and a header TextView. The inflate methods end in
 * bind, which finds each child by ID in order and throws on the first one missing. Its root type
 * differs from the plain list item binding, so the two cannot be bound to each other's layouts.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.views.TextCapWordsButton;
import com.zalrolix.wrenda.R;

public final class ActivityAboutListItemSwitchBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextCapWordsButton ctrlSwitch;

  @NonNull
  public final LinearLayout itemDivider;

  @NonNull
  public final TextView itemHeader;

  private ActivityAboutListItemSwitchBinding(@NonNull RelativeLayout rootView,
      @NonNull TextCapWordsButton ctrlSwitch, @NonNull LinearLayout itemDivider,
      @NonNull TextView itemHeader) {
    this.rootView = rootView;
    this.ctrlSwitch = ctrlSwitch;
    this.itemDivider = itemDivider;
    this.itemHeader = itemHeader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutListItemSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutListItemSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly; the root is added to parent only when attachToParent is
    // true, so parent may be null only when it is false.
    View root = inflater.inflate(R.layout.activity_about_list_item_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutListItemSwitchBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves id set to that child's ID, which the throw below turns into a
    // resource name. For example, a missing ctrl_switch yields a message naming ctrl_switch.
    missingId: {
      id = R.id.ctrl_switch;
      TextCapWordsButton ctrlSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ctrlSwitch == null) {
        break missingId;
      }

      id = R.id.item_divider;
      LinearLayout itemDivider = ViewBindings.findChildViewById(rootView, id);
      if (itemDivider == null) {
        break missingId;
      }

      id = R.id.item_header;
      TextView itemHeader = ViewBindings.findChildViewById(rootView, id);
      if (itemHeader == null) {
        break missingId;
      }

      // The root of the given view must be a RelativeLayout, not a LinearLayout as in the other
      // list item layouts, or this cast throws.
      return new ActivityAboutListItemSwitchBinding((RelativeLayout) rootView, ctrlSwitch,
          itemDivider, itemHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
