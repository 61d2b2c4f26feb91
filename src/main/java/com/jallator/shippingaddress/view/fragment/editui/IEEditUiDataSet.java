/*
 * Binds the IE address edit form to a ShippingAddress. initUI prefills and wires the widgets,
 * onChangedAddress copies an address into them, and setAddressByUI copies their values back. The
 * country spinner is shown only when the repository's country list is non-empty. Its selections
 * reach onCountrySelected, which stores them in currentCountry for getSelectedCountry and
 * setAddressByUI. Button clicks and country changes go to the inherited listener when one is set.
 */
package com.jallator.shippingaddress.view.fragment.editui;

import android.view.View;

import com.jallator.shippingaddress.R;
import com.jallator.shippingaddress.ShippingAddressConfiguration;
import com.jallator.shippingaddress.data.KnowFromData;
import com.jallator.shippingaddress.databinding.FragmentEditAddressIeBinding;
import com.jallator.shippingaddress.entity.CountryEntry;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.ShippingAddressRepository;
import com.jallator.shippingaddress.view.addressview.CountrySpinner;

import java.util.List;

public class IEEditUiDataSet extends EditUiDateSet<FragmentEditAddressIeBinding> implements View.OnClickListener,
        CountrySpinner.OnCountrySelectedListener {

    /**
     * Last country the spinner reported. It stays null until the delayed listener receives a
     * selection, and while it is null setAddressByUI leaves address.country unchanged.
     */
    private CountryEntry currentCountry;

    public IEEditUiDataSet(FragmentEditAddressIeBinding binding, boolean isNewAddress) {
        super(binding, isNewAddress);
    }

    @Override
    public void initUI() {

        // A first address is prefilled with the configured user names. Later addresses hide the
        // phone field, but setAddressByUI still reads its value.
        if (isFirstAddress) {
            binding.edtFirstName.setText(ShippingAddressConfiguration.getUserFirstName());
            binding.edtLastName.setText(ShippingAddressConfiguration.getUserLastName());
        } else {
            binding.edtPhone.setVisibility(View.GONE);
        }

        binding.spinnerKnowFrom.refreshVisibility(isFirstAddress);

        List<CountryEntry> countryEntryList = ShippingAddressRepository.getInstance().getCountryList();
        // When the list is null or empty the spinner is hidden and never gets a listener, so
        // currentCountry stays null and no country is written on save.
        if (countryEntryList != null && countryEntryList.size() > 0) {
            binding.spinnerCountry.setVisibility(View.VISIBLE);
            binding.spinnerCountry.setData("ie");
            // The listener is attached 200 ms after setData, so a selection reported before then
            // does not reach onCountrySelected and does not clear the zip code.
            binding.spinnerCountry.postDelayed(new Runnable() {
                @Override
                public void run() {
                    binding.spinnerCountry.setOnCountrySelectedListener(IEEditUiDataSet.this);
                }
            }, 200);
        } else {
            binding.spinnerCountry.setVisibility(View.GONE);
        }

        binding.btnSave.setOnClickListener(this);
        binding.btnSelectFromContacts.setOnClickListener(this);

    }

    @Override
    public void onChangedAddress(ShippingAddress address) {
        binding.edtFirstName.setText(address.firstName);
        binding.edtLastName.setText(address.lastName);
        binding.edtAddress1.setText(address.address1);
        binding.edtAddress2.setText(address.address2);
        binding.edtCity.setText(address.city);
        binding.edtCounty.setText(address.county);
        // Only the spinner receives the country here. currentCountry changes only if the spinner
        // then reports a selection.
        binding.spinnerCountry.setData(address.country);
        binding.autoEdtZipCode.setText(address.zipCode);
        binding.edtPhone.setText(address.phone);
        binding.spinnerKnowFrom.refreshVisibility(isFirstAddress);
    }

    @Override
    public void setAddressByUI(ShippingAddress address) {
        address.firstName = binding.edtFirstName.getData();
        address.lastName = binding.edtLastName.getData();
        address.address1 = binding.edtAddress1.getData();
        address.address2 = binding.edtAddress2.getData();
        address.city = binding.edtCity.getData();
        address.county = binding.edtCounty.getData();
        address.zipCode = binding.autoEdtZipCode.getData();
        address.phone = binding.edtPhone.getData();
        // A null value leaves referredFromId and referredOtherText as they were. A non-numeric
        // string makes Integer.parseInt throw NumberFormatException.
        if (binding.spinnerKnowFrom.getData() != null) {
            address.referredFromId = Integer.parseInt(binding.spinnerKnowFrom.getData());
            if (address.referredFromId == 8) { // If its set to OTHER we need to make sure we add some additional data
                address.referredOtherText = KnowFromData.getReferralOther();
            }
        }
        if (currentCountry != null) {
            // The id is saved upper-cased, e.g. an entry id "ie" is stored as "IE".
            address.country = currentCountry.id.toUpperCase();
        }
    }

    @Override
    public CountryEntry getSelectedCountry() {
        return currentCountry;
    }

    @Override
    public void setFirstNameInvalid() {
        // Runs the inherited handling first, then empties the field and shows its error state.
        super.setFirstNameInvalid();
        binding.edtFirstName.setText("");
        binding.edtFirstName.showError();
    }

    @Override
    public void setLastNameInvalid() {
        super.setLastNameInvalid();
        binding.edtLastName.setText("");
        binding.edtLastName.showError();
    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference, so clicks from any other view are ignored, as are
        // clicks made while no listener is set.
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

        // A null selection is still stored and forwarded but leaves the zip field untouched.
        if (selectedCountry != null) {
            binding.autoEdtZipCode.setCountryCode(selectedCountry.id);
            binding.autoEdtZipCode.setBlockZips(selectedCountry.blockZips);
            // Only the id "uk", compared ignoring case, gets the UK hint. Every other id, "ie"
            // included, gets the generic hint.
            if (selectedCountry.id.equalsIgnoreCase("uk")) {
                binding.autoEdtZipCode.setHint(binding.autoEdtZipCode.getContext().getString(R.string.TXT_UK_ZIP_CODE));
            } else {
                binding.autoEdtZipCode.setHint(binding.autoEdtZipCode.getContext().getString(R.string.TXT_ZIP_CODE));
            }
            // Each non-null selection clears the zip code, including one that onChangedAddress set
            // if the selection arrives later.
            binding.autoEdtZipCode.setText("");
        }
    }
}
