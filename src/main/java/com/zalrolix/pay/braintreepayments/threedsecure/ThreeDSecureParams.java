package com.zalrolix.pay.braintreepayments.threedsecure;

import com.zalrolix.pay.braintreepayments.BasePaymentParams;

/**
 * Adds the nonce to verify and the payer's email on top of the base price.
 */
public class ThreeDSecureParams extends BasePaymentParams {
    private String nonce;
    private String email;

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
