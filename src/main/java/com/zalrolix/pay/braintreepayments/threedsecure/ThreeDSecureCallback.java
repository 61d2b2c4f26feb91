/*
 * Notifies a caller that the 3D Secure lookup step has succeeded.
 */
package com.zalrolix.pay.braintreepayments.threedsecure;

public interface ThreeDSecureCallback {

    void threeDSecureLookUpComplete();

}
