/*
 * Gives typed access to the verify-address form: a ScrollView root wrapping a LinearLayout of five
 * AddressEditView fields, a StateSpinner, a ZipCodeAutoCompleteTextView, a notice text and a save
 * button. Callers obtain an instance from an inflate overload, which inflates
 * R.layout.fragment_verify_address and passes the tree to bind, or call bind on an existing tree.
 * bind looks up each child by id in field order, takes scrollview1 from the root itself, and
 * constructs the binding only after every lookup succeeds; otherwise it throws, naming the first
 * id not found.
 */
package com.jallator.shippingaddress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallator.shippingaddress.R;
import com.jallator.shippingaddress.view.addressview.AddressEditView;
import com.jallator.shippingaddress.view.addressview.StateSpinner;
import com.jallator.shippingaddress.view.addressview.ZipCodeAutoCompleteTextView;

public final class FragmentVerifyAddressBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Typed as the app's own view classes from the addressview package, so callers reach their
   * methods directly without casting.
   */
  @NonNull
  public final ZipCodeAutoCompleteTextView autoEdtZipCode;

  @NonNull
  public final AppCompatButton btnSave;

  @NonNull
  public final AddressEditView edtAddress1;

  @NonNull
  public final AddressEditView edtAddress2;

  @NonNull
  public final AddressEditView edtCity;

  @NonNull
  public final AddressEditView edtFirstName;

  @NonNull
  public final AddressEditView edtLastName;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final ScrollView scrollview1;

  @NonNull
  public final StateSpinner spinnerState;

  @NonNull
  public final TextView tvNotice;

  private FragmentVerifyAddressBinding(@NonNull ScrollView rootView,
      @NonNull ZipCodeAutoCompleteTextView autoEdtZipCode, @NonNull AppCompatButton btnSave,
      @NonNull AddressEditView edtAddress1, @NonNull AddressEditView edtAddress2,
      @NonNull AddressEditView edtCity, @NonNull AddressEditView edtFirstName,
      @NonNull AddressEditView edtLastName, @NonNull LinearLayout llContent,
      @NonNull ScrollView scrollview1, @NonNull StateSpinner spinnerState,
      @NonNull TextView tvNotice) {
    this.rootView = rootView;
    this.autoEdtZipCode = autoEdtZipCode;
    this.btnSave = btnSave;
    this.edtAddress1 = edtAddress1;
    this.edtAddress2 = edtAddress2;
    this.edtCity = edtCity;
    this.edtFirstName = edtFirstName;
    this.edtLastName = edtLastName;
    this.llContent = llContent;
    this.scrollview1 = scrollview1;
    this.spinnerState = spinnerState;
    this.tvNotice = tvNotice;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVerifyAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root is returned detached, and the caller must add getRoot() to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVerifyAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout's root, not the parent; a non-null
    // parent still provides layout params, and the optional attach follows.
    View root = inflater.inflate(R.layout.fragment_verify_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVerifyAddressBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be named in the exception.
    int id;
    // Lookups stop at the first null, and the break skips the return, so the code after the block
    // sees id set to that view. Example: if every view through edt_city is found and edt_firstName
    // is not, the message names edt_firstName.
    missingId: {
      id = R.id.autoEdt_zipCode;
      // The assignment casts the generic result, so an id whose view in the layout has a different
      // class fails with ClassCastException rather than the missing-view message.
      ZipCodeAutoCompleteTextView autoEdtZipCode = ViewBindings.findChildViewById(rootView, id);
      if (autoEdtZipCode == null) {
        break missingId;
      }

      id = R.id.btn_save;
      AppCompatButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.edt_address1;
      AddressEditView edtAddress1 = ViewBindings.findChildViewById(rootView, id);
      if (edtAddress1 == null) {
        break missingId;
      }

      id = R.id.edt_address2;
      AddressEditView edtAddress2 = ViewBindings.findChildViewById(rootView, id);
      if (edtAddress2 == null) {
        break missingId;
      }

      id = R.id.edt_city;
      AddressEditView edtCity = ViewBindings.findChildViewById(rootView, id);
      if (edtCity == null) {
        break missingId;
      }

      id = R.id.edt_firstName;
      AddressEditView edtFirstName = ViewBindings.findChildViewById(rootView, id);
      if (edtFirstName == null) {
        break missingId;
      }

      id = R.id.edt_lastName;
      AddressEditView edtLastName = ViewBindings.findChildViewById(rootView, id);
      if (edtLastName == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      // The root is used directly with no lookup, so id does not change here; a root that is not a
      // ScrollView fails with ClassCastException.
      ScrollView scrollview1 = (ScrollView) rootView;

      id = R.id.spinner_state;
      StateSpinner spinnerState = ViewBindings.findChildViewById(rootView, id);
      if (spinnerState == null) {
        break missingId;
      }

      id = R.id.tv_notice;
      TextView tvNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvNotice == null) {
        break missingId;
      }

      // rootView and scrollview1 are the same object, so getRoot() and scrollview1 refer to one
      // view.
      return new FragmentVerifyAddressBinding((ScrollView) rootView, autoEdtZipCode, btnSave,
          edtAddress1, edtAddress2, edtCity, edtFirstName, edtLastName, llContent, scrollview1,
          spinnerState, tvNotice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
