/*
 * Binds the UK address edit form to a ShippingAddress, where the street and city fields can be
 * filled from a postcode lookup. For a new address with LimitData.isCraftyClickEnable() true,
 * those fields start hidden. onItemClick, the onCraftyError callback or onChangedAddress reveals
 * them. onItemClick copies the chosen delivery point from the zip field's Crafty data into the
 * address lines and city. The form has no country selection: getSelectedCountry returns null and
 * setAddressByUI clears county.
 */
package com.jallator.shippingaddress.view.fragment.editui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.jallator.shippingaddress.ShippingAddressConfiguration;
import com.jallator.shippingaddress.data.KnowFromData;
import com.jallator.shippingaddress.data.LimitData;
import com.jallator.shippingaddress.databinding.FragmentEditAddressUkBinding;
import com.jallator.shippingaddress.entity.CountryEntry;
import com.jallator.shippingaddress.entity.Crafty;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.addressview.ZipCodeAutoCompleteTextView;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

public class UKEditUiDataSet extends EditUiDateSet<FragmentEditAddressUkBinding> implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    public UKEditUiDataSet(FragmentEditAddressUkBinding binding, boolean isNewAddress) {
        super(binding, isNewAddress);
    }

    @Override
    public void initUI() {

        if (isFirstAddress) {
            binding.edtFirstName.setText(ShippingAddressConfiguration.getUserFirstName());
            binding.edtLastName.setText(ShippingAddressConfiguration.getUserLastName());
        }

        // Both conditions are needed to hide the manual fields. Editing an existing address, or
        // having the lookup disabled, shows them at once and lets refreshVisibility decide the
        // referral spinner.
        if (isNewAddress && LimitData.isCraftyClickEnable()) {
            binding.edtAddress1.setVisibility(View.GONE);
            binding.edtAddress2.setVisibility(View.GONE);
            binding.edtAddress3.setVisibility(View.GONE);
            binding.edtCity.setVisibility(View.GONE);
            binding.spinnerKnowFrom.setVisibility(View.GONE);
        } else {
            binding.edtAddress1.setVisibility(View.VISIBLE);
            binding.edtAddress2.setVisibility(View.VISIBLE);
            binding.edtAddress3.setVisibility(View.VISIBLE);
            binding.edtCity.setVisibility(View.VISIBLE);
            binding.spinnerKnowFrom.refreshVisibility(isFirstAddress);
        }


        binding.btnSave.setOnClickListener(this);
        binding.btnSelectFromContacts.setOnClickListener(this);
        binding.autoEdtZipCode.setOnItemClickListener(this);
        // onInvalidPostcode only forwards to the listener, while onCraftyError reveals the manual
        // fields so they can be typed by hand.
        binding.autoEdtZipCode.setInvalidPostcodeListener(new ZipCodeAutoCompleteTextView.InvalidPostcodeListener() {
            @Override
            public void onInvalidPostcode() {
                if (listener != null) {
                    listener.onPostcodeInvalid();
                }
            }

            @Override
            public void onCraftyError() {
                binding.edtAddress1.setVisibility(View.VISIBLE);
                binding.edtAddress2.setVisibility(View.VISIBLE);
                binding.edtAddress3.setVisibility(View.VISIBLE);
                binding.edtCity.setVisibility(View.VISIBLE);
                // The phone field is shown only for a first address, the same rule used in
                // onChangedAddress and onItemClick.
                binding.edtPhone.setVisibility(isFirstAddress ? View.VISIBLE : View.GONE);
                binding.spinnerKnowFrom.refreshVisibility(isFirstAddress);
            }
        });

    }

    @Override
    public void onChangedAddress(ShippingAddress address) {

        // Forces the manual fields visible, undoing any hidden state initUI set, before loading
        // them.
        binding.edtAddress1.setVisibility(View.VISIBLE);
        binding.edtAddress2.setVisibility(View.VISIBLE);
        binding.edtAddress3.setVisibility(View.VISIBLE);
        binding.edtCity.setVisibility(View.VISIBLE);

        binding.edtAddress1.setText(address.address1);
        binding.edtAddress2.setText(address.address2);
        binding.edtAddress3.setText(address.address3);
        binding.edtCity.setText(address.city);
        binding.edtPhone.setVisibility(isFirstAddress ? View.VISIBLE : View.GONE);

        binding.edtFirstName.setText(address.firstName);
        binding.edtLastName.setText(address.lastName);
        binding.autoEdtZipCode.setText(address.zipCode);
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
        // county is always cleared because this form has no county field, so a loaded address
        // loses its county on save.
        address.county = null;
        address.zipCode = binding.autoEdtZipCode.getData();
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
        // Always null, because the form offers no country choice.
        return null;
    }

    @Override
    public void setPostcodeInvalid() {
        // The inherited handling runs first, then the postcode text is emptied and the error is
        // shown.
        super.setPostcodeInvalid();
        binding.autoEdtZipCode.setText("");
        binding.autoEdtZipCode.showError();
    }

    @Override
    public void setFirstNameInvalid() {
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

        DeviceUtil.hideSoftKeyboard(view.getContext(), binding.autoEdtZipCode);
        binding.edtAddress1.setVisibility(View.VISIBLE);
        binding.edtAddress2.setVisibility(View.VISIBLE);
        binding.edtAddress3.setVisibility(View.VISIBLE);
        binding.edtCity.setVisibility(View.VISIBLE);
        binding.edtPhone.setVisibility(isFirstAddress ? View.VISIBLE : View.GONE);
        // Refreshed only while hidden, so a visibility set after an earlier pick is not
        // recomputed.
        if (binding.spinnerKnowFrom.getVisibility() == View.GONE) {
            binding.spinnerKnowFrom.refreshVisibility(isFirstAddress);
        }
        // position indexes the delivery_points of the Crafty data held by the zip field, so the
        // suggestion list must match that order. Null data or an out-of-range position throws.
        Crafty crafty = binding.autoEdtZipCode.getCraftyData();
        if (TextUtils.isEmpty(crafty.delivery_points.get(position).organisation_name)) {
            binding.edtAddress1.setText(crafty.delivery_points.get(position).line_1);
            binding.edtAddress2.setText(crafty.delivery_points.get(position).line_2);
            binding.edtAddress3.setText(crafty.delivery_points.get(position).line_3);
        } else {
            binding.edtAddress1.setText(crafty.delivery_points.get(position).organisation_name);
            binding.edtAddress2.setText(crafty.delivery_points.get(position).line_1);
            binding.edtAddress3.setText(crafty.delivery_points.get(position).line_2);
        }
        // The town goes into city whichever branch ran.
        binding.edtCity.setText(crafty.town);
    }
}
