/*
 * Ties the views of the US edit-address layout to typed fields, so callers reach them without
 * repeated lookups. The inflate methods build the layout and forward its root to bind. bind checks
 * each required child in turn and throws on the first one missing; when all are found it builds a
 * binding object that does not change. The address-line-1 view here is a
 * SmartStreetAutoCompleteTextView, and the layout needs both a city text field and a city spinner,
 * as well as a state spinner.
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
import com.jallator.shippingaddress.view.addressview.CitySpinner;
import com.jallator.shippingaddress.view.addressview.KnowFromSpinner;
import com.jallator.shippingaddress.view.addressview.PhoneEditText;
import com.jallator.shippingaddress.view.addressview.SmartStreetAutoCompleteTextView;
import com.jallator.shippingaddress.view.addressview.StateSpinner;
import com.jallator.shippingaddress.view.addressview.ZipCodeAutoCompleteTextView;

public final class FragmentEditAddressUsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final SmartStreetAutoCompleteTextView autoEdtAddress1;

  @NonNull
  public final ZipCodeAutoCompleteTextView autoEdtZipCode;

  @NonNull
  public final AppCompatButton btnSave;

  @NonNull
  public final AppCompatButton btnSelectFromContacts;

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

  @NonNull
  public final ScrollView scrollview1;

  @NonNull
  public final CitySpinner spinnerCity;

  @NonNull
  public final KnowFromSpinner spinnerKnowFrom;

  @NonNull
  public final StateSpinner spinnerState;

  /**
   * Only bind calls this, and it does so after each lookup has returned a non-null view, so no
   * argument needs checking here.
   */
  private FragmentEditAddressUsBinding(@NonNull ScrollView rootView,
      @NonNull SmartStreetAutoCompleteTextView autoEdtAddress1,
      @NonNull ZipCodeAutoCompleteTextView autoEdtZipCode, @NonNull AppCompatButton btnSave,
      @NonNull AppCompatButton btnSelectFromContacts, @NonNull AddressEditView edtAddress2,
      @NonNull AddressEditView edtCity, @NonNull AddressEditView edtFirstName,
      @NonNull AddressEditView edtLastName, @NonNull PhoneEditText edtPhone,
      @NonNull LinearLayout llContent, @NonNull ScrollView scrollview1,
      @NonNull CitySpinner spinnerCity, @NonNull KnowFromSpinner spinnerKnowFrom,
      @NonNull StateSpinner spinnerState) {
    this.rootView = rootView;
    this.autoEdtAddress1 = autoEdtAddress1;
    this.autoEdtZipCode = autoEdtZipCode;
    this.btnSave = btnSave;
    this.btnSelectFromContacts = btnSelectFromContacts;
    this.edtAddress2 = edtAddress2;
    this.edtCity = edtCity;
    this.edtFirstName = edtFirstName;
    this.edtLastName = edtLastName;
    this.edtPhone = edtPhone;
    this.llContent = llContent;
    this.scrollview1 = scrollview1;
    this.spinnerCity = spinnerCity;
    this.spinnerKnowFrom = spinnerKnowFrom;
    this.spinnerState = spinnerState;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the same ScrollView that is stored in scrollview1.
    return rootView;
  }

  @NonNull
  public static FragmentEditAddressUsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the root has no layout params from a
    // container until one adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditAddressUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent but passing false lets the inflater make the root's layout params for that
    // parent without adding it; adding is left to the next step.
    View root = inflater.inflate(R.layout.fragment_edit_address_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Called after any addView, so if bind throws, parent has already received the root.
    return bind(root);
  }

  @NonNull
  public static FragmentEditAddressUsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported.
    int id;
    // Any break inside this labelled block jumps past the return to the throw, and id keeps the id
    // that failed.
    missingId: {
      // autoEdt_address1 is checked first, so a layout missing it reports that id even if later
      // views are also missing.
      id = R.id.autoEdt_address1;
      SmartStreetAutoCompleteTextView autoEdtAddress1 = ViewBindings.findChildViewById(rootView, id);
      if (autoEdtAddress1 == null) {
        break missingId;
      }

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

      // The root view itself fills this field, so it is cast, not looked up; if the root is not a
      // ScrollView, this cast throws ClassCastException before the spinners are checked.
      ScrollView scrollview1 = (ScrollView) rootView;

      // spinner_city is required alongside edt_city, so both ids must be in the layout or bind
      // fails here.
      id = R.id.spinner_city;
      CitySpinner spinnerCity = ViewBindings.findChildViewById(rootView, id);
      if (spinnerCity == null) {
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

      // rootView is cast a second time for the private root field, so rootView and scrollview1 end
      // up as the same object.
      return new FragmentEditAddressUsBinding((ScrollView) rootView, autoEdtAddress1,
          autoEdtZipCode, btnSave, btnSelectFromContacts, edtAddress2, edtCity, edtFirstName,
          edtLastName, edtPhone, llContent, scrollview1, spinnerCity, spinnerKnowFrom, spinnerState);
    }
    // getResourceName turns the failed id into a readable package:type/entry name; for example, a
    // missing spinner_state is reported by a name ending in id/spinner_state.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers can rely on every public field being set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
