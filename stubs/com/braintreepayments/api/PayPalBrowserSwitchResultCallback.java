// Stand-in for com.braintreepayments.api.PayPalBrowserSwitchResultCallback (Braintree Android SDK v4, not served by Maven Central):
// receives the PayPal account nonce, or the error.
package com.braintreepayments.api;

public interface PayPalBrowserSwitchResultCallback {
    void onResult(PayPalAccountNonce payPalAccountNonce, Exception error);
}
