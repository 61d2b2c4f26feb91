/*
 * Marks parameters for Google Pay; all its fields come from BasePaymentParams.
 */
package com.zalrolix.pay.braintreepayments.google;

import com.zalrolix.pay.braintreepayments.BasePaymentParams;

public class GooglePaymentParams extends BasePaymentParams {
}
