/*
 * Adds the merchant country code and order number that Samsung Pay's payment info needs, on top of
 * the base price and currency.
 */
package com.zalrolix.pay.braintreepayments.samsung;

import com.zalrolix.pay.braintreepayments.BasePaymentParams;

public class SamsungPaymentParams extends BasePaymentParams {
    /**
     * Passed to setMerchantCountryCode of the payment info; no format is checked here.
     */
    private String merchantCountryCode;
    private String orderNumber;

    public String getMerchantCountryCode() {
        return merchantCountryCode;
    }

    public void setMerchantCountryCode(String merchantCountryCode) {
        this.merchantCountryCode = merchantCountryCode;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }
}
