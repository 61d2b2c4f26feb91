// Stand-in for com.samsung.android.sdk.samsungpay.v2.payment.CardInfo (Samsung Pay SDK, not served by any registry):
// the card the payer picked on the Samsung Pay sheet.
package com.samsung.android.sdk.samsungpay.v2.payment;

public class CardInfo {
}
