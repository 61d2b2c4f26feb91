/*
 * Lets the user choose between the address they entered and a suggested version, both read from
 * SmartStreetData. The entered address is drawn with coloured spans over the parts listed in the
 * notice option set. Those spans use character ranges that analysisOptionItemInfo computes for the
 * rendered text. useSmartAddress tracks which card is picked, and setAddressCheck keeps the check
 * marks and per-card buttons in step with it. Before workflow moves to the edit or save step, the
 * chosen address is written to the view model.
 */
package com.jallator.shippingaddress.view.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jallator.shippingaddress.R;
import com.jallator.shippingaddress.data.SmartStreetData;
import com.jallator.shippingaddress.databinding.FragmentSelectAddressBinding;
import com.jallator.shippingaddress.entity.AddressOptionItemSectionInfo;
import com.jallator.shippingaddress.entity.AddressProcess;
import com.jallator.shippingaddress.entity.AddressProcess.AddressOptionEnum;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.workflow.Workflow;
import com.alnoro.wrenda.commonlibrary.data.Localize;

import java.util.HashMap;
import java.util.HashSet;

public class SmartAddressFragment extends BaseAddressFragment implements View.OnClickListener {

    private FragmentSelectAddressBinding binding;
    /**
     * True means the suggested address is picked; that is the starting state until the user taps
     * the original card.
     */
    private boolean useSmartAddress = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        binding = FragmentSelectAddressBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setOriginAddress(SmartStreetData.getOriginAddress());
        setSuggestAddress(SmartStreetData.getSmartAddress());

        binding.originalRelative.setOnClickListener(this);
        binding.suggestRelative.setOnClickListener(this);
        binding.btnOriginalEdit.setOnClickListener(this);
        binding.btnOriginalShipToAddress.setOnClickListener(this);
        binding.btnEdit.setOnClickListener(this);
        binding.btnShipToAddress.setOnClickListener(this);

