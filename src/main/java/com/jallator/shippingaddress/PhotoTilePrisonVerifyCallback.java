/*
 * Prison verification callback that also reports whether the flow started from deals.
 */
package com.jallator.shippingaddress;

public interface PhotoTilePrisonVerifyCallback extends PrisonVerifyCallback {

    boolean isFromDeals();
}
