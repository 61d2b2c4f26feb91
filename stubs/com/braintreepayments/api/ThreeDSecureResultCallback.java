// Stand-in for com.braintreepayments.api.ThreeDSecureResultCallback (Braintree Android SDK v4, not served by Maven Central):
// receives the 3-D Secure result, or the error.
package com.braintreepayments.api;

public interface ThreeDSecureResultCallback {
    void onResult(ThreeDSecureResult threeDSecureResult, Exception error);
}
