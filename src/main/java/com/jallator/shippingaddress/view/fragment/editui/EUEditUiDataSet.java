/*
 * Binds the EU edit-address layout to a ShippingAddress, with country selection on top of the base
 * flow. initUI shows the country spinner when a list exists. It presets "at" when Localize.isAT()
 * holds, and attaches the selection listener after a delay. Each selection is stored in
 * currentCountry, forwarded to the listener, and used to set up the zip field. setAddressByUI
 * writes that country back in upper case, and onChangedAddress passes the stored country to the
 * zip field in lower case.
 */
package com.jallator.shippingaddress.view.fragment.editui;

import android.text.Selection;
import android.view.View;

import com.jallator.shippingaddress.ShippingAddressConfiguration;
import com.jallator.shippingaddress.data.KnowFromData;
import com.jallator.shippingaddress.databinding.FragmentEditAddressEuBinding;
import com.jallator.shippingaddress.entity.CountryEntry;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.ShippingAddressRepository;
import com.jallator.shippingaddress.view.addressview.CountrySpinner;
import com.alnoro.wrenda.commonlibrary.data.Localize;

import java.util.List;

public class EUEditUiDataSet extends EditUiDateSet<FragmentEditAddressEuBinding> implements View.OnClickListener, CountrySpinner.OnCountrySelectedListener {

    /**
     * The last entry passed to onCountrySelected. It is null until the first selection, and it is
     * read by both setAddressByUI and getSelectedCountry.
     */
    private CountryEntry currentCountry;

    public EUEditUiDataSet(FragmentEditAddressEuBinding binding, boolean isNewAddress) {
        super(binding, isNewAddress);
    }


    public void onClick(View v) {
        if (v == binding.btnSave) {
            if (listener != null)
                listener.onSaveClick();
        } else if (v == binding.btnSelectFromContacts) {
            if (listener != null)
                listener.onSelectFromContactsClick();
        }
    }

    @Override
    public void initUI(){
        if (isFirstAddress) {
            binding.edtFirstName.setText(ShippingAddressConfiguration.getUserFirstName());
            binding.edtLastName.setText(ShippingAddressConfiguration.getUserLastName());
        } else {
            binding.edtPhone.setVisibility(View.GONE);
        }
        binding.spinnerKnowFrom.refreshVisibility(isFirstAddress);
        List<CountryEntry> list = ShippingAddressRepository.getInstance().getCountryList();
        if (list != null && list.size() > 0) {
            binding.spinnerCountry.setVisibility(View.VISIBLE);
            if (Localize.isAT())
                binding.spinnerCountry.setData("at");
            // The listener is attached only after 200 ms, so no selection callback fired before
            // then, such as one from the preset above, reaches this class.
            binding.spinnerCountry.postDelayed(new Runnable() {

                @Override
                public void run() {
                    binding.spinnerCountry.setOnCountrySelectedListener(EUEditUiDataSet.this);
                }
            }, 200);
        } else {
            binding.spinnerCountry.setVisibility(View.GONE);
        }
        // The third address line is shown only when Localize.isSE() holds, but it is still read in
        // setAddressByUI.
        binding.edtAddress3.setVisibility(Localize.isSE() ? View.VISIBLE : View.GONE);
        binding.btnSave.setOnClickListener(this);
        binding.btnSelectFromContacts.setOnClickListener(this);
    }

    @Override
    public void onChangedAddress(ShippingAddress shippingAddress) {
        binding.edtFirstName.setText(shippingAddress.firstName);
        binding.edtLastName.setText(shippingAddress.lastName);
        binding.edtAddress1.setText(shippingAddress.address1);
        binding.edtAddress2.setText(shippingAddress.address2);
        binding.edtAddress3.setText(shippingAddress.address3);
        binding.edtCity.setText(shippingAddress.city);
        binding.spinnerCountry.setData(shippingAddress.country);
        // The country must be non-null here. It is lower-cased for the zip field, so a stored "AT"
        // becomes "at".
        binding.autoEdtZipCode.setCountryCode(shippingAddress.country.toLowerCase());
        binding.autoEdtZipCode.setText(shippingAddress.zipCode);
        binding.edtPhone.setText(shippingAddress.phone);
        binding.spinnerKnowFrom.refreshVisibility(isFirstAddress);
    }

    @Override
    public void setAddressByUI(ShippingAddress address) {
        address.firstName = binding.edtFirstName.getData();
        address.lastName = binding.edtLastName.getData();
        address.address1 = binding.edtAddress1.getData();
        address.address2 = binding.edtAddress2.getData();
        address.address3 = binding.edtAddress3.getData();
        address.city = binding.edtCity.getData();
        address.zipCode = binding.autoEdtZipCode.getData();
        address.phone = binding.edtPhone.getData();
        if (binding.spinnerKnowFrom.getData() != null) {
            address.referredFromId = Integer.parseInt(binding.spinnerKnowFrom.getData());
            if (address.referredFromId == 8) {
                address.referredOtherText = KnowFromData.getReferralOther();
            }
        }
        // The country is overwritten only after a selection has happened. For example, selecting
        // id "at" stores "AT". Without a selection, the address keeps its existing country.
        if (currentCountry!= null)
            address.country = currentCountry.id.toUpperCase();
    }

    @Override
    public CountryEntry getSelectedCountry() {
        return currentCountry;
    }

    @Override
    public void onCountrySelected(CountryEntry entry) {
        // The listener is told about every selection, even a null one. Only the zip field setup
        // below is skipped for null.
        currentCountry = entry;
        if (listener != null)
            listener.onCountrySelected(currentCountry);

        if (entry != null) {
            binding.autoEdtZipCode.setCountryCode(entry.id);
            // Blocked zip codes are passed on only when Localize.isAT() holds.
            if (Localize.isAT())
                binding.autoEdtZipCode.setBlockZips(entry.blockZips);
            // With Localize.isFR() and country "lu", the zip field is prefilled with "LU-" and the
            // cursor is placed after it. For any other entry the field is cleared, so a zip code
            // typed for the previous country does not remain.
            if (Localize.isFR() && entry.id.equalsIgnoreCase("lu")) {
                binding.autoEdtZipCode.setText("LU-");
                Selection.setSelection(binding.autoEdtZipCode.getText(), binding.autoEdtZipCode.getText().length());
            } else {
                binding.autoEdtZipCode.setText("");
            }

        }
    }
}
