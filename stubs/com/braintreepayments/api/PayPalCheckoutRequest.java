// Stand-in for com.braintreepayments.api.PayPalCheckoutRequest (Braintree Android SDK v4, not served by Maven Central):
// a one-time PayPal checkout for an amount.
package com.braintreepayments.api;

public class PayPalCheckoutRequest {
    private final String amount;
    private String currencyCode;
    private String intent;

    public PayPalCheckoutRequest(String amount) {
        this.amount = amount;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }
}
