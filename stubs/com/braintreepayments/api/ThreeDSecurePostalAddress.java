// Stand-in for com.braintreepayments.api.ThreeDSecurePostalAddress (Braintree Android SDK v4, not served by Maven Central):
// an address sent with a 3-D Secure lookup.
package com.braintreepayments.api;

public class ThreeDSecurePostalAddress {
}
