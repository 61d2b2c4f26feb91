// Stand-in for com.braintreepayments.api.PayPalAccountNonce (Braintree Android SDK v4, not served by Maven Central):
// the nonce its payment flow hands back (made only when a test has approved that flow).
package com.braintreepayments.api;

public class PayPalAccountNonce extends PaymentMethodNonce {
    PayPalAccountNonce(String nonce) {
        super(nonce);
    }
}
