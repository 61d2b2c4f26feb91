/*
 * Sends the device's Firebase Cloud Messaging token to the app's server through
 * ServerUtilities.asyncRegister, skipping the call when the token equals the stored register ID.
 */
package com.zalrolix.wrenda.helper;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessaging;
import com.zalrolix.wrenda.gcm.ServerUtilities;
import com.zalrolix.wrenda.tools.MyLog;

public class PushNotificationHelper {

    public static void startRegistryFCM(Context context) {
        try {
            // The token arrives asynchronously, so the try covers only starting the request, not
            // this listener. An empty token is still registered, as an empty string.
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token -> {
                if (TextUtils.isEmpty(token)) {
                    ServerUtilities.asyncRegister(context, "", null, false);
                } else {
                    if (TextUtils.equals(ServerUtilities.getRegisterID(), token)) {
                        return;
                    }
                    ServerUtilities.asyncRegister(context, token, null, false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            MyLog.error(e.toString());
        }
    }

    public static void startRegistryFCM(Context context, String token) {
        if (TextUtils.equals(ServerUtilities.getRegisterID(), token)) {
            return;
        }
        ServerUtilities.asyncRegister(context, token, null, false);
    }

    /**
     * Re-sends the stored ID without the equality check, and does nothing when none is stored.
     */
    public static void uploadPushTokenDirectly(Context context) {
        String pushToken = ServerUtilities.getRegisterID();
        if (pushToken != null && !pushToken.isEmpty()) {
            ServerUtilities.asyncRegister(context, pushToken, null, false);
        }
    }

    /**
     * Same as uploadPushTokenDirectly, but also hands removeTokenInstallId to asyncRegister.
     */
    public static void uploadPushTokenAndRemoveTempInstallId(Context context, String removeTokenInstallId) {
        String pushToken = ServerUtilities.getRegisterID();
        if (pushToken != null && !pushToken.isEmpty()) {
            ServerUtilities.asyncRegister(context, pushToken, removeTokenInstallId, false);
        }
    }

}
