/*
 * Hosts a Trustly checkout page in a TrustlyWebView and returns the outcome to the activity that
 * launched it. show starts it for a result with the checkout URL. A payment can end in two ways. A
 * deep link with a cartId query parameter, seen in onCreate or onNewIntent, finishes with the cart
 * id and message. A page navigation to the app's own server is intercepted, fetched as JSON and
 * returned as order info. A non-cancelable progress dialog covers the first page load and that
 * server fetch.
 */
package com.zalrolix.pay.trustly;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.pay.R;
import com.trustlyAndroidLibrary.TrustlyEventHandler;
import com.trustlyAndroidLibrary.TrustlyJavascriptInterface;
import com.trustlyAndroidLibrary.TrustlySDKEventObject;
import com.trustlyAndroidLibrary.TrustlyWebView;

import org.json.JSONObject;

public class TrustlyPayActivity extends BaseActivity {

    /**
     * Keys of the result extras: cart id and message from a deep link, or the order JSON from the
     * server fetch.
     */
    public static final String TRUSTLY_PAY_CART_ID = "trustly_pay_cart_id";
    public static final String TRUSTLY_PAY_MSG = "trustly_pay_msg";
    public static final String TRUSTLY_ORDER_INFO = "trustly_order_info";
    /**
     * Request code the launching activity sees in onActivityResult.
     */
    public static final int REQUEST_CODE_TRUSTLY = 1111;
    public static final String SUCCESS = "1";
    private static final String TRUSTLY_URL = "trustly_url";
    /**
     * Null until showProgressDialog runs, and replaced by a new dialog on each call.
     */
    private ProgressDialog dialog = null;
    /**
     * Lets only the first finished page load dismiss the connecting dialog.
     */
    private boolean isFirstLoad = true;

    /**
     * The URL travels under the private TRUSTLY_URL key, which onCreate reads back.
     */
    public static void show(Activity activity, String url) {
        Intent intent = new Intent(activity, TrustlyPayActivity.class);
        intent.putExtra(TRUSTLY_URL, url);
        activity.startActivityForResult(intent, REQUEST_CODE_TRUSTLY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trustly_pay);

        // When the launching intent already carries a cartId deep link, the activity has already
        // finished, so no web view is built.
        if (processData(getIntent())) {
            return;
        }

        showProgressDialog(R.string.TXT_TRUSTLY_CONNECTING);

        // The layout's WebView is used as a container; the TrustlyWebView is added to it as a
        // child view.
        WebView container = (WebView) findViewById(R.id.webView);
        String url = getIntent().getStringExtra(TRUSTLY_URL);
        // Initialize the WebView and pass url.
        TrustlyWebView wv = new TrustlyWebView(this, url, new TrustlyEventHandler() {
            // JavaScript interface used to handle redirect events.
            private TrustlyJavascriptInterface trustlyJavascriptInterface = new TrustlyJavascriptInterface(TrustlyPayActivity.this);

            @Override
            public void onTrustlyCheckoutSuccess(TrustlySDKEventObject trustlySDKEventObject) {
                // Success, abort and error events are only tracked; none of them sets a result or
                // finishes the activity.
                TrackRepository.getInstance().trackCustomEvent("TrustlyCallback","onTrustlyCheckoutSuccess:"+toReadableString(trustlySDKEventObject),null);
            }

            @Override
            public void onTrustlyCheckoutRedirect(TrustlySDKEventObject trustlySDKEventObject) {
                // Open another app with the given URL and package name.
                trustlyJavascriptInterface.openURLScheme(trustlySDKEventObject.getPackageName(), trustlySDKEventObject.getUrl());

                TrackRepository.getInstance().trackCustomEvent("TrustlyCallback","onTrustlyCheckoutRedirect:"+toReadableString(trustlySDKEventObject),null);
            }

            @Override
            public void onTrustlyCheckoutAbort(TrustlySDKEventObject trustlySDKEventObject) {
                TrackRepository.getInstance().trackCustomEvent("TrustlyCallback","onTrustlyCheckoutAbort:"+toReadableString(trustlySDKEventObject),null);
            }

            @Override
            public void onTrustlyCheckoutError(TrustlySDKEventObject trustlySDKEventObject) {
                TrackRepository.getInstance().trackCustomEvent("TrustlyCallback","onTrustlyCheckoutError:"+toReadableString(trustlySDKEventObject),null);
            }
        });
        // This client intercepts server URLs and dismisses the connecting dialog after the first
        // page load.
        wv.setWebViewClient(new CustomizedWebViewClient());
        // File access is turned off on both the Trustly view and its container.
        wv.getSettings().setAllowFileAccess(false);
        container.getSettings().setAllowFileAccess(false);
        container.addView(wv);
    }

