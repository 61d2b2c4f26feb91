// Stand-in for com.braintreepayments.api.BrowserSwitchResult (Braintree Android SDK v4, not served by Maven Central):
// the outcome of a flow that went out to the browser, tagged with the request code that started it.
package com.braintreepayments.api;

public class BrowserSwitchResult {
    private final int requestCode;

    public BrowserSwitchResult(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
