/*
 * Binds the US address edit form to a ShippingAddress in both directions. initUI prefills or hides
 * fields based on isFirstAddress, and registers this object as the listener for the street
 * autocomplete, the state spinner and both buttons. onChangedAddress pushes an address into the
 * views, and setAddressByUI reads them back. Picking a street suggestion fills the other address
 * fields. Picking a state decides whether the city comes from a spinner or a text field, and
 * setAddressByUI later checks that visibility.
 */
package com.jallator.shippingaddress.view.fragment.editui;

import android.view.View;
import android.widget.AdapterView;

import com.jallator.shippingaddress.ShippingAddressConfiguration;
import com.jallator.shippingaddress.data.KnowFromData;
import com.jallator.shippingaddress.data.SmartStreetData;
import com.jallator.shippingaddress.databinding.FragmentEditAddressUsBinding;
import com.jallator.shippingaddress.entity.AutoCompleteAddress;
import com.jallator.shippingaddress.entity.CountryEntry;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.entity.StateEntry;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class USEditUiDataSet extends EditUiDateSet<FragmentEditAddressUsBinding> implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    public USEditUiDataSet(FragmentEditAddressUsBinding binding, boolean isNewAddress) {
        super(binding, isNewAddress);
    }

    @Override
    public void initUI() {
        // When isFirstAddress is true, the name fields are prefilled from the configured user
        // names. Otherwise the phone field is hidden, though setAddressByUI still reads whatever
        // text it holds.
        if (isFirstAddress) {
            binding.edtFirstName.setText(ShippingAddressConfiguration.getUserFirstName());
            binding.edtLastName.setText(ShippingAddressConfiguration.getUserLastName());
        } else {
            binding.edtPhone.setVisibility(View.GONE);
        }
        binding.spinnerKnowFrom.refreshVisibility(isFirstAddress);

        binding.autoEdtAddress1.setOnItemClickListener(this);
        // Autocomplete follows SmartStreetData's flag. A picked suggestion arrives in onItemClick,
        // which fills the remaining fields.
        binding.autoEdtAddress1.setAutoCompleteEnable(SmartStreetData.isIsStreetAutoComplete());

        // State selection drives onItemSelected, which chooses between the city spinner and the
        // city text field.
        binding.spinnerState.setOnItemSelectedListener(this);

        binding.btnSave.setOnClickListener(this);
        binding.btnSelectFromContacts.setOnClickListener(this);
    }

    @Override
    public void onChangedAddress(ShippingAddress address) {
        binding.edtFirstName.setText(address.firstName);
        binding.edtLastName.setText(address.lastName);
        binding.autoEdtAddress1.setText(address.address1);
        binding.edtAddress2.setText(address.address2);

        // Only edtCity receives the city here; the city spinner keeps its own selection.
        binding.edtCity.setText(address.city);
        binding.autoEdtZipCode.setText(address.zipCode);

        binding.edtPhone.setText(address.phone);

        binding.spinnerState.setData(address.state);

        binding.spinnerKnowFrom.refreshVisibility(isFirstAddress);
    }

    @Override
    public void setAddressByUI(ShippingAddress address) {
        address.firstName = binding.edtFirstName.getData();
        address.lastName = binding.edtLastName.getData();

        address.address1 = binding.autoEdtAddress1.getData();
        address.address2 = binding.edtAddress2.getData();
        address.state = binding.spinnerState.getData();
        address.zipCode = binding.autoEdtZipCode.getData();
        address.phone = binding.edtPhone.getData();

        // The city comes from whichever city view onItemSelected left visible. If neither is
        // visible, address.city keeps its earlier value.
        if (binding.edtCity.getVisibility() == View.VISIBLE) {
            address.city = binding.edtCity.getData();
        } else if (binding.spinnerCity.getVisibility() == View.VISIBLE) {
            address.city = binding.spinnerCity.getData();
        }

        // The know-from value must be a decimal integer string, because it is parsed with
        // Integer.parseInt. When the parsed id is 8, referredOtherText is copied from
        // KnowFromData; otherwise it is left as it was. A null value leaves both referral fields
        // unchanged.
        if (binding.spinnerKnowFrom.getData() != null) {
            address.referredFromId = Integer.parseInt(binding.spinnerKnowFrom.getData());
            if (address.referredFromId == 8) {
                address.referredOtherText = KnowFromData.getReferralOther();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Each button forwards to the listener from the base class; with no listener set, clicks
        // are ignored.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<AutoCompleteAddress> autoCompleteList = binding.autoEdtAddress1.getAutoCompleteList();
        if (autoCompleteList != null) {
            AutoCompleteAddress address = autoCompleteList.get(position);

            binding.edtAddress2.setText(address.secondary);
            binding.edtCity.setText(address.city);
            binding.spinnerState.setData(address.state);
            binding.autoEdtZipCode.setText(address.zipcode);
            DeviceUtil.hideSoftKeyboard(context, binding.getRoot());
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Show a city spinner when the selected state has a city list, otherwise a free-text city field
        List<StateEntry> stateList = binding.spinnerState.getStateList();
        // The state entry is looked up by spinner position; for example, position 4 reads
        // stateList.get(4), and its shortName goes to setState.
        StateEntry entry = stateList.get(position);
        binding.spinnerState.setState(entry.shortName);

        ArrayList<String> cities = stateList.get(position).cities;

        // A non-empty city list, for example three cities, shows the city spinner and hides
        // edtCity. A null or empty list does the reverse, and setAddressByUI checks that state
        // when reading the city.
        if (cities != null && cities.size() > 0) {
            binding.spinnerCity.setCityList(cities);
            binding.spinnerCity.setVisibility(View.VISIBLE);
            binding.edtCity.setVisibility(View.GONE);
        } else {
            binding.spinnerCity.setVisibility(View.GONE);
            binding.edtCity.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void setFirstNameInvalid() {
        super.setFirstNameInvalid();

        // After the base handling, the rejected first name is cleared and the field shows its
        // error state; setLastNameInvalid does the same for the last name.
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
    public CountryEntry getSelectedCountry() {
        return null;
    }
}
