/*
 * Static HTTP helpers over HttpURLConnection (wrapped by Firebase Performance) fetch URLs, parse
 * JSON replies, POST form data, download files and upload photos. Most reads go through
 * createConnection, which percent-encodes the URL and sets the default timeouts.
 * getStreamFromNetwork or getStreamContainErrorFromNetwork then follow up to MAX_REDIRECT_COUNT
 * 3xx redirects. Public callers get a JSONObject, a stream, a string or a boolean rather than
 * exceptions. Failures are turned into null, an empty value, or the error object built by
 * handleJsonException, which tells offline apart from server failure. The only shared mutable
 * state is the cached version name.
 */
package com.zalrolix.calendar.helper;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.retrofit.MultipartWithHttpConnection;
import com.alnoro.wrenda.commonlibrary.retrofit.ProgressedTypedFile;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.CALFPLocalize;
import com.zalrolix.calendar.R;
import com.zalrolix.calendar.info.CALPreference;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.utilities.networking.CALPhotoBookAPI;
import com.zalrolix.fplib.workflow.selectphoto.clouddrive.IHttpErrorReciever;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class CALHttpHelper {
    public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 5 * 1000; // 5 seconds

    public static final int DEFAULT_HTTP_READ_TIMEOUT = 20 * 1000; // 20 seconds

    private static final String TAG = CALHttpHelper.class.getSimpleName();

    /**
     * Caps the 3xx hops followed by the redirect loops; after five hops the last connection is
     * used even if it is still a redirect.
     */
    protected static final int MAX_REDIRECT_COUNT = 5;

    protected static final int BUFFER_SIZE = 32 * 1024; // 32 Kb

    /**
     * Characters that Uri.encode leaves as is, along with letters and digits. Because '%' is kept,
     * sequences that are already escaped are not encoded a second time, while a space still
     * becomes %20.
     */
    protected static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
    /**
     * Local broadcast action sent by dejsonResponse when a reply carries error code 3.
     */
    public static String kActionSessionKeyExpired = "action.session.key.expired";
    /**
     * Keys for the fallback JSON built by handleJsonException.
     */
    public static String kResponseResult = "result";
    public static String kFailReason = "reason";
    public static String kResponseMessage = "message";
    public static String kRepFPServerUnavailable = "frserver_error";
    public static String kRepNetworkUnavailable = "network_error";


    private static String sVersionName;


    /**
     * Copies the whole body of imageUri, after redirects, into targetPath. Returns false on any
     * exception; both streams are closed quietly in every case.
     */
    public static boolean pull(String imageUri, String targetPath) {
        InputStream in = null;
        OutputStream os = null;
        try {
            in = getStreamFromNetwork(imageUri);
            os = new FileOutputStream(targetPath);
            IOUtils.copy(in, os);
            os.flush();
            os.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(os);
        }
        return false;
    }


    /**
     * Returns the response body trimmed, with its lines joined and no separators, because readLine
     * drops line ends. Returns "" on any error.
     */
    public static String getDebugMenuPW(String url) {
        HttpURLConnection conn = null;
        InputStream result = null;
        BufferedReader reader = null;
        try {
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.connect();
            // The text returned is read from the stream opened by getStreamFromNetwork, which
            // makes its own connection with the default timeouts and redirect handling.
            result = getStreamFromNetwork(url);

            reader = new BufferedReader(new InputStreamReader(
                    result, "utf-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null)
                sb.append(line);
            String ret = sb.toString().trim();
            return ret;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            IOUtils.closeQuietly(result);
            IOUtils.closeQuietly(reader);
            try {
                conn.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Follows redirects from the Location header; for example, 302 / 100 == 3. The buffered stream
     * it returns belongs to the caller, who must close it.
     */
    protected static InputStream getStreamFromNetwork(String url) throws IOException {
        HttpURLConnection conn = createConnection(url);

        int redirectCount = 0;
        while (conn.getResponseCode() / 100 == 3 && redirectCount < MAX_REDIRECT_COUNT) {
            // handle redirect
            conn = createConnection(conn.getHeaderField("Location"));
            redirectCount++;
        }

        return new BufferedInputStream(conn.getInputStream(), BUFFER_SIZE);
    }

    protected static HttpURLConnection createConnection(String url) throws IOException {
        // Encoding happens on every hop, so Location values are encoded as well.
        String encodedUrl = Uri.encode(url, ALLOWED_URI_CHARS);
        HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(encodedUrl).openConnection());
        conn.setConnectTimeout(DEFAULT_HTTP_CONNECT_TIMEOUT);
        conn.setReadTimeout(DEFAULT_HTTP_READ_TIMEOUT);

        return conn;
    }


    /**
     * Returns null on a network, non-2xx or JSON parse failure. getInputStream throws for error
     * codes, so error bodies are never parsed here.
     */
    public static JSONObject get(String url) {

        try {
            String buf = fromStream(getStreamFromNetwork(url));
            return new JSONObject(buf);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Like get, except that error bodies are parsed too, so a server's JSON error payload reaches
     * the caller.
     */
    public static JSONObject getContainsError(String url) {

        try {
            String buf = fromStream(getStreamContainErrorFromNetwork(url));
            return new JSONObject(buf);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    protected static InputStream getStreamContainErrorFromNetwork(String url) throws IOException {
        HttpURLConnection conn = createConnection(url);

        int redirectCount = 0;
        while (conn.getResponseCode() / 100 == 3 && redirectCount < MAX_REDIRECT_COUNT) {
            // handle redirect
            conn = createConnection(conn.getHeaderField("Location"));
            redirectCount++;
        }

        InputStream imageStream;
        // Any code other than 200, including other 2xx codes, takes the error stream.
        if (conn.getResponseCode() == 200) {
            imageStream = new BufferedInputStream(conn.getInputStream(), BUFFER_SIZE);
        } else {
            imageStream = new BufferedInputStream(conn.getErrorStream(), BUFFER_SIZE);
        }
        return imageStream;
    }


    /**
     * getContainsError already turns its own failures into null, so callers can still get null
     * here; the fallback object is built only when an exception escapes.
     */
    public static JSONObject dejsonContaineErrorResponse(String url) {
        JSONObject jsonObj = null;
        try {
            jsonObj = getContainsError(url);
        } catch (Exception e) {
            CALMyLog.error(e.toString());
            jsonObj = handleJsonException();
        }
        return jsonObj;
    }

    /**
     * Returns the final URL after up to five redirects, or null on any failure. Setting
     * https.protocols affects the whole process, not just this call.
     */
    public static String getRedirectURL(String url) {
        try {
            System.setProperty("https.protocols", "TLSv1,TLSv1.1,TLSv1.2");
            HttpURLConnection conn = createConnection(url);
            int redirectCount = 0;
            while (conn.getResponseCode() / 100 == 3 && redirectCount < MAX_REDIRECT_COUNT) {
                // handle redirect
                conn = createConnection(conn.getHeaderField("Location"));
                redirectCount++;
            }
            // This is the encoded URL of the last connection made, not the raw input.
            String retUrl = conn.getURL().toString();
            conn.disconnect();
            return retUrl;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Reads the whole stream as text with the platform default charset and always closes it,
     * including on error.
     */
    public static String fromStream(InputStream inputStream)
            throws IOException {
        char[] buf = new char[1024];
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder builder = new StringBuilder();
        try {
            int read = 0;
            while ((read = reader.read(buf)) != -1) {
                builder.append(buf, 0, read);
            }
        } finally {
            reader.close();
        }
        return builder.toString();
    }

    /**
     * Sends a GET with an "OAuth" Authorization header. On failure it reports the HTTP status to
     * errorReciever and returns the fallback from handleJsonException, never null.
     */
    public static JSONObject get_snapfish(String url, String access_token, IHttpErrorReciever errorReciever) {
        HttpURLConnection urlConnection = null;
        JSONObject fpjson = null;
        String s = "";
        try {
            urlConnection = createConnection(url);
            urlConnection.setRequestProperty("Authorization", "OAuth " + access_token);
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            s = fromStream(urlConnection.getInputStream());
            fpjson = new JSONObject(s);

        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (errorReciever != null && urlConnection != null) {
                    int error_code = urlConnection.getResponseCode();
                    // Reports only 400, 401 and 5xx. For example, 503 % 500 = 3 passes the test,
                    // while 404 % 500 = 404 does not.
                    if (error_code == 401 || error_code == 400 || error_code % 500 < 100) {
                        errorReciever.OnHttpError(error_code, urlConnection.getResponseMessage());
                    }
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            fpjson = handleJsonException();

        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return fpjson;
    }

    /**
     * Same flow as get_snapfish, except the token is sent with the "Bearer" scheme and the
     * reported error code is logged.
     */
    public static JSONObject get_clouddrive(String url, String access_token, IHttpErrorReciever errorReciever) {
        HttpURLConnection urlConnection = null;
        JSONObject fpjson = null;
        String s = "";
        try {
            urlConnection = createConnection(url);
            urlConnection.setRequestProperty("Authorization", "Bearer " + access_token);
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            s = fromStream(urlConnection.getInputStream());
            fpjson = new JSONObject(s);

        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (errorReciever != null && urlConnection != null) {
                    int error_code = urlConnection.getResponseCode();
                    if (error_code == 401 || error_code == 400 || error_code % 500 < 100) {
                        Log.e("get_clouddrive", "error_code = " + error_code);
                        errorReciever.OnHttpError(error_code, urlConnection.getResponseMessage());
                    }
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            fpjson = handleJsonException();

        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return fpjson;
    }

    /**
     * On success it returns the raw, unbuffered body stream and leaves the connection open, so the
     * caller owns that stream and must close it. On failure it returns null and may report the
     * status.
     */
    public static InputStream download_clouddrive(String url, String access_token, IHttpErrorReciever errorReciever) {
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        try {
            urlConnection = createConnection(url);
            urlConnection.setRequestProperty("Authorization", "Bearer " + access_token);
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();
            inputStream = urlConnection.getInputStream();
            return inputStream;

        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (errorReciever != null && urlConnection != null) {
                    int error_code = urlConnection.getResponseCode();
                    if (error_code == 401 || error_code == 400 || error_code % 500 < 100) {
                        Log.e("get_clouddrive", "error_code = " + error_code);
                        // Unlike the JSON variants, the message passed on is the exception's own
                        // message, not the HTTP reason phrase.
                        errorReciever.OnHttpError(error_code, e.getMessage());
                    }
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }


        } finally {
            // Disconnects only on failure. Disconnecting after a success would cut off the stream
            // just returned.
            if (urlConnection != null && inputStream == null) {
                urlConnection.disconnect();
            }
        }

        return null;
    }


    /**
     * POSTs params as a form body and parses the JSON reply. Returns null on any failure,
     * including a null params map.
     */
    public static JSONObject ask(String url, HashMap<String, String> params) {
        StringBuilder sb;
        HttpURLConnection urlConnection = null;
        OutputStream os = null;
        try {
            urlConnection = createConnection(url);
            urlConnection.setRequestMethod("POST");

            sb = new StringBuilder();
            Set<String> keys = params.keySet();
            for (String key : keys) {

                // A '&' is written before every pair, so {a=1} becomes "&a=1". Pair order follows
                // HashMap iteration. Keys are written as is, and values are URL-encoded as UTF-8.
                sb.append("&");
                sb.append(key);
                sb.append("=");
                sb.append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
            }
            // Opening the output stream makes the request a POST with a body. The body is encoded
            // with getBytes in the platform default charset.
            os = urlConnection.getOutputStream();
            os.write(sb.toString().getBytes());

            // Reading the input stream is what sends the request and waits for the reply.
            String buf = fromStream(urlConnection.getInputStream());
            return new JSONObject(buf);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            IOUtils.closeQuietly(os);
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    // Saves the bitmap as a temporary cover image and uploads it for the photo book
    public static void uploadCoverThumbnail(final Bitmap bitmap, final CALPhotoBook photoBook) {
        if (photoBook == null) {
            Log.e(TAG, "uploadCoverThumbnail: photobook == null");
            return;
        }
        // The temp JPEG is written under the book's cover path, using the UUID with a
        // "_temp_cover_image" suffix.
        String filePath = photoBook.getCoverThumbnailFilePath(photoBook.getUUID() + "_temp_cover_image");
        CommonUtils.convertBitmapToJpgFile(bitmap, filePath);

        HashMap<String, String> map = new HashMap<>();
        map.put("fileName", photoBook.getUUID() + ".jpg");
        map.put("CartID", photoBook.getUUID());
        final File file = new File(filePath);
        map.put("fileSize", "" + file.length());
        // The hash covers only the file's last 4 KB, which is why hashType is "md5_4096".
        map.put("hash", handleMD5String(filePath));
        map.put("hashType", "md5_4096");

        HashMap<String, File> fileMap = new HashMap<>();
        fileMap.put("Filedata", file);
        CALPhotoBookAPI.getsInstance().uploadTempCoverImage(map, fileMap, new CALPhotoBookAPI.APICallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                Log.d(TAG, "onSuccess: response = " + json);
                // The temp file is deleted and the book is flagged only on success, so a failed
                // upload leaves the JPEG on disk.
                photoBook.setTempCoverUploaded(true);
                if (file != null && file.exists()) {
                    file.delete();
                }
            }

            @Override
            public void onFailed(JSONObject json) {
                Log.e(TAG, "onFailed: json == " + json);
            }
        });
    }

    /**
     * Returns the MD5 of the file's last 4096 bytes, or "" if the file can't be opened or hashed.
     */
    private static String handleMD5String(String filePath) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(filePath);
            String md5Str = FBYMD5Utils.getStreamHash(geStreamtLast4K(in));
            return md5Str;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ec) {
                ec.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Skips ahead so that only the last 4 KB stay unread. For example, a 10000-byte file skips
     * 10000 - 4096 = 5904 bytes, while a file of 4096 bytes or less is read whole. available()
     * here stands for the bytes left in the file.
     */
    private static InputStream geStreamtLast4K(FileInputStream in) {
        try {
            int len_to_skip = (in.available() - 4 * 1024);
            if (len_to_skip > 0) {
                in.skip(len_to_skip);
            }

            return in;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the package's versionName once and caches it. "0.1.0" is kept if the lookup throws.
     */
    public static String getVersionName() {
        if (sVersionName == null) {
            sVersionName = "0.1.0";
            PackageInfo locationPackageInfo;
            try {
                locationPackageInfo = AppInfo.getApplication().getPackageManager().getPackageInfo(AppInfo.getApplication().getPackageName(), PackageManager.GET_CONFIGURATIONS);
                sVersionName = locationPackageInfo.versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sVersionName;
    }

    /**
     * Like get, but a reply with "error" == 3 also sends the session-expired broadcast, with
     * "email" added when present.
     */
    public static JSONObject dejsonResponse(String url) {
        JSONObject jsonObj = null;
        try {
            jsonObj = get(url);
            // When get returns null this call throws, and the catch below replaces null with the
            // fallback object.
            if (jsonObj.optInt("error") == 3) {
                Intent intent = new Intent(kActionSessionKeyExpired);
                if (!jsonObj.isNull("email")) {
                    intent.putExtra("email", jsonObj.optString("email"));
                }
                LocalBroadcastManager.getInstance(AppInfo.getApplication()).sendBroadcast(intent);
            }
        } catch (Exception e) {
            CALMyLog.error(e.toString());
            // A reply that was already parsed is kept even if the broadcast step fails.
            if (jsonObj == null)
                jsonObj = handleJsonException();
        }

        return jsonObj;
    }

    /**
     * Builds a failure reply with result=false, and message and reason set to the same localized
     * text. Offline gives network_error=true; online gives frserver_error=true. Returns an empty
     * object if filling it throws.
     */
    public static JSONObject handleJsonException() {
        JSONObject result = new JSONObject();
        try {
            JSONObject json;
            if (!CommonUtils.isNetworkAvailable(AppInfo.getApplication())) {
                json = new JSONObject();
                json.put(kResponseResult, false);
                json.put(kRepNetworkUnavailable, true);
                String infoText = CALFPLocalize.getString(R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR);
                json.put(kResponseMessage, infoText);
                json.put(kFailReason, infoText);

            } else {
                json = new JSONObject();
                json.put(kResponseResult, false);
                json.put(kRepFPServerUnavailable, true);
                String errorInfoStr = CALFPLocalize.getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR);
                json.put(kResponseMessage, errorInfoStr);
                json.put(kFailReason, errorInfoStr);
            }
            result = json;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Uploads photofile as multipart form data to the local-upload endpoint, sending listener
     * progress events. Returns the parsed reply, or the handleJsonException fallback when the
     * reply is empty or any step throws.
     */
    public static JSONObject localUploadWithHttpUrlConnection(String photofilepath, String uti, String cartID, String hashcode, long photoCreateTime_ms, File photofile, ProgressedTypedFile.Listener listener, Source source) {
        try {
            MultipartWithHttpConnection multipart_builder = new MultipartWithHttpConnection(CALPreference.urlMethodForNewUpload(CALPhotoBookAPI.getMethodNameQueryMap(AppInfo.methodLocalUpload())), listener);
            multipart_builder.addFormField("fileName", photofilepath);
            multipart_builder.addFormField("CartID", cartID);
            multipart_builder.addFormField("fileSize", String.valueOf(photofile.length()));
            multipart_builder.addFormField("hash", hashcode);
            multipart_builder.addFormField("hashType", "md5_4096");
            multipart_builder.addFormField("UniformTypeIdentifier", uti);
            multipart_builder.addFormField("UploadBy", "httpurlconnection");
            // The Google Drive flag is sent only for that source; other sources leave the field
            // out.
            if (source == Source.GoogleDrive) {
                multipart_builder.addFormField("is_googledrive", "true");
            }

            try {
                // Formats the creation time in UTC with a numeric offset, so it always ends in
                // +0000. A formatting error skips just this field.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                String dateStr = format.format(new Date(photoCreateTime_ms));
                multipart_builder.addFormField("photoCreateTime", dateStr);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The session key field is added only when a key exists.
            if (!TextUtils.isEmpty(AppInfo.getSessionKey())) {
                multipart_builder.addFormField(CALPreference.sessionKey, AppInfo.getSessionKey());
            }

            multipart_builder.addFilePart("Filedata", photofile);
            String resultStr = multipart_builder.finish();
            if (!TextUtils.isEmpty(resultStr)) {
                return new JSONObject(resultStr);
            } else {
                return CALHttpHelper.handleJsonException();
            }
        } catch (Exception ex) {
            // Reports the install ID and the exception to Firebase before returning the fallback.
            CALTrackerHelper.sendExceptionToFirebase(CALPreference.getInstallID() + ":" + "\t(" + ex.toString() + ")", false);
            return CALHttpHelper.handleJsonException();
        }
    }
}
