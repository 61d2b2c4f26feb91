// Stand-in for com.braintreepayments.api.BraintreeClient (Braintree Android SDK v4, not served by Maven Central):
// the client built from a client token that the payment clients share. No browser switch is ever
// started here, so none is pending.
package com.braintreepayments.api;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

public class BraintreeClient {
    private final Context context;
    private final String authorization;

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

    /** Returns the pending browser switch result, or null when there is none. */
    public BrowserSwitchResult deliverBrowserSwitchResult(FragmentActivity activity) {
        return null;
    }
}
