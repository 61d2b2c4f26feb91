/*
 * Gives typed access to the select-address layout, whose root is a ScrollView holding two parallel
 * groups of views: a user name, address lines, a notification text, an edit button, a ship button,
 * a check image and a RelativeLayout container, plus a shared title. Callers obtain an instance
 * from an inflate overload, which inflates R.layout.fragment_select_address and passes the tree to
 * bind, or call bind on an existing tree. bind resolves the fifteen child views one at a time in
 * field order and takes the sixteenth view, scrollview1, from the root itself. If any child is
 * absent it throws before construction, naming the first missing id.
 */
package com.jallator.shippingaddress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallator.shippingaddress.R;

public final class FragmentSelectAddressBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The public fields are final and set once by the private constructor, which only bind calls, so
   * the views a binding refers to never change after it is created.
   */
  @NonNull
  public final TextView addressVerifyTitle;

  @NonNull
  public final AppCompatButton btnEdit;

  @NonNull
  public final AppCompatButton btnOriginalEdit;

  @NonNull
  public final AppCompatButton btnOriginalShipToAddress;

  @NonNull
  public final AppCompatButton btnShipToAddress;

  @NonNull
  public final AppCompatImageView checkButtonOrigin;

  @NonNull
  public final AppCompatImageView checkButtonSuggest;

  @NonNull
  public final RelativeLayout originalRelative;

  /**
   * Refers to the same ScrollView object as rootView, because bind fills both from the root view
   * passed in.
   */
  @NonNull
  public final ScrollView scrollview1;

  @NonNull
  public final RelativeLayout suggestRelative;

  @NonNull
  public final TextView txtAddressLines;

  @NonNull
  public final TextView txtNotification;

  @NonNull
  public final TextView txtOriginalAddressLines;

  @NonNull
  public final TextView txtOriginalNotification;

  @NonNull
  public final TextView txtOriginalUserName;

  @NonNull
  public final TextView txtUserName;

  private FragmentSelectAddressBinding(@NonNull ScrollView rootView,
      @NonNull TextView addressVerifyTitle, @NonNull AppCompatButton btnEdit,
      @NonNull AppCompatButton btnOriginalEdit,
      @NonNull AppCompatButton btnOriginalShipToAddress,
      @NonNull AppCompatButton btnShipToAddress, @NonNull AppCompatImageView checkButtonOrigin,
      @NonNull AppCompatImageView checkButtonSuggest, @NonNull RelativeLayout originalRelative,
      @NonNull ScrollView scrollview1, @NonNull RelativeLayout suggestRelative,
      @NonNull TextView txtAddressLines, @NonNull TextView txtNotification,
      @NonNull TextView txtOriginalAddressLines, @NonNull TextView txtOriginalNotification,
      @NonNull TextView txtOriginalUserName, @NonNull TextView txtUserName) {
    this.rootView = rootView;
    this.addressVerifyTitle = addressVerifyTitle;
    this.btnEdit = btnEdit;
    this.btnOriginalEdit = btnOriginalEdit;
    this.btnOriginalShipToAddress = btnOriginalShipToAddress;
    this.btnShipToAddress = btnShipToAddress;
    this.checkButtonOrigin = checkButtonOrigin;
    this.checkButtonSuggest = checkButtonSuggest;
    this.originalRelative = originalRelative;
    this.scrollview1 = scrollview1;
    this.suggestRelative = suggestRelative;
    this.txtAddressLines = txtAddressLines;
    this.txtNotification = txtNotification;
    this.txtOriginalAddressLines = txtOriginalAddressLines;
    this.txtOriginalNotification = txtOriginalNotification;
    this.txtOriginalUserName = txtOriginalUserName;
    this.txtUserName = txtUserName;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null, so the root is returned unattached and its layout attributes have no
    // container to resolve against; the caller adds getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's root, which bind needs; a non-null
    // parent still supplies layout params, and the attach happens in the next step only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_select_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectAddressBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    // The block can end only through its return or through a break, so the code after it runs only
    // when a lookup came back null. Example: if all views through original_relative are found but
    // suggest_relative is absent, id is R.id.suggest_relative at the break and the message names
    // that view.
    missingId: {
      id = R.id.address_verify_title;
      // The generic lookup result is cast to the declared type on assignment, so an id whose view
      // in the layout has another class fails with ClassCastException, not with the missing-view
      // message.
      TextView addressVerifyTitle = ViewBindings.findChildViewById(rootView, id);
      if (addressVerifyTitle == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      AppCompatButton btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btn_original_edit;
      AppCompatButton btnOriginalEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnOriginalEdit == null) {
        break missingId;
      }

      id = R.id.btn_original_ship_to_address;
      AppCompatButton btnOriginalShipToAddress = ViewBindings.findChildViewById(rootView, id);
      if (btnOriginalShipToAddress == null) {
        break missingId;
      }

      id = R.id.btn_ship_to_address;
      AppCompatButton btnShipToAddress = ViewBindings.findChildViewById(rootView, id);
      if (btnShipToAddress == null) {
        break missingId;
      }

      id = R.id.checkButton_origin;
      AppCompatImageView checkButtonOrigin = ViewBindings.findChildViewById(rootView, id);
      if (checkButtonOrigin == null) {
        break missingId;
      }

      id = R.id.checkButton_suggest;
      AppCompatImageView checkButtonSuggest = ViewBindings.findChildViewById(rootView, id);
      if (checkButtonSuggest == null) {
        break missingId;
      }

      id = R.id.original_relative;
      RelativeLayout originalRelative = ViewBindings.findChildViewById(rootView, id);
      if (originalRelative == null) {
        break missingId;
      }

      // No lookup is made here, so id is not updated; a root that is not a ScrollView fails with
      // ClassCastException instead of the missing-view exception.
      ScrollView scrollview1 = (ScrollView) rootView;

      id = R.id.suggest_relative;
      RelativeLayout suggestRelative = ViewBindings.findChildViewById(rootView, id);
      if (suggestRelative == null) {
        break missingId;
      }

      id = R.id.txtAddressLines;
      TextView txtAddressLines = ViewBindings.findChildViewById(rootView, id);
      if (txtAddressLines == null) {
        break missingId;
      }

      id = R.id.txtNotification;
      TextView txtNotification = ViewBindings.findChildViewById(rootView, id);
      if (txtNotification == null) {
        break missingId;
      }

      id = R.id.txtOriginalAddressLines;
      TextView txtOriginalAddressLines = ViewBindings.findChildViewById(rootView, id);
      if (txtOriginalAddressLines == null) {
        break missingId;
      }

      id = R.id.txtOriginalNotification;
      TextView txtOriginalNotification = ViewBindings.findChildViewById(rootView, id);
      if (txtOriginalNotification == null) {
        break missingId;
      }

      id = R.id.txtOriginalUserName;
      TextView txtOriginalUserName = ViewBindings.findChildViewById(rootView, id);
      if (txtOriginalUserName == null) {
        break missingId;
      }

      id = R.id.txtUserName;
      TextView txtUserName = ViewBindings.findChildViewById(rootView, id);
      if (txtUserName == null) {
        break missingId;
      }

      // rootView and scrollview1 are passed as the same object, so getRoot() and scrollview1
      // always return one view.
      return new FragmentSelectAddressBinding((ScrollView) rootView, addressVerifyTitle, btnEdit,
          btnOriginalEdit, btnOriginalShipToAddress, btnShipToAddress, checkButtonOrigin,
          checkButtonSuggest, originalRelative, scrollview1, suggestRelative, txtAddressLines,
          txtNotification, txtOriginalAddressLines, txtOriginalNotification, txtOriginalUserName,
          txtUserName);
    }
    // Reached only through a break, so id is the first missing view. getResourceName gives its
    // full name, such as com.jallator.shippingaddress:id/txtUserName.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing with an exception here, rather than returning null, means a caller never receives a
    // binding whose fields could hold null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
