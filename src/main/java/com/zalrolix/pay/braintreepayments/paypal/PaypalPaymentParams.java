/*
 * Marks parameters for PayPal checkout; all its fields come from BasePaymentParams.
 */
package com.zalrolix.pay.braintreepayments.paypal;

import com.zalrolix.pay.braintreepayments.BasePaymentParams;

public class PaypalPaymentParams extends BasePaymentParams {
}
