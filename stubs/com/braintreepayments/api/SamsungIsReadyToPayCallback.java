// Stand-in for com.braintreepayments.api.SamsungIsReadyToPayCallback (Braintree Android SDK v4, not served by Maven Central):
// receives whether Samsung Pay can be used.
package com.braintreepayments.api;

public interface SamsungIsReadyToPayCallback {
    void onResult(boolean isReadyToPay, Exception error);
}
