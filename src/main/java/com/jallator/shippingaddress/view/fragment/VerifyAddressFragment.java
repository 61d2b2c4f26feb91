/*
 * Provides the screen where the user corrects an address that failed verification. The fields are
 * filled from the view model's address and flagged using the error set held in SmartStreetData. On
 * save, either through the button or the next menu item, the field values are written back into
 * the held ShippingAddress and handed to checkContent. That call is inherited from
 * BaseAddressFragment. The invalid and pass hooks below override that base class; on a pass, the
 * workflow moves on with the VerifyPage_SaveAddress action.
 */
package com.jallator.shippingaddress.view.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.jallator.shippingaddress.R;
import com.jallator.shippingaddress.data.SmartStreetData;
import com.jallator.shippingaddress.databinding.FragmentVerifyAddressBinding;
import com.jallator.shippingaddress.entity.AddressProcess;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.workflow.Workflow;

import java.util.HashSet;

public class VerifyAddressFragment extends BaseAddressFragment implements Observer<ShippingAddress>, View.OnClickListener {
    private FragmentVerifyAddressBinding binding;
    /**
     * The object that save writes into. It starts as the view model's current value and is
     * replaced by each instance the observer delivers.
     */
    private ShippingAddress address;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        address = viewModel.getAddressValue();
        // Observing with the view lifecycle owner ties the updates to this view, so onChanged only
        // touches the binding while it exists.
        viewModel.getAddress().observe(getViewLifecycleOwner(), this);
        binding = FragmentVerifyAddressBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.btnSave.setOnClickListener(this);
        setTitleHint();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_next) {
            // The next menu item takes the same path as the save button, so both run the same
            // validation. The base result is still returned.
            binding.btnSave.performClick();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onChanged(ShippingAddress shippingAddress) {
        // The delivered instance is kept, so a later save writes into the newest address and not
        // into a stale one.
        address = shippingAddress;
        binding.edtFirstName.setText(shippingAddress.firstName);
        binding.edtLastName.setText(shippingAddress.lastName);
        binding.edtAddress1.setText(shippingAddress.address1);
        binding.edtAddress2.setText(shippingAddress.address2);
        binding.edtCity.setText(shippingAddress.city);
        binding.spinnerState.setData(shippingAddress.state);
        binding.autoEdtZipCode.setText(shippingAddress.zipCode);

        // Error highlighting is reapplied after every refill, because the refilled values come
        // with the current error set.
        showError();
    }

    private void showError() {
        // All four fields are reset first, so an error flagged on an earlier pass does not stay
        // once its option leaves the set.
        binding.edtAddress1.showNormal();
        binding.edtAddress2.showNormal();
        binding.edtCity.showNormal();
        binding.autoEdtZipCode.showNormal();

        HashSet<AddressProcess.AddressOptionEnum> errorOptionEnum = SmartStreetData.getErrorOptionEnums();
        // A city, state or zip code error selects the correct-error notice and then colours its
        // key phrase through setTitleHint. Any other case, including one with only address1 or
        // address2 errors, gets the address2 notice with no colouring.
        if (errorOptionEnum.contains(AddressProcess.AddressOptionEnum.OPTION_INDEX_CITY)
        || errorOptionEnum.contains(AddressProcess.AddressOptionEnum.OPTION_INDEX_STATE)
        || errorOptionEnum.contains(AddressProcess.AddressOptionEnum.OPTION_INDEX_ZIPCODE)) {
            binding.tvNotice.setText(getString(R.string.VERIFY_ADDRESS_CORRECT_ERROR_MESSAGE));
            setTitleHint();
        } else {
            binding.tvNotice.setText(getString(R.string.VERIFY_ADDRESS_CORRECT_ADDRESS2));
        }
        if (errorOptionEnum != null) {
            // Each option in the set marks its own field. The address2 option also restores that
            // field's hint text.
            for (AddressProcess.AddressOptionEnum aoe : errorOptionEnum) {
                if (aoe == AddressProcess.AddressOptionEnum.OPTION_INDEX_ADDRESS1) {
                    binding.edtAddress1.showError();
                } else if (aoe == AddressProcess.AddressOptionEnum.OPTION_INDEX_ADDRESS2) {
                    binding.edtAddress2.setHint(getString(R.string.TXT_HINT_ADDRESS2));
                    binding.edtAddress2.showError();
                } else if (aoe == AddressProcess.AddressOptionEnum.OPTION_INDEX_CITY) {
                    binding.edtCity.showError();
                } else if (aoe == AddressProcess.AddressOptionEnum.OPTION_INDEX_STATE) {
                    binding.spinnerState.showError();
                } else if (aoe == AddressProcess.AddressOptionEnum.OPTION_INDEX_ZIPCODE) {
                    binding.autoEdtZipCode.showError();
                }
            }
        }
    }
    @Override
    public void refresh() {
        super.refresh();
        // After the base refresh, the error marks and notice are set again from the current error
        // set.
        showError();
    }

    private void setTitleHint() {
        // The string VERIFY_ADDRESS_NEED_RED_STRING is searched for in the notice text, and only
        // the first match is coloured. For example, if the key is found at index 10 with length 5,
        // the span covers 10 to 15. If the key is not found, the text is left as it is. With
        // SPAN_EXCLUSIVE_INCLUSIVE, text typed right after the span also takes the colour.
        String text = binding.tvNotice.getText().toString();
        SpannableString spannableString = new SpannableString(text);//利用SpannableString设置特殊style
        String key = getString(R.string.VERIFY_ADDRESS_NEED_RED_STRING);
        int startSpanIndex = text.indexOf(key);
        if (startSpanIndex != -1) {
            int endSpanIndex = startSpanIndex+key.length();
            int selectColor = getResources().getColor(R.color.update_address_missing_color);
            spannableString.setSpan(new ForegroundColorSpan(selectColor),startSpanIndex, endSpanIndex,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            binding.tvNotice.setText(spannableString);
        }

    }

    /**
     * Copies the seven edited fields into the given object in place. Phone, country and the other
     * fields on it are left as they were.
     */
    public void setAddressByUI(ShippingAddress address) {
        address.firstName = binding.edtFirstName.getData();
        address.lastName = binding.edtLastName.getData();
        address.address1 = binding.edtAddress1.getData();
        address.address2 = binding.edtAddress2.getData();
        address.state = binding.spinnerState.getData();
        address.city = binding.edtCity.getData();
        address.zipCode = binding.autoEdtZipCode.getData();
    }

    @Override
    public void onClick(View v) {
        setAddressByUI(address);
        // Because the held address is modified directly, the checked object is the same instance
        // the view model delivered.
        checkContent(binding.getRoot(), address);
    }

    @Override
    protected void onFirstNameInvalid() {
        super.onFirstNameInvalid();
        // An invalid name is cleared and marked, so the user has to retype it.
        binding.edtFirstName.setText("");
        binding.edtFirstName.showError();
    }

    @Override
    protected void onLastNameInvalid() {
        super.onLastNameInvalid();
        binding.edtLastName.setText("");
        binding.edtLastName.showError();
    }

    @Override
    protected void onContentPass() {
        super.onContentPass();
        // Runs only once the content check reports a pass, and hands control to the workflow.
        workflow.goNextWithWorkflow(Workflow.WorkflowAction.VerifyPage_SaveAddress);
    }
}
