package com.zalrolix.fplib.helper;

import android.content.Context;

import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.workflow.selectphoto.clouddrive.IHttpErrorReciever;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * The HTTP calls of the photo sources: plain JSON GET and form POST, and the calls of Snapfish
 * ("OAuth" token) and of the cloud drives ("Bearer" token), which report error statuses to an
 * IHttpErrorReciever. The constants, connections and handleJsonException come from the common
 * HttpHelper.
 */
public class HttpHelper extends com.alnoro.wrenda.commonlibrary.tools.network.HttpHelper {
    private static String sVersionName = null;

    public static String fromStream(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder out = new StringBuilder();
        try {
            char[] b = new char[1024];
            int n;
            while ((n = reader.read(b)) != -1) {
                out.append(b, 0, n);
            }
        } finally {
            reader.close();
        }
        return out.toString();
    }

    /**
     * Returns null on any failure, including an error status or a body that is not a JSON object.
     */
    public static JSONObject get(String urlString) {
        try {
            return new JSONObject(fromStream(getStreamFromNetwork(urlString)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * POSTs the params as "&key=value" pairs. Returns null on failure.
     */
    public static JSONObject ask(String urlString, HashMap<String, String> params) {
        try {
            HttpURLConnection conn = createConnection(urlString);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            StringBuilder sb = new StringBuilder();
            for (String key : params.keySet()) {
                sb.append("&").append(URLEncoder.encode(key, "UTF-8")).append("=")
                        .append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
            }
            IOUtils.write(sb.toString().getBytes(), conn.getOutputStream());
            return new JSONObject(fromStream(conn.getInputStream()));
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Tells the receiver of a 400, 401 or 5xx status.
     */
    private static void reportError(HttpURLConnection conn, IHttpErrorReciever recServer, String message) {
        if (recServer == null || conn == null)
            return;
        try {
            int errorCode = conn.getResponseCode();
            if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED || errorCode == HttpURLConnection.HTTP_BAD_REQUEST || errorCode / 100 == 5) {
                recServer.OnHttpError(errorCode, message != null ? message : conn.getResponseMessage());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * GETs with the Snapfish "OAuth" token. On failure the receiver hears of the status, and the
     * fallback object of handleJsonException is returned.
     */
    public static JSONObject get_snapfish(String url, String access_token, IHttpErrorReciever recServer) {
        HttpURLConnection conn = null;
        try {
            conn = createConnection(url);
            conn.setRequestProperty("Authorization", "OAuth " + access_token);
            conn.setRequestMethod("GET");
            conn.connect();
            return new JSONObject(fromStream(conn.getInputStream()));
        } catch (Exception ex) {
            ex.printStackTrace();
            reportError(conn, recServer, null);
            return handleJsonException();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Opens the body of a cloud drive file with a "Bearer" token; the caller reads and closes it.
     * Returns null on failure, after telling the receiver of the status.
     */
    public static InputStream download_clouddrive(String url, String access_token, IHttpErrorReciever recServer) {
        HttpURLConnection conn = null;
        try {
            conn = createConnection(url);
            conn.setRequestProperty("Authorization", "Bearer " + access_token);
            conn.setRequestMethod("GET");
            conn.connect();
            return conn.getInputStream();
        } catch (Exception ex) {
            ex.printStackTrace();
            reportError(conn, recServer, ex.getMessage());
            if (conn != null) {
                conn.disconnect();
            }
            return null;
        }
    }

    /**
     * The app's version name, "0.1.0" when it can't be read.
     */
    public static String getVersionName() {
        if (sVersionName == null) {
            sVersionName = "0.1.0";
            try {
                Context context = FPLib.getInstance().getContext();
                sVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sVersionName;
    }
}
