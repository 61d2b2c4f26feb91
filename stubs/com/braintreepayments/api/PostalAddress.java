// Stand-in for com.braintreepayments.api.PostalAddress (Braintree Android SDK v4, not served by Maven Central):
// a postal address; the local payments send only its country code.
package com.braintreepayments.api;

public class PostalAddress {
    private String countryCodeAlpha2;

    public void setCountryCodeAlpha2(String countryCodeAlpha2) {
        this.countryCodeAlpha2 = countryCodeAlpha2;
    }
}
