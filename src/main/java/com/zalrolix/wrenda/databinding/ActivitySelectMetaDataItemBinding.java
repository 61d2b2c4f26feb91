/*
 * Binds one metadata row, a RelativeLayout with a switch and a title, to typed fields. Unlike the
 * screen bindings, it also exposes the row's own root as a field. Only the two children are looked
 * up, so a missing switch or title is the only way bind fails on a lookup.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class ActivitySelectMetaDataItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout selectMetaDataItem;

  @NonNull
  public final SwitchCompat selectMetaDataItemSwitch;

  @NonNull
  public final TextView selectMetaDataItemTitle;

  private ActivitySelectMetaDataItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout selectMetaDataItem, @NonNull SwitchCompat selectMetaDataItemSwitch,
      @NonNull TextView selectMetaDataItemTitle) {
    this.rootView = rootView;
    this.selectMetaDataItem = selectMetaDataItem;
    this.selectMetaDataItemSwitch = selectMetaDataItemSwitch;
    this.selectMetaDataItemTitle = selectMetaDataItemTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectMetaDataItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectMetaDataItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_select_meta_data_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectMetaDataItemBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id to the error below.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of another type fails with ClassCastException
      // rather than with the missing-view error.
      RelativeLayout selectMetaDataItem = (RelativeLayout) rootView;

      id = R.id.select_meta_data_item_switch;
      // findChildViewById searches the root's descendants but not the root itself, so the switch
      // and the title must both sit inside the row.
      SwitchCompat selectMetaDataItemSwitch = ViewBindings.findChildViewById(rootView, id);
      if (selectMetaDataItemSwitch == null) {
        break missingId;
      }

      id = R.id.select_meta_data_item_title;
      TextView selectMetaDataItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (selectMetaDataItemTitle == null) {
        break missingId;
      }

      return new ActivitySelectMetaDataItemBinding((RelativeLayout) rootView, selectMetaDataItem,
          selectMetaDataItemSwitch, selectMetaDataItemTitle);
    }
    // When the switch is missing, the title is never checked, so the message names only the first
    // id that is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
