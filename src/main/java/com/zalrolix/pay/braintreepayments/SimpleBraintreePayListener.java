/*
 * No-op BraintreePayListener; requestDeviceDataAtLaunch uses it, so nonces, cancellations and
 * token errors there are silently dropped.
 */
package com.zalrolix.pay.braintreepayments;

import com.braintreepayments.api.PaymentMethodNonce;

public class SimpleBraintreePayListener implements BraintreePayListener {

  @Override
  public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {

  }

  @Override
  public void onCancel(int requestCode) {

  }

  @Override
  public void onError(final Exception error) {

  }
}
