// Stand-in for com.braintreepayments.api.ThreeDSecureResult (Braintree Android SDK v4, not served by Maven Central):
// the outcome of a 3-D Secure lookup or verification, holding the card nonce.
package com.braintreepayments.api;

public class ThreeDSecureResult {
    private final CardNonce tokenizedCard;

    ThreeDSecureResult(CardNonce tokenizedCard) {
        this.tokenizedCard = tokenizedCard;
    }

    public CardNonce getTokenizedCard() {
        return tokenizedCard;
    }
}
