/*
 * Binds the item_server_mode_content layout: a RelativeLayout root with a switch, an editable text
 * field and two text views. inflate inflates the layout, optionally adds it to a parent and hands
 * it to bind. bind resolves the four children in order and throws a NullPointerException naming
 * the first id it cannot find.
 */
package com.alnoro.wrenda.commonlibrary.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alnoro.wrenda.commonlibrary.R;

public final class ItemServerModeContentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * An appcompat SwitchCompat, so a plain platform Switch under cbox_action fails with
   * ClassCastException at the lookup.
   */
  @NonNull
  public final SwitchCompat cboxAction;

  @NonNull
  public final TextView itemDebugUrl;

  @NonNull
  public final EditText itemDomain;

  @NonNull
  public final TextView itemName;

  private ItemServerModeContentBinding(@NonNull RelativeLayout rootView,
      @NonNull SwitchCompat cboxAction, @NonNull TextView itemDebugUrl,
      @NonNull EditText itemDomain, @NonNull TextView itemName) {
    this.rootView = rootView;
    this.cboxAction = cboxAction;
    this.itemDebugUrl = itemDebugUrl;
    this.itemDomain = itemDomain;
    this.itemName = itemName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemServerModeContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemServerModeContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation, so the parent must exist whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.item_server_mode_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemServerModeContentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The int id lives outside the block, so its last value survives a break into the error path.
    missingId: {
      id = R.id.cbox_action;
      SwitchCompat cboxAction = ViewBindings.findChildViewById(rootView, id);
      if (cboxAction == null) {
        break missingId;
      }

      id = R.id.item_debugUrl;
      TextView itemDebugUrl = ViewBindings.findChildViewById(rootView, id);
      if (itemDebugUrl == null) {
        break missingId;
      }

      id = R.id.item_domain;
      // Typed as EditText, unlike the two TextView fields, so a plain TextView under item_domain
      // fails the cast at this lookup.
      EditText itemDomain = ViewBindings.findChildViewById(rootView, id);
      if (itemDomain == null) {
        break missingId;
      }

      id = R.id.item_name;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      return new ItemServerModeContentBinding((RelativeLayout) rootView, cboxAction, itemDebugUrl,
          itemDomain, itemName);
    }
    // For example, a layout missing item_name but holding the other three reaches here with id
    // equal to R.id.item_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
