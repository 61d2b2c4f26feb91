/*
 * Contract each address input implements: validation, value and normal or error styling.
 */
package com.jallator.shippingaddress.view.addressview;

public interface AddressView {
    boolean isContentOK();

    Object getData();

    void showNormal();

    void showError();
}
