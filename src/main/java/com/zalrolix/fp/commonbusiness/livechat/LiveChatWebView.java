/*
 * Runs a live chat page inside a WebView. initData stores the activity, base URL, custom variables
 * and account info, then initView configures the view, loads the URL built by constructChatUrl and
 * registers an activity-result launcher. When the page asks for a file, the chrome client keeps
 * the WebView's callback in uriArrayValueCallback, and the launcher result answers it once. The
 * host forwards back presses through onBackPressed, and detaching the view unregisters the
 * launcher.
 */
package com.zalrolix.fp.commonbusiness.livechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class LiveChatWebView extends WebView {

    /**
     * Marks map keys as chat custom parameters; getParams adds it, and escapeCustomParams keeps
     * only keys that carry it and strips it again.
     */
    public final static String CUSTOM_PARAM_PREFIX = "#LCcustomParam_";

    private BaseActivity activity;
    private String chatUrl;
    /**
     * The pending file chooser callback, set when the page opens a chooser and cleared after one
     * answer.
     */
    private ValueCallback<Uri[]> uriArrayValueCallback;
    private HashMap<String, String> customerVar;
    private ActivityResultLauncher<Intent> launcher;
    private AccountInfo accountInfo;

    public LiveChatWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before the view is used or detached, because initView and onDetachedFromWindow rely
     * on the fields and launcher set here; accountInfo must not be null, since constructChatUrl
     * reads its fields.
     */
    public void initData(BaseActivity activity, String chatUrl, HashMap<String, String> customerVar, AccountInfo accountInfo) {
        this.activity = activity;
        this.chatUrl = chatUrl;
        this.customerVar = customerVar;
        this.accountInfo = accountInfo;
        initView();
    }

    private void initView() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, WebResourceRequest request) {
                final Uri uri = request.getUrl();
                try {
                    // URLs of the chat provider's assets are left to the WebView's default
                    // handling; every other link is loaded into this same view.
                    if (uri.toString().contains("static.livechatinc.com")) {
                        return false;
                    }
                    loadUrl(uri.toString());
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        setWebChromeClient(new WebChromeClient() {

            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                uriArrayValueCallback = filePathCallback;
                // Returning true tells the WebView the chooser is handled, so the callback has to
                // be answered later, here from the launcher result.
                startFileChooserActivity();
                return true;
            }
        });

        loadUrl(constructChatUrl(chatUrl, customerVar));

        initActivityForResult();
    }

    private void startFileChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // Any openable content type is accepted, and only one picked item is passed back to the
        // page.
        i.setType("*/*");
        launcher.launch(i);
    }

    private void initActivityForResult() {
        // Uses the activity result API, so registration has to happen on the activity before it is
        // started.
        launcher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    Uri[] arr = null;
                    try {
                        // A single picked item becomes a one-element array; a parse failure leaves
                        // arr null, which the WebView takes as no selection.
                        arr = new Uri[]{Uri.parse(result.getData().getDataString())};
                    } catch (Exception e) {
                    }
                    if (uriArrayValueCallback != null) {
                        uriArrayValueCallback.onReceiveValue(arr);
                        uriArrayValueCallback = null;
                    }
                } else {
                    if (uriArrayValueCallback != null) {
                        // Cancelled or empty results still answer with null, so the page's file
                        // input is not left waiting.
                        uriArrayValueCallback.onReceiveValue(null);
                        uriArrayValueCallback = null;
                    }
                }
            }
        });
    }

    /**
     * Returns true when WebView history consumed the back press; false lets the caller close the
     * screen.
     */
    public boolean onBackPressed() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        launcher.unregister();
        super.onDetachedFromWindow();
    }

    private String constructChatUrl(String url, HashMap<String, String> customerParams) {
        try {
            // Appended with '&', so chatUrl is expected to already contain a query string.
            url += "&native_platform=android";
            StringBuilder name = new StringBuilder();
            if (!TextUtils.isEmpty(accountInfo.firstName)) {
                name.append(accountInfo.firstName);
            }
            if (!TextUtils.isEmpty(accountInfo.lastName)) {
                if (name.length() > 0) {
                    name.append(" ");
                }
                name.append(accountInfo.lastName);
            }
            if (!TextUtils.isEmpty(name.toString())) {
                // URLEncoder writes spaces as '+', which are replaced by '%20'; e.g. first name
                // 'Ann' and last name 'Lee' give '&name=Ann%20Lee'. A missing part just leaves out
                // its side and the joining space.
                url += "&name=" + URLEncoder.encode(name.toString(), "UTF-8").replace("+", "%20");
            }

            if (!TextUtils.isEmpty(accountInfo.email)) {
                url += "&email=" + URLEncoder.encode(accountInfo.email, "UTF-8");
            }

            // Example: customerVar {plan=gold} becomes key '#LCcustomParam_plan', then
            // 'plan=gold', then the whole string is encoded again to 'plan%3Dgold', giving
            // '&params=plan%3Dgold'. A null or empty map adds no params part.
            String params = escapeCustomParams(getParams(customerParams), url);
            if (!TextUtils.isEmpty(params)) {
                url += "&params=" + params;
            }
            // The scheme is added last, after all query parts, when the base URL does not start
            // with 'http'.
            if (!url.startsWith("http")) {
                url = "https://" + url;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    private String escapeCustomParams(Map<String, String> params, String currentUrl) {
        // Builds key=value pairs joined by '&', with each side encoded, then encodes the whole
        // string once more so it travels as a single query value.
        String customParams = "";
        Iterator i = params.keySet().iterator();
        while (i.hasNext()) {
            String key = (String)i.next();
            if (key.startsWith(CUSTOM_PARAM_PREFIX)) {
                String encodedKey = Uri.encode(key.replace(CUSTOM_PARAM_PREFIX, ""));
                String encodedValue = Uri.encode(params.get(key));
                if (!TextUtils.isEmpty(customParams)) {
                    customParams += "&";
                }
                customParams += encodedKey + "=" + encodedValue;
            }
        }
        customParams = Uri.encode(customParams);
        return customParams;
    }

    /**
     * Copies the map with every key prefixed, so all caller keys pass the prefix filter in
     * escapeCustomParams; null gives an empty map.
     */
    public Map<String, String> getParams(Map<String, String> params) {
        Map<String, String> p = new HashMap<>();
        if (params != null) {
            Iterator i = params.keySet().iterator();
            while (i.hasNext()) {
                String key = (String) i.next();
                p.put(LiveChatWebView.CUSTOM_PARAM_PREFIX + key, params.get(key));
            }
        }
        return p;
    }
}
