// Stand-in for com.braintreepayments.api.GooglePayRequest (Braintree Android SDK v4, not served by Maven Central):
// what a Google Pay sheet asks for.
package com.braintreepayments.api;

import com.google.android.gms.wallet.TransactionInfo;

public class GooglePayRequest {
    private TransactionInfo transactionInfo;

    public void setTransactionInfo(TransactionInfo transactionInfo) {
        this.transactionInfo = transactionInfo;
    }
}
