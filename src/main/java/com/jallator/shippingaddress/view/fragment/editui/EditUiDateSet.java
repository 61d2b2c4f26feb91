/*
 * Base class for the per-region edit-address screens, each bound to its own ViewBinding. It builds
 * the first-address flag, then runs the subclass's initUI from the constructor. It declares the
 * fill and read-back methods, and it holds the listener that receives button and country events.
 * The invalid-field setters do nothing here and are left for subclasses to override.
 */
package com.jallator.shippingaddress.view.fragment.editui;

import android.content.Context;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.jallator.shippingaddress.ShippingAddressConfiguration;
import com.jallator.shippingaddress.entity.CountryEntry;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.ShippingAddressRepository;

public abstract class EditUiDateSet<VB extends ViewBinding> {
    protected VB binding;
    protected Context context;
    /**
     * Computed once, at construction, from whether the repository has any address for the
     * configured user email.
     */
    protected boolean isFirstAddress;
    protected EditAddressListener listener;
    /**
     * true is add new address, false is update address
     */
    protected boolean isNewAddress;

    public EditUiDateSet(VB binding, boolean isNewAddress) {
        this.binding = binding;
        isFirstAddress = !ShippingAddressRepository.getInstance().hasAddress(ShippingAddressConfiguration.getUserEmail());
        this.isNewAddress = isNewAddress;
        // initUI runs inside this constructor, before the subclass constructor body. Subclass
        // fields with initializers are therefore assigned only after initUI has returned.
        initUI();
    }

    public void setEditAddressListener(EditAddressListener listener) {
        // Set after construction, so subclasses must null-check it in any code that can run
        // earlier.
        this.listener = listener;
    }

    public abstract void initUI();

    public View getRoot() {
        // The context is cached only as a side effect of this call, and it stays null until
        // getRoot is first called.
        context = binding.getRoot().getContext();
        return binding.getRoot();
    }

    public boolean isFirstAddress() {
        return isFirstAddress;
    }

    public abstract void onChangedAddress(ShippingAddress e);

    /**
     * Puts the contents of the fields in the address.
     */
    public abstract void setAddressByUI(ShippingAddress address);

    public abstract CountryEntry getSelectedCountry();

    public interface EditAddressListener {
        void onSaveClick();
        void onSelectFromContactsClick();
        void onCountrySelected(CountryEntry entry);
        void onPostcodeInvalid();
    }

    /**
     * These three are no-op defaults, so a subclass that does not override them ignores
     * invalid-field notices.
     */
    public void setPostcodeInvalid() {
    }

    public void setFirstNameInvalid() {
    }

    public void setLastNameInvalid() {
    }

}
