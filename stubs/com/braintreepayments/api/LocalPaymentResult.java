// Stand-in for com.braintreepayments.api.LocalPaymentResult (Braintree Android SDK v4, not served by Maven Central):
// a started local payment: its id and the page where the payer approves it.
package com.braintreepayments.api;

public class LocalPaymentResult {
    private final String approvalUrl;
    private final String paymentId;

    LocalPaymentResult(String approvalUrl, String paymentId) {
        this.approvalUrl = approvalUrl;
        this.paymentId = paymentId;
    }

    public String getPaymentId() {
        return paymentId;
    }
}
