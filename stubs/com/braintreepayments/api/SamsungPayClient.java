// Stand-in for com.braintreepayments.api.SamsungPayClient (Braintree Android SDK v4, not served by Maven Central):
// Samsung Pay through Braintree. Samsung Pay is not on this device: it is never ready, and no
// sheet can be built or started.
package com.braintreepayments.api;

import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet;

public class SamsungPayClient {
    private final BraintreeClient braintreeClient;

    public SamsungPayClient(BraintreeClient braintreeClient) {
        this.braintreeClient = braintreeClient;
    }

    public void isReadyToPay(SamsungIsReadyToPayCallback callback) {
        callback.onResult(false, null);
    }

    public void buildCustomSheetPaymentInfo(BuildCustomSheetPaymentInfoCallback callback) {
        callback.onResult(null, new Exception("Samsung Pay is not available"));
    }

    public void startSamsungPay(CustomSheetPaymentInfo customSheetPaymentInfo, SamsungPayListener listener) {
        listener.onSamsungPayStartError(new Exception("Samsung Pay is not available"));
    }

    public void updateCustomSheet(CustomSheet customSheet) {
    }
}
