/*
 * Shows and edits one shipping address in a layout chosen by the current locale, then saves it
 * through the shared view model and workflow. onCreate reads the launch flags and may load a saved
 * draft. onCreateView builds the locale-specific data set and fills it from a saved first address,
 * from view-model updates or from that draft, all through setAddressToView, which keeps the shown
 * object in the address field. On save the fields are copied back into that object and checked by
 * the base class, whose hooks mark bad fields or pass the address on. onPause stores unsaved new
 * entries as the draft for next time.
 */
package com.jallator.shippingaddress.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.viewbinding.ViewBinding;

import com.jallator.shippingaddress.R;
import com.jallator.shippingaddress.ShippingAddressConfiguration;
import com.jallator.shippingaddress.ShippingAddressStatusHelper;
import com.jallator.shippingaddress.data.KnowFromData;
import com.jallator.shippingaddress.databinding.FragmentEditAddressEsBinding;
import com.jallator.shippingaddress.databinding.FragmentEditAddressEuBinding;
import com.jallator.shippingaddress.databinding.FragmentEditAddressIeBinding;
import com.jallator.shippingaddress.databinding.FragmentEditAddressItBinding;
import com.jallator.shippingaddress.databinding.FragmentEditAddressUkBinding;
import com.jallator.shippingaddress.databinding.FragmentEditAddressUsBinding;
import com.jallator.shippingaddress.entity.CountryEntry;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.fragment.editui.ESEditUiDataSet;
import com.jallator.shippingaddress.view.fragment.editui.EUEditUiDataSet;
import com.jallator.shippingaddress.view.fragment.editui.EditUiDateSet;
import com.jallator.shippingaddress.view.fragment.editui.IEEditUiDataSet;
import com.jallator.shippingaddress.view.fragment.editui.ITEditUiDataSet;
import com.jallator.shippingaddress.view.fragment.editui.UKEditUiDataSet;
import com.jallator.shippingaddress.view.fragment.editui.USEditUiDataSet;
import com.jallator.shippingaddress.view.workflow.Workflow;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;

public class EditAddressFragment extends BaseAddressFragment implements EditUiDateSet.EditAddressListener {

