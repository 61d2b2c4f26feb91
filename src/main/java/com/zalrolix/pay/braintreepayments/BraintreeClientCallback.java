/*
 * Receives a ready BraintreeClient once getBraintreeClient has one.
 */
package com.zalrolix.pay.braintreepayments;

import com.braintreepayments.api.BraintreeClient;

public interface BraintreeClientCallback {
  void onResult(BraintreeClient braintreeClient);
}
