// Stand-in for com.braintreepayments.api.PayPalPaymentIntent (Braintree Android SDK v4, not served by Maven Central):
// the intents a PayPal checkout may carry.
package com.braintreepayments.api;

public final class PayPalPaymentIntent {
    public static final String AUTHORIZE = "authorize";

    private PayPalPaymentIntent() {
    }
}
