/*
 * Derives the Twitter app key and secret from a config JSON object, caches them in PersistData,
 * and lets the getters read them back from there. The getters return null until update has stored
 * a value. After that they return whatever the most recent successful update wrote.
 */
package com.alnoro.wrenda.commonlibrary.twitter;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.CryptoTools;

import org.json.JSONObject;

public class TwitterClientKeys {
    private static final String kTwapi = "twapi";
    private static final String kTwsec = "twsec";
    private static final String kTwkey = "twkey";
    private static final String kTwapiTxt = "twapi_txt";
    private static final String kTwsecTxt = "twsec_txt";

    /**
     * Does nothing unless all three of twapi, twsec and twkey are present. Each value is
     * AES-decrypted using the twkey field as the key. If decryption throws or yields empty, the
     * plain-text twapi_txt or twsec_txt field is used instead. Only non-empty results are written,
     * so an empty outcome leaves any previously stored value in place.
     */
    public static void update(JSONObject config) {
        if (config.has(kTwapi) && config.has(kTwsec) && config.has(kTwkey)) {
            String encAppKey = config.optString(kTwapi);
            String encAppSec = config.optString(kTwsec);
            String encAESKey = config.optString(kTwkey);
            String appKey = null;
            String appSec = null;
            // Key and secret are decrypted in separate try blocks, so a failure on one still lets
            // the other succeed.
            try {
                appKey = CryptoTools.AESDecrypt(encAppKey, encAESKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                appSec = CryptoTools.AESDecrypt(encAppSec, encAESKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(appKey)) {
                appKey = config.optString(kTwapiTxt);
            }
            if (TextUtils.isEmpty(appSec)) {
                appSec = config.optString(kTwsecTxt);
            }
            if (!TextUtils.isEmpty(appKey)) {
                PersistData.instance().putString(kTwapiTxt, appKey);
            }
            if (!TextUtils.isEmpty(appSec)) {
                PersistData.instance().putString(kTwsecTxt, appSec);
            }
        }
    }

    /**
     * Reads the value stored under twapi_txt, the same key update writes the decrypted app key to.
     */
    public static String getTwitterAappKey() {
        String twKey = PersistData.instance().getString(kTwapiTxt, null);
        return twKey;
    }

    public static String getTwitterAppSecret() {
        String twSec = PersistData.instance().getString(kTwsecTxt, null);
        return twSec;
    }
}
