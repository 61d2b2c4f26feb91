// Stand-in for com.braintreepayments.api.GooglePayClient (Braintree Android SDK v4, not served by Maven Central):
// Google Pay through Braintree. Google Pay's wallet is not on this device, so it is never ready,
// its sheet can't be shown and any result counts as cancelled, unless a test has called
// setApprovesForTest(true): then the device is ready, the sheet opens for a result (request code
// 13593) and the payer's approval (RESULT_OK) comes back with a fresh nonce.
package com.braintreepayments.api;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import java.util.UUID;

public class GooglePayClient {
    private static boolean approvesForTest = false;

    private final BraintreeClient braintreeClient;

    public GooglePayClient(BraintreeClient braintreeClient) {
        this.braintreeClient = braintreeClient;
    }

    /** Test hook: whether Google Pay is ready and approves (true) or is not available (false, the default). */
    public static void setApprovesForTest(boolean approves) {
        approvesForTest = approves;
    }

    public void isReadyToPay(FragmentActivity activity, GooglePayIsReadyToPayCallback callback) {
        callback.onResult(approvesForTest, null);
    }

    public void requestPayment(FragmentActivity activity, GooglePayRequest request, GooglePayRequestPaymentCallback callback) {
        if (!approvesForTest) {
            callback.onResult(new Exception("Google Pay is not available"));
            return;
        }
        activity.startActivityForResult(new Intent("com.google.android.gms.wallet.ACTION_LOAD_PAYMENT_DATA"), 13593);
    }

    public void onActivityResult(int resultCode, Intent data, GooglePayOnActivityResultCallback callback) {
        if (!approvesForTest || resultCode != Activity.RESULT_OK) {
            callback.onResult(null, new Exception("Google Pay was cancelled"));
            return;
        }
        callback.onResult(new GooglePayCardNonce(UUID.randomUUID().toString()), null);
    }
}
