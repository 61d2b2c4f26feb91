/*
 * Receives the outcome of payment flows: a created nonce, a cancellation by request code, or an
 * error.
 */
package com.zalrolix.pay.braintreepayments;

import com.braintreepayments.api.PaymentMethodNonce;

public interface BraintreePayListener {

  void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce);

  void onCancel(int requestCode);

  void onError(Exception error);
}
