// Stand-in for com.braintreepayments.api.LocalPaymentStartCallback (Braintree Android SDK v4, not served by Maven Central):
// receives the started payment, or the error.
package com.braintreepayments.api;

public interface LocalPaymentStartCallback {
    void onResult(LocalPaymentResult localPaymentResult, Exception error);
}
