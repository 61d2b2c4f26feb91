/*
 * Static helpers that carry the app's HTTP traffic over HttpURLConnection: file and JSON
 * downloads, OAuth/Bearer-authorized JSON reads, a form POST, redirect resolution and a multipart
 * photo upload. Except for getDebugMenuPW, connections are opened through createConnection, which
 * escapes the URL, wraps the connection with Firebase Performance instrumentation and applies the
 * default timeouts. Three paths then follow up to MAX_REDIRECT_COUNT 3xx responses by hand. Bodies
 * are read as text by fromStream and parsed into JSONObject; on failure get, ask and
 * getContainsError return null, while the authorized, wrapper and upload methods return the
 * failure object built by handleJsonException. API URLs come from getQueryMap's common parameters
 * plus a _method entry, appended to a base URL.
 */
package com.zalrolix.screens.upload.conn;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.retrofit.MultipartWithHttpConnection;
import com.alnoro.wrenda.commonlibrary.retrofit.ProgressedTypedFile;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.workflow.selectphoto.clouddrive.IHttpErrorReciever;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.mydeaslib.R;
import com.zalrolix.repository.AccountRepository;
import com.zalrolix.screens.mydeals.upsell.holidaycard.api.MDHolidayCardAPIPreference;
import com.zalrolix.screens.upload.MDUploadRequest;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class MDHttpHelper {

    /**
     * Applied by createConnection to every connection it opens; getDebugMenuPW uses its own 10
     * second values instead.
     */
    public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 5 * 1000; // milliseconds
    public static final int DEFAULT_HTTP_READ_TIMEOUT = 20 * 1000; // milliseconds

    /**
     * Characters Uri.encode leaves untouched in createConnection, so URL structure (':', '/', '?',
     * '&', '=') and existing '%' escapes survive while spaces and non-ASCII characters are
     * percent-encoded.
     */
    protected static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
    /**
     * Size of the BufferedInputStream wrapped around downloaded bodies.
     */
    protected static final int BUFFER_SIZE = 32 * 1024; // 32 Kb
    /**
     * Caps the manual redirect loops; after five hops the current connection is used whatever its
     * status.
     */
    protected static final int MAX_REDIRECT_COUNT = 5;

    /**
     * JSON key names shared by server responses and the failure objects built in
     * handleJsonException.
     */
    public static String kResponseResult = "result";
    public static String kResponseMessage = "message";

    public static String kFailReason = "reason";
    public static String kRepFPServerUnavailable = "frserver_error";
    public static String kRepNetworkUnavailable = "network_error";

    public static String kActionSessionKeyExpired = "action.session.key.expired";


    /**
     * Downloads url into the file path target, following redirects through getStreamFromNetwork;
     * returns false on any exception, including an HTTP error status raised by getInputStream.
     */
    public static boolean pull(String url, String target) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = getStreamFromNetwork(url);
            fos = new FileOutputStream(target);
            IOUtils.copy(is, fos);
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // closeQuietly runs even after the explicit close above, and copes with streams that
            // were never opened.
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(fos);
        }
    }

    /**
     * Performs a plain GET and returns the trimmed body text, or "" on any failure, so callers
     * cannot tell an empty body from an error.
     */
    public static String getDebugMenuPW(String url) {
        HttpURLConnection connection = null;
        InputStream is = null;
        BufferedReader bufferedReader = null;
        String value = "";
        try {
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.setDoOutput(false);
            connection.connect();
            is = connection.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            StringBuilder jsonBuf = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine strips line breaks, so a multi-line body is returned joined with no
                // separators.
                jsonBuf.append(line);
            }
            value = jsonBuf.toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
            value = "";
        } finally {
            IOUtils.closeQuietly(is);
            IOUtils.closeQuietly(bufferedReader);
            if (connection!=null)
            {
                try {
                    connection.disconnect();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        return value;
    }

    /**
     * Resolves requestURL to the address it finally lands on, following at most MAX_REDIRECT_COUNT
     * 3xx Location hops, and returns null if any step throws.
     */
    public static String getRedirectURL(String requestURL) {

        try
        {
            // Sets a JVM-wide system property, so it affects every later HTTPS connection in the
            // process, not just this one.
            System.setProperty("https.protocols", "TLSv1,TLSv1.1,TLSv1.2");
            HttpURLConnection conn = createConnection(requestURL);
            int responseCode = conn.getResponseCode();

            // always check HTTP response code first
            int redirectCount = 0;
            // Integer division picks out any 3xx status: 302 / 100 is 3, while 200 / 100 is 2 and
            // ends the loop.
            while (responseCode / 100 == 3 && redirectCount < MAX_REDIRECT_COUNT) {
                String location = conn.getHeaderField("Location");
                conn.disconnect();
                conn = createConnection(location);
                responseCode = conn.getResponseCode();
                redirectCount++;
            }

            // getURL reflects the last connection opened, so with six chained redirects this is
            // the sixth URL even though it still answered 3xx.
            String target = conn.getURL().toString();
            conn.disconnect();
            return target;
        }catch(Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Opens url, follows redirects by hand, and returns a buffered body stream; the caller must
     * close it.
     */
    protected static InputStream getStreamFromNetwork(String url) throws IOException {
        HttpURLConnection conn = createConnection(url);

        InputStream imageStream;
        int responseCode = conn.getResponseCode();

        // always check HTTP response code first
        int redirectCount = 0;
        while (responseCode / 100 == 3 && redirectCount < MAX_REDIRECT_COUNT) {
            String location = conn.getHeaderField("Location");
            conn.disconnect();
            conn = createConnection(location);
            responseCode = conn.getResponseCode();
            redirectCount++;
        }

        // getInputStream throws for error statuses (FileNotFoundException for 404), so failures
        // surface as exceptions rather than an error body.
        imageStream = conn.getInputStream();
        return new BufferedInputStream(imageStream, BUFFER_SIZE);
    }

    /**
     * Does not connect; the first getResponseCode or getInputStream call on the returned
     * connection opens it.
     */
    protected static HttpURLConnection createConnection(String url) throws IOException {
        String encodedUrl = Uri.encode(url, ALLOWED_URI_CHARS);
        HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(encodedUrl).openConnection());
        conn.setConnectTimeout(DEFAULT_HTTP_CONNECT_TIMEOUT);
        conn.setReadTimeout(DEFAULT_HTTP_READ_TIMEOUT);
        return conn;
    }

    /**
     * FileNotFoundException is rethrown so callers can tell a missing resource apart from other
     * failures, which yield null.
     */
    public static JSONObject get(String url) throws FileNotFoundException {
        InputStream inputStream = null;
        try {
            inputStream = getStreamFromNetwork(url);
            String jsonString = fromStream(inputStream);
            JSONObject json = new JSONObject(jsonString);
            return json;
        } catch (FileNotFoundException ex) {
            throw ex;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * POSTs map as a form body and parses the reply; each pair is prefixed by '&', so {a=1, b=2}
     * sends "&a=1&b=2" in HashMap iteration order, with values unescaped.
     */
    public static JSONObject ask(String url, HashMap<String, String> map) {
        try {
            HttpURLConnection connection = createConnection(url);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            StringBuilder query = new StringBuilder();
            for(String key: map.keySet()) {
                query.append("&");
                query.append(key);
                query.append("=");
                query.append(map.get(key));
            }
            // getBytes without a charset uses the platform default encoding.
            byte[] bytes = query.toString().getBytes();
            connection.getOutputStream().write(bytes);
            InputStream inputStream = connection.getInputStream();
            String jsonString = fromStream(inputStream);
            JSONObject json = new JSONObject(jsonString);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the whole stream as text with the platform default charset and closes it in the
     * finally block, so callers such as get need not close it themselves.
     */
    public static String fromStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder out = new StringBuilder();
        try {
            char[] buffer = new char[1024];
            int readCount = 0;
            while((readCount = reader.read(buffer))!= -1) {
                out.append(buffer, 0, readCount);
            }
        } finally {
            reader.close();
        }
        return out.toString();
    }

    /**
     * Cache for getVersionName; stays null until the first call.
     */
    private static String sVersionName;

    /**
     * GET with an "OAuth" Authorization header; on any failure it reports selected HTTP statuses
     * to error_reciever and returns the handleJsonException failure object instead of null.
     */
    public static JSONObject get_snapfish(String url, String access_token, IHttpErrorReciever error_reciever) {
        JSONObject json;
        HttpURLConnection conn = null;
        try {
            conn = createConnection(url);
            conn.setRequestProperty("Authorization", "OAuth " + access_token);
            conn.setRequestMethod("GET");
            conn.connect();
            String jsonString = fromStream(conn.getInputStream());
            json = new JSONObject(jsonString);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
            if (error_reciever != null && conn != null) {
                try {
                    int error_code = conn.getResponseCode();
                    // Reports 400, 401 and codes whose remainder modulo 500 is under 100: 503
                    // gives 3 and is reported, while 404 gives 404 and is not.
                    if (error_code == 401 || error_code == 400 || error_code % 500 < 100) {
                        // getResponseCode here can itself throw when no response arrived, for
                        // example on a timeout; the callback is then skipped.
                        error_reciever.OnHttpError(error_code, conn.getResponseMessage());
                    }
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
            json = handleJsonException();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return json;
    }

    /**
     * Same flow as get_snapfish but with a "Bearer" token, and it logs the status before notifying
     * error_reciever.
     */
    public static JSONObject get_clouddrive(String url, String access_token, IHttpErrorReciever error_reciever) {
        JSONObject json;
        HttpURLConnection conn = null;
        try {
            conn = createConnection(url);
            conn.setRequestProperty("Authorization", "Bearer " + access_token);
            conn.setRequestMethod("GET");
            conn.connect();
            String jsonString = fromStream(conn.getInputStream());
            json = new JSONObject(jsonString);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
            if (error_reciever != null && conn != null) {
                try {
                    int error_code = conn.getResponseCode();
                    if (error_code == 401 || error_code == 400 || error_code % 500 < 100) {
                        Log.e("get_clouddrive", "error_code = " + error_code);
                        error_reciever.OnHttpError(error_code, conn.getResponseMessage());
                    }
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
            json = handleJsonException();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return json;
    }

    /**
     * Returns the raw body stream of a Bearer-authorized GET, or null on failure; the error
     * callback receives the exception message rather than the HTTP reason phrase.
     */
    public static InputStream download_clouddrive(String url, String access_token, IHttpErrorReciever error_reciever) {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = createConnection(url);
            conn.setRequestProperty("Authorization", "Bearer " + access_token);
            conn.setRequestMethod("GET");
            conn.connect();
            is = conn.getInputStream();
            return is;
        } catch (Exception e) {
            e.printStackTrace();
            if (error_reciever != null && conn != null) {
                try {
                    int error_code = conn.getResponseCode();
                    if (error_code == 401 || error_code == 400 || error_code % 500 < 100) {
                        Log.e("get_clouddrive", "error_code = " + error_code);
                        error_reciever.OnHttpError(error_code, e.getMessage());
                    }
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        } finally {
            // The connection is left open on success because the returned stream still reads from
            // it; the caller owns closing that stream.
            if (conn != null && is == null) {
                conn.disconnect();
            }
        }
        return null;
    }

    /**
     * Lazily reads versionName from the package manager; "0.1.0" is kept and cached if the lookup
     * throws, so later calls do not retry.
     */
    public static String getVersionName(){
        if (sVersionName == null) {
            sVersionName = "0.1.0";
            try{
                sVersionName = AppInfo.getApplication().getPackageManager().getPackageInfo(AppInfo.getApplication().getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return sVersionName;
    }

    /**
     * Builds the standard failure response: offline gives {result:false, network_error:true,
     * message, reason}, otherwise {result:false, frserver_error:true, message, reason}, with
     * message and reason holding the same localized text.
     */
    public static JSONObject handleJsonException(){
        JSONObject response = new JSONObject();
        try {
            if (!CommonUtils.isNetworkAvailable(AppInfo.getApplication()))
            {
                response = new JSONObject();
                response.put(kResponseResult, false);
                response.put(kRepNetworkUnavailable, true);
                String msg = AppInfo.getApplication().getResources().getString(R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR);
                response.put(kResponseMessage, msg);
                response.put(kFailReason, msg);
            }
            else {
                response = new JSONObject();
                response.put(kResponseResult, false);
                response.put(kRepFPServerUnavailable, true);
                String msg = AppInfo.getApplication().getResources().getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR);
                response.put(kResponseMessage, msg);
                response.put(kFailReason, msg);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Sends file as a multipart POST with its metadata and returns the parsed reply; an empty
     * reply or any exception yields the handleJsonException failure object.
     */
    public static JSONObject localUploadWithHttpUrlConnection(MDUploadRequest.RequestType requestType, String fileName, String fileExtension, String cartId, String hash, long photoCreateTime, File file, ProgressedTypedFile.Listener listener, Source source) {
        try {
            MultipartWithHttpConnection con;
            String url;
            // Holiday-card uploads build their URL through MDHolidayCardAPIPreference; every other
            // request type uses the new-upload base URL. In both cases the method URL travels as
            // the _method query parameter.
            if (requestType == MDUploadRequest.RequestType.TYPE_HOLIDAYCARD) {
                url = MDHolidayCardAPIPreference.urlUploadLocal();
                con = new MultipartWithHttpConnection(MDHolidayCardAPIPreference.urlMethod(getMethodNameQueryMap(url)), listener);
            } else {
                url = AppInfo.methodLocalUpload();
                con = new MultipartWithHttpConnection(MDHttpHelper.urlMethodForNewUpload(getMethodNameQueryMap(url)), listener);
            }

            con.addFormField("fileName", fileName);
            con.addFormField("CartID", cartId);
            // fileSize is taken from the file on disk at this moment, not from the caller.
            con.addFormField("fileSize", String.valueOf(file.length()));
            con.addFormField("hash", hash);
            con.addFormField("hashType", "md5_4096");
            con.addFormField("UniformTypeIdentifier", fileExtension);
            con.addFormField("UploadBy", "httpurlconnection");

            if (source == Source.GoogleDrive) {
                con.addFormField("is_googledrive", "true");
            }

            try {
                // Z prints a numeric offset, so with UTC a photoCreateTime of 0 becomes
                // "1970-01-01 00:00:00+0000".
                String DATE_FORMAT = "yyyy-MM-dd HH:mm:ssZ";
                SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT, Locale.US);
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                String sDate = formatter.format(new Date(photoCreateTime));
                con.addFormField("photoCreateTime", sDate);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The session key is sent only when non-empty, so anonymous uploads omit the field
            // entirely.
            if (!TextUtils.isEmpty(AccountRepository.getInstance().getSessionKey())) {
                con.addFormField("_sessionKey", AccountRepository.getInstance().getSessionKey());
            }

            // The file part is added last, after all form fields, and finish returns the response
            // body text.
            con.addFilePart("Filedata", file);
            String response = con.finish();

            if (!TextUtils.isEmpty(response)) {
                return new JSONObject(response);
            }
            return handleJsonException();
        }catch(Exception e){
            e.printStackTrace();
        }
        return handleJsonException();
    }


    /**
     * Passes through whatever getContainsError returns, including null; the handleJsonException
     * fallback applies only if an exception escapes it.
     */
    public static JSONObject dejsonContaineErrorResponse(String url){
        JSONObject json;
        try{
            json = getContainsError(url);
        }catch (Exception e){
            Log.e("MDHttpHelper", e.toString());
            json = handleJsonException();
        }
        return json;
    }

    /**
     * Parses the body whatever the HTTP status, so server error payloads come back as JSON;
     * returns null if the request or parsing fails.
     */
    public static JSONObject getContainsError(String url) {
        try {
            InputStream inputStream = getStreamContainErrorFromNetwork(url);
            String jsonString = fromStream(inputStream);
            JSONObject json = new JSONObject(jsonString);
            return json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Like getStreamFromNetwork, but reads the error body for non-200 final statuses instead of
     * throwing.
     */
    protected static InputStream getStreamContainErrorFromNetwork(String url) throws IOException {
        HttpURLConnection conn = createConnection(url);

        InputStream imageStream;
        int responseCode = conn.getResponseCode();

        // always check HTTP response code first
        int redirectCount = 0;
        while (responseCode / 100 == 3 && redirectCount < MAX_REDIRECT_COUNT) {
            String location = conn.getHeaderField("Location");
            conn.disconnect();
            conn = createConnection(location);
            responseCode = conn.getResponseCode();
            redirectCount++;
        }

        // Only an exact 200 reads the normal stream; every other final status, including other 2xx
        // codes, reads getErrorStream.
        if (conn.getResponseCode() == 200) {
            imageStream = conn.getInputStream();
        } else {
            imageStream = conn.getErrorStream();
        }
        return new BufferedInputStream(imageStream, BUFFER_SIZE);
    }

    /**
     * Common parameters sent with every API call; a new map is built each time, so _timestamp and
     * _screen reflect the moment of the call.
     */
    public static HashMap<String, String> getQueryMap() {
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("_device", AppInfo.getInstallId());

        map.put("_app", AppInfo.getClientId());
        map.put("_full_version", AppInfo.getAppFullVersion());

        String countryCode = AppInfo.getCountry().getCountryName();
        // %S upper-cases its argument, so language "en" with country name "us" gives "en-US".
        String language = String.format("%s-%S", AppInfo.getCountry().getCurrentLanguage().getLanguage(), countryCode);
        map.put("_language", language);
        String activityName = AppInfo.getThisActivityName();
        // A missing activity name is sent as the literal text "null".
        map.put("_screen", activityName == null ? "null" : activityName);

        map.put("_timestamp", String.valueOf(System.currentTimeMillis()));

        return map;
    }

    /**
     * Adds _method to the common map; callers pass a method name or, for uploads, a method URL.
     */
    public static HashMap<String, String> getMethodNameQueryMap(String methodName) {
        HashMap<String, String> map = getQueryMap();
        map.put("_method", methodName);
        return map;
    }

    /**
     * Appends every entry to the server's /api/ path: the first gets '?' and the rest '&', e.g.
     * {_method=a, _app=b} gives ".../api/?_method=a&_app=b" in HashMap iteration order. Keys and
     * values are appended as given, with no escaping here.
     */
    public static String urlMethod(HashMap<String, String> map) {
        StringBuilder url = new StringBuilder(AppInfo.getServerUrl() + "/api/");

        for(String key: map.keySet()) {
            if(url.indexOf("?") < 0) {
                url.append("?");
            } else {
                url.append("&");
            }

            url.append(key);
            url.append("=");
            url.append(map.get(key));
        }
        // Writes the full URL, including device id and any other parameters, to the log.
        Log.s("", url.toString());
        return url.toString();
    }

    public static String urlMethodForNewUpload(HashMap<String, String> map) {
        StringBuilder url = new StringBuilder(AppInfo.urlUpload());

        for(String key: map.keySet()) {
            // The '?' check scans the whole builder, so if AppInfo.urlUpload() already carries a
            // query string the first parameter is joined with '&'.
            if(url.indexOf("?") < 0) {
                url.append("?");
            } else {
                url.append("&");
            }

            url.append(key);
            url.append("=");
            url.append(map.get(key));
        }
        Log.s("", url.toString());
        return url.toString();
    }
}
