/*
 * Runs Google Pay through Braintree in three steps on one activity. isReadyToGooglePay asks
 * whether the device can pay, requestPayment launches the payment sheet with a fixed total, and
 * onActivityResult turns the sheet's returned result into a nonce or an error for the listener.
 * The activity given to the constructor is reused for both the readiness check and the sheet
 * launch. The host must forward its activity results to onActivityResult for the flow to finish.
 */
package com.zalrolix.pay.braintreepayments.google;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.braintreepayments.api.BraintreeClient;
import com.braintreepayments.api.GooglePayClient;
import com.braintreepayments.api.GooglePayRequest;
import com.braintreepayments.api.GooglePayRequestPaymentCallback;
import com.google.android.gms.wallet.TransactionInfo;
import com.google.android.gms.wallet.WalletConstants;
import com.zalrolix.pay.braintreepayments.BraintreePayListener;
import com.zalrolix.pay.braintreepayments.PayReadyCallBack;

public class GooglePayHelper {
    private final FragmentActivity activity;
    private final GooglePayClient googlePayClient;
    private final BraintreePayListener braintreePayListener;

    public GooglePayHelper(FragmentActivity activity, BraintreeClient braintreeClient, BraintreePayListener braintreePayListener) {
        this.activity = activity;
        this.googlePayClient = new GooglePayClient(braintreeClient);
        this.braintreePayListener = braintreePayListener;
    }

    public void isReadyToGooglePay(PayReadyCallBack payReadyCallBack) {
        // The readiness result goes straight to the caller's callback through a method reference,
        // and the listener is not involved.
        googlePayClient.isReadyToPay(activity, payReadyCallBack::onResult);
    }

    /**
     * The total is the price as plain decimal text, without exponent notation. Status
     * FINAL marks the amount as fixed.
     */
    private GooglePayRequest makeGooglePayRequest(GooglePaymentParams googlePaymentParams) {
        GooglePayRequest googlePayRequest = new GooglePayRequest();
        googlePayRequest.setTransactionInfo(TransactionInfo.newBuilder()
                .setTotalPrice(googlePaymentParams.getPrice().toPlainString())
                .setTotalPriceStatus(WalletConstants.TOTAL_PRICE_STATUS_FINAL)
                .setCurrencyCode(googlePaymentParams.getCurrencyCode())
                .build()
        );
        return googlePayRequest;
    }

    public void requestPayment(GooglePaymentParams googlePaymentParams) {
        // The nonce never arrives here; it comes later through onActivityResult, so this callback
        // only forwards its exception to the listener.
        googlePayClient.requestPayment(activity, makeGooglePayRequest(googlePaymentParams), new GooglePayRequestPaymentCallback() {
            @Override
            public void onResult(Exception e) {
                braintreePayListener.onError(e);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode and data reach the client; requestCode is not checked here.
        googlePayClient.onActivityResult(resultCode, data, (paymentMethodNonce, error) -> {
            if (paymentMethodNonce != null) {
                braintreePayListener.onPaymentMethodNonceCreated(paymentMethodNonce);
            } else {
                braintreePayListener.onError(error);
            }
        });
    }
}
