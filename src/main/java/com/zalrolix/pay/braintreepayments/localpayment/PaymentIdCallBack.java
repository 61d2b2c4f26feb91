/*
 * Receives the payment ID after a local payment starts successfully.
 */
package com.zalrolix.pay.braintreepayments.localpayment;

public interface PaymentIdCallBack {
    void onGetPaymentId(String paymentId);
}
