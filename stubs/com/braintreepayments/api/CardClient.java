// Stand-in for com.braintreepayments.api.CardClient (Braintree Android SDK v4, not served by Maven Central):
// tokenizes a card. With no Braintree gateway to ask, every card is declined, unless a test has
// called setApprovesForTest(true): then the card gets a fresh nonce carrying its last four digits.
package com.braintreepayments.api;

import java.util.UUID;

public class CardClient {
    private static boolean approvesForTest = false;
    private static String lastExpirationDate;

    private final BraintreeClient braintreeClient;

    public CardClient(BraintreeClient braintreeClient) {
        this.braintreeClient = braintreeClient;
    }

    /** Test hook: whether cards are tokenized (true) or declined (false, the default). */
    public static void setApprovesForTest(boolean approves) {
        approvesForTest = approves;
    }

    /** Test hook: the expiry ("M/YYYY") of the last card given to tokenize. */
    public static String lastExpirationDateForTest() {
        return lastExpirationDate;
    }

    public void tokenize(Card card, CardTokenizeCallback callback) {
        lastExpirationDate = card.getExpirationDate();
        String number = card.getNumber();
        if (!approvesForTest || number == null || number.length() < 4) {
            callback.onResult(null, new Exception("Card declined: no payment gateway is reachable"));
            return;
        }
        callback.onResult(new CardNonce(UUID.randomUUID().toString(), number.substring(number.length() - 4)), null);
    }
}
