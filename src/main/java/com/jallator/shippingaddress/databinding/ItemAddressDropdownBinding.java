/*
 * Gives typed access to one row of an address dropdown: a RelativeLayout root holding a TextView
 * and a divider view. An inflate overload inflates R.layout.item_address_dropdown and passes the
 * tree to bind, or a caller can call bind on an existing row; bind finds both children by id and
 * throws, naming the first id not found, if either is absent.
 */
package com.jallator.shippingaddress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallator.shippingaddress.R;

public final class ItemAddressDropdownBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView TextViewAddressAutocompleteDropdown;

  /**
   * Typed only as View, so any view class with this id satisfies the lookup, and callers get only
   * the methods View offers.
   */
  @NonNull
  public final View contactAutocompleteDropdownDivider;

  private ItemAddressDropdownBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView TextViewAddressAutocompleteDropdown,
      @NonNull View contactAutocompleteDropdownDivider) {
    this.rootView = rootView;
    this.TextViewAddressAutocompleteDropdown = TextViewAddressAutocompleteDropdown;
    this.contactAutocompleteDropdownDivider = contactAutocompleteDropdownDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddressDropdownBinding inflate(@NonNull LayoutInflater inflater) {
    // The row is returned with no parent, so its layout attributes are not resolved against a
    // container; passing the real parent through the three-argument overload lets them apply.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddressDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the row's root rather than the parent; the parent,
    // when present, only supplies layout params.
    View root = inflater.inflate(R.layout.item_address_dropdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddressDropdownBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    // The text view is looked up first, then the divider; if the text view is absent the divider
    // lookup is skipped, and id still names the text view at the throw.
    missingId: {
      id = R.id.TextView_address_autocomplete_dropdown;
      TextView TextViewAddressAutocompleteDropdown = ViewBindings.findChildViewById(rootView, id);
      if (TextViewAddressAutocompleteDropdown == null) {
        break missingId;
      }

      id = R.id.contact_autocomplete_dropdown_divider;
      View contactAutocompleteDropdownDivider = ViewBindings.findChildViewById(rootView, id);
      if (contactAutocompleteDropdownDivider == null) {
        break missingId;
      }

      // The cast requires the row's root to be a RelativeLayout; any other root class fails with
      // ClassCastException.
      return new ItemAddressDropdownBinding((RelativeLayout) rootView,
          TextViewAddressAutocompleteDropdown, contactAutocompleteDropdownDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
