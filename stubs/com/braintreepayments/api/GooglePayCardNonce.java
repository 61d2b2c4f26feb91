// Stand-in for com.braintreepayments.api.GooglePayCardNonce (Braintree Android SDK v4, not served by Maven Central):
// the nonce its payment flow hands back (never made here: that flow always ends unpaid).
package com.braintreepayments.api;

public class GooglePayCardNonce extends PaymentMethodNonce {
    GooglePayCardNonce(String nonce) {
        super(nonce);
    }
}
