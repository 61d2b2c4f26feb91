// Stand-in for com.braintreepayments.api.GooglePayCardNonce (Braintree Android SDK v4, not served by Maven Central):
// the nonce its payment flow hands back (made only when a test has approved that flow).
package com.braintreepayments.api;

public class GooglePayCardNonce extends PaymentMethodNonce {
    GooglePayCardNonce(String nonce) {
        super(nonce);
    }
}
