/*
 * Ties the views of the UK edit-address layout to typed fields, so callers get each view without
 * looking it up again. The two inflate methods build the layout and pass its root to bind. bind
 * finds each required child by id and stops at the first one that is missing, throwing an error
 * that names it. When all are found, it stores them in one binding object that does not change.
 * getRoot hands back the top ScrollView for the caller to attach or return as the fragment's
 * content.
 */
package com.jallator.shippingaddress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jallator.shippingaddress.R;
import com.jallator.shippingaddress.view.addressview.AddressEditView;
import com.jallator.shippingaddress.view.addressview.KnowFromSpinner;
import com.jallator.shippingaddress.view.addressview.PhoneEditText;
import com.jallator.shippingaddress.view.addressview.ZipCodeAutoCompleteTextView;

public final class FragmentEditAddressUkBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ZipCodeAutoCompleteTextView autoEdtZipCode;

  @NonNull
  public final AppCompatButton btnSave;

  @NonNull
  public final AppCompatButton btnSelectFromContacts;

  @NonNull
  public final AddressEditView edtAddress1;

  @NonNull
  public final AddressEditView edtAddress2;

  @NonNull
  public final AddressEditView edtAddress3;

  @NonNull
  public final AddressEditView edtCity;

  @NonNull
  public final AddressEditView edtFirstName;

  @NonNull
  public final AddressEditView edtLastName;

  @NonNull
  public final PhoneEditText edtPhone;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final ScrollView scrollview1;

  @NonNull
  public final KnowFromSpinner spinnerKnowFrom;

  /**
   * Private, so the only way to get an instance is through bind, which has already null-checked
   * every view passed in here.
   */
  private FragmentEditAddressUkBinding(@NonNull ScrollView rootView,
      @NonNull ZipCodeAutoCompleteTextView autoEdtZipCode, @NonNull AppCompatButton btnSave,
      @NonNull AppCompatButton btnSelectFromContacts, @NonNull AddressEditView edtAddress1,
      @NonNull AddressEditView edtAddress2, @NonNull AddressEditView edtAddress3,
      @NonNull AddressEditView edtCity, @NonNull AddressEditView edtFirstName,
      @NonNull AddressEditView edtLastName, @NonNull PhoneEditText edtPhone,
      @NonNull LinearLayout llContent, @NonNull ScrollView scrollview1,
      @NonNull KnowFromSpinner spinnerKnowFrom) {
    this.rootView = rootView;
    this.autoEdtZipCode = autoEdtZipCode;
    this.btnSave = btnSave;
    this.btnSelectFromContacts = btnSelectFromContacts;
    this.edtAddress1 = edtAddress1;
    this.edtAddress2 = edtAddress2;
    this.edtAddress3 = edtAddress3;
    this.edtCity = edtCity;
    this.edtFirstName = edtFirstName;
    this.edtLastName = edtLastName;
    this.edtPhone = edtPhone;
    this.llContent = llContent;
    this.scrollview1 = scrollview1;
    this.spinnerKnowFrom = spinnerKnowFrom;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the same object that scrollview1 holds, because bind passes the root view in for
    // both.
    return rootView;
  }

  @NonNull
  public static FragmentEditAddressUkBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build the root's layout params from, so its
    // layout_ attributes in the XML are not applied until a container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditAddressUkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build the root's layout params for that parent
    // type without adding the root; the add, if asked for, happens on the next lines.
    View root = inflater.inflate(R.layout.fragment_edit_address_uk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if a view is missing, the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentEditAddressUkBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported.
    int id;
    // Labelled block: any break inside skips the constructor and drops to the throw below, with id
    // still holding the view that was not found.
    missingId: {
      // Lookups run in field order and the first miss ends the search, so only one missing view is
      // reported even when several are absent.
      id = R.id.autoEdt_zipCode;
      ZipCodeAutoCompleteTextView autoEdtZipCode = ViewBindings.findChildViewById(rootView, id);
      if (autoEdtZipCode == null) {
        break missingId;
      }

      id = R.id.btn_save;
      AppCompatButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btn_selectFromContacts;
      AppCompatButton btnSelectFromContacts = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectFromContacts == null) {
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

      id = R.id.edt_address3;
      AddressEditView edtAddress3 = ViewBindings.findChildViewById(rootView, id);
      if (edtAddress3 == null) {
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

      id = R.id.edt_phone;
      PhoneEditText edtPhone = ViewBindings.findChildViewById(rootView, id);
      if (edtPhone == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      // The root view itself fills this field, so it is cast instead of looked up; a root that is
      // not a ScrollView throws ClassCastException here.
      ScrollView scrollview1 = (ScrollView) rootView;

      id = R.id.spinner_knowFrom;
      KnowFromSpinner spinnerKnowFrom = ViewBindings.findChildViewById(rootView, id);
      if (spinnerKnowFrom == null) {
        break missingId;
      }

      return new FragmentEditAddressUkBinding((ScrollView) rootView, autoEdtZipCode, btnSave,
          btnSelectFromContacts, edtAddress1, edtAddress2, edtAddress3, edtCity, edtFirstName,
          edtLastName, edtPhone, llContent, scrollview1, spinnerKnowFrom);
    }
    // getResourceName turns the number into a package:type/entry name, so a missing btn_save is
    // reported by a name ending in id/btn_save, not by a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing, rather than returning a part-filled binding, keeps every public field non-null for
    // callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