    /**
     * Locale-specific wrapper around the inflated layout; it fills fields from an address, reads
     * them back, and reports contact and country picks to this fragment.
     */
    private EditUiDateSet<? extends ViewBinding> dateBinding;
    private boolean isNewAddress = false;
    private boolean useLastEditAddress = false;
    /**
     * When false, the next value from viewModel.getAddress() is skipped once and the flag is set
     * back to true.
     */
    private boolean showAddressToView = true;
    /**
     * The address currently shown; this same object is filled from the fields on save and on
     * pause.
     */
    private ShippingAddress address;
    private ShippingAddress lastEditAddress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isNewAddress = getArguments().getBoolean("addAddress");
            // A new address starts blank, so the view model's current address is not shown on its
            // first delivery.
            if (isNewAddress) {
                showAddressToView = false;
            }
            // The intent extra defaults to true, so drafts are used unless the caller turns them
            // off. A found draft makes the screen act as an edit of that draft, so the data set is
            // built with isNewAddress false.
            if (isNewAddress && requireActivity().getIntent().getBooleanExtra("useLastEdit", true)) {
                lastEditAddress = ShippingAddressStatusHelper.getLastEditAddress();
                if (lastEditAddress != null) {
                    useLastEditAddress = true;
                    isNewAddress = false;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // LiveData re-sends its last value to a newly registered observer, so after recreation
        // that first delivery is skipped and does not overwrite what the fields hold.
        if (savedInstanceState != null) {
            // Avoid from rotate
            showAddressToView = false;
        }
        // US, UK, IE and ES each have their own layout, IT, BE and NL share one, and every other
        // locale falls back to the EU layout.
        if (Localize.isUS()) {
            dateBinding = new USEditUiDataSet(FragmentEditAddressUsBinding.inflate(inflater, container, false), isNewAddress);
        } else if (Localize.isUK()) {
            dateBinding = new UKEditUiDataSet(FragmentEditAddressUkBinding.inflate(inflater, container, false), isNewAddress);
        } else if (Localize.isIE()) {
            dateBinding = new IEEditUiDataSet(FragmentEditAddressIeBinding.inflate(inflater, container, false), isNewAddress);
        } else if (Localize.isES()) {
            dateBinding = new ESEditUiDataSet(FragmentEditAddressEsBinding.inflate(inflater, container, false), isNewAddress);
        } else if (Localize.isIT() || Localize.isBE() || Localize.isNL()) {
            dateBinding = new ITEditUiDataSet(FragmentEditAddressItBinding.inflate(inflater, container, false), isNewAddress);
        } else {
            dateBinding = new EUEditUiDataSet(FragmentEditAddressEuBinding.inflate(inflater, container, false), isNewAddress);
        }
        dateBinding.setEditAddressListener(this);
        if(dateBinding.isFirstAddress()){
            viewModel.setTitle(getString(R.string.title_shipping_fragment));
            ShippingAddress firstAddress = KnowFromData.getSavedFirstAddress();
            // A saved first address is shown unless it is a prison address and a prison
            // verification callback is registered for this view model's tag.
            if(firstAddress != null && (!firstAddress.isPrisonAddress || ShippingAddressStatusHelper.getPrisonVerifyCallback(viewModel.tag) ==null)){
                setAddressToView(firstAddress);
            }
        }
        viewModel.getAddress().observe(getViewLifecycleOwner(), new Observer<ShippingAddress>() {
            @Override
            public void onChanged(ShippingAddress address) {
                // Example: a new address sets the flag false, so the first value is ignored and
                // the flag flips back; every later value is shown.
                if (showAddressToView) {
                    setAddressToView(address);
                } else {
                    showAddressToView = true;
                }
            }
        });
        viewModel.getContactAddress().observe(getViewLifecycleOwner(), new Observer<ShippingAddress>() {
            @Override
            public void onChanged(ShippingAddress contactsAddress) {
                // Keeps the id of the address being edited, so picking a contact changes that
                // address rather than yielding one without an id.
                if (address != null && !TextUtils.isEmpty(address.id)) {
                    contactsAddress.id = address.id;
                }
                setAddressToView(contactsAddress);
            }
        });
        if (useLastEditAddress) {
            // Applied after the observers are registered. The draft is rebuilt from its exported
            // JSON under the current user email, without the id of an address it was copied from
            // (the cart's), so it is saved as a new address.
            ShippingAddress draft = ShippingAddress.obtain(ShippingAddressConfiguration.getUserEmail(), lastEditAddress.jsonExport());
            draft.id = null;
            setAddressToView(draft);
        }
        return dateBinding.getRoot();
    }

    private void setAddressToView(ShippingAddress addressToView) {
        // Null values are ignored, so address keeps its previous object.
        if (addressToView != null) {
            address = addressToView;
            dateBinding.onChangedAddress(addressToView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_next) {
            AmplitudeEventHelper.addressScreenNextButtonTapped();
            onSaveClick();
        }
        // The superclass still runs for every item, including action_next.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSelectFromContactsClick() {
        viewModel.setActionId(1);
    }

    @Override
    public void onCountrySelected(CountryEntry selectedCountry) {
        viewModel.setSelectedCountry(selectedCountry);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume the inmate number is cleared and the fields are redrawn from the current
        // address.
        if (address != null) {
            address.inmate = null;
            setAddressToView(address);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Draft saving follows the same intent extra as draft loading; an address that already has
        // an id is not kept as a draft.
        if(!requireActivity().getIntent().getBooleanExtra("useLastEdit", true)){
            return;
        }
        if (address != null && !TextUtils.isEmpty(address.id)) {
            return;
        }
        if(this.address==null){
            this.address = ShippingAddress.obtain();
        }
        if (!TextUtils.isEmpty(this.address.id)) {
            return;
        }
        // The current field values are copied into address before it is stored, and a UK address
        // that isEmptyUKAddress reports as empty is not stored.
        dateBinding.setAddressByUI(address);
        if (Localize.isUK() && address.isEmptyUKAddress()) {
            return;
        }
        ShippingAddressStatusHelper.setLastEditAddress(this.address);
    }

    @Override
    public void onSaveClick() {
        // Save can come before any address was shown, so a blank one is made to receive the
        // fields.
        if(address==null){
            address = ShippingAddress.obtain();
        }
        dateBinding.setAddressByUI(address);
        checkContent((ViewGroup) dateBinding.getRoot(), address);
    }
    /**
     * Validation hooks from the base class: each keeps the base behaviour and then marks the
     * matching field in the locale layout.
     */
    @Override
    protected void onFirstNameInvalid() {
        super.onFirstNameInvalid();
        dateBinding.setFirstNameInvalid();
    }

    @Override
    protected void onLastNameInvalid() {
        super.onLastNameInvalid();
        dateBinding.setLastNameInvalid();
    }

    @Override
    public void onPostcodeInvalid() {
        super.onPostcodeInvalid();
        dateBinding.setPostcodeInvalid();
    }

    @Override
    protected void onContentPass() {
        super.onContentPass();
        viewModel.setAddress(address);
        workflow.goNextWithWorkflow(Workflow.WorkflowAction.EditPage_SaveAddress);
    }
}
