/*
 * Helpers for inbound deep links. One splits a product list string into items; the other reads a
 * target URL from an extras Bundle and parses it into a Uri.
 */
package com.alnoro.wrenda.commonlibrary.tools.zalrolix;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class DeeplinkUtil {

    /**
     * Returns null for null or empty input. Semicolons and pipes both act as separators, so
     * "a;b|c" gives [a, b, c].
     */
    public static String[] parseProducts(String items) {
        if (TextUtils.isEmpty(items)) {
            return null;
        }
        // if ";" exists in deep link, replace it as "|"
        return items.contains(";") ? items.replace(";", "|").split("\\|")
                : items.split("\\|");
    }

    /**
     * Returns null when the bundle or its "target_url" entry is missing.
     */
    public static Uri getTargetUrlFromInboundIntent(Bundle bundle) {
        if (bundle != null) {
            String targetUrl = bundle.getString("target_url");
            if (targetUrl != null) {
                return Uri.parse(targetUrl);
            }
        }
        return null;
    }
}
