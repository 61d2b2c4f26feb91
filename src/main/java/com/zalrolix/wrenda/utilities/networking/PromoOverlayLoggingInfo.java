/*
 * Keeps a JSON record of the promo overlay's state and of promo requests, mirrored to PersistData
 * under "promo_overlay_logging" after most writes. A lazily created singleton makes sure an
 * install ID exists, loads the saved record, and drops the request counter and failed-reason
 * entries left from an earlier run. Setters write into the shared object under lockObj and then
 * persist the whole object as a string, and removeLoggingInfo, called after payment, empties both
 * copies. If a setLoggingInfo write fails, the object becomes null, and the later setters and
 * getLog do nothing until getLoggingInfo, setLoggingInfo or removeLoggingInfo creates a new one.
 */
package com.zalrolix.wrenda.utilities.networking;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alnoro.wrenda.commonlibrary.data.InstallIDHelper;
import com.zalrolix.wrenda.info.Account;
import com.zalrolix.wrenda.tools.PersistData;

import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoOverlayLoggingInfo {

    /**
     * Places where the overlay was shown. setLoggingInfo stores ordinal(), which equals value()
     * here because the values run 0 to 6 in declaration order.
     */
    public enum SHOWN_PLACE {
        // Home
        HOME(0),

        // Select Photo
        SELECT_PHOTO(1),

        // Select Size
        SELECT_SIZE(2),

        // Edit Address
        EDIT_ADDRESS(3),

        // Review
        REVIEW_ADDRESS(4),

        // Shopping Cart
        SHOPPING_CART(5),

        // Shopping Basket
        SHOPPING_BASKET(6)
        ;

        private int value = 0;
        private SHOWN_PLACE(int value) {
            this.value = value;
        }
        public int value() {
            return value;
        }
    };

    /**
     * Stored by ordinal under sKeyPromoOverlayType, so FIRST_LAUNCH is 0, NEW_CUSTOMER 1 and
     * RETURN_CUSTOMER 2; reordering the constants changes what saved records mean.
     */
    public enum PROMO_OVERLAY_TYPE {
        FIRST_LAUNCH,
        NEW_CUSTOMER,
        RETURN_CUSTOMER,
    }

    // Key
    // is true or false
    public static final String sKeyHasShownCurrentPromoOverlay = "hasShownCurrentPromoOverlay";
    public static final String sKeyHasAppliedCurrentPromoOverlay = "hasAppliedCurrentPromoOverlay";
    public static final String sKeyHasAppliedPromoOverlayOnCurrentLaunch = "hasAppliedPromoOverlayOnCurrentLaunch";
    public static final String sKeyIsActiveForDisplay = "isActiveForDisplay";
    public static final String sKeyHasRequestedTimes = "hasRequestedTimesForCurrentLaunch";
    /**
     * Prefix completed by a slot number from 0 to 19, as in "failedReason_7".
     * setRequestedFailedReason picks the slot, and the constructor removes all twenty keys.
     */
    public static final String sKeyFailedReasonForRequestTime = "failedReason_";

    // is shown or not
    public static final String sKeyIsShown = "isShown";
    // time stamps
    public static final String sKeyRequestTimeStamp = "requestTimeStamp";
    public static final String sKeyShownTimeStamp = "shownTimeStamp";
    /**
     * Holds the device clock in whole seconds at the moment setLoggingInfo ran.
     */
    public static final String sKeyLocalTimezStamp = "deviceLocalTime";

    // expire hours
    public static final String sKeyExpireHours = "expireHours";

    // promo code
    public static final String sKeyPromoCode = "promoCode";

    // promo overlay type
    // see: enum PROMO_OVERLAY_TYPE
    public static final String sKeyPromoOverlayType = "type";

    // shown place
    // see: enum SHOWN_PLACE
    public static final String sKeyShownPlace = "shownPlace";

    // client uuid
    public static final String sKeyClientUUID = "installID";

    // ADID
    public static final String sKeyADId = "ADID";

    // Object
    public static final String sKeyServerResponse = "serverResponse";
    public static final String sKeyLastServerResponse = "lastServerResponse";

    // Singleton
    private static PromoOverlayLoggingInfo sInstance = null;
    /**
     * Zero-length array used only as a monitor that guards mLoggingInfo and its persisted copy.
     */
    private final byte[] lockObj = new byte[0];

    private PromoOverlayLoggingInfo()
    {
        mLoggingInfo = null;
        try {

            // for crash live report, must set the user id if no user login
            if (InstallIDHelper.getInstalledId() == null) {
                // When no install ID is stored, a new upper-case random UUID becomes the install
                // ID and is also set as the Crashlytics user ID and as the auto-login install ID.
                String uid = UUID.randomUUID().toString().toUpperCase(Locale.US);
                // force write installedId
                InstallIDHelper.writeInstalledId(uid);

                FirebaseCrashlytics.getInstance().setUserId(uid);

                // set account install id
                Account.setAutoLoginInstallId(uid);
            }

            synchronized (lockObj) {
                // Restores the last saved record. A missing entry gives an empty object, and a
                // parse failure falls through to the catch, which also yields an empty object.
                String cacheData = PersistData.instance().getString("promo_overlay_logging", null);
                if (cacheData != null) {
                    mLoggingInfo = new JSONObject(cacheData);
                } else {
                    mLoggingInfo = new JSONObject();
                }
            }

        } catch (Exception e) {
            mLoggingInfo = new JSONObject();
        }

        // reset the request counter and all failed reason flags
        try {
            // The request counter and failed-reason slots describe a single launch, so they are
            // removed from the loaded record; the removal reaches storage only with the next
            // persisted write.
            synchronized (lockObj)
            {
                mLoggingInfo.remove(sKeyHasRequestedTimes);
                for(int i = 0; i < 20; ++i)
                {
                    mLoggingInfo.remove(sKeyFailedReasonForRequestTime + i);
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the class, so concurrent first calls still construct a single instance.
     */
    public static synchronized PromoOverlayLoggingInfo getInstance() {
        if (sInstance == null) {
            sInstance = new PromoOverlayLoggingInfo();
        }
        return sInstance;
    }
    public boolean isEmpty()
    {
        // True for a null object and also for one with no keys, for example right after
        // removeLoggingInfo.
        return mLoggingInfo == null || mLoggingInfo.length() == 0;
    }
    // For Server response info
    // [logging info] [status] [why is failed]
    private JSONObject mLoggingInfo;

    // For User define
    public JSONObject getLoggingInfo()
    {
        // An empty record is seeded with the four PromoOverlayController flags without being
        // persisted. The field itself is returned, so changes a caller makes to it show up in
        // later saves.
        synchronized (lockObj) {
            if (mLoggingInfo == null) {
                mLoggingInfo = new JSONObject();
            }

            if (mLoggingInfo.length() <= 0) {
                try {
                    mLoggingInfo.put(sKeyIsActiveForDisplay, PromoOverlayController.getInstance().isActiveForDisplay());
                    mLoggingInfo.put(sKeyHasShownCurrentPromoOverlay, PromoOverlayController.getInstance().hasShownCurrentPromoOverlay());
                    mLoggingInfo.put(sKeyHasAppliedCurrentPromoOverlay, PromoOverlayController.getInstance().hasAppliedCurrentPromoOverlay());
                    mLoggingInfo.put(sKeyHasAppliedPromoOverlayOnCurrentLaunch, PromoOverlayController.getInstance().hasAppliedPromoOverlayOnCurrentLaunch());
                 } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return mLoggingInfo;
    }
    /**
     * A null Boolean flag keeps its stored value. A null type keeps the old type entry, but a null
     * shownPlace writes -1. The client UUID comes from PersistData's "client_uuid" entry, or from
     * a freshly generated UUID when none is stored.
     */
    public void setLoggingInfo(boolean isShown, long requestTimeStamp, long shownTimeStamp, int expireHours, String promoCode, PROMO_OVERLAY_TYPE promoOverLayType, SHOWN_PLACE shownPlace, JSONObject serverResponse, Boolean isActiveForDisplay, Boolean hasShownCurrentPromoOverlay, Boolean hasAppliedCurrentPromoOverlay, Boolean hasAppliedPromoOverlayOnCurrentLaunch)
    {
        synchronized (lockObj) {
            if (mLoggingInfo == null) {
                mLoggingInfo = new JSONObject();
            }

            try {
                mLoggingInfo.put(sKeyIsShown, isShown);
                mLoggingInfo.put(sKeyRequestTimeStamp, requestTimeStamp);
                mLoggingInfo.put(sKeyShownTimeStamp, shownTimeStamp);
                mLoggingInfo.put(sKeyPromoCode, promoCode);
                mLoggingInfo.put(sKeyExpireHours, expireHours);
                if (promoOverLayType != null) {
                    mLoggingInfo.put(sKeyPromoOverlayType, promoOverLayType.ordinal());
                }
                if (shownPlace != null) {
                mLoggingInfo.put(sKeyShownPlace, shownPlace.ordinal());
                } else {
                    mLoggingInfo.put(sKeyShownPlace, -1);
                }

                final String CLIENT_UUID = "client_uuid";
                String clientUUID = PersistData.instance().getString(CLIENT_UUID, UUID.randomUUID().toString().toUpperCase(Locale.US));
                mLoggingInfo.put(sKeyClientUUID, clientUUID);

                if (serverResponse != null) {
                    mLoggingInfo.put(sKeyServerResponse, serverResponse);
                }

                // Milliseconds divided by 1000 give whole seconds, e.g. 5,432 ms becomes 5.
                mLoggingInfo.put(sKeyLocalTimezStamp, (new Date().getTime()) / 1000);

                if (isActiveForDisplay != null) {
                    mLoggingInfo.put(sKeyIsActiveForDisplay, isActiveForDisplay);
                }

                if (hasShownCurrentPromoOverlay != null) {
                    mLoggingInfo.put(sKeyHasShownCurrentPromoOverlay, hasShownCurrentPromoOverlay);
                }

                if (hasAppliedCurrentPromoOverlay != null) {
                    mLoggingInfo.put(sKeyHasAppliedCurrentPromoOverlay, hasAppliedCurrentPromoOverlay);
                }

                if (hasAppliedPromoOverlayOnCurrentLaunch != null) {
                    mLoggingInfo.put(sKeyHasAppliedPromoOverlayOnCurrentLaunch, hasAppliedPromoOverlayOnCurrentLaunch);
                }

                // Persisted only after every put succeeds; a JSONException nulls the record
                // instead, which turns the guarded setters below into no-ops.
                PersistData.instance().putString("promo_overlay_logging", mLoggingInfo.toString());
            } catch (JSONException e) {
                mLoggingInfo = null;
            }
        }
    }
    public void removeLoggingInfo()
    {
        synchronized (lockObj) {
            // Replaced with an empty object rather than null, so the setters below keep recording
            // after a payment clears the record.
            mLoggingInfo = new JSONObject();
            PersistData.instance().remove("promo_overlay_logging");
        }
    }
    public void setRequestedFlag(int times)
    {
        if (mLoggingInfo == null)
            return;

        try {
            synchronized (lockObj) {
                // Overwrites the request counter, which the constructor removes at each start.
                mLoggingInfo.put(sKeyHasRequestedTimes, times);
                PersistData.instance().putString("promo_overlay_logging", mLoggingInfo.toString());
            }
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    public void setServerResponse(JSONObject serverResponse)
    {
        if (mLoggingInfo == null)
            return;

        try {
            synchronized (lockObj) {
                if (serverResponse != null) {
                    // Kept under a different key from sKeyServerResponse, so the response passed
                    // to setLoggingInfo stays intact; a null response still re-saves the record.
                    mLoggingInfo.put(sKeyLastServerResponse, serverResponse);
                }

                PersistData.instance().putString("promo_overlay_logging", mLoggingInfo.toString());
            }
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    public void setRequestedFailedReason(int errorCode, String errMsg)
    {
        if (mLoggingInfo == null)
            return;

        try {
            synchronized (lockObj) {
                // The slot is errorCode modulo 20, so codes 7 and 27 share "failedReason_7" and
                // the later one wins. The value keeps the full code, e.g. "27,timeout".
                mLoggingInfo.put(sKeyFailedReasonForRequestTime + (errorCode%20), errorCode + "," + errMsg);
                PersistData.instance().putString("promo_overlay_logging", mLoggingInfo.toString());
            }
        }catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    public void addLog(String key, String content)
    {
        if (mLoggingInfo == null)
            return;

        try {
            synchronized (lockObj) {
                // Any key may be written, including the fixed keys above, whose values it then
                // replaces.
                mLoggingInfo.put(key, content);
                PersistData.instance().putString("promo_overlay_logging", mLoggingInfo.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getLog(final String key)
    {
         if (mLoggingInfo == null)
             return null;

        try {
            // optString returns an empty string for a missing key, so null comes back only when
            // the record is null or the read throws.
            return mLoggingInfo.optString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
