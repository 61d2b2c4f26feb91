/*
 * Plain holder for a local payment request. Each field is filled through its setter and handed
 * back unchanged by its getter, so any field left unset reads as null.
 */
package com.zalrolix.pay.braintreepayments.localpayment;

import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.pay.braintreepayments.BasePaymentParams;

/**
 * Adds the payer and the local method (IDEAL, BANCONTACT, P24 or SOFORT_BRAIN_TREE) on top of
 * the base price and currency.
 */
public class LocalPaymentParams extends BasePaymentParams {
    /**
     * The setter takes any PaymentMethod value and does no check of which method is passed.
     */
    private PaymentMethod paymentMethod;
    /**
     * Kept exactly as given; no length or format check is done here.
     */
    private String countryCodeAlpha2;
    private String givenName;
    private String surname;
    private String email;

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentMethod paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getCountryCodeAlpha2() {
        return countryCodeAlpha2;
    }

    public void setCountryCodeAlpha2(String countryCodeAlpha2) {
        this.countryCodeAlpha2 = countryCodeAlpha2;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
