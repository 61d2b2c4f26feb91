/*
 * Binds a header layout holding one TextView under a LinearLayout root. inflate creates the layout
 * and bind finds that TextView by id, throwing with the resource name if it is absent.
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

public final class UpsellGroupHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Besides the root, this is the only view reachable from the binding.
   */
  @NonNull
  public final TextView textShippingOptions;

  private UpsellGroupHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView textShippingOptions) {
    this.rootView = rootView;
    this.textShippingOptions = textShippingOptions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpsellGroupHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpsellGroupHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When given, parent provides layout parameters; attachToParent alone decides through addView
    // whether the root joins it.
    View root = inflater.inflate(R.layout.upsell_group_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpsellGroupHeaderBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the exception path always names text_shipping_options.
    missingId: {
      id = R.id.text_shipping_options;
      TextView textShippingOptions = ViewBindings.findChildViewById(rootView, id);
      if (textShippingOptions == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, and only after the child was
      // found.
      return new UpsellGroupHeaderBinding((LinearLayout) rootView, textShippingOptions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
