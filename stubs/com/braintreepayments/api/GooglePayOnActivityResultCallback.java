// Stand-in for com.braintreepayments.api.GooglePayOnActivityResultCallback (Braintree Android SDK v4, not served by Maven Central):
// receives the nonce of the Google Pay sheet's result, or the error.
package com.braintreepayments.api;

public interface GooglePayOnActivityResultCallback {
    void onResult(PaymentMethodNonce paymentMethodNonce, Exception error);
}
