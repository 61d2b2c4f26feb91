/*
 * Binds the ES edit-address layout to a ShippingAddress. Initial setup runs from the base
 * constructor through initUI. onChangedAddress fills the fields from an address, and
 * setAddressByUI copies them back. The save and contacts buttons are forwarded to the listener. No
 * country is ever selected here: getSelectedCountry returns null and setAddressByUI leaves the
 * country untouched, although onChangedAddress shows it in the spinner.
 */
package com.jallator.shippingaddress.view.fragment.editui;

import android.view.View;

import com.jallator.shippingaddress.ShippingAddressConfiguration;
import com.jallator.shippingaddress.data.KnowFromData;
import com.jallator.shippingaddress.databinding.FragmentEditAddressEsBinding;
import com.jallator.shippingaddress.entity.CountryEntry;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.ShippingAddressRepository;

import java.util.List;

public class ESEditUiDataSet extends EditUiDateSet<FragmentEditAddressEsBinding> implements View.OnClickListener {
    public ESEditUiDataSet(FragmentEditAddressEsBinding binding, boolean isNewAddress) {
        super(binding, isNewAddress);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the bound buttons. The listener is set after
        // construction and can still be null, hence the checks.
        if (v == binding.btnSave) {
            if (listener != null)
                listener.onSaveClick();
        } else if (v == binding.btnSelectFromContacts) {
            if (listener != null)
                listener.onSelectFromContactsClick();
        }
    }

    @Override
    public void initUI() {
        // For a user with no saved address, the names are prefilled from the configuration.
        // Otherwise the phone field is hidden.
        if (isFirstAddress) {
            binding.edtFirstName.setText(ShippingAddressConfiguration.getUserFirstName());
            binding.edtLastName.setText(ShippingAddressConfiguration.getUserLastName());
        } else {
            binding.edtPhone.setVisibility(View.GONE);
        }
        binding.spinnerKnowFrom.refreshVisibility(isFirstAddress);
        // The country spinner shows only when the repository has a non-empty country list. A null
        // or empty list hides it.
        List<CountryEntry> list = ShippingAddressRepository.getInstance().getCountryList();
        if (list != null && list.size() > 0) {
            binding.spinnerCountry.setVisibility(View.VISIBLE);
        } else {
            binding.spinnerCountry.setVisibility(View.GONE);
        }
        binding.btnSave.setOnClickListener(this);
        binding.btnSelectFromContacts.setOnClickListener(this);
    }

    @Override
    public void onChangedAddress(ShippingAddress shippingAddress) {
        binding.edtFirstName.setText(shippingAddress.firstName);
        binding.edtLastName.setText(shippingAddress.lastName);
        binding.edtAddress1.setText(shippingAddress.address1);
        binding.edtAddress2.setText(shippingAddress.address2);
        binding.edtCity.setText(shippingAddress.city);
        binding.spinnerState.setData(shippingAddress.state);
        binding.spinnerCountry.setData(shippingAddress.country);
        binding.autoEdtZipCode.setText(shippingAddress.zipCode);
        binding.spinnerState.setData(shippingAddress.state);
        binding.edtPhone.setText(shippingAddress.phone);
        // Visibility of the know-from spinner is refreshed on each fill, using the flag computed
        // at construction.
        binding.spinnerKnowFrom.refreshVisibility(isFirstAddress);
    }

    /**
     * Puts the contents of the fields in the address.
     */
    @Override
    public void setAddressByUI(ShippingAddress address) {
        address.firstName = binding.edtFirstName.getData();
        address.lastName = binding.edtLastName.getData();
        address.address1 = binding.edtAddress1.getData();
        address.address2 = binding.edtAddress2.getData();
        address.city = binding.edtCity.getData();
        address.state = binding.spinnerState.getData();
        address.zipCode = binding.autoEdtZipCode.getData();
        // The phone is read even when the field was hidden in initUI.
        address.phone = binding.edtPhone.getData();

        // The know-from value is parsed as an integer, so a non-numeric value throws
        // NumberFormatException. When the id is 8, the referral text from KnowFromData is copied
        // as well.
        if (binding.spinnerKnowFrom.getData() != null) {
            address.referredFromId = Integer.parseInt(binding.spinnerKnowFrom.getData());
            if (address.referredFromId == 8) {
                address.referredOtherText = KnowFromData.getReferralOther();
            }
        }
    }

    @Override
    public CountryEntry getSelectedCountry() {
        return null;
    }
}
