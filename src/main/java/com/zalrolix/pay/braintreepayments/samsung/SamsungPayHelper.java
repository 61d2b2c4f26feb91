/*
 * Runs Samsung Pay through Braintree. checkSamsungPayAvailable reports readiness to the caller's
 * callback. requestPayment first asks the client for a payment-info builder, fills it with the
 * order number, merchant country and a custom sheet holding the total, and then starts Samsung
 * Pay. The listener passed to startSamsungPay receives the nonce or the error. Card changes on the
 * sheet push the sheet back to the client.
 */
package com.zalrolix.pay.braintreepayments.samsung;

import com.braintreepayments.api.BraintreeClient;
import com.braintreepayments.api.SamsungPayClient;
import com.braintreepayments.api.SamsungPayListener;
import com.braintreepayments.api.SamsungPayNonce;
import com.zalrolix.pay.braintreepayments.BraintreePayListener;
import com.zalrolix.pay.braintreepayments.PayReadyCallBack;
import com.samsung.android.sdk.samsungpay.v2.payment.CardInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.AmountBoxControl;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet;

public class SamsungPayHelper {

    private final SamsungPayClient samsungPayClient;
    private final BraintreePayListener braintreePayListener;

    public SamsungPayHelper(BraintreeClient braintreeClient, BraintreePayListener braintreePayListener) {
        samsungPayClient = new SamsungPayClient(braintreeClient);
        this.braintreePayListener = braintreePayListener;
    }

    private CustomSheet getCustomSheet(SamsungPaymentParams samsungPaymentParams) {
        CustomSheet customSheet = new CustomSheet();
        AmountBoxControl amountBoxControl = new AmountBoxControl("amountID", samsungPaymentParams.getCurrencyCode());

        // The BigDecimal price is passed as a double, so 12.50 becomes 12.5.
        amountBoxControl.setAmountTotal(samsungPaymentParams.getPrice().doubleValue(), "_price_only_");
        amountBoxControl.setCurrencyCode(samsungPaymentParams.getCurrencyCode());

        customSheet.addControl(amountBoxControl);

        return customSheet;
    }

    public void checkSamsungPayAvailable(PayReadyCallBack payReadyCallBack) {
        samsungPayClient.isReadyToPay(payReadyCallBack::onResult);
    }

    public void requestPayment(SamsungPaymentParams samsungPaymentParams) {
        // The builder arrives asynchronously. If it is null, the error goes to the listener and
        // Samsung Pay is not started.
        samsungPayClient.buildCustomSheetPaymentInfo((customSheetPaymentInfoBuilder, error) -> {
            if (customSheetPaymentInfoBuilder != null) {
                CustomSheetPaymentInfo customSheetPaymentInfo = customSheetPaymentInfoBuilder
                        .setOrderNumber(samsungPaymentParams.getOrderNumber())
                        .setAddressInPaymentSheet(CustomSheetPaymentInfo.AddressInPaymentSheet.DO_NOT_SHOW)
                        .setMerchantCountryCode(samsungPaymentParams.getMerchantCountryCode())
                        .setCustomSheet(getCustomSheet(samsungPaymentParams))
                        .build();

                samsungPayClient.startSamsungPay(customSheetPaymentInfo, new SamsungPayListener() {
                    @Override
                    public void onSamsungPayCardInfoUpdated(CardInfo cardInfo, CustomSheet customSheet) {
                        // Each card change hands the same sheet back unchanged, so the total stays
                        // the same whatever card is chosen.
                        samsungPayClient.updateCustomSheet(customSheet);
                    }

                    @Override
                    public void onSamsungPayStartSuccess(SamsungPayNonce samsungPayNonce, CustomSheetPaymentInfo customSheetPaymentInfo) {
                        // Success delivers the Braintree nonce; the returned payment info is not
                        // used.
                        braintreePayListener.onPaymentMethodNonceCreated(samsungPayNonce);
                    }

                    @Override
                    public void onSamsungPayStartError(Exception error) {
                        // Errors after the sheet starts take the same path to onError as a failed
                        // builder.
                        braintreePayListener.onError(error);
                    }
                });

            } else {
                braintreePayListener.onError(error);
            }
        });
    }
}
