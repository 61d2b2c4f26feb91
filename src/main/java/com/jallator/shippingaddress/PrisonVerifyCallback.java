/*
 * Receives start-over and new-address clicks with the current address; inmate and facility rules
 * are skipped unless overridden.
 */
package com.jallator.shippingaddress;

import com.jallator.shippingaddress.entity.ShippingAddress;

public interface PrisonVerifyCallback {

    default boolean skipInmateAndCorrectionalFacilityRules(){ return true;};
    void clickStartOver(ShippingAddress currentAddress);
    void clickNewAddress(ShippingAddress currentAddress);
}
