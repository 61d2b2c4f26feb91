package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Base of the address pickers (country, state, city, how-did-you-find-us). A picker counts as
 * filled in while it is shown; subclasses add their own checks on the selected entry.
 */
public abstract class AddressSpinner extends AppCompatSpinner implements AddressView {

    public AddressSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isContentOK() {
        return getVisibility() == VISIBLE;
    }
}
