/*
 * Drives Braintree local payments (iDEAL, Bancontact, P24, Sofort) in three stages that must run
 * in order. startPayment checks the amount, builds the request, stores the returned
 * LocalPaymentResult and hands its payment ID to the caller. approvePayment then launches the
 * approval flow in the browser using that stored result. handleBrowserSwitchResultMethod finally
 * turns the browser's return into a nonce or an error for the listener. The stored result is the
 * only mutable state, and it is shared by the first two stages.
 */
package com.zalrolix.pay.braintreepayments.localpayment;

import androidx.fragment.app.FragmentActivity;

import com.braintreepayments.api.BraintreeClient;
import com.braintreepayments.api.BrowserSwitchException;
import com.braintreepayments.api.BrowserSwitchResult;
import com.braintreepayments.api.LocalPaymentClient;
import com.braintreepayments.api.LocalPaymentRequest;
import com.braintreepayments.api.LocalPaymentResult;
import com.braintreepayments.api.PostalAddress;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.pay.R;
import com.zalrolix.pay.braintreepayments.BraintreePayListener;
import com.zalrolix.pay.exception.InvalidAmountException;

import org.json.JSONException;

public class LocalPaymentHelper {
    /**
     * Payment type strings sent to Braintree for each supported PaymentMethod.
     */
    private static final String IDEAL = "ideal";
    private static final String BANCONTACT = "bancontact";
    private static final String P24 = "p24";
    private static final String SOFORT = "sofort";
    private final FragmentActivity activity;
    private final LocalPaymentClient localPaymentClient;
    private final BraintreePayListener braintreePayListener;
    /**
     * Set by a successful startPayment and read by approvePayment; it is null until then and is
     * cleared at the start of each new payment.
     */
    private LocalPaymentResult localPaymentResult;

    public LocalPaymentHelper(FragmentActivity activity, BraintreeClient braintreeClient, BraintreePayListener braintreePayListener) {
        this.activity = activity;
        this.localPaymentClient = new LocalPaymentClient(braintreeClient);
        this.braintreePayListener = braintreePayListener;
    }

    /**
     * Builds the request for all four local methods. Any other method leaves the payment type
     * unset. The address carries only the country code, and the amount is the price as plain
     * decimal text.
     */
    private LocalPaymentRequest createIdealPaymentRequest(LocalPaymentParams localPaymentParams) {
        PaymentMethod paymentMethod = localPaymentParams.getPaymentMethod();

        PostalAddress address = new PostalAddress();
        address.setCountryCodeAlpha2(localPaymentParams.getCountryCodeAlpha2());

        LocalPaymentRequest request = new LocalPaymentRequest();
        request.setCurrencyCode(localPaymentParams.getCurrencyCode());
        request.setGivenName(localPaymentParams.getGivenName());
        request.setSurname(localPaymentParams.getSurname());
        request.setEmail(localPaymentParams.getEmail());
        // toPlainString avoids exponent notation, so a price such as 1E+1 is sent as "10".
        request.setAmount(localPaymentParams.getPrice().toPlainString());
        request.setShippingAddressRequired(false);

        if (paymentMethod == PaymentMethod.IDEAL) {
            request.setPaymentType(IDEAL);
        } else if (paymentMethod == PaymentMethod.BANCONTACT) {
            request.setPaymentType(BANCONTACT);
        } else if (paymentMethod == PaymentMethod.P24) {
            request.setPaymentType(P24);
        } else if (paymentMethod == PaymentMethod.SOFORT_BRAIN_TREE) {
            request.setPaymentType(SOFORT);
        }

        request.setAddress(address);
        return request;
    }

    /**
     * 开始支付
     *
     * @param paymentIdCallBack  成功时返回支付ID
     */
    public void startPayment(LocalPaymentParams localPaymentParams, PaymentIdCallBack paymentIdCallBack) {
        // Only Bancontact can fail this check. The error carries the Bancontact minimum-charge
        // text, and no request is sent.
        if (!checkLocalAmountValid(localPaymentParams)) {
            braintreePayListener.onError(new InvalidAmountException(getInvalidMag(PaymentMethod.BANCONTACT)));
            return;
        }
        // Cleared before the request so that a failed start cannot leave an earlier result for
        // approvePayment to reuse.
        this.localPaymentResult = null;
        localPaymentClient.startPayment(createIdealPaymentRequest(localPaymentParams), (localPaymentResult, error) -> {
            if (localPaymentResult != null) {
                // The lambda parameter shadows the field, so this.localPaymentResult is needed to
                // store it.
                this.localPaymentResult = localPaymentResult;
                paymentIdCallBack.onGetPaymentId(localPaymentResult.getPaymentId());
            } else {
                braintreePayListener.onError(error);
            }
        });
    }

    private boolean checkLocalAmountValid(LocalPaymentParams localPaymentParams) {
        boolean valid = true;
        // Other methods have no limit here and are always treated as valid.
        if (localPaymentParams.getPaymentMethod() == PaymentMethod.BANCONTACT) {
            BancontactLimitStrategy bancontactLimitStrategy = new BancontactLimitStrategy();
            valid = bancontactLimitStrategy.isValid(localPaymentParams.getPrice());
        }
        return valid;
    }

    private String getInvalidMag(PaymentMethod paymentMethod) {
        // Any method other than Bancontact yields an empty message.
        String invalidMag = "";
        if (paymentMethod == PaymentMethod.BANCONTACT) {
            invalidMag = activity.getString(R.string.TXT_BANCONTACT_MIN_CHARGE);
        }
        return invalidMag;
    }

    public void approvePayment() {
        // Without a stored result, because startPayment has not yet succeeded, this does nothing
        // and reports nothing.
        if (localPaymentResult == null) return;
        try {
            localPaymentClient.approvePayment(activity, localPaymentResult);
        } catch (JSONException | BrowserSwitchException e) {
            e.printStackTrace();
            braintreePayListener.onError(e);
        }
    }

    public void handleBrowserSwitchResultMethod(BrowserSwitchResult browserSwitchResult) {
        // A non-null nonce goes to the listener; otherwise the error does.
        localPaymentClient.onBrowserSwitchResult(activity, browserSwitchResult, (localPaymentNonce, error) -> {
            if (localPaymentNonce != null) {
                braintreePayListener.onPaymentMethodNonceCreated(localPaymentNonce);
            } else {
                braintreePayListener.onError(error);
            }
        });
    }

}
