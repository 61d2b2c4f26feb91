/*
 * Lists payment method kinds; BraintreePayHelper.isReadyToPay acts only on SAMSUNG_PAY and
 * GOOGLE_PAY.
 */
package com.zalrolix.pay;

public enum PaymentMethod {

  CREDIT_CARD,

  PAYPAL,

  ELV,

  CAB,

  ThreeDSecure,

  KLARNA,

  GOOGLE_WALLET,

  ANDROID_PAY,

  GOOGLE_PAY,

  SOFORT,

  SEPA,

  IDEAL,

  SAMSUNG_PAY,

  BANCONTACT,

  P24,

  SOFORT_BRAIN_TREE,

  TRUSTLY
}
