/*
 * Static helpers for HTTP over HttpURLConnection: GETs that follow redirects and parse JSON, a
 * form POST, token-authorized GETs and downloads that report HTTP errors to a listener, a file
 * download, and multipart photo and cover uploads. The direct HttpURLConnection requests, except
 * getDebugMenuPW, open their connections through createConnection, which escapes the URL and
 * applies the default timeouts and Firebase Performance instrumentation. Most methods catch their
 * own exceptions and report failure through the return value: false, an empty string, null, or the
 * error JSON from handleJsonException, which tells whether the network or the server failed.
 * dejsonResponse also sends a local broadcast when the server reports an expired session.
 */
package com.zalrolix.wrenda.helper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.retrofit.ProgressedTypedFile;
import com.alnoro.wrenda.commonlibrary.tools.CommonUtils;
import com.alnoro.wrenda.commonlibrary.tools.FBYMD5Utils;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.workflow.selectphoto.clouddrive.IHttpErrorReciever;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.wrenda.FPLocalize;
import com.zalrolix.wrenda.PurpleRainApp;
import com.zalrolix.wrenda.R;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.info.Preference;
import com.zalrolix.wrenda.mode.WDPhotoBook;
import com.zalrolix.wrenda.tools.MyLog;
import com.alnoro.wrenda.commonlibrary.retrofit.MultipartWithHttpConnection;
import com.zalrolix.wrenda.utilities.networking.PhotoBookAPI;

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
import java.util.TimeZone;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class HttpHelper {

  private static final String TAG = HttpHelper.class.getSimpleName();

  /**
   * kActionSessionKeyExpired is the broadcast action sent by dejsonResponse; kResponseResult,
   * kRepNetworkUnavailable, kRepFPServerUnavailable, kResponseMessage and kFailReason are the keys
   * of the error JSON built by handleJsonException.
   */
  public static String kActionSessionKeyExpired = "action.session.key.expired";
  public static String kRepFPServerUnavailable = "frserver_error";
  public static String kRepNetworkUnavailable = "network_error";
  public static String kResponseMessage = "message";
  public static String kFailReason = "reason";
  public static String kResponseResult = "result";
  public static String kResponseTitle = "title";

  /**
   * Timeouts in milliseconds that createConnection applies: 5 seconds to connect and 20 seconds to
   * wait for data.
   */
  public static final int DEFAULT_HTTP_CONNECT_TIMEOUT = 5 * 1000;
  public static final int DEFAULT_HTTP_READ_TIMEOUT = 20 * 1000;
  /**
   * Characters that Uri.encode leaves unchanged in createConnection; because '%' is among them, an
   * escape that is already present, such as %20, is not encoded a second time.
   */
  protected static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
  /**
   * Buffer size in bytes of the returned streams: 32 × 1024 = 32768.
   */
  protected static final int BUFFER_SIZE = 32 * 1024; // 32 Kb
  /**
   * Upper bound on the 3xx answers each redirect loop follows; after five, the last connection is
   * used as it is.
   */
  protected static final int MAX_REDIRECT_COUNT = 5;
  /**
   * Version name cache, filled by the first getVersionName call and kept for the life of the
   * process.
   */
  private static String sVersionName = null;

  /**
   * Streams the body at urlString, after redirects, into filePath and returns true, or false on
   * any exception. The file is created before the copy starts, so a failure during the copy can
   * leave a partial file behind.
   */
  public static boolean pull(String urlString, String filePath) {
    FileOutputStream os = null;
    InputStream is = null;
    boolean success = false;
    try {
      is = getStreamFromNetwork(urlString);
      os = new FileOutputStream(filePath);
      IOUtils.copy(is, os);
      os.flush();
      // Closing inside try lets a failed close count as failure; the closeQuietly calls in finally
      // close whatever is still open on the error path.
      os.close();
      success = true;
    } catch (Exception e) {
      e.printStackTrace();
      success = false;
    } finally {
      IOUtils.closeQuietly(is);
      IOUtils.closeQuietly(os);
    }

    return success;
  }

  /**
   * GETs url with its own 10-second timeouts and returns the body trimmed, with line breaks
   * dropped because readLine strips them. Any failure returns "", which is the same value an empty
   * body gives.
   */
  public static String getDebugMenuPW(String url) {
    HttpURLConnection connection = null;
    InputStream is = null;
    BufferedReader br = null;
    String backRes = "";
    try {
      connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
      connection.setConnectTimeout(10 * 1000);
      connection.setReadTimeout(10 * 1000);
      connection.setRequestMethod("GET");
      connection.setDoInput(true);
      connection.setDoOutput(false);
      connection.connect();
      is = connection.getInputStream();
      br = new BufferedReader(new InputStreamReader(is, "utf-8"));
      StringBuilder sb = new StringBuilder();
      String line = null;
      while ((line = br.readLine()) != null) {
        sb.append(line);
      }
      backRes = sb.toString().trim();
      return backRes;
    } catch (Exception e) {
      e.printStackTrace();
      return "";
    } finally {
      IOUtils.closeQuietly(is);
      IOUtils.closeQuietly(br);
      try {
        if (connection != null) {
          connection.disconnect();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns a buffered stream over the final response. Each 3xx answer closes its connection and
   * opens a new one to the Location header. getInputStream throws IOException for error codes such
   * as 404, so callers see a failure rather than an error body.
   */
  protected static InputStream getStreamFromNetwork(String urlString) throws IOException {
    HttpURLConnection conn = createConnection(urlString);
    int redirectCount = 0;
    // getResponseCode sends the request; integer division groups the codes, so 301 and 307 both
    // give 3.
    while (conn.getResponseCode() / 100 == 3 && redirectCount < MAX_REDIRECT_COUNT) {
      String location = conn.getHeaderField("Location");
      conn.disconnect();
      conn = createConnection(location);
      redirectCount++;
    }
    InputStream imageStream = new BufferedInputStream(conn.getInputStream(), BUFFER_SIZE);
    return imageStream;
  }

  protected static HttpURLConnection createConnection(String url) throws IOException {
    String encodedUrl = Uri.encode(url, ALLOWED_URI_CHARS);
    HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(encodedUrl).openConnection());
    conn.setConnectTimeout(DEFAULT_HTTP_CONNECT_TIMEOUT);
    conn.setReadTimeout(DEFAULT_HTTP_READ_TIMEOUT);
    return conn;
  }

  /**
   * Follows redirects, reads the body and parses it as one JSON object. A network failure, an
   * error status or a body that is not a JSON object each give null.
   */
  public static JSONObject get(String urlString) {
    InputStream in = null;
    JSONObject json;
    try {
      in = getStreamFromNetwork(urlString);
      String jString = fromStream(in);
      json = new JSONObject(jString);
      return json;
    } catch (Exception e) {
      e.printStackTrace();
      json = null;
    }

    return json;
  }

  /**
   * Works like get, but when the final status is not 200 it reads the error stream, so a JSON
   * error body from the server is parsed and returned. Failures still give null.
   */
  public static JSONObject getContainsError(String urlString) {
    JSONObject json;
    try {
      InputStream in = getStreamContainErrorFromNetwork(urlString);
      String jString = fromStream(in);
      json = new JSONObject(jString);
      return json;
    } catch (Exception e) {
      e.printStackTrace();
      json = null;
    }

    return json;
  }

  protected static InputStream getStreamContainErrorFromNetwork(String urlString) throws IOException {
    HttpURLConnection conn = createConnection(urlString);
    int redirectCount = 0;
    while (conn.getResponseCode() / 100 == 3 && redirectCount < MAX_REDIRECT_COUNT) {
      String location = conn.getHeaderField("Location");
      conn.disconnect();
      conn = createConnection(location);
      redirectCount++;
    }
    InputStream imageStream = null;
    // Only 200 counts as success here; every other final code takes the error stream.
    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
      imageStream = new BufferedInputStream(conn.getInputStream(), BUFFER_SIZE);
    } else {
      imageStream = new BufferedInputStream(conn.getErrorStream(), BUFFER_SIZE);
    }
    return imageStream;
  }

  /**
   * Returns what getContainsError returns, which is null when that call fails.
   */
  public static JSONObject dejsonContaineErrorResponse(String urlString) {
    JSONObject json;
    try {
      json = getContainsError(urlString);
    } catch (Exception e) {
      MyLog.error(e.toString());
      json = handleJsonException();
    }
    return json;
  }

  /**
   * Resolves the final URL after following redirects.
   */
  public static String getRedirectURL(String urlString) {
    // Any exception while connecting or following redirects makes the method return null.
    HttpURLConnection conn = null;
    try {
      conn = createConnection(urlString);
      int redirectCount = 0;
      while (conn.getResponseCode() / 100 == 3 && redirectCount < MAX_REDIRECT_COUNT) {
        String location = conn.getHeaderField("Location");
        conn.disconnect();
        conn = createConnection(location);
        redirectCount++;
      }
      // getURL is the address of the last connection opened, which is the final target when fewer
      // than MAX_REDIRECT_COUNT redirects were needed.
      String actualUrl = conn.getURL().toString();
      conn.disconnect();
      return actualUrl;
    } catch (Exception ex) {
    }
    return null;
  }

  /**
   * Reads the whole stream as text in 1024-char chunks, decoding with the platform default charset
   * since InputStreamReader is given none. Closing the reader also closes in, so callers must not
   * reuse that stream.
   */
  public static String fromStream(InputStream in) throws IOException {
    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
    StringBuilder out = new StringBuilder();
    try {
      char[] b = new char[1024];
      int n = 0;
      while ((n = reader.read(b)) != -1) {
        out.append(b, 0, n);
      }
    } finally {
      reader.close();
    }
    return out.toString();
  }

  /**
   * GET with an "OAuth <token>" Authorization header whose body is parsed as JSON. On failure the
   * listener gets the status code and message for 401, for 400, and for codes whose remainder by
   * 500 is under 100: 503 gives remainder 3 and is reported, 404 is not. The result is then the
   * error JSON from handleJsonException, never null, and the connection is disconnected in
   * finally.
   */
  public static JSONObject get_snapfish(String url, String access_token, IHttpErrorReciever recServer) {
    HttpURLConnection conn = null;
    JSONObject json;
    try {
      conn = createConnection(url);
      conn.setRequestProperty("Authorization", "OAuth " + access_token);
      conn.setRequestMethod("GET");
      conn.connect();
      InputStream in = conn.getInputStream();
      String jString = fromStream(in);
      json = new JSONObject(jString);
    } catch (Exception ex) {
      ex.printStackTrace();
      if (recServer != null && conn != null) {
        try {
          // getResponseCode on the failed connection returns the status that made getInputStream
          // throw; it can itself throw IOException when no answer came back.
          int errorCode = conn.getResponseCode();
          if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED || errorCode == HttpURLConnection.HTTP_BAD_REQUEST || (errorCode % 500) < 100) {
            recServer.OnHttpError(errorCode, conn.getResponseMessage());
          }
        } catch (IOException e) {
          e.printStackTrace();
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
   * Follows the same flow as get_snapfish, but sends a "Bearer <token>" header and also logs the
   * status of each reported error.
   */
  public static JSONObject get_clouddrive(String url, String access_token, IHttpErrorReciever recServer) {
    HttpURLConnection conn = null;
    JSONObject json;
    try {
      conn = createConnection(url);
      conn.setRequestProperty("Authorization", "Bearer " + access_token);
      conn.setRequestMethod("GET");
      conn.connect();
      InputStream in = conn.getInputStream();
      String jString = fromStream(in);
      json = new JSONObject(jString);
      return json;
    } catch (Exception ex) {
      ex.printStackTrace();
      if (recServer != null && conn != null) {
        try {
          int errorCode = conn.getResponseCode();
          if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED || errorCode == HttpURLConnection.HTTP_BAD_REQUEST || (errorCode % 500) < 100) {
            Log.e("get_clouddrive", "error_code = " + errorCode);
            recServer.OnHttpError(errorCode, conn.getResponseMessage());
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      json = handleJsonException();
      return json;
    } finally {
      if (conn != null) {
        conn.disconnect();
      }
    }
  }

  /**
   * Opens an authorized GET and returns the raw response stream, or null on failure. Errors are
   * reported as in get_clouddrive, except that the listener gets the exception message instead of
   * the status message. The caller owns the returned stream and must close it.
   */
  public static InputStream download_clouddrive(String url, String access_token, IHttpErrorReciever recServer) {
    HttpURLConnection conn = null;
    try {
      conn = createConnection(url);
      conn.setRequestProperty("Authorization", "Bearer " + access_token);
      conn.setRequestMethod("GET");
      conn.connect();
      InputStream in = conn.getInputStream();
      return in;
    } catch (Exception ex) {
      ex.printStackTrace();
      if (recServer != null && conn != null) {
        try {
          int errorCode = conn.getResponseCode();
          if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED || errorCode == HttpURLConnection.HTTP_BAD_REQUEST || (errorCode % 500) < 100) {
            Log.e("get_clouddrive", "error_code = " + errorCode);
            recServer.OnHttpError(errorCode, ex.getMessage());
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      // The stream of a good answer is read by the caller, so only a failed connection is closed.
      if (conn != null) {
        conn.disconnect();
      }
      return null;
    }
  }

  /**
   * The body is sent as "&key=value" for each entry, in HashMap order. For example, {a=1, b=2} can
   * become "&a=1&b=2". Keys and values are URL-encoded as UTF-8. Returns null on failure.
   */
  public static JSONObject ask(String urlString, HashMap<String, String> params) {
    HttpURLConnection conn = null;
    OutputStream os = null;
    JSONObject json;
    try {
      conn = createConnection(urlString);
      conn.setRequestMethod("POST");
      conn.setDoOutput(true);

      StringBuilder sb = new StringBuilder();
      // A null params map throws NullPointerException here, which also gives null. String.valueOf
      // turns a null value into the text "null".
      for (String key : params.keySet()) {
        sb.append("&").append(URLEncoder.encode(key, "UTF-8")).append("=")
            .append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
      }
      os = conn.getOutputStream();
      // After URL encoding the body holds only ASCII, so the default charset of getBytes does not
      // change it. It must be written before getInputStream, because reading the response ends the
      // request body.
      IOUtils.write(sb.toString().getBytes(), os);
      InputStream in = conn.getInputStream();
      String jString = fromStream(in);
      json = new JSONObject(jString);
      return json;
    } catch (Exception ex) {
      ex.printStackTrace();
      json = null;
    } finally {
      IOUtils.closeQuietly(os);
      if (conn != null) {
        conn.disconnect();
      }
    }
    return json;
  }

  /**
   * Writes bitmap to a temporary JPG at the path getCoverThumbnailFilePath gives for
   * "<uuid>_temp_cover_image", then uploads it with its size and a hash of its last 4096 bytes,
   * tagged "md5_4096". Only onSuccess marks the book as uploaded and deletes the temporary file,
   * so after a failed upload the file stays on disk.
   */
  public static void uploadCoverThumbnail(Bitmap bitmap, WDPhotoBook photoBook) {
    if (photoBook == null) {
      Log.e(TAG, "uploadCoverThumbnail: photobook == null");
      return;
    }

    String tempFilePath = photoBook.getCoverThumbnailFilePath(photoBook.getUUID() + "_temp_cover_image");
    CommonUtils.convertBitmapToJpgFile(bitmap, tempFilePath);

    HashMap<String, String> param = new HashMap<String, String>();
    // The uploaded name and the CartID both come from the book's UUID; for example, UUID "abc"
    // gives fileName "abc.jpg".
    param.put("fileName", photoBook.getUUID() + ".jpg");
    param.put("CartID", photoBook.getUUID());
    final File file = new File(tempFilePath);
    param.put("fileSize", file.length() + "");
    param.put("hash", handleMD5String(tempFilePath));
    param.put("hashType", "md5_4096");

    HashMap<String, File> fileMap = new HashMap<String, File>();
    fileMap.put("Filedata", file);

    PhotoBookAPI.getsInstance().uploadTempCoverImage(param, fileMap, new PhotoBookAPI.APICallBack() {

      @Override
      public void onSuccess(JSONObject json) {
        Log.d(TAG, "onSuccess: response = " + json);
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
   * Hashes the last 4K of the file at the given path.
   */
  private static String handleMD5String(String path) {
    FileInputStream fileInputStream = null;
    String md5string = "";
    try {
      fileInputStream = new FileInputStream(path);
      md5string = FBYMD5Utils.getStreamHash(geStreamtLast4K(fileInputStream));
      return md5string;
    } catch (Exception e) {
      e.printStackTrace();
      // An empty hash is still put into the upload parameters by uploadCoverThumbnail.
      return "";
    } finally {
      if (fileInputStream != null) {
        try {
          fileInputStream.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

  /***
   * Skips the stream forward so that only its last 4K remain to be read.
   */
  private static InputStream geStreamtLast4K(FileInputStream fileInputStream) {
    try {
      // For a file stream, available() is the number of bytes left to read. A 10000-byte file
      // gives skip 5904, so only its last 4096 bytes are hashed; a file of 4096 bytes or less
      // gives skip ≤ 0 and is hashed whole.
      long skip = fileInputStream.available() - 4096;
      if (skip > 0) {
        fileInputStream.skip(skip);
      }
      return fileInputStream;
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Returns the app's version name, which is looked up once and cached in sVersionName. If the
   * lookup throws, "0.1.0" is kept and cached instead.
   */
  public static String getVersionName() {
    if (sVersionName == null) {
      sVersionName = "0.1.0";
      try {
        sVersionName =
            PurpleRainApp.getLastInstance().getPackageManager()
                .getPackageInfo(PurpleRainApp.getLastInstance().getPackageName(), 16384).versionName;
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    return sVersionName;
  }

  /**
   * GETs and parses urlString as get does. A reply whose "error" equals 3 also sends a local
   * broadcast with kActionSessionKeyExpired, adding the "email" extra when that key is present and
   * not null, and the reply is still returned. When get returns null, optInt throws
   * NullPointerException, which is caught and replaced by the error JSON from handleJsonException.
   */
  public static JSONObject dejsonResponse(String urlString) {
    JSONObject json = null;
    try {
      json = get(urlString);
      if (json.optInt("error") == 3) {
        // post the session key expired event
        Intent intent = new Intent(HttpHelper.kActionSessionKeyExpired);
        if (!json.isNull("email")) {
          intent.putExtra("email", json.optString("email"));
        }
        LocalBroadcastManager.getInstance(PurpleRainApp.getLastInstance()).sendBroadcast(intent);
      }
    } catch (Exception e) {
      MyLog.error(e.toString());
      // An exception after the JSON was parsed, such as a failing broadcast, keeps the parsed
      // reply.
      if (json == null) {
        json = handleJsonException();
      }
    }
    return json;
  }

  /**
   * Builds the standard failure reply and uses connectivity at call time to pick the cause.
   * Offline gives result false, network_error true, message and reason; online gives the same with
   * frserver_error true, so a reachable network is taken to mean a server fault. message and
   * reason carry the same localized text.
   */
  public static JSONObject handleJsonException() {
    JSONObject json = new JSONObject();
    try {
      if (!CommonUtils.isNetworkAvailable(PurpleRainApp.getLastInstance())) {
        json = new JSONObject();
        json.put(HttpHelper.kResponseResult, false);
        json.put(HttpHelper.kRepNetworkUnavailable, true);
        String network_error = FPLocalize.getString(R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR);
        json.put(HttpHelper.kResponseMessage, network_error);
        json.put(HttpHelper.kFailReason, network_error);
      } else {
        json = new JSONObject();
        json.put(HttpHelper.kResponseResult, false);
        json.put(HttpHelper.kRepFPServerUnavailable, true);
        String server_error = FPLocalize.getString(R.string.DLG_TEXT_JALLATOR_SERVER_ERROR);
        json.put(HttpHelper.kResponseMessage, server_error);
        json.put(HttpHelper.kFailReason, server_error);
      }
    } catch (Exception e) {
      // If a put throws, the partly filled object is returned.
      e.printStackTrace();
    }
    return json;
  }
  /**
   * Sends localFile and its form fields as a multipart request to the local-upload method URL and
   * returns the parsed JSON reply. An empty reply or any exception, including a reply that is not
   * JSON, gives the error JSON from handleJsonException, so the result is never null. listener is
   * passed to MultipartWithHttpConnection together with the URL.
   */
  public static JSONObject localUploadWithHttpUrlConnection(String name, // File Name for the file resource
      String uti, String cartId, String hash,
      long imageTimeStamp, File localFile, ProgressedTypedFile.Listener listener, Source source) {
    JSONObject returnObject;
    try {
      String requestURL = Preference.urlMethodForNewUpload(JallaTorAPI.getMethodNameQueryMap(AppInfo.methodLocalUpload()));
      MultipartWithHttpConnection multipart = new MultipartWithHttpConnection(requestURL, listener);
      multipart.addFormField("fileName", name);
      multipart.addFormField("CartID", cartId);

      multipart.addFormField("fileSize", String.valueOf(localFile.length()));
      multipart.addFormField("hash", hash);
      multipart.addFormField("hashType", "md5_4096");
      multipart.addFormField("UniformTypeIdentifier", uti);
      multipart.addFormField("UploadBy", "httpurlconnection");
      if (source == Source.GoogleDrive) {
        multipart.addFormField("is_googledrive", "true");
      }
      try {
        // The time is sent in UTC with a numeric offset; for example, imageTimeStamp 0 becomes
        // "1970-01-01 00:00:00+0000". A formatting failure only drops this field.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.US);
        TimeZone timeZone = TimeZone.getTimeZone("UTC");
        simpleDateFormat.setTimeZone(timeZone);
        String dateStr = simpleDateFormat.format(new Date(imageTimeStamp));
        multipart.addFormField("photoCreateTime", dateStr);

      } catch (Exception e) {
        e.printStackTrace();
      }
      // The session key field is sent only when a non-empty key is set.
      if (!TextUtils.isEmpty(Account.getSessionKey())) {
        multipart.addFormField(Preference.sessionKey, Account.getSessionKey());
      }

      // The file part is added after all form fields, and the text that finish returns is parsed
      // as the reply.
      multipart.addFilePart("Filedata", localFile);

      String jString = multipart.finish();
      if (!TextUtils.isEmpty(jString)) {
        returnObject = new JSONObject(jString);
      } else {
        returnObject = handleJsonException();
      }
    } catch (Exception ex) {
      returnObject = handleJsonException();
    }
    return returnObject;
  }
}
