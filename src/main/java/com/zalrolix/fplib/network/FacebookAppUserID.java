/*
 * Looks up the Facebook custom audience third-party id and hands it to registerDeviceAsync, which
 * currently only logs an action. If PersistData already holds a non-empty id under STORE_KEY, that
 * id is used at once. Otherwise a background thread runs a blocking Graph request, and its
 * callback extracts the id from the JSON response. The stored value is read through the
 * PersistData singleton, so FPLib must be initialised before checkFacebookAppUserID is called.
 */
package com.zalrolix.fplib.network;

import android.os.Bundle;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.FPLib;
import com.zalrolix.fplib.tools.PersistData;

import org.json.JSONObject;

/**
 * Fetches the Facebook custom audience third party id and keeps it in persistent storage.
 */
public class FacebookAppUserID {
    private static FacebookAppUserID instance;
    private static final String STORE_KEY = "FB_AppUserID";

    private FacebookAppUserID() {
    }

    /**
     * Creates the instance on first call and returns that same object on every later call.
     */
    public static FacebookAppUserID shareInstance() {
        if (instance == null) {
            instance = new FacebookAppUserID();
        }
        return instance;
    }

    /**
     * Exceptions thrown while deciding or starting the request are printed and swallowed, so the
     * caller never sees a failure.
     */
    public void checkFacebookAppUserID() {
        try {
            request();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void request() {
        if (hasGotAppUserID()) {
            registerDeviceAsync(getAppUserID());
        } else {
            // executeAndWait blocks until the response arrives, so the request runs on its own
            // thread to keep the caller from waiting.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The first argument is passed as null. The application context is used so
                        // that no Activity is held by the request.
                        GraphRequest request = GraphRequest.newCustomAudienceThirdPartyIdRequest(
                                null, FPLib.getInstance().getContext().getApplicationContext(), new GraphRequest.Callback() {
                                    @Override
                                    public void onCompleted(GraphResponse response) {
                                        String id = null;
                                        try {
                                            if (response != null) {
                                                JSONObject jRet = response.getJSONObject();
                                                // If the response carries no JSON object, the
                                                // exception this raises is caught below and id stays
                                                // null.
                                                if (jRet.has("custom_audience_third_party_id")) {
                                                    id = jRet.optString("custom_audience_third_party_id");
                                                }
                                            }
                                        } catch (Exception e) {
                                        }
                                        // Registers only a found id that is new or differs from
                                        // the stored one. For example, with stored "abc" and
                                        // response "abc" nothing is registered, while response
                                        // "xyz" is registered.
                                        if (id != null && (!hasGotAppUserID() || !getAppUserID().equals(id))) {
                                            registerDeviceAsync(id);
                                        }
                                        Log.i("MyApp", "FacebookAppUserID: " + id);
                                    }
                                });

                        // Asks the Graph API for just the one field that the callback reads.
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "custom_audience_third_party_id");
                        request.setParameters(parameters);
                        request.executeAndWait();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    private void registerDeviceAsync(String id) {
        Log.s("Action", "FB User ID");
    }

    /**
     * An id that is present but empty counts as not got, so it triggers a fresh request.
     */
    public boolean hasGotAppUserID() {
        if (PersistData.instance().contains(STORE_KEY)) {
            String id = PersistData.instance().getString(STORE_KEY, null);
            if (id != null && !id.isEmpty()) {
                return true;
            } else
                return false;
        } else
            return false;
    }

    public void setAppUserID(String id) {
        PersistData.instance().putString(STORE_KEY, id);
    }

    /**
     * Returns null when nothing is stored under STORE_KEY.
     */
    public String getAppUserID() {
        return PersistData.instance().getString(STORE_KEY, null);
    }
}
