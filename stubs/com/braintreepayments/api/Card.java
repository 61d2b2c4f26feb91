// Stand-in for com.braintreepayments.api.Card (Braintree Android SDK v4, not served by Maven Central):
// the raw card details to tokenize.
package com.braintreepayments.api;

public class Card {
    private String number;
    private String expirationDate;
    private String cvv;

    public void setNumber(String number) {
        this.number = number;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    String getNumber() {
        return number;
    }

    String getExpirationDate() {
        return expirationDate;
    }

    String getCvv() {
        return cvv;
    }
}
