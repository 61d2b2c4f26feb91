/*
 * Variant of BraintreePayHelper bound to a token given at construction; it never fetches a token
 * from the server.
 */
package com.zalrolix.pay.braintreepayments;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.braintreepayments.api.BraintreeClient;

public class SaBraintreePayHelper extends BraintreePayHelper {

  public SaBraintreePayHelper(FragmentActivity activity, String token, BraintreePayListener braintreePayListener) {
    super(activity, braintreePayListener);
    savedToken = token;
  }

  @Override public void getBraintreeClient(BraintreeClientCallback braintreeClientCallback) {

    // With an empty token the callback is never called and no error reaches the listener.
    if (TextUtils.isEmpty(savedToken)) {
      return;
    }
    if (braintreeClient != null) {
      braintreeClientCallback.onResult(braintreeClient);
    } else {
      braintreeClient = new BraintreeClient(activity, savedToken);
      braintreeClientCallback.onResult(braintreeClient);
    }
  }
}
