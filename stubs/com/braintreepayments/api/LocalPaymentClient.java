// Stand-in for com.braintreepayments.api.LocalPaymentClient (Braintree Android SDK v4, not served by Maven Central):
// local payments approved in the browser. No Braintree gateway is reachable, so no payment
// starts, none can be approved and any browser result counts as cancelled.
package com.braintreepayments.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONException;

public class LocalPaymentClient {
    private final BraintreeClient braintreeClient;

    public LocalPaymentClient(BraintreeClient braintreeClient) {
        this.braintreeClient = braintreeClient;
    }

    public void startPayment(LocalPaymentRequest request, LocalPaymentStartCallback callback) {
        callback.onResult(null, new Exception("Local payment declined: no payment gateway is reachable"));
    }

    public void approvePayment(FragmentActivity activity, LocalPaymentResult localPaymentResult) throws JSONException, BrowserSwitchException {
        throw new BrowserSwitchException("No browser switch is possible for this payment");
    }

    public void onBrowserSwitchResult(Context context, BrowserSwitchResult browserSwitchResult, LocalPaymentBrowserSwitchResultCallback callback) {
        callback.onResult(null, new Exception("Local payment was cancelled"));
    }
}
