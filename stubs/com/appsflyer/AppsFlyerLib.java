// Stand-in for com.appsflyer.AppsFlyerLib (AppsFlyer SDK, not served by the registry): keeps the dev key,
// user id and logged event names; sends nothing. With no attribution server, once the session is started
// every conversion listener is told (on the main thread, as the SDK does) that no conversion data could be had.
package com.appsflyer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private String devKey;
    private String customerUserId;
    private String appsFlyerUID;
    private boolean anonymized;
    private boolean started;
    private final List<AppsFlyerConversionListener> listeners = new ArrayList<>();
    private final List<String> loggedEvents = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        if (listener != null) {
            listeners.add(listener);
        }
        return this;
    }

    public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
        if (listener != null) {
            listeners.add(listener);
            if (started) {
                reportNoConversionData(listener);
            }
        }
    }

    private static void reportNoConversionData(AppsFlyerConversionListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConversionDataFail("no attribution server"));
    }

    public void setCustomerUserId(String id) {
        customerUserId = id;
    }

    public void anonymizeUser(boolean shouldAnonymize) {
        anonymized = shouldAnonymize;
    }

    public void start(Context context) {
        if (devKey == null || started) {
            return;
        }
        started = true;
        for (AppsFlyerConversionListener listener : new ArrayList<>(listeners)) {
            reportNoConversionData(listener);
        }
    }

    public synchronized String getAppsFlyerUID(Context context) {
        if (appsFlyerUID == null) {
            appsFlyerUID = System.currentTimeMillis() + "-" + UUID.randomUUID().getMostSignificantBits();
        }
        return appsFlyerUID;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        if (!anonymized && eventName != null) {
            loggedEvents.add(eventName);
        }
    }
}
