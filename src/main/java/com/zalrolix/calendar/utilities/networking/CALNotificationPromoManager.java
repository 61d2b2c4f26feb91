/*
 * Keeps a single notification promo code plus a flag saying whether it has been used. Both are
 * stored as one JSON string in CALPersistData under one key. The constructor loads the stored
 * values and setPromoCode saves them. setCurrentPromoCodeApplied changes memory only, so callers
 * must call save afterwards. promoCodeAppliedCurrentLaunch is never persisted: it records the code
 * placed in the cart during the current run.
 */
package com.zalrolix.calendar.utilities.networking;

import com.zalrolix.calendar.tools.CALPersistData;

import org.json.JSONObject;

public class CALNotificationPromoManager {

    private static CALNotificationPromoManager singleController = null;

    public static CALNotificationPromoManager sharedController() {
        // Created on first call, which also triggers load.
        if (singleController == null) {
            singleController = new CALNotificationPromoManager();
        }
        return singleController;
    }

    /**
     * The first two strings are field names inside the JSON, and kNotification_PromoCode_Data is
     * the storage key.
     */
    public static String kNotification_PromoCode_Body = "kNotification_PromoCode_Body";
    public static String kNotification_PromoCode_Applied = "kNotification_PromoCode_Applied";
    private static String kNotification_PromoCode_Data = "kNotification_PromoCode_Data";

    public String promoCode_Body;
    public boolean promoCode_Applied;
    public String promoCodeAppliedCurrentLaunch;

    public CALNotificationPromoManager() {
        load();
    }

    public boolean hasActivePromoCode() {
        // A code counts as active only while it is non-empty and not yet used.
        if (promoCode_Body != null && !promoCode_Body.isEmpty() && !promoCode_Applied) {
            return true;
        }
        return false;
    }

    /**
     * Storing a code marks it unused, clears the current-run record and persists immediately.
     */
    public void setPromoCode(String promo_code) {
        promoCode_Body = promo_code;
        promoCode_Applied = false;
        promoCodeAppliedCurrentLaunch = null;

        this.save();
    }

    public String getPromoCode() {
        return promoCode_Body;
    }

    public void setCurrentPromoCodeApplied() {
        promoCode_Applied = true;
    }

    /**
     * The stored data is removed, but promoCode_Applied in memory is left as it was.
     * hasActivePromoCode is still false afterwards because the body is null.
     */
    public void removePromoCode() {
        promoCode_Body = null;
        promoCodeAppliedCurrentLaunch = null;

        CALPersistData.instance().remove(kNotification_PromoCode_Data);
    }

    private void load() {
        try {
            // get all info data
            String promoCodeDataStr = CALPersistData.instance().getString
                    (kNotification_PromoCode_Data, "");
            // Nothing stored leaves the defaults in place: a null body and applied set to false.
            if (promoCodeDataStr == null || promoCodeDataStr.isEmpty()) {
                return;
            }
            // build info object from string data
            JSONObject jsonObj = new JSONObject(promoCodeDataStr);

            // Each field is read only if present. A parse error is printed and keeps whatever was
            // read before it.
            if (jsonObj.opt(kNotification_PromoCode_Body) != null) {
                promoCode_Body = jsonObj.getString(kNotification_PromoCode_Body);
            }
            if (jsonObj.opt(kNotification_PromoCode_Applied) != null) {
                promoCode_Applied = jsonObj.getBoolean(kNotification_PromoCode_Applied);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void save() {
        try {
            JSONObject jsonObj = new JSONObject();

            // org.json's put with a null value removes the key, so a null body is simply left out
            // and loads back as null.
            jsonObj.put(kNotification_PromoCode_Body, promoCode_Body);
            jsonObj.put(kNotification_PromoCode_Applied, promoCode_Applied);

            String promoCodeDataStr = jsonObj.toString();
            CALPersistData.instance().putString(kNotification_PromoCode_Data, promoCodeDataStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
