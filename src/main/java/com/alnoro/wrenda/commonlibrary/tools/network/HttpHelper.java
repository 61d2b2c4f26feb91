/*
 * Downloads a URL to a file, resolves a URL's final address after redirects, and builds the
 * failure object callers get when a request cannot complete. createConnection encodes each URL,
 * wraps the connection with Firebase Performance instrumentation and applies the timeouts.
 * getStreamFromNetwork and getRedirectURL call it again for each 3xx response, following the
 * Location header up to five times. handleJsonException picks a server-error or network-error
 * message from current connectivity through NetworkUtil.
 */
package com.alnoro.wrenda.commonlibrary.tools.network;

import android.net.Uri;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.alnoro.wrenda.commonlibrary.R;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class HttpHelper {
    /**
     * Both timeouts are in milliseconds and are set on every connection createConnection makes.
     */
    public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 5000;
    public static final int DEFAULT_HTTP_READ_TIMEOUT = 20000;

    // Network Connection Error
    public static String kRepNetworkUnavailable = "network_error";
    // Server Error
    public static String kRepFPServerUnavailable = "frserver_error";
    /**
     * Keys of the failure object built by handleJsonException.
     */
    public static String kResponseResult = "result";
    public static String kResponseMessage = "message";
    public static String kResponseTitle = "title";
    public static String kFailReason = "reason";

    protected static final int BUFFER_SIZE = 32 * 1024; // 32 Kb
    protected static final int MAX_REDIRECT_COUNT = 5;
    /**
     * Uri.encode leaves these characters untouched and percent-encodes others, such as spaces.
     * Keeping '%' stops existing escapes from being encoded twice.
     */
    protected static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";


    /**
     * Returns true only after the whole body is copied. Any failure, including an HTTP error
     * status, is logged and returns false, and a partly written file may remain at dstPath.
     */
    public static boolean pull(String url, String dstPath) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = getStreamFromNetwork(url);
            fileOutputStream = new FileOutputStream(dstPath);
            IOUtils.copyLarge(inputStream, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // These closes repeat harmlessly after a successful close, and they cover the path
            // where an exception skipped it.
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(fileOutputStream);
        }
        return true;
    }

    /**
     * Never throws: if building the object fails, an empty JSONObject comes back. Which flag is
     * set depends on connectivity at the moment of the call, not on the request that failed.
     */
    public static JSONObject handleJsonException() {
        JSONObject processedJson = new JSONObject();

        try {
            String message = "";
            JSONObject json;

            if (NetworkUtil.isNetworkAvailable(AppInfo.getApplication()) == true)
            {
                // Server is currently not available
                json = new JSONObject();
                json.put(kResponseResult, false);
                json.put(kRepFPServerUnavailable, true);
                message =  Localize.getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR);
                json.put(kResponseMessage, message);
                json.put(kFailReason, message);

            } else {
                // Network is not available
                json = new JSONObject();
                json.put(kResponseResult, false);
                json.put(kRepNetworkUnavailable, true);
                message =  Localize.getString(R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR);
                json.put(kResponseMessage, message);
                json.put(kFailReason, message);

            }
            processedJson = json;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return processedJson;
    }

    protected static InputStream getStreamFromNetwork(String imageUri) throws IOException
    {
        HttpURLConnection conn = createConnection(imageUri);

        int redirectCount = 0;
        // 302 / 100 is 3, so any 3xx code loops. After five hops the last response is used
        // whatever its code.
        while (conn.getResponseCode() / 100 == 3 && redirectCount < MAX_REDIRECT_COUNT)
        {
            String location = conn.getHeaderField("Location");
            conn.disconnect();
            conn = createConnection(location);
            redirectCount++;
        }

        InputStream imageStream;
        // The caller owns the returned stream and must close it; the connection is not
        // disconnected here.
        imageStream = new BufferedInputStream(conn.getInputStream(), BUFFER_SIZE);
        return imageStream;
    }

    protected static HttpURLConnection createConnection(String url) throws IOException
    {
        String encodedUrl = Uri.encode(url, ALLOWED_URI_CHARS);

        HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(encodedUrl).openConnection());
        conn.setConnectTimeout(DEFAULT_HTTP_CONNECT_TIMEOUT);
        conn.setReadTimeout(DEFAULT_HTTP_READ_TIMEOUT);

        return conn;
    }

    public static String getRedirectURL(String uri) {
        try{
            // This sets a process-wide system property, not one limited to this call.
            System.setProperty("https.protocols", "TLSv1,TLSv1.1,TLSv1.2");
            HttpURLConnection conn = createConnection(uri);

            int redirectCount = 0;
            while (conn.getResponseCode() / 100 == 3 && redirectCount < MAX_REDIRECT_COUNT)
            {
                String location = conn.getHeaderField("Location");
                conn.disconnect();
                conn = createConnection(location);
                redirectCount++;
            }

            // getURL is the address of the final connection. Any failure, such as a missing
            // Location header, gives null.
            String redirectedURL = conn.getURL().toString();
            conn.disconnect();
            return redirectedURL;
        } catch(Exception e){
            return null;
        }
    }
}
