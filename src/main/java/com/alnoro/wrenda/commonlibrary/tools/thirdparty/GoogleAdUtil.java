/*
 * Holds an advertising ID and a limit-ad-tracking flag in static fields that callers set and read
 * back later. Until the setters run, the getters return null and false.
 */
package com.alnoro.wrenda.commonlibrary.tools.thirdparty;

public class GoogleAdUtil {
    private static String google_advertising_id;
    private static boolean is_limit_ad_tracking;
    public static void setGoogleAdvertisingId(String aId) {
        google_advertising_id = aId;
    }

    public static void setIslimitAdTracking(boolean lmt) {
        is_limit_ad_tracking = lmt;
    }

    public static String getAdvertisingId() {
        return google_advertising_id;
    }

    public static boolean isLimitAdTrackingEnabled() {
        return is_limit_ad_tracking;
    }
}
