/*
 * Builds a request signature from at most four fixed parameters. Each present key and its value
 * are appended in a set order to one string, which is passed with the salt to
 * CryptoTools.generateHashWithHmac256. Keys outside that set never affect the signature.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * Only sign in the following parameters
 *   1. _full_version
 *   2. _device
 *   3. _screen
 *   4. _timestamp
 *
 * Algorithm:
 *   Signature = HMAC-SHA256(str, Salt)
 *   str = "_full_version" + value +
 *          "_device" + value +
 *          "_screen" + value +
 *          "_timestamp" + value;
 *   (only the parameters that are present are appended)
 */
public class SignParamters {

    private SignParamters() {}

    private static class SingletonLoader {
        private static final SignParamters INSTANCE = new SignParamters();
    }

    public static SignParamters getInstance() {
        return SignParamters.SingletonLoader.INSTANCE;
    }

    /**
     * Returns null when the map is null, the salt is null or empty, or none of the four keys is
     * present. For example, {_device: "x", _timestamp: "5", other: "y"} signs the string
     * "_devicex_timestamp5".
     */
    public String generateSignKey(HashMap<String, String> keyValuePairs, String Salt) {
        if (keyValuePairs == null) return null;
        if (TextUtils.isEmpty(Salt)) return null;

        StringBuilder sb = new StringBuilder();
        // The order is fixed here rather than taken from the map, so HashMap iteration order
        // cannot change the string. A present key with a null value appends the text null.
        if (keyValuePairs.containsKey("_full_version")) {
            sb.append("_full_version");
            sb.append(keyValuePairs.get("_full_version"));
        }
        if (keyValuePairs.containsKey("_device")) {
            sb.append("_device");
            sb.append(keyValuePairs.get("_device"));
        }

        if (keyValuePairs.containsKey("_screen")) {
            sb.append("_screen");
            sb.append(keyValuePairs.get("_screen"));
        }

        if (keyValuePairs.containsKey("_timestamp")) {
            sb.append("_timestamp");
            sb.append(keyValuePairs.get("_timestamp"));
        }
        // A length of zero means none of the signed keys was present.
        if (sb.length() > 0) {
            return CryptoTools.generateHashWithHmac256(sb.toString(), Salt);
        }
        return null;
    }
}
