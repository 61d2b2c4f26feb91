// Stand-in for com.braintreepayments.api.LocalPaymentNonce (Braintree Android SDK v4, not served by Maven Central):
// the nonce its payment flow hands back (made only when a test has approved that flow).
package com.braintreepayments.api;

public class LocalPaymentNonce extends PaymentMethodNonce {
    LocalPaymentNonce(String nonce) {
        super(nonce);
    }
}
