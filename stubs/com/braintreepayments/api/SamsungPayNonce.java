// Stand-in for com.braintreepayments.api.SamsungPayNonce (Braintree Android SDK v4, not served by Maven Central):
// the nonce its payment flow hands back (never made here: that flow always ends unpaid).
package com.braintreepayments.api;

public class SamsungPayNonce extends PaymentMethodNonce {
    SamsungPayNonce(String nonce) {
        super(nonce);
    }
}
