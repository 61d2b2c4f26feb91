// Stand-in for com.braintreepayments.api.ThreeDSecureAdditionalInformation (Braintree Android SDK v4, not served by Maven Central):
// extra details sent with a 3-D Secure lookup.
package com.braintreepayments.api;

public class ThreeDSecureAdditionalInformation {
    private ThreeDSecurePostalAddress shippingAddress;

    public void setShippingAddress(ThreeDSecurePostalAddress shippingAddress) {
        this.shippingAddress = shippingAddress;
    }
}