    /**
     * set intent manually so that {@link #getIntent()} returns the new intent
     *
     * @param intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // The return value is ignored here; if the new intent has no cartId, the activity stays on
        // the checkout page.
        processData(intent);
    }

    /**
     * process data
     *
     * @param intent
     */
    private boolean processData(Intent intent) {
        // Returns true only when it has set a result and finished. For example, data ending in
        // "?cartId=42&message=paid" returns "42" and "paid", and a missing message is stored as a
        // null extra.
        String data = intent.getDataString();
        // A normal launch through show carries no data string, so nothing is processed.
        if (TextUtils.isEmpty(data)) {
            return false;
        }

        Uri uri = Uri.parse(data);
        String cartId = uri.getQueryParameter("cartId");
        String message = uri.getQueryParameter("message");

        if (!TextUtils.isEmpty(cartId)) {
            Intent result = new Intent();
            result.putExtra(TRUSTLY_PAY_CART_ID, cartId);
            result.putExtra(TRUSTLY_PAY_MSG, message);
            setResult(Activity.RESULT_OK, result);
            // finish() does not stop this method, so the tracking call below still runs.
            finish();

            TrackRepository.getInstance().trackCustomEvent("TrustlyProcessData","data:"+data,null);
            return true;
        } else {
            // Data without a cartId is ignored, and the caller keeps going.
            return false;
        }
    }

    private void showProgressDialog(int resId) {
        // A new non-cancelable dialog each time: the title comes from resId and the message is
        // always the same string.
        dialog = new ProgressDialog(this);
        dialog.setTitle(resId);
        dialog.setMessage(getString(R.string.TXT_GETTING_HISTORY_MSG));
        dialog.setCancelable(false);
        dialog.show();
    }

    private void dismissProgressDialog() {
        // Exceptions are caught and printed so that dismissing never crashes the activity, for
        // example when the dialog is still null.
        try {
            dialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private String toReadableString(TrustlySDKEventObject trustlySDKEventObject) {
        // A null event yields null, which the tracking strings above concatenate as the text
        // "null".
        return trustlySDKEventObject == null ? null : "url:" + trustlySDKEventObject.getUrl()
                + " type:" + trustlySDKEventObject.getType()
                + " packageName:" + trustlySDKEventObject.getPackageName()
                + " activity:" + trustlySDKEventObject.getActivity();
    }

    /**
     * Matches host case-insensitively, scheme only when the server URL has one, and port exactly;
     * paths and queries are ignored.
     */
    private boolean isServerUrl(String url) {
        String serverUrl = AppInfo.getServerUrl();
        // An unset server URL or an empty target never counts as a server URL.
        if (TextUtils.isEmpty(serverUrl) || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri server = Uri.parse(serverUrl);
        Uri target = Uri.parse(url);
        String serverHost = server.getHost();
        // A target without a host fails here because equalsIgnoreCase(null) is false.
        if (serverHost == null || !serverHost.equalsIgnoreCase(target.getHost())) {
            return false;
        }
        String serverScheme = server.getScheme();
        if (serverScheme != null && !serverScheme.equalsIgnoreCase(target.getScheme())) {
            return false;
        }
        return server.getPort() == target.getPort();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is null when onCreate returned early, which this try block absorbs.
        try {
            dialog.dismiss();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void release() {
    }

    @Override
    public boolean shouldBeLastPossibleActivity() {
        return false;
    }

    /**
     * WebViewClient that intercepts urls of the app's own server and fetches the order info
     */
    private class CustomizedWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            TrackRepository.getInstance().trackCustomEvent("TrustlyCallback","shouldOverrideUrlLoading:"+url,null);
            // For server URLs it returns true, so the web view never loads the page itself; the
            // app fetches it instead.
            if (isServerUrl(url)) {
                Log.i("TrustlyPayActivity", "self url :" + url);
                showProgressDialog(R.string.TXT_PAYPAL_SUBMITTING);
                // Adds inApp=1 to the existing query, so ".../done?id=7" becomes
                // ".../done?id=7&inApp=1".
                Uri uri = Uri.parse(url).buildUpon().appendQueryParameter("inApp", "1").build();
                ApiClient.request(ApiClient.getService(ApiStores.class).getJSONFromUrl(uri.toString()), new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        Intent intent = new Intent();
                        // The whole response is returned as a JSON string under
                        // TRUSTLY_ORDER_INFO.
                        intent.putExtra(TRUSTLY_ORDER_INFO, data.toString());
                        setResult(RESULT_OK, intent);
                        finish();
                        TrackRepository.getInstance().trackCustomEvent("TrustlyCallback","getJSONFromUrl onSuccess",null);
                    }

                    @Override
                    public void onFailure(String msg) {
                        // A failed fetch is only tracked; the activity stays open on the checkout
                        // page.
                        TrackRepository.getInstance().trackCustomEvent("TrustlyCallback","getJSONFromUrl onFailure",null);
                    }

                    @Override
                    public void onFinish() {
                        // The submitting dialog is dismissed only here, so it stays up until
                        // ApiCallback reports completion.
                        dismissProgressDialog();
                    }
                });
                return true;
            }
            // Any other URL gets the default WebViewClient handling.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Later page loads leave any showing dialog alone; only the first one dismisses it.
            if (isFirstLoad) {
                dismissProgressDialog();
                isFirstLoad = false;
            }
        }
    }
}
