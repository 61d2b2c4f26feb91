package com.jallator.shippingaddress;

/**
 * PhotoBook need both check the inmate and correctional facility
 */

public interface PhotoBookPrisonVerifyCallback extends PrisonVerifyCallback {

    /**
     * Overrides the default so inmate and correctional facility rules are enforced.
     */
    @Override
    default boolean skipInmateAndCorrectionalFacilityRules(){ return false;};
}
