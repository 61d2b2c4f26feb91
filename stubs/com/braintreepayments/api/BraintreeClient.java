// Stand-in for com.braintreepayments.api.BraintreeClient (Braintree Android SDK v4, not served by Maven Central):
// the client built from a client token that the payment clients share. A flow that goes out to
// the browser leaves its result pending here until the activity asks for it on its return.
package com.braintreepayments.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

public class BraintreeClient {
    private final Context context;
    private final String authorization;
    private BrowserSwitchResult pendingBrowserSwitchResult;

    public BraintreeClient(Context context, String authorization) {
        this.context = context.getApplicationContext();
        this.authorization = authorization;
    }

    String getAuthorization() {
        return authorization;
    }

    Context getApplicationContext() {
        return context;
    }

    /** The payer went to the browser for the flow of this request code and came back. */
    void startBrowserSwitch(int requestCode) {
        pendingBrowserSwitchResult = new BrowserSwitchResult(requestCode);
    }

    /** Returns the pending browser switch result once, or null when there is none. */
    public BrowserSwitchResult deliverBrowserSwitchResult(FragmentActivity activity) {
        BrowserSwitchResult result = pendingBrowserSwitchResult;
        pendingBrowserSwitchResult = null;
        return result;
    }
}
