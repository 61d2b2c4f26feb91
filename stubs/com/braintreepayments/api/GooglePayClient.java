// Stand-in for com.braintreepayments.api.GooglePayClient (Braintree Android SDK v4, not served by Maven Central):
// Google Pay through Braintree. Google Pay's wallet is not on this device, so it is never ready,
// its sheet can't be shown and any result counts as cancelled.
package com.braintreepayments.api;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

public class GooglePayClient {
    private final BraintreeClient braintreeClient;

    public GooglePayClient(BraintreeClient braintreeClient) {
        this.braintreeClient = braintreeClient;
    }

    public void isReadyToPay(FragmentActivity activity, GooglePayIsReadyToPayCallback callback) {
        callback.onResult(false, null);
    }

    public void requestPayment(FragmentActivity activity, GooglePayRequest request, GooglePayRequestPaymentCallback callback) {
        callback.onResult(new Exception("Google Pay is not available"));
    }

    public void onActivityResult(int resultCode, Intent data, GooglePayOnActivityResultCallback callback) {
        callback.onResult(null, new Exception("Google Pay was cancelled"));
    }
}
