// Stand-in for com.braintreepayments.api.DataCollectorCallback (Braintree Android SDK v4, not served by Maven Central):
// receives the device data string, or the error.
package com.braintreepayments.api;

public interface DataCollectorCallback {
    void onResult(String deviceData, Exception error);
}
