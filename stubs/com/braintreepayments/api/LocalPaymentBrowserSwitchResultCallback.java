// Stand-in for com.braintreepayments.api.LocalPaymentBrowserSwitchResultCallback (Braintree Android SDK v4, not served by Maven Central):
// receives the local payment nonce, or the error.
package com.braintreepayments.api;

public interface LocalPaymentBrowserSwitchResultCallback {
    void onResult(LocalPaymentNonce localPaymentNonce, Exception error);
}
