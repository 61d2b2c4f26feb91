// Stand-in for com.trustlyAndroidLibrary.TrustlyWebView (Trustly Android SDK, not served by any registry):
// the WebView that loads a Trustly checkout URL. No Trustly page runs here: the page reports it loaded
// (the host's WebViewClient.onPageFinished), then the payer aborts (an abort event, the page stays)
// unless a test's own call approves (setApprovesForTest); an approved payment sends the success event
// and goes on to the checkout's success URL ("SuccessURL"), with the payment's id.
package com.trustlyAndroidLibrary;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.UUID;

public class TrustlyWebView extends WebView {
    private static volatile boolean approves;
    private final TrustlyEventHandler eventHandler;

    public TrustlyWebView(Activity activity, String url, TrustlyEventHandler eventHandler) {
        super(activity);
        this.eventHandler = eventHandler;
        getSettings().setJavaScriptEnabled(true);
        loadUrl(url);
        // the payer's answer on the page, once the host has set its WebViewClient
        new Handler(Looper.getMainLooper()).post(() -> answer(activity, url));
    }

    /** Whether the payer approves the payments of the pages opened from now on (tests only). */
    public static void setApprovesForTest(boolean approve) {
        approves = approve;
    }

    private void answer(Activity activity, String url) {
        WebViewClient client = getWebViewClient();
        if (client != null) {
            client.onPageFinished(this, url);
        }
        String success = Uri.parse(url).getQueryParameter("SuccessURL");
        if (!approves || success == null) {
            eventHandler.onTrustlyCheckoutAbort(new TrustlySDKEventObject("onTrustlyCheckoutAbort", url, null, activity));
            return;
        }
        String paid = Uri.parse(success).buildUpon().appendQueryParameter("paymentID", UUID.randomUUID().toString()).build().toString();
        eventHandler.onTrustlyCheckoutSuccess(new TrustlySDKEventObject("onTrustlyCheckoutSuccess", paid, null, activity));
        if (client == null || !client.shouldOverrideUrlLoading(this, paid)) {
            loadUrl(paid);
        }
    }
}
