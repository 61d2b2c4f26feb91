// Stand-in for com.braintreepayments.api.SamsungPayListener (Braintree Android SDK v4, not served by Maven Central):
// hears how a Samsung Pay sheet goes.
package com.braintreepayments.api;

import com.samsung.android.sdk.samsungpay.v2.payment.CardInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet;

public interface SamsungPayListener {
    void onSamsungPayStartError(Exception error);

    void onSamsungPayStartSuccess(SamsungPayNonce samsungPayNonce, CustomSheetPaymentInfo paymentInfo);

    void onSamsungPayCardInfoUpdated(CardInfo cardInfo, CustomSheet customSheet);
}
