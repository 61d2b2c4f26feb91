// Stand-in for com.braintreepayments.api.GooglePayIsReadyToPayCallback (Braintree Android SDK v4, not served by Maven Central):
// receives whether Google Pay can be used.
package com.braintreepayments.api;

public interface GooglePayIsReadyToPayCallback {
    void onResult(boolean isReadyToPay, Exception error);
}
