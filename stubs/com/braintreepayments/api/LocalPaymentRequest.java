// Stand-in for com.braintreepayments.api.LocalPaymentRequest (Braintree Android SDK v4, not served by Maven Central):
// a local payment (iDEAL, Bancontact, P24, Sofort) for an amount and payer.
package com.braintreepayments.api;

public class LocalPaymentRequest {
    private String currencyCode;
    private String givenName;
    private String surname;
    private String email;
    private String amount;
    private boolean shippingAddressRequired;
    private String paymentType;
    private PostalAddress address;

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setShippingAddressRequired(boolean shippingAddressRequired) {
        this.shippingAddressRequired = shippingAddressRequired;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setAddress(PostalAddress address) {
        this.address = address;
    }
}
