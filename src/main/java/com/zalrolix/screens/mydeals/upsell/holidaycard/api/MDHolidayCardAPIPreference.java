/*
 * Builds request URLs for the holiday card API. urlServer turns the configured server name into a
 * base with a scheme, and urlEndPoint appends "/api/" to it. urlMethod and urlMethodForNewUpload
 * add query strings from a parameter map to that endpoint or to the upload URL. The remaining
 * methods return bare API method names with no server or query part.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.api;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;

import java.util.HashMap;

public class MDHolidayCardAPIPreference {
    public static final int RETRY_TIME = 2;

    public static String serverName() {
        return AppInfo.getHolidayCardServerUrl();
    }

    public static String urlServer(boolean ssl) {
        String serverName = serverName();
        if (!TextUtils.isEmpty(serverName) && serverName.startsWith("http")) {
            // Server name already carries its scheme
            return serverName;
        }
        return "http" + (ssl ? "s" : "") + "://" + serverName();
    }

    public static String urlMethod(HashMap<String, String> params) {
        StringBuilder urlStr = new StringBuilder(urlEndPoint());
        // The first pair gets "?" and later pairs "&", e.g. {a=1, b=2} gives ".../api/?a=1&b=2".
        // Order follows HashMap iteration, not insertion, and values are appended as given,
        // without encoding. The "?" check scans the whole builder, so a base that already contains
        // "?" makes even the first pair start with "&".
        for (String key : params.keySet()) {
            if (urlStr.indexOf("?") < 0) {
                urlStr.append("?");
            } else {
                urlStr.append("&");
            }
            urlStr.append(key);
            urlStr.append("=");
            urlStr.append(params.get(key));
        }
        Log.s("", urlStr.toString());
        return urlStr.toString();
    }

    /**
     * Same query building as urlMethod, but on the upload base from AppInfo.urlUpload() instead of
     * the API endpoint.
     */
    public static String urlMethodForNewUpload(HashMap<String, String> params) {
        StringBuilder urlStr = new StringBuilder(AppInfo.urlUpload());
        for (String key : params.keySet()) {
            if (urlStr.indexOf("?") < 0) {
                urlStr.append("?");
            } else {
                urlStr.append("&");
            }
            urlStr.append(key);
            urlStr.append("=");
            urlStr.append(params.get(key));
        }
        Log.s("", urlStr.toString());
        return urlStr.toString();
    }

    public static String urlEndPoint() {
        return urlServer(true) + "/api/";
    }

    public static String urlCheckout() {
        return "checkout.checkout";
    }

    public static String urlCreateCart() {
        return "cart.create";
    }

    public static String urlTextRendering() {
        return "image.make_text";
    }

    public static String urlUploadLocal() {
        return "upload.local";
    }

    public static String urlUploadRemote() {
        return "upload.remote";
    }

    public static String urlGetPrice() {
        return "checkout.preview";
    }

    public static String urlTemplate() {
        return "design.get_templates_v2";
    }

    public static String urlGetPriceTable() {
        return "design.get_price_table";
    }
}
