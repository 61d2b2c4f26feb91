/*
 * Binds the wd_menu_view_button layout, exposing its descText TextView and mainButton ImageButton
 * beside the root FrameLayout. inflate builds the views and passes the root to bind; bind finds
 * each child below the root, stops at the first one missing and throws with that view's resource
 * name, and otherwise builds the holder.
 */
package com.zalrolix.wrenda.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrolix.wrenda.R;

public final class WdMenuViewButtonBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot typed as FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView descText;

  @NonNull
  public final ImageButton mainButton;

  private WdMenuViewButtonBinding(@NonNull FrameLayout rootView, @NonNull TextView descText,
      @NonNull ImageButton mainButton) {
    this.rootView = rootView;
    this.descText = descText;
    this.mainButton = mainButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WdMenuViewButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WdMenuViewButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated root as the return value while parent still provides layout params;
    // the root is attached only when attachToParent is true, and then parent must not be null.
    View root = inflater.inflate(R.layout.wd_menu_view_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WdMenuViewButtonBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its ID in id, so after a break id names the view that was not
    // found.
    missingId: {
      id = R.id.descText;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.mainButton;
      ImageButton mainButton = ViewBindings.findChildViewById(rootView, id);
      if (mainButton == null) {
        break missingId;
      }

      // rootView must be a FrameLayout, otherwise this cast throws ClassCastException after both
      // children were found.
      return new WdMenuViewButtonBinding((FrameLayout) rootView, descText, mainButton);
    }
    // For example, with descText present but mainButton missing, id is R.id.mainButton and its
    // resource name ends up in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
