// Stand-in for com.braintreepayments.api.BuildCustomSheetPaymentInfoCallback (Braintree Android SDK v4, not served by Maven Central):
// receives the builder of the Samsung Pay sheet's payment info, or the error.
package com.braintreepayments.api;

import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo;

public interface BuildCustomSheetPaymentInfoCallback {
    void onResult(CustomSheetPaymentInfo.Builder builder, Exception error);
}
