// Stand-in for com.braintreepayments.api.PayPalClient (Braintree Android SDK v4, not served by Maven Central):
// PayPal checkout through the browser. No PayPal service is reachable, so the flow can't start and
// any browser result counts as cancelled.
package com.braintreepayments.api;

import androidx.fragment.app.FragmentActivity;

public class PayPalClient {
    private final BraintreeClient braintreeClient;

    public PayPalClient(BraintreeClient braintreeClient) {
        this.braintreeClient = braintreeClient;
    }

    public void tokenizePayPalAccount(FragmentActivity activity, PayPalCheckoutRequest request, PayPalFlowStartedCallback callback) {
        callback.onResult(new BrowserSwitchException("PayPal is not available"));
    }

    public void onBrowserSwitchResult(BrowserSwitchResult browserSwitchResult, PayPalBrowserSwitchResultCallback callback) {
        callback.onResult(null, new Exception("PayPal was cancelled"));
    }
}
