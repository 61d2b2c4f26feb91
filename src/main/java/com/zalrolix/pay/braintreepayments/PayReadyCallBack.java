/*
 * Reports whether a wallet method can be used, with any error from the check.
 */
package com.zalrolix.pay.braintreepayments;

public interface PayReadyCallBack {

  void onResult(boolean payAble, Exception error);
}
