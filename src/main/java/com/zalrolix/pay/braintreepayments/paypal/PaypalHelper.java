/*
 * Runs PayPal checkout through Braintree in two steps. requestPayment starts checkout in the
 * browser, and handleBrowserSwitchResultMethod turns the browser's return into a nonce or an error
 * for the listener. The host must pass the browser switch result back for the nonce to arrive.
 */
package com.zalrolix.pay.braintreepayments.paypal;

import androidx.fragment.app.FragmentActivity;

import com.braintreepayments.api.BraintreeClient;
import com.braintreepayments.api.BrowserSwitchResult;
import com.braintreepayments.api.PayPalCheckoutRequest;
import com.braintreepayments.api.PayPalClient;
import com.braintreepayments.api.PayPalPaymentIntent;
import com.zalrolix.pay.braintreepayments.BraintreePayListener;

public class PaypalHelper {
    private final PayPalClient payPalClient;
    private final FragmentActivity activity;
    private final BraintreePayListener braintreePayListener;

    public PaypalHelper(FragmentActivity activity, BraintreeClient braintreeClient, BraintreePayListener braintreePayListener) {
        this.activity = activity;
        this.braintreePayListener = braintreePayListener;
        this.payPalClient = new PayPalClient(braintreeClient);
    }

    public void handleBrowserSwitchResultMethod(BrowserSwitchResult browserSwitchResult) {
        // The nonce is forwarded when present; when it is null the error goes to the listener
        // instead.
        payPalClient.onBrowserSwitchResult(browserSwitchResult, ((paymentMethodNonce, error) -> {
            if (paymentMethodNonce != null) {
                braintreePayListener.onPaymentMethodNonceCreated(paymentMethodNonce);
            } else {
                braintreePayListener.onError(error);
            }
        }));
    }

    /**
     * Checkout uses the AUTHORIZE intent. The amount is the price as plain decimal text, e.g. 9.99 becomes
     * "9.99".
     */
    public void requestPayment(PaypalPaymentParams paypalPaymentParams) {
        // The amount string is needed by the constructor, so a null price throws before any
        // request is made.
        PayPalCheckoutRequest request = new PayPalCheckoutRequest(paypalPaymentParams.getPrice().toPlainString());
        request.setCurrencyCode(paypalPaymentParams.getCurrencyCode());
        request.setIntent(PayPalPaymentIntent.AUTHORIZE);
        // This callback carries no nonce. It only reports a failure to start, and success stays
        // silent until the browser result returns.
        payPalClient.tokenizePayPalAccount(activity, request, error -> {
            if (error != null) {
                braintreePayListener.onError(error);
            }
        });
    }
}
