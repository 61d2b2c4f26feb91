// Stand-in for com.braintreepayments.api.LocalPaymentClient (Braintree Android SDK v4, not served by Maven Central):
// local payments approved in the browser. No Braintree gateway is reachable, so no payment
// starts, none can be approved and any browser result counts as cancelled, unless a test has called
// setApprovesForTest(true): then a payment starts under a new id, the payer approves it in the
// browser and comes back with a fresh nonce.
package com.braintreepayments.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONException;

import java.util.UUID;

public class LocalPaymentClient {
    private static boolean approvesForTest = false;

    private final BraintreeClient braintreeClient;

    public LocalPaymentClient(BraintreeClient braintreeClient) {
        this.braintreeClient = braintreeClient;
    }

    /** Test hook: whether local payments start and are approved (true) or declined (false, the default). */
    public static void setApprovesForTest(boolean approves) {
        approvesForTest = approves;
    }

    public void startPayment(LocalPaymentRequest request, LocalPaymentStartCallback callback) {
        if (!approvesForTest) {
            callback.onResult(null, new Exception("Local payment declined: no payment gateway is reachable"));
            return;
        }
        callback.onResult(new LocalPaymentResult("about:blank", UUID.randomUUID().toString()), null);
    }

    public void approvePayment(FragmentActivity activity, LocalPaymentResult localPaymentResult) throws JSONException, BrowserSwitchException {
        if (!approvesForTest) {
            throw new BrowserSwitchException("No browser switch is possible for this payment");
        }
        braintreeClient.startBrowserSwitch(13596);
    }

    public void onBrowserSwitchResult(Context context, BrowserSwitchResult browserSwitchResult, LocalPaymentBrowserSwitchResultCallback callback) {
        if (!approvesForTest) {
            callback.onResult(null, new Exception("Local payment was cancelled"));
            return;
        }
        callback.onResult(new LocalPaymentNonce(UUID.randomUUID().toString()), null);
    }
}
