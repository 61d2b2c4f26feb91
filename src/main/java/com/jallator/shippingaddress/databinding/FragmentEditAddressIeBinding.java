/*
 * Binds the views of the fragment_edit_address_ie layout to typed fields. Its form fields include
 * edtCounty in place of a third address line. inflate creates the tree and hands it to bind, which
 * resolves each required child by ID and throws on the first one missing. bind is the only caller
 * of the private constructor, so a returned binding never has a null field. Its root is always the
 * ScrollView that getRoot returns.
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
import com.jallator.shippingaddress.view.addressview.ZipCodeAutoCompleteTextView;

/**
 * This class stores view references set once at construction and has no other state or behaviour.
 */
public final class FragmentEditAddressIeBinding implements ViewBinding {
  /**
   * This is the same instance as scrollview1, since bind passes the cast root for both parameters.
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
  public final AddressEditView edtCounty;

  @NonNull
  public final AddressEditView edtFirstName;

  @NonNull
  public final AddressEditView edtLastName;

  @NonNull
  public final PhoneEditText edtPhone;

  @NonNull
  public final LinearLayout llContent;

  /**
   * This field is the root view cast to ScrollView, not a child looked up by ID.
   */
  @NonNull
  public final ScrollView scrollview1;

  @NonNull
  public final CountrySpinner spinnerCountry;

  @NonNull
  public final KnowFromSpinner spinnerKnowFrom;

  /**
   * Reached only through bind, after all 13 lookups there have returned a view.
   */
  private FragmentEditAddressIeBinding(@NonNull ScrollView rootView,
      @NonNull ZipCodeAutoCompleteTextView autoEdtZipCode, @NonNull AppCompatButton btnSave,
      @NonNull AppCompatButton btnSelectFromContacts, @NonNull AddressEditView edtAddress1,
      @NonNull AddressEditView edtAddress2, @NonNull AddressEditView edtCity,
      @NonNull AddressEditView edtCounty, @NonNull AddressEditView edtFirstName,
      @NonNull AddressEditView edtLastName, @NonNull PhoneEditText edtPhone,
      @NonNull LinearLayout llContent, @NonNull ScrollView scrollview1,
      @NonNull CountrySpinner spinnerCountry, @NonNull KnowFromSpinner spinnerKnowFrom) {
    this.rootView = rootView;
    this.autoEdtZipCode = autoEdtZipCode;
    this.btnSave = btnSave;
    this.btnSelectFromContacts = btnSelectFromContacts;
    this.edtAddress1 = edtAddress1;
    this.edtAddress2 = edtAddress2;
    this.edtCity = edtCity;
    this.edtCounty = edtCounty;
    this.edtFirstName = edtFirstName;
    this.edtLastName = edtLastName;
    this.edtPhone = edtPhone;
    this.llContent = llContent;
    this.scrollview1 = scrollview1;
    this.spinnerCountry = spinnerCountry;
    this.spinnerKnowFrom = spinnerKnowFrom;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, leaving the root unattached and without parent-derived layout params.
   */
  @NonNull
  public static FragmentEditAddressIeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; otherwise parent.addView is called on
   * it.
   */
  @NonNull
  public static FragmentEditAddressIeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is kept false for the inflater so that the binding adds the root itself.
    // Passing parent still lets the inflater create fitting layout params.
    View root = inflater.inflate(R.layout.fragment_edit_address_ie, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the 13 IDs in the order below and reports only the first one missing. A root that is
   * not a ScrollView fails on the cast instead.
   */
  @NonNull
  public static FragmentEditAddressIeBinding bind(@NonNull View rootView) {
    // Each lookup assigns this first, so after a failed lookup it names the view that caused the
    // break.
    int id;
    // Breaking out of this labeled block bypasses the return and lands on the exception; a full
    // pass returns from inside it.
    missingId: {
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

      id = R.id.edt_city;
      AddressEditView edtCity = ViewBindings.findChildViewById(rootView, id);
      if (edtCity == null) {
        break missingId;
      }

      id = R.id.edt_county;
      AddressEditView edtCounty = ViewBindings.findChildViewById(rootView, id);
      if (edtCounty == null) {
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

      // The root is cast instead of searched, since findChildViewById only visits the root's
      // children and their descendants.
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

      // Reached only after all lookups succeeded; the cast root fills both the rootView and
      // scrollview1 slots.
      return new FragmentEditAddressIeBinding((ScrollView) rootView, autoEdtZipCode, btnSave,
          btnSelectFromContacts, edtAddress1, edtAddress2, edtCity, edtCounty, edtFirstName,
          edtLastName, edtPhone, llContent, scrollview1, spinnerCountry, spinnerKnowFrom);
    }
    // getResourceName gives the package:type/entry form of the ID, such as package:id/edt_county
    // if that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
