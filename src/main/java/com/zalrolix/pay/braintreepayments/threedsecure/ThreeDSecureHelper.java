/*
 * Runs a 3D Secure 2 verification of a card nonce through the Braintree ThreeDSecureClient and
 * reports the outcome to a BraintreePayListener. performThreeDSecureVerification builds the
 * request from ThreeDSecureParams and runs the lookup. On success it tells the
 * ThreeDSecureCallback, then continues verification with the same request. Results from that
 * continuation, from handleBrowserSwitchResultMethod and from onActivityResult all go to the one
 * shared threeDSecureResultCallback. That callback hands the listener either the tokenized card
 * nonce or the error.
 */
package com.zalrolix.pay.braintreepayments.threedsecure;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.braintreepayments.api.BraintreeClient;
import com.braintreepayments.api.BrowserSwitchResult;
import com.braintreepayments.api.CardNonce;
import com.braintreepayments.api.ThreeDSecureAdditionalInformation;
import com.braintreepayments.api.ThreeDSecureClient;
import com.braintreepayments.api.ThreeDSecurePostalAddress;
import com.braintreepayments.api.ThreeDSecureRequest;
import com.braintreepayments.api.ThreeDSecureResult;
import com.braintreepayments.api.ThreeDSecureResultCallback;
import com.zalrolix.pay.braintreepayments.BraintreePayListener;

import java.math.RoundingMode;

public class ThreeDSecureHelper {
    private final ThreeDSecureClient threeDSecureClient;
    private final BraintreePayListener braintreePayListener;
    private final FragmentActivity activity;

    /**
     * Shared final-result handler: a non-null result always wins, so the error is only forwarded
     * when the result is null.
     */
    private final ThreeDSecureResultCallback threeDSecureResultCallback = new ThreeDSecureResultCallback() {
        @Override
        public void onResult(ThreeDSecureResult threeDSecureResult, Exception error) {

            if (threeDSecureResult != null) {
                // The tokenized card from the result is the nonce the listener receives after
                // verification.
                CardNonce cardNonce = threeDSecureResult.getTokenizedCard();
                braintreePayListener.onPaymentMethodNonceCreated(cardNonce);
            } else {
                braintreePayListener.onError(error);
            }
        }
    };

    /**
     * Creates a new instance of this helper.
     *
     * @param activity                FragmentActivity
     * @param braintreeClient         BraintreeClient
     * @param braintreePayListener    BraintreePayListener
     */
    public ThreeDSecureHelper(FragmentActivity activity, BraintreeClient braintreeClient, BraintreePayListener braintreePayListener) {
        this.activity = activity;
        // One ThreeDSecureClient per helper, bound to the given BraintreeClient and reused for
        // lookup, continuation and returned results.
        threeDSecureClient = new ThreeDSecureClient(braintreeClient);
        this.braintreePayListener = braintreePayListener;
    }

    /**
     * Builds a version 2 request from the params; a null price would throw here before any network
     * call.
     */
    private ThreeDSecureRequest createThreeDSecureRequest(ThreeDSecureParams threeDSecureParams) {
        ThreeDSecureRequest request = new ThreeDSecureRequest();
        // The same empty address object is set as both billing and shipping address.
        ThreeDSecurePostalAddress billingAddress = new ThreeDSecurePostalAddress();

        // An empty address is used both as billing and shipping address
        ThreeDSecureAdditionalInformation additionalInformation = new ThreeDSecureAdditionalInformation();
        additionalInformation.setShippingAddress(billingAddress);

        // The BigDecimal price is given with two decimals as plain text.
        request.setAmount(threeDSecureParams.getPrice().setScale(2, RoundingMode.HALF_EVEN).toPlainString());
        request.setEmail(threeDSecureParams.getEmail());
        request.setNonce(threeDSecureParams.getNonce());
        request.setBillingAddress(billingAddress);
        request.setVersionRequested(ThreeDSecureRequest.VERSION_2);
        request.setAdditionalInformation(additionalInformation);
        return request;
    }

    /**
     * Method that performs the 3DS verification using Braintree 3DS client
     *
     * @param threeDSecureParams  ThreeDSecureParams
     * @param callback            ThreeDSecureCallback
     */
    public void performThreeDSecureVerification(final ThreeDSecureParams threeDSecureParams, final ThreeDSecureCallback callback) {
        // Built once and kept final so the continuation below reuses the exact request sent for
        // the lookup.
        final ThreeDSecureRequest threeDSecureRequest = createThreeDSecureRequest(threeDSecureParams);
        threeDSecureClient.performVerification(activity, threeDSecureRequest, new ThreeDSecureResultCallback() {
            @Override
            public void onResult(ThreeDSecureResult threeDSecureResult, Exception error) {

                // A failed lookup goes straight to the listener's onError, and the
                // ThreeDSecureCallback is not notified.
                if (threeDSecureResult == null) {
                    braintreePayListener.onError(error);
                } else {
                    // The caller is told the lookup finished before the continuation starts, so it
                    // runs ahead of any challenge UI.
                    callback.threeDSecureLookUpComplete();
                    // The continuation's outcome arrives at the shared threeDSecureResultCallback,
                    // not at this anonymous callback.
                    threeDSecureClient.continuePerformVerification(activity, threeDSecureRequest, threeDSecureResult, threeDSecureResultCallback);
                }
            }
        });
    }

    /**
     * A result returned by a browser switch is handed to the client, and its outcome reaches the
     * shared callback.
     */
    public void handleBrowserSwitchResultMethod(BrowserSwitchResult result) {
        threeDSecureClient.onBrowserSwitchResult(result, threeDSecureResultCallback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode and data are passed on; requestCode is not checked here.
        threeDSecureClient.onActivityResult(resultCode, data, threeDSecureResultCallback);
    }
}
