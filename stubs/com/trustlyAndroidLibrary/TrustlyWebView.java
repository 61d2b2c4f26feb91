// Stand-in for com.trustlyAndroidLibrary.TrustlyWebView (Trustly Android SDK, not served by any registry):
// the WebView that loads a Trustly checkout URL. No Trustly page runs here, so it sends no events.
package com.trustlyAndroidLibrary;

import android.app.Activity;
import android.webkit.WebView;

public class TrustlyWebView extends WebView {
    private final TrustlyEventHandler eventHandler;

    public TrustlyWebView(Activity activity, String url, TrustlyEventHandler eventHandler) {
        super(activity);
        this.eventHandler = eventHandler;
        getSettings().setJavaScriptEnabled(true);
        loadUrl(url);
    }
}
