/*
 * Binds the setting_legal_item layout, a RelativeLayout with a switch image, a divider and a
 * header text, to typed fields. inflate creates the row and passes its root to bind. bind looks up
 * ctrl_switch, item_divider and item_header in that order, and throws naming the first id it
 * cannot find. Otherwise it returns a binding whose final fields are never reassigned.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class SettingLegalItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ctrlSwitch;

  @NonNull
  public final View itemDivider;

  @NonNull
  public final TextView itemHeader;

  private SettingLegalItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ctrlSwitch, @NonNull View itemDivider, @NonNull TextView itemHeader) {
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
  public static SettingLegalItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingLegalItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false resolves layout params against parent but returns the
    // inflated root itself, which bind expects. With attachToParent true, parent must be non-null
    // or addView throws.
    View root = inflater.inflate(R.layout.setting_legal_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingLegalItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.ctrl_switch;
      ImageView ctrlSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ctrlSwitch == null) {
        break missingId;
      }

      id = R.id.item_divider;
      // Typed as plain View, so any view class with this id satisfies the lookup.
      View itemDivider = ViewBindings.findChildViewById(rootView, id);
      if (itemDivider == null) {
        break missingId;
      }

      id = R.id.item_header;
      TextView itemHeader = ViewBindings.findChildViewById(rootView, id);
      if (itemHeader == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a RelativeLayout,
      // even when all three children exist.
      return new SettingLegalItemBinding((RelativeLayout) rootView, ctrlSwitch, itemDivider,
          itemHeader);
    }
    // The message ends with the full resource name in package:type/entry form. The exception marks
    // a layout missing a required id, not a null argument.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