        // Applies the initial selection state to the check marks and buttons after the listeners
        // are attached.
        setAddressCheck();

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_next) {
            // The next menu item saves whichever card is currently selected, the same as that
            // card's ship button.
            if (!useSmartAddress)
                viewModel.setAddress(SmartStreetData.getOriginAddress());
            else
                viewModel.setAddress(SmartStreetData.getSmartAddress());
            workflow.goNextWithWorkflow(Workflow.WorkflowAction.SmartStreetPage_Save);

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the original card and colours each flagged part of the address text with the
     * missing-field colour.
     */
    private void setOriginAddress(ShippingAddress shippingAddress) {
        binding.txtOriginalUserName.setText(shippingAddress.firstName + " " + shippingAddress.lastName);
        SpannableString spannableString = new SpannableString(shippingAddress.toAddressString());
        // In the FR, BE and IT locales this map comes back empty, so no part is coloured there.
        HashMap<AddressOptionEnum, AddressOptionItemSectionInfo> optionItemInfo = analysisOptionItemInfo(shippingAddress);
        HashSet<AddressProcess.AddressOptionEnum> noticeOptionEnums = SmartStreetData.getNoticeOptionEnums();
        // A null notice set means nothing is flagged; flagged parts that have no range in the map
        // are skipped.
        if (noticeOptionEnums != null) {
            int updateAddressMissingColor = getResources().getColor(R.color.update_address_missing_color);
            for (AddressOptionEnum addressOptionEnum : noticeOptionEnums) {
                AddressOptionItemSectionInfo itemSectionInfo = optionItemInfo.get(addressOptionEnum);
                if (itemSectionInfo != null) {
                    ForegroundColorSpan span = new ForegroundColorSpan(updateAddressMissingColor);
                    // The offsets hold only if toAddressString lays the text out the way
                    // analysisOptionItemInfo assumes; setSpan throws if an end runs past the text
                    // length. EXCLUSIVE_INCLUSIVE means text inserted at the end of a span extends
                    // it, while text inserted at its start does not.
                    spannableString.setSpan(span, itemSectionInfo.nStart, itemSectionInfo.nEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }
        }
        binding.txtOriginalAddressLines.setText(spannableString);
    }

    private void setSuggestAddress(ShippingAddress shippingAddress) {
        binding.txtUserName.setText(shippingAddress.firstName + " " + shippingAddress.lastName);
        binding.txtAddressLines.setText(shippingAddress.toAddressString());
    }

    /**
     * Returns start and end offsets, with the end exclusive, for address1, address2, city, state
     * and zip code within the default layout. That layout is "address1[\naddress2]\ncity, [county,
     * ]state zip". Each offset is the length of the prefix rebuilt up to that part. Only the
     * default-locale branches fill the map.
     */
    private HashMap<AddressOptionEnum, AddressOptionItemSectionInfo> analysisOptionItemInfo(ShippingAddress shippingAddress) {

        HashMap<AddressOptionEnum, AddressOptionItemSectionInfo> map = new HashMap<>();

        // When a county is present, it sits between city and state, so the state and zip ranges
        // shift by the county plus ", ".
        if (!TextUtils.isEmpty(shippingAddress.county)) {

            // For FR and BE the layout puts the zip code before the city, and no ranges are
            // recorded.
            if (Localize.isFR() || Localize.isBE()) {
                String address = shippingAddress.address1 + (shippingAddress.address2 != null && !shippingAddress.address2.isEmpty() ? ("\n" + shippingAddress.address2) : "") + "\n"
                        + shippingAddress.zipCode + " " + shippingAddress.city + ", " + shippingAddress.county;
                if (!TextUtils.isEmpty(shippingAddress.state))
                    address += ", " + shippingAddress.state;
            } else if (Localize.isIT()) {
                String address = shippingAddress.address1 + (shippingAddress.address2 != null && !shippingAddress.address2.isEmpty() ? (" " + shippingAddress.address2) : "") + "\n"
                        + shippingAddress.zipCode + " " + shippingAddress.city + " " + shippingAddress.county + " " + shippingAddress.state;
            } else {
                String address = shippingAddress.address1 + (shippingAddress.address2 != null && !shippingAddress.address2.isEmpty() ? ("\n" + shippingAddress.address2) : "") + "\n"
                        + shippingAddress.city + ", " + shippingAddress.county + ", " + shippingAddress.state + " " + shippingAddress.zipCode;

                // Worked example with "12 Main St", no address2, "Reno", "Washoe", "NV", "89501":
                // address1 is [0,10), city [11,15), state [25,27), zip [28,33).
                AddressOptionItemSectionInfo addressItemInfo = new AddressOptionItemSectionInfo(AddressOptionEnum.OPTION_INDEX_ADDRESS1, 0, shippingAddress.address1.length());
                map.put(AddressOptionEnum.OPTION_INDEX_ADDRESS1, addressItemInfo);

                if (!TextUtils.isEmpty(shippingAddress.address2)) {
                    // address2 starts just after address1 and its newline; for example "Apt 4"
                    // after "12 Main St" gives [11,16).
                    AddressOptionItemSectionInfo address2ItemInfo = new AddressOptionItemSectionInfo(AddressOptionEnum.OPTION_INDEX_ADDRESS2, shippingAddress.address1.length() + 1, (shippingAddress.address1 + "\n" + shippingAddress.address2).length());
                    map.put(AddressOptionEnum.OPTION_INDEX_ADDRESS2, address2ItemInfo);
                }

                String cityString = shippingAddress.address1 + (shippingAddress.address2 != null && !shippingAddress.address2.isEmpty() ? ("\n" + shippingAddress.address2) : "") + "\n";
                // The city starts right after the newline that ends the street lines, so
                // cityString's length is its start.
                AddressOptionItemSectionInfo cityItemInfo = new AddressOptionItemSectionInfo(AddressOptionEnum.OPTION_INDEX_CITY, cityString.length(), cityString.length() + shippingAddress.city.length());
                map.put(AddressOptionEnum.OPTION_INDEX_CITY, cityItemInfo);

                String stateString = shippingAddress.address1 + (shippingAddress.address2 != null && !shippingAddress.address2.isEmpty() ? ("\n" + shippingAddress.address2) : "") + "\n"
                        + shippingAddress.city + ", " + shippingAddress.county + ", ";
                // The prefix ends with the county and ", ", so the state range begins right after
                // it.
                AddressOptionItemSectionInfo stateItemInfo = new AddressOptionItemSectionInfo(AddressOptionEnum.OPTION_INDEX_STATE, stateString.length(), stateString.length() + shippingAddress.state.length());
                map.put(AddressOptionEnum.OPTION_INDEX_STATE, stateItemInfo);

                String zipCodeString = shippingAddress.address1 + (shippingAddress.address2 != null && !shippingAddress.address2.isEmpty() ? ("\n" + shippingAddress.address2) : "") + "\n"
                        + shippingAddress.city + ", " + shippingAddress.county + ", " + shippingAddress.state + " ";
                // The zip code follows the state and a single space.
                AddressOptionItemSectionInfo zipCodeItemInfo = new AddressOptionItemSectionInfo(AddressOptionEnum.OPTION_INDEX_ZIPCODE, zipCodeString.length(), zipCodeString.length() + shippingAddress.zipCode.length());
                map.put(AddressOptionEnum.OPTION_INDEX_ZIPCODE, zipCodeItemInfo);
            }

        } else {
            // Without a county, FR/BE and IT again record no ranges, leaving the map empty.
            if (Localize.isFR() || Localize.isBE()) {
                String address = shippingAddress.address1 + (shippingAddress.address2 != null && !shippingAddress.address2.isEmpty() ? ("\n" + shippingAddress.address2) : "") + "\n"
                        + shippingAddress.zipCode + " " + shippingAddress.city;

                if (!TextUtils.isEmpty(shippingAddress.state))
                    address += ( ", " + shippingAddress.state);

            } else if (Localize.isIT()) {
                String address = shippingAddress.address1 + (shippingAddress.address2 != null && !shippingAddress.address2.isEmpty() ? (" " + shippingAddress.address2) : "") + "\n"
                        + shippingAddress.zipCode + " " + shippingAddress.city + " " + shippingAddress.state;
            } else {
                // Same scheme without the county: for "12 Main St\nReno, NV 89501", city is
                // [11,15), state [17,19) and zip [20,25).
                String address = shippingAddress.address1 + (shippingAddress.address2 != null && !shippingAddress.address2.isEmpty() ? ("\n" + shippingAddress.address2) : "") + "\n"
                        + shippingAddress.city + ", " + shippingAddress.state + " " + shippingAddress.zipCode;

                AddressOptionItemSectionInfo addressItemInfo = new AddressOptionItemSectionInfo(AddressOptionEnum.OPTION_INDEX_ADDRESS1, 0, shippingAddress.address1.length());
                map.put(AddressOptionEnum.OPTION_INDEX_ADDRESS1, addressItemInfo);

                if (!TextUtils.isEmpty(shippingAddress.address2)) {
                    AddressOptionItemSectionInfo address2ItemInfo = new AddressOptionItemSectionInfo(AddressOptionEnum.OPTION_INDEX_ADDRESS2, shippingAddress.address1.length() + 1, (shippingAddress.address1 + "\n" + shippingAddress.address2).length());
                    map.put(AddressOptionEnum.OPTION_INDEX_ADDRESS2, address2ItemInfo);
                }

                String cityString = shippingAddress.address1 + (shippingAddress.address2 != null && !shippingAddress.address2.isEmpty() ? ("\n" + shippingAddress.address2) : "") + "\n";
                AddressOptionItemSectionInfo cityItemInfo = new AddressOptionItemSectionInfo(AddressOptionEnum.OPTION_INDEX_CITY, cityString.length(), cityString.length() + shippingAddress.city.length());
                map.put(AddressOptionEnum.OPTION_INDEX_CITY, cityItemInfo);

                String stateString = shippingAddress.address1 + (shippingAddress.address2 != null && !shippingAddress.address2.isEmpty() ? ("\n" + shippingAddress.address2) : "") + "\n"
                        + shippingAddress.city + ", ";
                // Here the state follows the city and ", " directly.
                AddressOptionItemSectionInfo stateItemInfo = new AddressOptionItemSectionInfo(AddressOptionEnum.OPTION_INDEX_STATE, stateString.length(), stateString.length() + shippingAddress.state.length());
                map.put(AddressOptionEnum.OPTION_INDEX_STATE, stateItemInfo);

                String zipCodeString = shippingAddress.address1 + (shippingAddress.address2 != null && !shippingAddress.address2.isEmpty() ? ("\n" + shippingAddress.address2) : "") + "\n"
                        + shippingAddress.city + ", " + shippingAddress.state + " ";
                AddressOptionItemSectionInfo zipCodeItemInfo = new AddressOptionItemSectionInfo(AddressOptionEnum.OPTION_INDEX_ZIPCODE, zipCodeString.length(), zipCodeString.length() + shippingAddress.zipCode.length());
                map.put(AddressOptionEnum.OPTION_INDEX_ZIPCODE, zipCodeItemInfo);
            }
        }
        return map;
    }

    /**
     * Taps on a card only switch the selection. Each edit or ship button writes its own card's
     * address to the view model, then edit triggers the Edit action and ship triggers Save.
     */
    @Override
    public void onClick(View v) {
        if (v == binding.originalRelative) {
            useSmartAddress = false;
            setAddressCheck();
        } else if (v == binding.suggestRelative) {
            useSmartAddress = true;
            setAddressCheck();

        } else if (v == binding.btnOriginalEdit) {
            viewModel.setAddress(SmartStreetData.getOriginAddress());
            workflow.goNextWithWorkflow(Workflow.WorkflowAction.SmartStreetPage_Edit);
        } else if (v == binding.btnOriginalShipToAddress) {
            viewModel.setAddress(SmartStreetData.getOriginAddress());
            workflow.goNextWithWorkflow(Workflow.WorkflowAction.SmartStreetPage_Save);
        } else if (v == binding.btnEdit) {
            viewModel.setAddress(SmartStreetData.getSmartAddress());
            workflow.goNextWithWorkflow(Workflow.WorkflowAction.SmartStreetPage_Edit);
        } else if (v == binding.btnShipToAddress) {
            viewModel.setAddress(SmartStreetData.getSmartAddress());
            workflow.goNextWithWorkflow(Workflow.WorkflowAction.SmartStreetPage_Save);
        }
    }

    /**
     * The selected card gets its check mark and its two buttons, while the other card's buttons
     * are set to GONE so they take no space.
     */
    private void setAddressCheck() {

        if (!useSmartAddress) {
            binding.checkButtonOrigin.setSelected(true);
            binding.checkButtonSuggest.setSelected(false);

            binding.btnOriginalEdit.setVisibility(View.VISIBLE);
            binding.btnOriginalShipToAddress.setVisibility(View.VISIBLE);

            binding.btnEdit.setVisibility(View.GONE);
            binding.btnShipToAddress.setVisibility(View.GONE);

        } else {
            binding.checkButtonOrigin.setSelected(false);
            binding.checkButtonSuggest.setSelected(true);

            binding.btnOriginalEdit.setVisibility(View.GONE);
            binding.btnOriginalShipToAddress.setVisibility(View.GONE);

            binding.btnEdit.setVisibility(View.VISIBLE);
            binding.btnShipToAddress.setVisibility(View.VISIBLE);
        }
    }
}
