/*
 * Ties the manage-address layout's add button and RecyclerView to typed fields under a
 * NestedScrollView root: inflate builds the layout, and bind checks both children and throws on
 * the first one missing.
 */
package com.jallator.shippingaddress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallator.shippingaddress.R;

public final class FragmentManageAddressBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatButton btnAddNewAddress;

  @NonNull
  public final RecyclerView recycleView;

  /**
   * Only bind calls this, after both lookups have returned non-null views.
   */
  private FragmentManageAddressBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatButton btnAddNewAddress, @NonNull RecyclerView recycleView) {
    this.rootView = rootView;
    this.btnAddNewAddress = btnAddNewAddress;
    this.recycleView = recycleView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentManageAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, leaving the root without layout params from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentManageAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout params here; adding it to parent is done separately
    // below.
    View root = inflater.inflate(R.layout.fragment_manage_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentManageAddressBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported.
    int id;
    // A break inside this labelled block goes to the throw, with id set to the id that failed.
    missingId: {
      // btn_add_new_address is checked before recycleView, so if both are missing only the button
      // is reported.
      id = R.id.btn_add_new_address;
      AppCompatButton btnAddNewAddress = ViewBindings.findChildViewById(rootView, id);
      if (btnAddNewAddress == null) {
        break missingId;
      }

      id = R.id.recycleView;
      RecyclerView recycleView = ViewBindings.findChildViewById(rootView, id);
      if (recycleView == null) {
        break missingId;
      }

      // Casts the root to NestedScrollView; a root of another type throws ClassCastException here.
      return new FragmentManageAddressBinding((NestedScrollView) rootView, btnAddNewAddress,
          recycleView);
    }
    // Turns the failed id into a readable package:type/entry name for the message, for example one
    // ending in id/recycleView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
