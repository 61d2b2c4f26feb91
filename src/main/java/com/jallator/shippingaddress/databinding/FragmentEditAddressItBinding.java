/*
 * Binds the views of the fragment_edit_address_it layout to typed fields. Beyond the shared
 * fields, it carries edtVia, edtNumeroCivico and a StateSpinner. inflate creates the view tree and
 * passes it to bind, which fetches each required child by ID and stops with an exception at the
 * first gap. Because bind alone can construct an instance, all its fields are non-null. The
 * ScrollView root also serves as scrollview1 and as the value of getRoot.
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
 * This class only keeps the bound views; nothing here changes after the private constructor runs.
 */
public final class FragmentEditAddressItBinding implements ViewBinding {
  /**
   * This holds the same view as scrollview1, because bind supplies the cast root for both.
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
  public final AddressEditView edtNumeroCivico;

  @NonNull
  public final PhoneEditText edtPhone;

  @NonNull
  public final AddressEditView edtVia;

  @NonNull
  public final LinearLayout llContent;

  /**
   * Unlike its siblings, this is the root view itself, cast in bind rather than found by ID.
   */
  @NonNull
  public final ScrollView scrollview1;

  @NonNull
  public final CountrySpinner spinnerCountry;

  @NonNull
  public final KnowFromSpinner spinnerKnowFrom;

  /**
   * This field appears in this binding alone and is checked last in bind, so a missing
   * spinner_state is reported only if every earlier view exists.
   */
  @NonNull
  public final StateSpinner spinnerState;

  /**
   * The constructor is private so that construction goes through bind, which has already verified
   * all 15 looked-up views.
   */
  private FragmentEditAddressItBinding(@NonNull ScrollView rootView,
      @NonNull ZipCodeAutoCompleteTextView autoEdtZipCode, @NonNull AppCompatButton btnSave,
      @NonNull AppCompatButton btnSelectFromContacts, @NonNull AddressEditView edtAddress1,
      @NonNull AddressEditView edtAddress2, @NonNull AddressEditView edtCity,
      @NonNull AddressEditView edtFirstName, @NonNull AddressEditView edtLastName,
      @NonNull AddressEditView edtNumeroCivico, @NonNull PhoneEditText edtPhone,
      @NonNull AddressEditView edtVia, @NonNull LinearLayout llContent,
      @NonNull ScrollView scrollview1, @NonNull CountrySpinner spinnerCountry,
      @NonNull KnowFromSpinner spinnerKnowFrom, @NonNull StateSpinner spinnerState) {
    this.rootView = rootView;
    this.autoEdtZipCode = autoEdtZipCode;
    this.btnSave = btnSave;
    this.btnSelectFromContacts = btnSelectFromContacts;
    this.edtAddress1 = edtAddress1;
    this.edtAddress2 = edtAddress2;
    this.edtCity = edtCity;
    this.edtFirstName = edtFirstName;
    this.edtLastName = edtLastName;
    this.edtNumeroCivico = edtNumeroCivico;
    this.edtPhone = edtPhone;
    this.edtVia = edtVia;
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

  /**
   * With no parent, the root is inflated detached and without layout params taken from a parent.
   */
  @NonNull
  public static FragmentEditAddressItBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires a non-null parent, because the root is then added to it
   * directly.
   */
  @NonNull
  public static FragmentEditAddressItBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; the step below does that when requested. Passing
    // parent still lets the root's layout params be generated from it.
    View root = inflater.inflate(R.layout.fragment_edit_address_it, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves 15 IDs in the order written and throws NullPointerException for the first one
   * missing. rootView must be a ScrollView, or the casts throw ClassCastException.
   */
  @NonNull
  public static FragmentEditAddressItBinding bind(@NonNull View rootView) {
    // This is written before every lookup, so on a break it holds exactly the ID whose view was
    // null.
    int id;
    // Any break exits this labeled block past the return and reaches the exception below;
    // otherwise the method returns from within it.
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

      id = R.id.edt_numero_civico;
      AddressEditView edtNumeroCivico = ViewBindings.findChildViewById(rootView, id);
      if (edtNumeroCivico == null) {
        break missingId;
      }

      id = R.id.edt_phone;
      PhoneEditText edtPhone = ViewBindings.findChildViewById(rootView, id);
      if (edtPhone == null) {
        break missingId;
      }

      id = R.id.edt_via;
      AddressEditView edtVia = ViewBindings.findChildViewById(rootView, id);
      if (edtVia == null) {
        break missingId;
      }

      id = R.id.ll_content;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      // The root is cast, not looked up, because findChildViewById searches only beneath the given
      // view and would not find the root.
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

      // This is reached only when all 15 lookups succeeded; the cast root is passed both as
      // rootView and as scrollview1.
      return new FragmentEditAddressItBinding((ScrollView) rootView, autoEdtZipCode, btnSave,
          btnSelectFromContacts, edtAddress1, edtAddress2, edtCity, edtFirstName, edtLastName,
          edtNumeroCivico, edtPhone, edtVia, llContent, scrollview1, spinnerCountry, spinnerKnowFrom,
          spinnerState);
    }
    // The ID becomes its resource name; if edt_numero_civico is the first missing view, for
    // example, the name ends in id/edt_numero_civico.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
