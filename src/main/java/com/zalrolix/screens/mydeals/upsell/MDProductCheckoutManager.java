/*
 * Groups two enums with no logic: MD_CHECKOUT names kinds of checkout such as precheck, upsell and
 * cart update, and MD_PAYMENTMETHOD names payment methods, with UNKNOWN first so its ordinal is 0.
 */
package com.zalrolix.screens.mydeals.upsell;

public class MDProductCheckoutManager {

    public enum MD_CHECKOUT
    {
        PRECHECK,
        NORMAL,
        UPSELL,
        UPSELL_ASK_PRICE,
        HOLIDAY_CARD,
        UPDATE_CART,
        SELF_INK_STAMP,
    }


    public enum MD_PAYMENTMETHOD
    {
        UNKNOWN,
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
        P24
    }
}
