// Stand-in for com.braintreepayments.api.ThreeDSecureClient (Braintree Android SDK v4, not served by Maven Central):
// 3-D Secure verification of a card nonce. With no issuer to ask, every lookup is declined, unless
// a test has called setApprovesForTest(true): then the lookup passes and the verification gives a
// fresh nonce. Challenge results (browser or activity) count as cancelled.
package com.braintreepayments.api;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import java.util.UUID;

public class ThreeDSecureClient {
    private static boolean approvesForTest = false;

    private final BraintreeClient braintreeClient;

    public ThreeDSecureClient(BraintreeClient braintreeClient) {
        this.braintreeClient = braintreeClient;
    }

    /** Test hook: whether lookups and verifications pass (true) or are declined (false, the default). */
    public static void setApprovesForTest(boolean approves) {
        approvesForTest = approves;
    }

    public void performVerification(FragmentActivity activity, ThreeDSecureRequest request, ThreeDSecureResultCallback callback) {
        if (!approvesForTest || request.getNonce() == null || request.getNonce().isEmpty()) {
            callback.onResult(null, new Exception("3-D Secure lookup declined"));
            return;
        }
        callback.onResult(new ThreeDSecureResult(new CardNonce(request.getNonce(), null)), null);
    }

    public void continuePerformVerification(FragmentActivity activity, ThreeDSecureRequest request, ThreeDSecureResult lookupResult, ThreeDSecureResultCallback callback) {
        if (!approvesForTest) {
            callback.onResult(null, new Exception("3-D Secure verification declined"));
            return;
        }
        CardNonce card = lookupResult.getTokenizedCard();
        callback.onResult(new ThreeDSecureResult(new CardNonce(UUID.randomUUID().toString(), card.getLastFour())), null);
    }

    public void onBrowserSwitchResult(BrowserSwitchResult browserSwitchResult, ThreeDSecureResultCallback callback) {
        callback.onResult(null, new Exception("3-D Secure was cancelled"));
    }

    public void onActivityResult(int resultCode, Intent data, ThreeDSecureResultCallback callback) {
        callback.onResult(null, new Exception("3-D Secure was cancelled"));
    }
}
