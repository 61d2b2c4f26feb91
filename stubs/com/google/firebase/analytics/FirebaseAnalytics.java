// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase, not served by the registry):
// one instance per app that records the events logged while collection is enabled; sends nothing.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * One lazily created instance, context ignored; records only names of events logged while
 * collection is enabled, sending nothing.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private boolean collectionEnabled = true;
    private String currentScreen;
    private final List<String> loggedEvents = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        if (collectionEnabled && name != null) {
            loggedEvents.add(name);
        }
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        currentScreen = screenName;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public static class Param {
        public static final String ITEM_CATEGORY = "item_category";
        public static final String VALUE = "value";
    }
}
