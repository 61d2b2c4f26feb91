/*
 * Callbacks a payment flow uses to talk to its screen. It queries the remember-info and
 * zero-balance settings, and reports pre-execution, iDeal pre-checkout, success with the payment
 * method, failure, 3-D Secure cancel outcomes and a null result.
 */
package com.zalrolix.wrenda.workflow.pages.payment;

import com.zalrolix.pay.PaymentMethod;

import org.json.JSONObject;

public interface IPayMethodObserver {
    public boolean isRememberPayInformation();
    public boolean getZeroBalanceMode();

    public void processPreExecute();
    public void processIDealPreCheckout();
    public void processSucceededResult(JSONObject paymentresult, PaymentMethod payMethod);
    public void processFailedResult(JSONObject paymentresult);
    public void processCancelPay3DSecureSucceededResult(JSONObject paymentresult);
    public void processCancelPay3DSecureFailedResult(JSONObject paymentresult);
    public void processNullResult();
}
