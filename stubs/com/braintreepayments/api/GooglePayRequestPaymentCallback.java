// Stand-in for com.braintreepayments.api.GooglePayRequestPaymentCallback (Braintree Android SDK v4, not served by Maven Central):
// receives the error when the Google Pay sheet could not be shown.
package com.braintreepayments.api;

public interface GooglePayRequestPaymentCallback {
    void onResult(Exception error);
}
