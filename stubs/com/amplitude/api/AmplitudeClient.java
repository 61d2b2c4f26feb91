// Stand-in for com.amplitude.api.AmplitudeClient (Amplitude Android SDK, not served by the registry):
// keeps the settings it is given and the events logged, and sends nothing anywhere.
package com.amplitude.api;

import android.app.Application;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AmplitudeClient {
    /** Longest string value the SDK keeps; longer ones are cut to this length. */
    private static final int MAX_STRING_LENGTH = 1024;

    private String apiKey;
    private String userId;
    private String deviceId;
    private long minTimeBetweenSessionsMillis;
    private final List<String> loggedEvents = new ArrayList<>();

    public AmplitudeClient initialize(Context context, String apiKey) {
        return initialize(context, apiKey, null);
    }

    public AmplitudeClient initialize(Context context, String apiKey, String userId) {
        this.apiKey = apiKey;
        if (userId != null) {
            this.userId = userId;
        }
        return this;
    }

    /**
     * Returns without doing anything in this stub; the Amplitude SDK registers activity lifecycle
     * callbacks here to start and end sessions.
     */
    public AmplitudeClient enableForegroundTracking(Application application) {
        return this;
    }

    public AmplitudeClient setMinTimeBetweenSessionsMillis(long millis) {
        minTimeBetweenSessionsMillis = millis;
        return this;
    }

    public AmplitudeClient setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public AmplitudeClient setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    /** Cuts string values to MAX_STRING_LENGTH, as the SDK does before sending. */
    public JSONObject truncate(JSONObject object) {
        if (object == null) {
            return new JSONObject();
        }
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                Object value = object.get(key);
                if (value instanceof String && ((String) value).length() > MAX_STRING_LENGTH) {
                    object.put(key, ((String) value).substring(0, MAX_STRING_LENGTH));
                } else if (value instanceof JSONObject) {
                    object.put(key, truncate((JSONObject) value));
                }
            } catch (JSONException ignored) {
            }
        }
        return object;
    }

    public void identify(Identify identify, boolean outOfSession) {
        loggedEvents.add("$identify");
    }

    public void logEvent(String eventType) {
        logEvent(eventType, null);
    }

    /**
     * This stub keeps only the event type and drops the properties; the SDK stores the whole event
     * and uploads it to Amplitude.
     */
    public void logEvent(String eventType, JSONObject eventProperties) {
        if (apiKey != null && eventType != null && eventType.length() > 0) {
            loggedEvents.add(eventType);
        }
    }

    public void logRevenueV2(Revenue revenue) {
        if (apiKey != null && revenue != null && revenue.isValid()) {
            loggedEvents.add("revenue_amount");
        }
    }
}
