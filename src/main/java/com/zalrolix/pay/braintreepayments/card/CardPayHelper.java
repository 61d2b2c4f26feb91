/*
 * Turns card details into a Braintree payment nonce. tokenize builds a Card from the parameters
 * and hands it to the CardClient, whose callback reports either the nonce or the error to the
 * shared listener.
 */
package com.zalrolix.pay.braintreepayments.card;

import android.text.TextUtils;

import com.braintreepayments.api.BraintreeClient;
import com.braintreepayments.api.Card;
import com.braintreepayments.api.CardClient;
import com.zalrolix.pay.braintreepayments.BraintreePayListener;

public class CardPayHelper {
    private final CardClient cardClient;
    private final BraintreePayListener braintreePayListener;

    public CardPayHelper(BraintreeClient braintreeClient, BraintreePayListener braintreePayListener) {
        this.cardClient = new CardClient(braintreeClient);
        this.braintreePayListener = braintreePayListener;
    }

    private Card createCard(CardPaymentParams paymentParams) {
        Card card = new Card();
        card.setNumber(paymentParams.getNumber());
        card.setExpirationDate(paymentParams.getExpirationDate());
        // A null or empty CVV is skipped, so the card is sent without one rather than with a blank
        // value.
        if (!TextUtils.isEmpty(paymentParams.getCvv())) {
            card.setCvv(paymentParams.getCvv());
        }
        return card;
    }

    public void tokenize(CardPaymentParams cardPaymentParams) {
        // tokenize card
        cardClient.tokenize(createCard(cardPaymentParams), (cardNonce, error) -> {
            // A non-null nonce means success; otherwise the error from the same callback is
            // forwarded.
            if (cardNonce != null) {
                braintreePayListener.onPaymentMethodNonceCreated(cardNonce);
            } else {
                braintreePayListener.onError(error);
            }
        });
    }
}
