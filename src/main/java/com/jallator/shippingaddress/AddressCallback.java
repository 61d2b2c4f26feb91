/*
 * Callback that receives a chosen or cancelled shipping address and supplies prison verification
 * handling.
 */
package com.jallator.shippingaddress;

import com.jallator.shippingaddress.entity.ShippingAddress;

public interface AddressCallback {
    void onAddressGot(ShippingAddress shippingAddress);

    void onCancelAddressSelect(ShippingAddress shippingAddress);
    PrisonVerifyCallback getPrisonVerifyCallback();

}
