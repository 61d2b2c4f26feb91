// Stand-in for com.braintreepayments.api.BrowserSwitchException (Braintree Android SDK v4, not served by Maven Central):
// thrown when a flow cannot go out to the browser.
package com.braintreepayments.api;

public class BrowserSwitchException extends Exception {
    public BrowserSwitchException(String message) {
        super(message);
    }
}
