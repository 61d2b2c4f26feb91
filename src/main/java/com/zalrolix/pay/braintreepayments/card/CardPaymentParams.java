package com.zalrolix.pay.braintreepayments.card;

import com.zalrolix.pay.braintreepayments.BasePaymentParams;

/**
 * Adds the card details that CardPayHelper tokenizes. The expiration date is the "MM/YY" text of
 * the card form.
 */
public class CardPaymentParams extends BasePaymentParams {
    private String number;
    private String expirationDate;
    private String cvv;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }
}
