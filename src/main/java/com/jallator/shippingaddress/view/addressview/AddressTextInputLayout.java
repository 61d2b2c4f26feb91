package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Base of the address text fields: a material TextInputLayout into which the subclass adds its own
 * edit view when it is inflated.
 */
public class AddressTextInputLayout extends TextInputLayout {

    public AddressTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
