/*
 * Gives the fragment that edits an address typed access to the views of its layout. inflate
 * expands the layout without attaching it, adds it to the parent by hand when asked, and then
 * passes the root to bind. bind looks up each required view by id in a fixed order and builds the
 * binding with a single constructor call. The root must be a ScrollView, and it is exposed twice,
 * as getRoot and as scrollview1. A failed lookup stops at the first absent view and throws with
 * that view's resource name.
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
import com.jallator.shippingaddress.view.addressview.CountrySpinner;
import com.jallator.shippingaddress.view.addressview.KnowFromSpinner;
import com.jallator.shippingaddress.view.addressview.PhoneEditText;
import com.jallator.shippingaddress.view.addressview.StateSpinner;
import com.jallator.shippingaddress.view.addressview.ZipCodeAutoCompleteTextView;

/**
 * Typed, non-null handles to the views in fragment_edit_address_es. Instances come only from bind,
 * so a binding never holds a partial set of views.
 */
public final class FragmentEditAddressEsBinding implements ViewBinding {
  /**
   * The layout's root view, returned by getRoot; bind passes the same object as scrollview1.
   */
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
  public final AddressEditView edtCity;

  @NonNull
  public final AddressEditView edtFirstName;

  @NonNull
  public final AddressEditView edtLastName;

  @NonNull
  public final PhoneEditText edtPhone;

  @NonNull
  public final LinearLayout llContent;

  /**
   * Not looked up by id: bind casts the root view itself, so this field always refers to the same
   * view as rootView.
   */
  @NonNull
  public final ScrollView scrollview1;

  @NonNull
  public final CountrySpinner spinnerCountry;

  @NonNull
  public final KnowFromSpinner spinnerKnowFrom;

  @NonNull
  public final StateSpinner spinnerState;

  /**
   * Only stores the views; every null check has already run in bind, which is the only caller.
   */
  private FragmentEditAddressEsBinding(@NonNull ScrollView rootView,
      @NonNull ZipCodeAutoCompleteTextView autoEdtZipCode, @NonNull AppCompatButton btnSave,
      @NonNull AppCompatButton btnSelectFromContacts, @NonNull AddressEditView edtAddress1,
      @NonNull AddressEditView edtAddress2, @NonNull AddressEditView edtCity, @NonNull AddressEditView edtFirstName,
      @NonNull AddressEditView edtLastName, @NonNull PhoneEditText edtPhone,
      @NonNull LinearLayout llContent, @NonNull ScrollView scrollview1,
      @NonNull CountrySpinner spinnerCountry, @NonNull KnowFromSpinner spinnerKnowFrom,
      @NonNull StateSpinner spinnerState) {
    this.rootView = rootView;
    this.autoEdtZipCode = autoEdtZipCode;
    this.btnSave = btnSave;
    this.btnSelectFromContacts = btnSelectFromContacts;
    this.edtAddress1 = edtAddress1;
    this.edtAddress2 = edtAddress2;
    this.edtCity = edtCity;
    this.edtFirstName = edtFirstName;
    this.edtLastName = edtLastName;
    this.edtPhone = edtPhone;
    this.llContent = llContent;
    this.scrollview1 = scrollview1;
    this.spinnerCountry = spinnerCountry;
    this.spinnerKnowFrom = spinnerKnowFrom;
    this.spinnerState = spinnerState;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditAddressEsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching means the root is returned on its own; the caller must add
    // it to a view hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditAddressEsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false so the call returns the layout's root rather than
    // the parent; the parent, when given, still supplies layout params. When attachToParent is
    // true, parent must be non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.fragment_edit_address_es, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditAddressEsBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the view that was missing.
    // If btn_save were absent, id would still be R.id.btn_save, and the message would end in the
    // resource name package:id/btn_save.
    int id;
    // Each break missingId skips the return and lands on the throw below, so only a lookup in
    // which every view was found reaches the constructor.
    missingId: {
      id = R.id.autoEdt_zipCode;
      // Returns null when no view with this id exists under rootView; the result is taken as the
      // declared type without a check here.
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

      // Comes after the llContent lookup, so if the root is not a ScrollView and every earlier
      // view was found, this cast throws ClassCastException rather than the missing-view error.
      ScrollView scrollview1 = (ScrollView) rootView;

      id = R.id.spinner_country;
      CountrySpinner spinnerCountry = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCountry == null) {
        break missingId;
      }

      id = R.id.spinner_knowFrom;
      KnowFromSpinner spinnerKnowFrom = ViewBindings.findChildViewById(rootView, id);
      if (spinnerKnowFrom == null) {
        break missingId;
      }

      id = R.id.spinner_state;
      StateSpinner spinnerState = ViewBindings.findChildViewById(rootView, id);
      if (spinnerState == null) {
        break missingId;
      }

      return new FragmentEditAddressEsBinding((ScrollView) rootView, autoEdtZipCode, btnSave,
          btnSelectFromContacts, edtAddress1, edtAddress2, edtCity, edtFirstName, edtLastName,
          edtPhone, llContent, scrollview1, spinnerCountry, spinnerKnowFrom, spinnerState);
    }
    // Reached only through a break. This String missingId is a local variable that is separate
    // from the block label of the same name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
