// Stand-in for com.braintreepayments.api.PaymentMethodNonce (Braintree Android SDK v4, not served by Maven Central):
// the one-time token for a payment method that the app's server charges.
package com.braintreepayments.api;

public class PaymentMethodNonce {
    private final String nonce;

    protected PaymentMethodNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getString() {
        return nonce;
    }
}
