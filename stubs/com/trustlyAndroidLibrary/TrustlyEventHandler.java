// Stand-in for com.trustlyAndroidLibrary.TrustlyEventHandler (Trustly Android SDK, not served by any registry):
// hears the events of a Trustly checkout page.
package com.trustlyAndroidLibrary;

public interface TrustlyEventHandler {
    void onTrustlyCheckoutSuccess(TrustlySDKEventObject eventObject);

    void onTrustlyCheckoutRedirect(TrustlySDKEventObject eventObject);

    void onTrustlyCheckoutAbort(TrustlySDKEventObject eventObject);

    void onTrustlyCheckoutError(TrustlySDKEventObject eventObject);
}
