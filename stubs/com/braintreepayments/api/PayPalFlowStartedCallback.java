// Stand-in for com.braintreepayments.api.PayPalFlowStartedCallback (Braintree Android SDK v4, not served by Maven Central):
// receives the error when the PayPal flow could not start (null when it started).
package com.braintreepayments.api;

public interface PayPalFlowStartedCallback {
    void onResult(Exception error);
}
