/*
 * Holds the state shared by the screens of the address flow and the one-off signals they send one
 * another. Only the edited address is kept in the SavedStateHandle under "address", so it is
 * restored after the process is recreated; title, navigation, contact and hint signals are
 * SingleLiveEvent instances that are not saved, and neither is the selected country. Hints are
 * sent as HintContent with a numeric type and payload, and an address change is announced to the
 * app by a broadcast.
 */
package com.jallator.shippingaddress.view;

import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import com.jallator.shippingaddress.entity.CountryEntry;
import com.jallator.shippingaddress.entity.HintContent;
import com.jallator.shippingaddress.entity.ShippingAddress;

public class ShippingAddressViewModel extends AndroidViewModel {
    public final int ACTION_SELECT_FROM_CONTACTS = 1;
    public final int ACTION_POP_TO_FIRST_PAGE = 2;
    /**
     * Sent as "contextTag" with the update broadcast, so receivers can tell which flow changed the
     * address.
     */
    public String tag = "";
    public boolean needCheckCancelAddress = false;

    private SavedStateHandle stateHandle;
    private final MutableLiveData<ShippingAddress> address;
    private final MutableLiveData<String> title;
    private final MutableLiveData<Integer> actionId;
    private final MutableLiveData<Integer> fragmentId;
    private final MutableLiveData<Integer> popToFragmentId;
    private final MutableLiveData<ShippingAddress> contactAddress;
    private final MutableLiveData<HintContent> hintContent;
    private CountryEntry selectedCountry = null;

    /**
     * getLiveData hands back the value saved under "address" when the screen is recreated, or an
     * empty LiveData the first time.
     */
    public ShippingAddressViewModel(Application application, SavedStateHandle stateHandle) {
        super(application);
        this.stateHandle = stateHandle;
        address = stateHandle.getLiveData("address");
        title = new SingleLiveEvent<>();
        actionId = new SingleLiveEvent<>();
        fragmentId = new SingleLiveEvent<>();
        popToFragmentId = new SingleLiveEvent<>();
        contactAddress = new SingleLiveEvent<>();
        hintContent = new SingleLiveEvent<>();
    }

    public MutableLiveData<String> getTitle() {
        return title;
    }

    public LiveData<Integer> getActionId() {
        return actionId;
    }

    public LiveData<Integer> getFragmentId() {
        return fragmentId;
    }

    public LiveData<Integer> getPopToFragmentId() {
        return popToFragmentId;
    }

    public LiveData<ShippingAddress> getAddress() {
        return address;
    }

    public MutableLiveData<HintContent> getHintContent() {
        return hintContent;
    }

    public ShippingAddress getAddressValue() {
        return address.getValue();
    }

    public void setTitle(String title) {
        this.title.setValue(title);
    }

    public void setActionId(int actionId) {
        this.actionId.setValue(actionId);
    }

    public void setFragment(Integer fragmentId) {
        this.fragmentId.setValue(fragmentId);
    }

    public void popToFragment(Integer fragmentId) {
        this.popToFragmentId.setValue(fragmentId);
    }

    /**
     * The value is set on the LiveData and also written to the handle under the same key, so the
     * saved copy matches what observers see. Like the other setters here it uses setValue and so
     * must run on the main thread.
     */
    public void setAddress(ShippingAddress address) {
        this.address.setValue(address);
        stateHandle.set("address", address);
    }

    public void setContactAddress(ShippingAddress address) {
        this.contactAddress.setValue(address);
    }

    public MutableLiveData<ShippingAddress> getContactAddress() {
        return contactAddress;
    }

    /**
     * Type 0 carries the loading state in its boolean: true here, false in hideLoading.
     */
    public void showLoading() {
        HintContent hint = new HintContent();
        hint.setType(0);
        hint.setBooleanContent(true);
        hintContent.setValue(hint);
    }

    public void hideLoading() {
        HintContent hint = new HintContent();
        hint.setType(0);
        hint.setBooleanContent(false);
        hintContent.setValue(hint);
    }

    /**
     * Type 2 carries both title and message; showToast uses type 1 with the message only.
     */
    public void showDialog(String title, String message) {
        HintContent hint = new HintContent();
        hint.setType(2);
        hint.setTitle(title);
        hint.setContent(message);
        hintContent.setValue(hint);
    }

    public void showToast(String message) {
        HintContent hint = new HintContent();
        hint.setType(1);
        hint.setContent(message);
        hintContent.setValue(hint);
    }

    /**
     * Type 3 carries no payload, and type 4 below carries only the backAdd flag.
     */
    public void showPrisonDialog() {
        HintContent hint = new HintContent();
        hint.setType(3);
        hintContent.setValue(hint);
    }

    public void prisonAddressPass(boolean backAdd) {
        HintContent hint = new HintContent();
        hint.setType(4);
        hint.setBooleanContent(backAdd);
        hintContent.setValue(hint);
    }

    public CountryEntry getSelectedCountry() {
        return selectedCountry;
    }

    /**
     * Kept only in memory, so it is null again after the process is recreated.
     */
    public void setSelectedCountry(CountryEntry selectedCountry) {
        this.selectedCountry = selectedCountry;
    }

    /**
     * Sends an "update_address" broadcast carrying the flow's tag and the changed address id.
     */
    public void updateAddress(String addressId) {
        Intent intent = new Intent("update_address");
        intent.putExtra("contextTag", tag);
        intent.putExtra("addressId", addressId);
        getApplication().sendBroadcast(intent);
    }
}
