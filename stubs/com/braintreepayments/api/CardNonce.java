// Stand-in for com.braintreepayments.api.CardNonce (Braintree Android SDK v4, not served by Maven Central):
// the nonce of a tokenized card, with the card's last four digits.
package com.braintreepayments.api;

public class CardNonce extends PaymentMethodNonce {
    private final String lastFour;

    CardNonce(String nonce, String lastFour) {
        super(nonce);
        this.lastFour = lastFour;
    }

    public String getLastFour() {
        return lastFour;
    }
}
