/*
 * Keeps the app-scoped Facebook user ID in persistent storage under a single key, through a
 * singleton created on first use. registerDeviceAsync sends the ID to the server and stores it
 * only when the success callback arrives; a failure just logs the server message.
 */
package com.zalrolix.wrenda.utilities.networking;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.wrenda.helper.HttpHelper;
import com.zalrolix.wrenda.tools.MyLog;
import com.zalrolix.wrenda.tools.PersistData;

import org.json.JSONObject;

public class FacebookAppUserID {
    private static FacebookAppUserID instance = null;
    private static final String STORE_KEY = "FB_AppUserID";

    /**
     * Storage happens inside onSuccess, so hasGotAppUserID stays false until the server confirms
     * the registration.
     */
    private void registerDeviceAsync(String facebookID) {
        Log.s("Action", "FB User ID");
        try {
            PhotoBookAPI.getsInstance().registerFacebookId(facebookID, new PhotoBookAPI.APICallBack() {
                @Override
                public void onSuccess(JSONObject rsp) {
                    FacebookAppUserID.this.setAppUserID(facebookID);
                }

                @Override
                public void onFailed(JSONObject rsp) {
                    MyLog.error(rsp.optString(HttpHelper.kResponseMessage));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private FacebookAppUserID() {
    }

    public static FacebookAppUserID shareInstance() {
        if (instance == null) {
            instance = new FacebookAppUserID();
        }
        return instance;
    }

    /**
     * Counts as registered only when the key exists and holds a non-empty value; an empty string
     * stored under the key still returns false.
     */
    public boolean hasGotAppUserID() {
        if (!PersistData.instance().contains(STORE_KEY)) {
            return false;
        }
        String userID = PersistData.instance().getString(STORE_KEY, null);
        if (userID == null || userID.isEmpty()) {
            return false;
        }
        return true;
    }

    public void setAppUserID(String userID) {
        PersistData.instance().putString(STORE_KEY, userID);
    }

    public String getAppUserID() {
        return PersistData.instance().getString(STORE_KEY, null);
    }
}
