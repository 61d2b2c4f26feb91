/*
 * Binds the activity_server_mode_content_item layout to a root RelativeLayout and four typed
 * children: a SwitchCompat, an EditText and two TextViews. Both inflate overloads end in bind,
 * which resolves each id in turn and builds the object only when all four exist. The first missing
 * id becomes a NullPointerException naming it.
 */
package com.zalrolix.wrenda.databinding;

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

import com.zalrolix.wrenda.R;

public final class ActivityServerModeContentItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SwitchCompat cboxAction;

  @NonNull
  public final TextView itemDebugUrl;

  @NonNull
  public final EditText itemDomain;

  @NonNull
  public final TextView itemName;

  private ActivityServerModeContentItemBinding(@NonNull RelativeLayout rootView,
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
  public static ActivityServerModeContentItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServerModeContentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, supplies layout params only. attachToParent true also needs a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.activity_server_mode_content_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServerModeContentItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.cbox_action;
      // The first lookup sets id before searching, so a missing switch leaves R.id.cbox_action for
      // the message.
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
      EditText itemDomain = ViewBindings.findChildViewById(rootView, id);
      if (itemDomain == null) {
        break missingId;
      }

      id = R.id.item_name;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      // Reached only with all four children found. The root must be a RelativeLayout, or the cast
      // throws ClassCastException.
      return new ActivityServerModeContentItemBinding((RelativeLayout) rootView, cboxAction,
          itemDebugUrl, itemDomain, itemName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName yields the package:type/entry name, or throws Resources.NotFoundException
    // for an id absent from these resources.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
