// Stand-in for com.braintreepayments.api.ThreeDSecureRequest (Braintree Android SDK v4, not served by Maven Central):
// a 3-D Secure verification of a card nonce for an amount.
package com.braintreepayments.api;

public class ThreeDSecureRequest {
    public static final String VERSION_2 = "2";

    private String amount;
    private String email;
    private String nonce;
    private ThreeDSecurePostalAddress billingAddress;
    private String versionRequested;
    private ThreeDSecureAdditionalInformation additionalInformation;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setBillingAddress(ThreeDSecurePostalAddress billingAddress) {
        this.billingAddress = billingAddress;
    }

    public void setVersionRequested(String versionRequested) {
        this.versionRequested = versionRequested;
    }

    public void setAdditionalInformation(ThreeDSecureAdditionalInformation additionalInformation) {
        this.additionalInformation = additionalInformation;
    }

    String getNonce() {
        return nonce;
    }
}
