// Stand-in for com.braintreepayments.api.PayPalClient (Braintree Android SDK v4, not served by Maven Central):
// PayPal checkout through the browser. No PayPal service is reachable, so the flow can't start and
// any browser result counts as cancelled, unless a test has called setApprovesForTest(true): then
// the payer approves in the browser and comes back with a fresh nonce.
package com.braintreepayments.api;

import androidx.fragment.app.FragmentActivity;

import java.util.UUID;

public class PayPalClient {
    private static boolean approvesForTest = false;

    private final BraintreeClient braintreeClient;

    public PayPalClient(BraintreeClient braintreeClient) {
        this.braintreeClient = braintreeClient;
    }

    /** Test hook: whether PayPal approves (true) or can't start (false, the default). */
    public static void setApprovesForTest(boolean approves) {
        approvesForTest = approves;
    }

    public void tokenizePayPalAccount(FragmentActivity activity, PayPalCheckoutRequest request, PayPalFlowStartedCallback callback) {
        if (!approvesForTest) {
            callback.onResult(new BrowserSwitchException("PayPal is not available"));
            return;
        }
        braintreeClient.startBrowserSwitch(13591);
        callback.onResult(null);
    }

    public void onBrowserSwitchResult(BrowserSwitchResult browserSwitchResult, PayPalBrowserSwitchResultCallback callback) {
        if (!approvesForTest) {
            callback.onResult(null, new Exception("PayPal was cancelled"));
            return;
        }
        callback.onResult(new PayPalAccountNonce(UUID.randomUUID().toString()), null);
    }
}
