/*
 * Gives typed access to one row of a manage-address list: a ConstraintLayout root with a check
 * image, delete, edit and ship buttons, and name and street text views. An inflate overload
 * inflates R.layout.item_manage_address and passes the row to bind, or a caller calls bind on an
 * existing row. bind finds all six children by id in field order before constructing, and throws,
 * naming the first missing id, if any lookup fails.
 */
package com.jallator.shippingaddress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallator.shippingaddress.R;

public final class ItemManageAddressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as an AppCompatImageView, not a button class, so the lookup requires the view with this
   * id to be an image view.
   */
  @NonNull
  public final AppCompatImageView btnCheck;

  @NonNull
  public final AppCompatButton btnDel;

  @NonNull
  public final AppCompatButton btnEdit;

  @NonNull
  public final AppCompatButton btnShip;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final AppCompatTextView tvStreet;

  private ItemManageAddressBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView btnCheck, @NonNull AppCompatButton btnDel,
      @NonNull AppCompatButton btnEdit, @NonNull AppCompatButton btnShip,
      @NonNull AppCompatTextView tvName, @NonNull AppCompatTextView tvStreet) {
    this.rootView = rootView;
    this.btnCheck = btnCheck;
    this.btnDel = btnDel;
    this.btnEdit = btnEdit;
    this.btnShip = btnShip;
    this.tvName = tvName;
    this.tvStreet = tvStreet;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemManageAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // The row is returned unattached and its layout attributes have no container to resolve
    // against; pass the parent through the other overload when they matter.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemManageAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets the row's root, not the parent; the parent, when given,
    // only supplies layout params, and the attach below is optional.
    View root = inflater.inflate(R.layout.item_manage_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemManageAddressBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    // The ids tv_name, tv_street and btn_ship are also used by the review-address layout, but each
    // lookup searches only under rootView, so the two layouts cannot pick up each other's views.
    // The first null breaks to the throw with id still naming that view; for example, an absent
    // btn_del stops the search before btn_edit is looked up.
    missingId: {
      id = R.id.btn_check;
      AppCompatImageView btnCheck = ViewBindings.findChildViewById(rootView, id);
      if (btnCheck == null) {
        break missingId;
      }

      id = R.id.btn_del;
      AppCompatButton btnDel = ViewBindings.findChildViewById(rootView, id);
      if (btnDel == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      AppCompatButton btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btn_ship;
      AppCompatButton btnShip = ViewBindings.findChildViewById(rootView, id);
      if (btnShip == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_street;
      AppCompatTextView tvStreet = ViewBindings.findChildViewById(rootView, id);
      if (tvStreet == null) {
        break missingId;
      }

      // The cast requires the row's root to be a ConstraintLayout; any other root class fails with
      // ClassCastException.
      return new ItemManageAddressBinding((ConstraintLayout) rootView, btnCheck, btnDel, btnEdit,
          btnShip, tvName, tvStreet);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
