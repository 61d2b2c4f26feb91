/*
 * A WebViewClient that, only before Lollipop, fetches HTTPS requests for the app's server URL and
 * for hosts matching fixed name fragments itself, through an OkHttp client, and hands the result
 * to the WebView. Every other request, and every failed or unsuccessful fetch, falls back to
 * WebViewClient's default handling. Only the String-URL form of shouldInterceptRequest is
 * overridden.
 */
package com.zalrolix.wrenda.tools;

import android.os.Build;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.zalrolix.wrenda.info.Preference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TLSCompatibleWebViewClient extends WebViewClient {

    /**
     * Taken once per instance from ApiClient, so the fetched pages use the settings that ApiClient
     * gives this client.
     */
    private final OkHttpClient okHttp;

    public TLSCompatibleWebViewClient() {
        okHttp =  ApiClient.getOkHttpClient(ApiClient.SourceType.OldAPI_Normal);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse response;

        if (urlShouldBeHandledByWebView(url)) {
            response = super.shouldInterceptRequest(view, url);
        } else {
            response = handleRequestViaOkHttp(view, url);
        }

        return response;
    }

    private static boolean urlShouldBeHandledByWebView(String url) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP || // From Lollipop on, the WebView handles everything
                !url.startsWith("https:") ||                             // If the url isn't HTTPS, OK
                (url.startsWith("https") &&                              // If the url is HTTPS and it's one of our servers, we have to handle it.
                        !url.startsWith(Preference.urlServer())
                        && !url.contains("zalrolix")
                        && !url.contains("freeprintsapp")
                        && !url.contains("alnoro")
                        && !url.contains("JallaTor")
                );
    }

    private WebResourceResponse handleRequestViaOkHttp(WebView view, String url) {
        Request request = new Request.Builder().url(url).build();
        WebResourceResponse response;

        try {
            // Runs the call synchronously on the thread that WebView uses for the request, wrapped
            // so that Firebase Performance records it.
            Response okHttpResponse = FirebasePerfOkHttpClient.execute(okHttp.newCall(request));
            if (!okHttpResponse.isSuccessful()) {
                okHttpResponse.close();
                // A non-2xx response is closed before the request is handed back to the default
                // handling.
                return super.shouldInterceptRequest(view, url);
            }
            // Successful responses are wrapped with their own type and charset, text/html if none is given.
            // The body stream stays open for the WebView to read.
            MediaType mediaType = okHttpResponse.body().contentType();
            String mimeType = mediaType != null ? mediaType.type() + "/" + mediaType.subtype() : "text/html";
            String encoding = mediaType != null && mediaType.charset() != null ? mediaType.charset().name() : null;
            response = new WebResourceResponse(mimeType, encoding, okHttpResponse.body().byteStream());
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including a network failure, falls back to the default handling.
            response = super.shouldInterceptRequest(view, url);
        }

        return response;
    }
}
