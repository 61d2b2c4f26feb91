/*
 * Binds the IT address edit form to a ShippingAddress, with some steps switched by Localize
 * checks. The state spinner is used only under isIT, and the country listener is attached only
 * under isNL or isBE. onChangedAddress shows either the single address1 field or the via and
 * numero civico pair, then fills every widget. setAddressByUI reads all of them back. Country
 * selections are stored in currentCountry, which sets the zip field's input type and the saved
 * country code, and clicks and country changes go to the inherited listener when one is set.
 */
package com.jallator.shippingaddress.view.fragment.editui;

import android.text.TextUtils;
import android.view.View;

import com.jallator.shippingaddress.ShippingAddressConfiguration;
import com.jallator.shippingaddress.data.KnowFromData;
import com.jallator.shippingaddress.databinding.FragmentEditAddressItBinding;
import com.jallator.shippingaddress.entity.CountryEntry;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.addressview.CountrySpinner;
import com.alnoro.wrenda.commonlibrary.data.Localize;

public class ITEditUiDataSet extends EditUiDateSet<FragmentEditAddressItBinding> implements View.OnClickListener,
        CountrySpinner.OnCountrySelectedListener {

    /**
     * Stays null unless the NL/BE branch attached the listener and a selection then arrived. While
     * it is null, address.country is not written.
     */
    private CountryEntry currentCountry;

    public ITEditUiDataSet(FragmentEditAddressItBinding binding, boolean isNewAddress) {
        super(binding, isNewAddress);
    }

    @Override
    public void initUI() {

        if (isFirstAddress) {
            binding.edtFirstName.setText(ShippingAddressConfiguration.getUserFirstName());
            binding.edtLastName.setText(ShippingAddressConfiguration.getUserLastName());
        } else {
            binding.edtPhone.setVisibility(View.GONE);
        }

        // address1 starts hidden, and onChangedAddress decides which address fields show.
        binding.edtAddress1.setVisibility(View.GONE);

        // In other locales no listener is set, so getSelectedCountry returns null and the zip
        // field keeps its initial input type.
        if (Localize.isNL() || Localize.isBE()) {
            binding.spinnerCountry.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Attached after a 200 ms delay, so selections reported before then are not
                    // stored.
                    binding.spinnerCountry.setOnCountrySelectedListener(ITEditUiDataSet.this);
                }
            }, 200);
        }

        // Made visible only here, and it is loaded and saved only under the same isIT check.
        if (Localize.isIT()) {
            binding.spinnerState.setVisibility(View.VISIBLE);
        }

        binding.spinnerKnowFrom.refreshVisibility(isFirstAddress);

        binding.btnSave.setOnClickListener(this);
        binding.btnSelectFromContacts.setOnClickListener(this);

    }

    /**
     * address1 is shown alone only when it has text and both via and numeroCivico are empty. For
     * example, address1 "Main St" with an empty via shows address1, while any via or numero civico
     * value, or an empty address1, shows the pair instead. All three fields get their text either
     * way.
     */
    @Override
    public void onChangedAddress(ShippingAddress address) {

        // Only displays one of the two address fields
        if (!TextUtils.isEmpty(address.address1) && TextUtils.isEmpty(address.via) && TextUtils.isEmpty(address.numeroCivico)) {
            binding.edtAddress1.setVisibility(View.VISIBLE);
            binding.edtVia.setVisibility(View.GONE);
            binding.edtNumeroCivico.setVisibility(View.GONE);
        } else {
            binding.edtAddress1.setVisibility(View.GONE);
            binding.edtVia.setVisibility(View.VISIBLE);
            binding.edtNumeroCivico.setVisibility(View.VISIBLE);
        }

        binding.edtFirstName.setText(address.firstName);
        binding.edtLastName.setText(address.lastName);
        binding.edtAddress1.setText(address.address1);
        binding.edtVia.setText(address.via);
        binding.edtNumeroCivico.setText(address.numeroCivico);
        binding.edtAddress2.setText(address.address2);
        binding.edtCity.setText(address.city);
        binding.spinnerCountry.setData(address.country);
        if (Localize.isIT()) {
            binding.spinnerState.setData(address.state);
        }
        binding.autoEdtZipCode.setText(address.zipCode);
        binding.edtPhone.setText(address.phone);
        binding.spinnerKnowFrom.refreshVisibility(isFirstAddress);
    }

    @Override
    public void setAddressByUI(ShippingAddress address) {
        address.firstName = binding.edtFirstName.getData();
        address.lastName = binding.edtLastName.getData();
        // Hidden fields are read too, so text in a hidden address field is still saved.
        address.address1 = binding.edtAddress1.getData();
        address.via = binding.edtVia.getData();
        address.numeroCivico = binding.edtNumeroCivico.getData();
        address.address2 = binding.edtAddress2.getData();
        address.city = binding.edtCity.getData();
        address.zipCode = binding.autoEdtZipCode.getData();
        if (Localize.isIT()) {
            address.state = binding.spinnerState.getData();
        }
        if (currentCountry != null) {
            address.country = currentCountry.id.toUpperCase();
        }
        address.phone = binding.edtPhone.getData();
        // A null value keeps the earlier referral fields. A non-numeric string makes parseInt
        // throw NumberFormatException.
        if (binding.spinnerKnowFrom.getData() != null) {
            address.referredFromId = Integer.parseInt(binding.spinnerKnowFrom.getData());
            if (address.referredFromId == 8) { // If its set to OTHER we need to make sure we add some additional data
                address.referredOtherText = KnowFromData.getReferralOther();
            }
        }

    }

    @Override
    public CountryEntry getSelectedCountry() {
        return currentCountry;
    }

    @Override
    public void onClick(View v) {
        if (v == binding.btnSave) {
            if (listener != null) {
                listener.onSaveClick();
            }
        } else if (v == binding.btnSelectFromContacts) {
            if (listener != null) {
                listener.onSelectFromContactsClick();
            }
        }
    }

    @Override
    public void onCountrySelected(CountryEntry selectedCountry) {
        this.currentCountry = selectedCountry;
        if (listener != null) {
            listener.onCountrySelected(this.currentCountry);
        }

        if (selectedCountry != null) {
            binding.autoEdtZipCode.setCountryCode(selectedCountry.id);
            // Only the exact lower-case id "be" switches the zip field to numeric input. Any other
            // id, such as "BE" or "nl", gets text input.
            if ("be".equals(selectedCountry.id)) {
                binding.autoEdtZipCode.setInputTypeNumber();
            } else {
                binding.autoEdtZipCode.setInputTypeText();
            }
            // Every non-null selection clears the zip code typed for the previous country.
            binding.autoEdtZipCode.setText("");
        }
    }
}
